/*
 * Reply that carries a refreshed RowUser bound from the RowUser key, rather than from the
 * ResultArr key most other replies here use.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class RefreshUserInfoCallResult extends BaseResult {
    @JSONField(name = "RowUser")
    private RowUser user;

    public RowUser getUser() {
        return user;
    }

    public void setUser(RowUser user) {
        this.user = user;
    }

}
