/*
 * Decodes a login response, exposing the RowUser object that fastjson reads next to the BaseResult
 * fields.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginResult extends BaseResult {

    /**
     * Left null when the response has no RowUser key, so check it before use.
     */
    @JSONField(name = "RowUser")
    private RowUser rowUser;

    public RowUser getRowUser() {
        return rowUser;
    }

    public void setRowUser(RowUser rowUser) {
        this.rowUser = rowUser;
    }
}
