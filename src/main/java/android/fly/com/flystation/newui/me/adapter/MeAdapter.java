/*
 * Renders the "me" menu as a multi-type list: type 1 rows are plain dividers and type 2 rows are
 * menu entries. A type 2 entry shows its icon, its title and an optional right-hand text. The
 * "我的消息" entry also shows an unread badge, with the count read from the user's station. The user
 * held by the adapter is read while binding, so it is supplied through setUser, which then rebinds
 * every row.
 */
package android.fly.com.flystation.newui.me.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MeMenuItem;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 我的模块适配器
 */
public class MeAdapter extends BaseMultiItemQuickAdapter<MeMenuItem, BaseViewHolder> {

    /**
     * Read by convert for every type 2 row, so it has to be set before those rows are bound.
     */
    private RowUser user;

    public MeAdapter(List<MeMenuItem> data) {
        super(data);
        // The item type values registered here must match the values MeMenuItem.getItemType
        // returns; any other value has no layout.
        addItemType(1, R.layout.item_recycler_me_menu_divider);
        addItemType(2, R.layout.item_recycler_me_menu);
    }

    /**
     * A full notifyDataSetChanged is used because the badge may sit on any row, so every visible
     * row is rebound with the new counts.
     */
    public void setUser(RowUser user) {
        this.user = user;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, MeMenuItem meMenuItem) {
        // Only type 2 needs binding; divider rows carry no data.
        switch (meMenuItem.getItemType()) {
            case 2:
                holder.setImageResource(R.id.CellImage, meMenuItem.getIcon())
                        .setText(R.id.CellTitle, meMenuItem.getName());

                // The right-hand text view is hidden when the text is null or empty, so entries
                // without it take no space.
                if (!StringUtils.isEmpty(meMenuItem.getRightText())) {
                    holder.setGone(R.id.CellRightText, false)
                            .setText(R.id.CellRightText, meMenuItem.getRightText());
                } else {
                    holder.setGone(R.id.CellRightText, true);
                }

                // Badge logic runs only when the user has station info; it stays hidden unless the
                // title is exactly "我的消息" and the unreplied count is positive.
                RowStation stationInfo = user.getRowStation();
                if (stationInfo != null) {
                    int stationMessageNoReplyCount = stationInfo.getStationMessageNoReplyCount();
                    if (StringUtils.equals("我的消息", meMenuItem.getName()) &&
                            stationMessageNoReplyCount > 0) {
                        holder.setVisible(R.id.CellRightMessage, true);
                        // The badge text is capped: a count of 150 shows "99+", while 7 shows "7".
                        if (stationMessageNoReplyCount > 99) {
                            holder.setText(R.id.CellRightMessage, "99+");
                        } else {
                            holder.setText(R.id.CellRightMessage, stationMessageNoReplyCount + "");
                        }
                    } else {
                        holder.setVisible(R.id.CellRightMessage, false);
                    }
                }
                break;
        }
    }
}
