/*
 * Paged stock search response carrying two independent lists: StationMaterial entries from
 * "ResultArr" and StationWorker entries from "StationWorkerArr". Each list is null when its key is
 * missing, and nothing here links a material to a worker.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class StationStockListSearchResult extends BasePageResult {
    @JSONField(name = "ResultArr")
    private List<StationMaterial> resultArr;

    public List<StationMaterial> getResultArr() {
        return resultArr;
    }

    public void setResultArr(List<StationMaterial> resultArr) {
        this.resultArr = resultArr;
    }

    /**
     * Declared below the first pair of accessors. fastjson binds by the annotation, so the field's
     * position in the class has no effect on parsing.
     */
    @JSONField(name = "StationWorkerArr")
    private List<StationWorker> stationWorkerArr;

    public List<StationWorker> getStationWorkerArr() {
        return stationWorkerArr;
    }

    public void setStationWorkerArr(List<StationWorker> stationWorkerArr) {
        this.stationWorkerArr = stationWorkerArr;
    }


}
