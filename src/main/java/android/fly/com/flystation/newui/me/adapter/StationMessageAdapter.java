/*
 * Binds each station message to a row with its title, its publish date and a handled-state label.
 * Handled messages are drawn in the secondary colour. Unhandled ones use the message's own colour
 * when it begins with "#", and the primary colour otherwise. The title's font style comes from
 * letters in the message's title type.
 */
package android.fly.com.flystation.newui.me.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MessageListItem;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StationMessageAdapter extends BaseQuickAdapter<MessageListItem, BaseViewHolder> {

    public StationMessageAdapter() {
        super(R.layout.item_recycler_station_message_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageListItem messageListItem) {
        // The add time string is parsed to milliseconds and reformatted to date only.
        holder.setText(R.id.tvTitle, messageListItem.getTitle())
                .setText(R.id.tvDate, "发布日期:" + TimeUtils.millis2String(TimeUtils.string2Millis(messageListItem.getAddTime()), "yyyy-MM-dd"));
        // Every branch sets all three colours, so a recycled row never keeps the colour of the
        // message it showed before.
        if (messageListItem.getHasReply() == 1) {
            holder.setText(R.id.tvState, "处理：已处理")
                    .setTextColorRes(R.id.tvTitle, R.color.txtSecondary)
                    .setTextColorRes(R.id.tvDate, R.color.txtSecondary)
                    .setTextColorRes(R.id.tvState, R.color.txtSecondary);
        } else {
            holder.setText(R.id.tvState, "处理：未处理");
            // The server colour is used only when it starts with "#", and it is applied to the
            // title, the date and the state label alike.
            if (!StringUtils.isEmpty(messageListItem.getTitleColor()) && messageListItem.getTitleColor().startsWith("#")) {
                holder.setTextColor(R.id.tvTitle, Color.parseColor(messageListItem.getTitleColor()))
                        .setTextColor(R.id.tvDate, Color.parseColor(messageListItem.getTitleColor()))
                        .setTextColor(R.id.tvState, Color.parseColor(messageListItem.getTitleColor()));
            } else {
                holder.setTextColorRes(R.id.tvTitle, R.color.txtPrimary)
                        .setTextColorRes(R.id.tvDate, R.color.txtPrimary)
                        .setTextColorRes(R.id.tvState, R.color.txtPrimary);
            }
        }
        TextView tvTitle = holder.getView(R.id.tvTitle);
        // "B" is checked before "I", so a type of "BI" gives bold only; a type with neither letter
        // resets the typeface to the default.
        if (messageListItem.getTitleType().contains("B")) {
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (messageListItem.getTitleType().contains("I")) {
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        } else {
            tvTitle.setTypeface(Typeface.DEFAULT);
        }
    }
}
