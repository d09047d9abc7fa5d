/*
 * Paged reply whose ResultArr array fastjson binds into MemberOrderChangeProposalOperationListItem
 * objects, with the fields of BasePageResult kept beside the list.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberOrderChangeProposalOperationListItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberOrderChangeProposalOperationListResult extends BasePageResult {
    /**
     * Null, not empty, when the reply omits ResultArr; an empty JSON array gives an empty list.
     */
    @JSONField(name = "ResultArr")
    private List<MemberOrderChangeProposalOperationListItem> data;

    public List<MemberOrderChangeProposalOperationListItem> getData() {
        return data;
    }

    public void setData(List<MemberOrderChangeProposalOperationListItem> data) {
        this.data = data;
    }

}
