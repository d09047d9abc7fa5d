/*
 * Reply whose ResultArr is a single Data object holding a status and a ContentArr array of
 * StationOrderIndexTiedGoods. The list sits one level deeper than in most replies, so callers
 * reach it through getData().getContentArr() and must guard both steps against null.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.StationOrderIndexTiedGoods;
import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationTiedSalePolicyDetailResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Status is an int inside ResultArr, separate from BaseResult's fields, and reads 0 when
         * the key is missing.
         */
        @JSONField(name = "Status")
        private int status;
        @JSONField(name = "ContentArr")
        private List<StationOrderIndexTiedGoods> contentArr;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<StationOrderIndexTiedGoods> getContentArr() {
            return contentArr;
        }

        public void setContentArr(List<StationOrderIndexTiedGoods> contentArr) {
            this.contentArr = contentArr;
        }

    }

}
