/*
 * Holds the count of bought ticket packages; here ResultArr holds one JSON object, not an array,
 * so it is parsed into a single Data.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;

public class TicketPackageBoughtCountResult extends BaseResult {
    /**
     * Null if the reply has no ResultArr object.
     */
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
         * Read from BoughtCount; as an int it stays 0 when that key is missing.
         */
        @JSONField(name = "BoughtCount")
        private int boughtCount;

        public int getBoughtCount() {
            return boughtCount;
        }

        public void setBoughtCount(int boughtCount) {
            this.boughtCount = boughtCount;
        }

    }

}
