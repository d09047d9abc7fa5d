/*
 * Parses an add-order reply: BaseResult's common fields plus a PayArr block that fastjson maps
 * from capitalized keys. PayArr keeps every value as a String exactly as received, including
 * numeric-looking ones, and nothing here converts or checks them.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;

public class AddOrderResult extends BaseResult {
    /**
     * Null when the reply has no PayArr key, so callers must check it before reading any of its
     * fields.
     */
    @JSONField(name = "PayArr")
    private PayArr payArr;

    public PayArr getPayArr() {
        return payArr;
    }

    public void setPayArr(PayArr payArr) {
        this.payArr = payArr;
    }

    /**
     * Flat holder of eight Strings; any one of them is null when its key is missing from the
     * PayArr object.
     */
    public static class PayArr {
        @JSONField(name = "Appid")
        private String appid;
        @JSONField(name = "Noncestr")
        private String noncestr;
        @JSONField(name = "OrderNum")
        private String orderNum;
        /**
         * The JSON key is lowercase package, unlike its siblings, and the field is named packageX
         * because package is a Java keyword. Changing the name in the annotation would leave this
         * field unfilled.
         */
        @JSONField(name = "package")
        private String packageX;
        @JSONField(name = "Partnerid")
        private String partnerid;
        @JSONField(name = "Prepayid")
        private String prepayid;
        @JSONField(name = "Sign")
        private String sign;
        /**
         * Timestamp stays a String, so it is passed on verbatim and is never re-formatted as a
         * number.
         */
        @JSONField(name = "Timestamp")
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

    }

}
