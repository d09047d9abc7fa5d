/*
 * Holds a page of Cash2WechatItem entries that fastjson reads from a paged response, alongside
 * BasePageResult's paging fields.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.Cash2WechatItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Cash2WechatResult extends BasePageResult {

    /**
     * Sourced from ResultArr. A missing key leaves this list null rather than empty.
     */
    @JSONField(name = "ResultArr")
    private List<Cash2WechatItem> data;

    public List<Cash2WechatItem> getData() {
        return data;
    }

    public void setData(List<Cash2WechatItem> data) {
        this.data = data;
    }
}
