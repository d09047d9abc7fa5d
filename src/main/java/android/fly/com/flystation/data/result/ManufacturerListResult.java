/*
 * Reply with BaseResult's common fields plus a ResultArr array that fastjson binds to Manufacturer
 * objects. The list is null when the key is missing.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.Manufacturer;
import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class ManufacturerListResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private List<Manufacturer> data;

    public List<Manufacturer> getData() {
        return data;
    }

    public void setData(List<Manufacturer> data) {
        this.data = data;
    }

}
