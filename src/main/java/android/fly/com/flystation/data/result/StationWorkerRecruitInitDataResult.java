/*
 * Holds the option lists for the recruit form: two arrays, ExpectWageArr and MonthlyDeliveryArr,
 * each parsed by fastjson into a small nested class holding one Value string.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class StationWorkerRecruitInitDataResult extends BaseResult {
    /**
     * Null when the reply lacks ExpectWageArr; each element becomes one ExpectWageArrDTO.
     */
    @JSONField(name = "ExpectWageArr")
    private List<ExpectWageArrDTO> expectWageArr;
    /**
     * Same shape as expectWageArr, read from the MonthlyDeliveryArr key.
     */
    @JSONField(name = "MonthlyDeliveryArr")
    private List<MonthlyDeliveryArrDTO> monthlyDeliveryArr;

    public List<ExpectWageArrDTO> getExpectWageArr() {
        return expectWageArr;
    }

    public void setExpectWageArr(List<ExpectWageArrDTO> expectWageArr) {
        this.expectWageArr = expectWageArr;
    }

    public List<MonthlyDeliveryArrDTO> getMonthlyDeliveryArr() {
        return monthlyDeliveryArr;
    }

    public void setMonthlyDeliveryArr(List<MonthlyDeliveryArrDTO> monthlyDeliveryArr) {
        this.monthlyDeliveryArr = monthlyDeliveryArr;
    }

    /**
     * Only the element's Value key is mapped; a missing Value leaves value null.
     */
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

    /**
     * Identical in shape to ExpectWageArrDTO, but kept as its own class for the MonthlyDeliveryArr
     * elements.
     */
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
