/*
 * Decodes one InventoryByUser object from a response that otherwise holds only the BaseResult
 * fields.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.InventoryByUser;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class InventoryByUserResult extends BaseResult {

    /**
     * Keyed ResultArr, yet mapped to a single object rather than a list. It is null when the key
     * is missing.
     */
    @JSONField(name = "ResultArr")
    private InventoryByUser data;

    public InventoryByUser getData() {
        return data;
    }

    public void setData(InventoryByUser data) {
        this.data = data;
    }
}
