package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class SurplusMaterial {
    @JSONField(name = "InCount")
    private String inCount;
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "OutCount")
    private String outCount;
    @JSONField(name = "ReturnCount")
    private String returnCount;
    @JSONField(name = "SurplusCount")
    private String surplusCount;
    @JSONField(name = "Profit")
    private boolean profit;

    public String getInCount() {
        return inCount;
    }

    public void setInCount(String inCount) {
        this.inCount = inCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOutCount() {
        return outCount;
    }

    public void setOutCount(String outCount) {
        this.outCount = outCount;
    }

    public String getReturnCount() {
        return returnCount;
    }

    public void setReturnCount(String returnCount) {
        this.returnCount = returnCount;
    }

    public String getSurplusCount() {
        return surplusCount;
    }

    public void setSurplusCount(String surplusCount) {
        this.surplusCount = surplusCount;
    }

    public boolean isProfit() {
        return profit;
    }

    public void setProfit(boolean profit) {
        this.profit = profit;
    }

}
