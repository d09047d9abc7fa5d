/*
 * Holds a paged reply of members in a ticket promotion, with fastjson mapping ResultArr into data.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.TicketPromotionMemberItem;
import android.fly.com.flystation.data.base.BasePageResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class TicketPromotionMemberListResult extends BasePageResult {
    /**
     * If the reply has no ResultArr, data is never set and stays null.
     */
    @JSONField(name = "ResultArr")
    private List<TicketPromotionMemberItem> data;

    public List<TicketPromotionMemberItem> getData() {
        return data;
    }

    public void setData(List<TicketPromotionMemberItem> data) {
        this.data = data;
    }

}
