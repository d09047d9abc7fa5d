/*
 * Reads one DistChannelInfo object from a response that otherwise carries only the BaseResult
 * fields.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.DistChannelInfo;
import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class DistChanelResult extends BaseResult {

    /**
     * Although it is keyed ResultArr like the list results, this value is decoded as a single
     * object, not a list.
     */
    @JSONField(name = "ResultArr")
    private DistChannelInfo data ;

    public DistChannelInfo getData() {
        return data;
    }

    public void setData(DistChannelInfo data) {
        this.data = data;
    }
}
