/*
 * Holds one self-pickup row for a member, filled by fastjson from the capitalized keys named in
 * each @JSONField. All five values are Strings, including Failed, UnUsed and Used, so a caller
 * that needs numbers must parse them and handle null when a key is absent.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberSelfPickupItem {
    @JSONField(name = "Failed")
    private String failed;
    @JSONField(name = "GoodsName")
    private String goodsName;
    @JSONField(name = "MemberMobile")
    private String memberMobile;
    /**
     * The key is UnUsed with a capital U in the middle, and the field and its accessors follow it
     * as unUsed, getUnUsed and setUnUsed.
     */
    @JSONField(name = "UnUsed")
    private String unUsed;
    @JSONField(name = "Used")
    private String used;

    public String getFailed() {
        return failed;
    }

    public void setFailed(String failed) {
        this.failed = failed;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getUnUsed() {
        return unUsed;
    }

    public void setUnUsed(String unUsed) {
        this.unUsed = unUsed;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

}
