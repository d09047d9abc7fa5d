/*
 * Decodes a page of ProxyCreditOrderPaylog entries from a paged response, with the paging fields
 * supplied by BasePageResult.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.ProxyCreditOrderPaylog;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CreditOrderPaylogListResult extends BasePageResult {

    /**
     * Read from the JSON key ResultArr. It remains null when the response has no such key, so
     * guard before use.
     */
    @JSONField(name = "ResultArr")
    private List<ProxyCreditOrderPaylog> data;

    public List<ProxyCreditOrderPaylog> getData() {
        return data;
    }

    public void setData(List<ProxyCreditOrderPaylog> data) {
        this.data = data;
    }
}
