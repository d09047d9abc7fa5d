package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationWorkerRecruitInitDataResult extends BaseResult {
    @JSONField(name = "ExpectWageArr")
    private List<Object> expectWageArr;
    @JSONField(name = "MonthlyDeliveryArr")
    private List<Object> monthlyDeliveryArr;

    public List<Object> getExpectWageArr() {
        return expectWageArr;
    }

    public void setExpectWageArr(List<Object> expectWageArr) {
        this.expectWageArr = expectWageArr;
    }

    public List<Object> getMonthlyDeliveryArr() {
        return monthlyDeliveryArr;
    }

    public void setMonthlyDeliveryArr(List<Object> monthlyDeliveryArr) {
        this.monthlyDeliveryArr = monthlyDeliveryArr;
    }

    public static class ExpectWageArrDTO {
        @JSONField(name = "Value")
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

    public static class MonthlyDeliveryArrDTO {
        @JSONField(name = "Value")
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

}
