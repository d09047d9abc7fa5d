// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): one page of a place search; the
// stand-in's pages hold no places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
    private final int currentPageNum;
    private List<PoiInfo> allPoi;
    private int totalPoiNum;
    private int totalPageNum;

    PoiResult(int currentPageNum) {
        this.currentPageNum = currentPageNum;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }
}
