/*
 * Decodes a page of ComplainListItem rows from a paged list response, with fastjson filling the
 * list and BasePageResult holding the paging fields.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.ComplainListItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ComplainListResult extends BasePageResult {

    /**
     * Bound to ResultArr. The list stays null if the key does not appear.
     */
    @JSONField(name = "ResultArr")
    private List<ComplainListItem> data;

    public List<ComplainListItem> getData() {
        return data;
    }

    public void setData(List<ComplainListItem> data) {
        this.data = data;
    }

}
