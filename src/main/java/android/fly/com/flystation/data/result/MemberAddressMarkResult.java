package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;

public class MemberAddressMarkResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private RowMemberAddressDTO data;

    public RowMemberAddressDTO getData() {
        return data;
    }

    public void setData(RowMemberAddressDTO data) {
        this.data = data;
    }

}
