/*
 * Holds the paging counters that fastjson fills from the capitalized keys ThisPage, TotalPage and
 * TotalCount. Each counter is a primitive int, so a key missing from the reply leaves 0.
 */
package android.fly.com.flystation.data.base;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The server's paging block "PageArr": the page sent, the number of pages and the number of rows.
 */
public class PageArr {
    /**
     * Page number reported for this reply; the getter and setter copy it as is, with no check
     * against totalPage.
     */
    @JSONField(name = "ThisPage")
    private int thisPage;
    @JSONField(name = "TotalPage")
    private int totalPage;
    @JSONField(name = "TotalCount")
    private int totalCount;

    public int getThisPage() {
        return thisPage;
    }

    public void setThisPage(int thisPage) {
        this.thisPage = thisPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
