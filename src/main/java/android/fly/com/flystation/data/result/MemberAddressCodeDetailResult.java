/*
 * Decodes one CustomDetails object for a member address code from a response that otherwise uses
 * the BaseResult fields.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.CustomDetails;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberAddressCodeDetailResult extends BaseResult {

    /**
     * Keyed ResultArr but mapped to a single object. It is null when the key is absent.
     */
    @JSONField(name = "ResultArr")
    private CustomDetails data;

    public CustomDetails getData() {
        return data;
    }

    public void setData(CustomDetails data) {
        this.data = data;
    }
}
