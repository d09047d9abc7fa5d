/*
 * Decodes one page of BucketReturnOfflineItem records from a paged response, adding only the list
 * to the fields BasePageResult already maps.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.BucketReturnOfflineItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BucketReturnOfflineListResult extends BasePageResult {

    /**
     * Mapped from ResultArr. It stays null if the key is absent, so guard before looping over it.
     */
    @JSONField(name = "ResultArr")
    private List<BucketReturnOfflineItem> data;

    public List<BucketReturnOfflineItem> getData() {
        return data;
    }

    public void setData(List<BucketReturnOfflineItem> data) {
        this.data = data;
    }
}
