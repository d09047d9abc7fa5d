/*
 * Holds one row of a customer list read from JSON: company, member name and mobile, and an unpaid
 * count, each mapped through @JSONField. There are only plain accessors.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class BigCustomerItem {
    @JSONField(name = "CompanyName")
    private String companyName;
    @JSONField(name = "MemberMobile")
    private String memberMobile;
    @JSONField(name = "MemberName")
    private String memberName;
    /**
     * NoPayCount is kept as a String, so it is shown as received and has to be parsed before any
     * counting.
     */
    @JSONField(name = "NoPayCount")
    private String noPayCount;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getNoPayCount() {
        return noPayCount;
    }

    public void setNoPayCount(String noPayCount) {
        this.noPayCount = noPayCount;
    }

}
