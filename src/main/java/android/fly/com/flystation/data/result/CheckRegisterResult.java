/*
 * Decodes one integer flag, IsRegAllowed, from a response that otherwise uses the common
 * BaseResult fields.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class CheckRegisterResult extends BaseResult {

    /**
     * Kept as a raw int rather than a boolean. It reads 0 when the key is absent.
     */
    @JSONField(name = "IsRegAllowed")
    private int isRegAllowed;

    public int getIsRegAllowed() {
        return isRegAllowed;
    }

    public void setIsRegAllowed(int isRegAllowed) {
        this.isRegAllowed = isRegAllowed;
    }
}
