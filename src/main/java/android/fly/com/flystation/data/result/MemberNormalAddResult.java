/*
 * Decodes the reply to adding a member address, which carries the new MemberAddressID on top of
 * the BaseResult fields.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberNormalAddResult extends BaseResult {


    /**
     * An int that stays 0 if the key is absent, so 0 cannot be told apart from a missing ID.
     */
    @JSONField(name = "MemberAddressID")
    private int memberAddressId;

    public int getMemberAddressId() {
        return memberAddressId;
    }

    public void setMemberAddressId(int memberAddressId) {
        this.memberAddressId = memberAddressId;
    }
}
