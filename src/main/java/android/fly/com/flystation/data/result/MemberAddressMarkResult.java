/*
 * Reply whose ResultArr is a single object, not an array, holding one member's address block.
 * fastjson maps each capitalized key onto the nested RowMemberAddressDTO.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;

public class MemberAddressMarkResult extends BaseResult {
    /**
     * Null when the reply has no ResultArr, so callers must check it before reading the address.
     */
    @JSONField(name = "ResultArr")
    private RowMemberAddressDTO data;

    public RowMemberAddressDTO getData() {
        return data;
    }

    public void setData(RowMemberAddressDTO data) {
        this.data = data;
    }

    /**
     * The address is split into Province, City, District and Address texts, each kept as sent;
     * nothing here joins, trims or checks them, and a missing key leaves that part null.
     */
    public static class RowMemberAddressDTO {
        @JSONField(name = "Address")
        private String address;
        @JSONField(name = "City")
        private String city;
        @JSONField(name = "District")
        private String district;
        /**
         * Mark2 is stored as received, with no parsing.
         */
        @JSONField(name = "Mark2")
        private String mark2;
        @JSONField(name = "Mobile")
        private String mobile;
        @JSONField(name = "Name")
        private String name;
        /**
         * NewFamilyAddress is the only numeric field. As a primitive int it reads 0 when the key
         * is missing, so a sent 0 cannot be told apart from an absent value.
         */
        @JSONField(name = "NewFamilyAddress")
        private int newFamilyAddress;
        @JSONField(name = "Province")
        private String province;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getMark2() {
            return mark2;
        }

        public void setMark2(String mark2) {
            this.mark2 = mark2;
        }

        /**
         * Mobile is a String, so leading zeros and any separators survive exactly as sent.
         */
        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNewFamilyAddress() {
            return newFamilyAddress;
        }

        public void setNewFamilyAddress(int newFamilyAddress) {
            this.newFamilyAddress = newFamilyAddress;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

    }

}
