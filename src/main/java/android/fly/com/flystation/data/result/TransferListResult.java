/*
 * Holds a paged reply of transfer history entries, with ResultArr parsed into data.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.TransferHistoryItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class TransferListResult extends BasePageResult {
    /**
     * When the reply lacks ResultArr, data remains null rather than an empty list.
     */
    @JSONField(name = "ResultArr")
    private List<TransferHistoryItem> data;

    public List<TransferHistoryItem> getData() {
        return data;
    }

    public void setData(List<TransferHistoryItem> data) {
        this.data = data;
    }

}
