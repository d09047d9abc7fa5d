/*
 * Reply with a single MemberQRCodeDetail object under ResultArr plus a Status int that belongs to
 * this class alone. Status reads 0 when the server omits it, and data is null without ResultArr.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberQRCodeDetail;
import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;

public class MemberQRCodeDetailResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private MemberQRCodeDetail data;
    @JSONField(name = "Status")
    private int status;

    public MemberQRCodeDetail getData() {
        return data;
    }

    public void setData(MemberQRCodeDetail data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
