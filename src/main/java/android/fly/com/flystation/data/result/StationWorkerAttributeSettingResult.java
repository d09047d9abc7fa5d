/*
 * Reply whose ResultArr is one object. ResultData adds nothing to
 * StationWorkerAttributeSettingDetail, so fastjson fills the inherited fields, and the value can
 * be used wherever the parent type is accepted.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationWorkerAttributeSettingDetail;
import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;

public class StationWorkerAttributeSettingResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private ResultData data;

    public ResultData getData() {
        return data;
    }

    public void setData(ResultData data) {
        this.data = data;
    }

    public static class ResultData extends StationWorkerAttributeSettingDetail {
    }

}
