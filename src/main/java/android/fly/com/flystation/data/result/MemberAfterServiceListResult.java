/*
 * Decodes a page of MemberAfterServiceListItem records from a paged list response, adding only the
 * list to the BasePageResult fields.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberAfterServiceListItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberAfterServiceListResult extends BasePageResult {

    /**
     * Read from the ResultArr array. A missing key leaves null, while an empty array gives an
     * empty list.
     */
    @JSONField(name = "ResultArr")
    private List<MemberAfterServiceListItem> data;

    public List<MemberAfterServiceListItem> getData() {
        return data;
    }

    public void setData(List<MemberAfterServiceListItem> data) {
        this.data = data;
    }
}
