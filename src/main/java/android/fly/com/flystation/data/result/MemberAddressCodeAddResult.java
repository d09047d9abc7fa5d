/*
 * Decodes the reply to adding a member address code. The ResultArr object is mapped into the
 * nested Data class, which holds the new record's ID and its code string, and callers reach both
 * through getCode.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberAddressCodeAddResult extends BaseResult {

    /**
     * A single object despite the ResultArr key. The field is named code, but it holds both the ID
     * and the Code.
     */
    @JSONField(name = "ResultArr")
    private Data code;

    public Data getCode() {
        return code;
    }

    public void setCode(Data code) {
        this.code = code;
    }

    /**
     * Static nested class, so fastjson can build it without an outer instance.
     */
    public static class Data {

        /**
         * Both ID and Code are decoded as Strings, so no numeric parsing happens here.
         */
        @JSONField(name = "ID")
        private String memberAddressCodeId;

        @JSONField(name = "Code")
        private String memberAddressCode;

        public String getMemberAddressCodeId() {
            return memberAddressCodeId;
        }

        public void setMemberAddressCodeId(String memberAddressCodeId) {
            this.memberAddressCodeId = memberAddressCodeId;
        }

        public String getMemberAddressCode() {
            return memberAddressCode;
        }

        public void setMemberAddressCode(String memberAddressCode) {
            this.memberAddressCode = memberAddressCode;
        }
    }

}
