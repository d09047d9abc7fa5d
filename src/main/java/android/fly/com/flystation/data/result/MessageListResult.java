/*
 * Paged reply that binds the ResultArr array into MessageListItem objects and keeps the
 * BasePageResult fields beside it.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.MessageListItem;
import android.fly.com.flystation.data.base.BasePageResult;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MessageListResult extends BasePageResult {
    /**
     * Null when ResultArr is absent from the reply.
     */
    @JSONField(name = "ResultArr")
    private List<MessageListItem> data;

    public List<MessageListItem> getData() {
        return data;
    }

    public void setData(List<MessageListItem> data) {
        this.data = data;
    }
}
