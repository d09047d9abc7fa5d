package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationWorkerAttributeSettingDetail;
import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;

public class StationWorkerAttributeSettingResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private StationWorkerAttributeSettingDetail data;

    public StationWorkerAttributeSettingDetail getData() {
        return data;
    }

    public void setData(StationWorkerAttributeSettingDetail data) {
        this.data = data;
    }

}
