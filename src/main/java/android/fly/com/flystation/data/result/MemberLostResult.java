/*
 * Paged reply carrying both a ResultArr array of MemberLostItem and a separate List key. List is
 * bound only as a String, not as a collection, and is null when missing.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberLostItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class MemberLostResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<MemberLostItem> data;
    @JSONField(name = "List")
    private String list;

    public List<MemberLostItem> getData() {
        return data;
    }

    public void setData(List<MemberLostItem> data) {
        this.data = data;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

}
