/*
 * Decodes a page of Cash2BankItem records from a paged response, with paging handled by the
 * BasePageResult fields.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.Cash2BankItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Cash2BankResult extends BasePageResult {

    /**
     * Mapped from the ResultArr array. It remains null when the response omits that key.
     */
    @JSONField(name = "ResultArr")
    private List<Cash2BankItem> data;

    public List<Cash2BankItem> getData() {
        return data;
    }

    public void setData(List<Cash2BankItem> data) {
        this.data = data;
    }
}
