/*
 * Holds the in, out, returned and surplus counts for one material as mapped by fastjson, and
 * derives from two of them whether the material balances.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class SurplusMaterial {
    @JSONField(name = "InCount")
    private int inCount;
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "OutCount")
    private int outCount;
    @JSONField(name = "ReturnCount")
    private int returnCount;
    @JSONField(name = "SurplusCount")
    private int surplusCount;

    public int getInCount() {
        return inCount;
    }

    public void setInCount(int inCount) {
        this.inCount = inCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOutCount() {
        return outCount;
    }

    public void setOutCount(int outCount) {
        this.outCount = outCount;
    }

    public int getReturnCount() {
        return returnCount;
    }

    public void setReturnCount(int returnCount) {
        this.returnCount = returnCount;
    }

    public int getSurplusCount() {
        return surplusCount;
    }

    public void setSurplusCount(int surplusCount) {
        this.surplusCount = surplusCount;
    }

    /**
     * Settled ("结清") when the returned count covers what is still out; otherwise the material is
     * short ("盘亏").
     */
    public boolean isProfit() {
        // Only ReturnCount and SurplusCount are compared; InCount and OutCount play no part. With
        // 5 surplus and 5 returned the result is true, with 4 returned it is false, and with both
        // at 0, as when the keys are missing, it is true.
        return returnCount >= surplusCount;
    }
}
