/*
 * Decodes a page of BucketTransferLogItem entries from a paged list response, with fastjson
 * mapping the array and BasePageResult holding the paging fields.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.BucketTransferLogItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BucketTransferLogListResult extends BasePageResult {

    /**
     * Taken from the JSON key ResultArr. An absent key leaves this null, so check before use.
     */
    @JSONField(name = "ResultArr")
    private List<BucketTransferLogItem> data;

    public List<BucketTransferLogItem> getData() {
        return data;
    }

    public void setData(List<BucketTransferLogItem> data) {
        this.data = data;
    }

}
