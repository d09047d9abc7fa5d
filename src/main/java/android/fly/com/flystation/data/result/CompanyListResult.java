/*
 * Holds one page of CompanyItem entries decoded by fastjson, with the paging fields inherited from
 * BasePageResult.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.CompanyItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CompanyListResult extends BasePageResult {

    /**
     * Filled from ResultArr. It is null when that key is missing, so check it before iterating.
     */
    @JSONField(name = "ResultArr")
    private List<CompanyItem> data;

    public List<CompanyItem> getData() {
        return data;
    }

    public void setData(List<CompanyItem> data) {
        this.data = data;
    }
}
