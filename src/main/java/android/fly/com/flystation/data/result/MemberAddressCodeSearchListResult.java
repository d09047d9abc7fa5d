/*
 * Holds a page of MemberAddressCodeSearchListItem rows from ResultArr. It also carries two
 * top-level counts, StationCount and MemberCount, decoded in the same pass as BasePageResult's
 * paging fields.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MemberAddressCodeSearchListItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberAddressCodeSearchListResult extends BasePageResult {

    @JSONField(name = "ResultArr")
    private List<MemberAddressCodeSearchListItem> data;

    /**
     * Read from the top level of the response, not from each item. Nothing here derives it from
     * the list.
     */
    @JSONField(name = "StationCount")
    private int stationCount;

    /**
     * Also a top-level count. An absent key leaves 0, which cannot be told apart from a real zero.
     */
    @JSONField(name = "MemberCount")
    private int memberCount;

    public List<MemberAddressCodeSearchListItem> getData() {
        return data;
    }

    public void setData(List<MemberAddressCodeSearchListItem> data) {
        this.data = data;
    }

    public int getStationCount() {
        return stationCount;
    }

    public void setStationCount(int stationCount) {
        this.stationCount = stationCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
}
