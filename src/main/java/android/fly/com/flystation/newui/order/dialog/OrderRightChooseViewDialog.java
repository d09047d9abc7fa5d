/*
 * Builds a side drawer that lists menu groups. Each row of the outer vertical list shows a group
 * title above a nested three-column grid of that group's children. Tapping a child passes that
 * child to the listener given to the constructor. A child cell can show a red dot, driven by
 * counts on the current user's row station for two specific menu names.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.content.Context;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.data.RightChooseMenu;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.widgets.rightmenu.GridSpacingItemDecoration;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.DrawerPopupView;

import java.util.List;

import timber.log.Timber;

/**
 * 订单右边菜单对话框
 */
public class OrderRightChooseViewDialog extends DrawerPopupView {

    public interface OnMenuItemClickListener {
        void onClick(RightChooseMenu.Child child);
    }

    /**
     * Stored by reference and handed to the outer adapter in onCreate.
     */
    private final List<RightChooseMenu> data;

    private final OnMenuItemClickListener listener;

    public OrderRightChooseViewDialog(Context context, List<RightChooseMenu> data, OnMenuItemClickListener listener) {
        super(context);
        this.listener = listener;
        this.data = data;
    }

    @Override
    protected void onCreate() {
        // The listener is given to the outer adapter before the data, so every row bound
        // afterwards can wire its grid's clicks.
        RecyclerView recyclerView = findViewById(R.id.rvMenu);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RightChooseAdapter adapter = new RightChooseAdapter();
        adapter.setListener(listener);
        adapter.setNewInstance(data);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getMaxWidth() {
        // Caps the drawer at the screen width minus 200 pixels; on a 1080-pixel-wide screen that
        // is 880.
        return ScreenUtils.getScreenWidth() - 200;
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_order_right_menu;
    }

    private static class RightChooseAdapter extends BaseQuickAdapter<RightChooseMenu, BaseViewHolder> {

        public RightChooseAdapter() {
            super(R.layout.item_recycler_right_menu);
        }

        private OnMenuItemClickListener listener;

        public void setListener(OnMenuItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        protected void convert(BaseViewHolder holder, RightChooseMenu rightChooseMenu) {
            holder.setText(R.id.tvTitle, rightChooseMenu.getName());
            RecyclerView recyclerView = holder.getView(R.id.rvMenus);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            RightChooseViewAdapter adapter = new RightChooseViewAdapter();
            adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> listener.onClick((RightChooseMenu.Child) baseQuickAdapter.getItem(position)));
            recyclerView.setAdapter(adapter);
            // convert runs again when a row is rebound, so the decoration is only added when the
            // RecyclerView has none yet.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
            }
            adapter.setNewInstance(rightChooseMenu.getChild());
        }

    }

    private static class RightChooseViewAdapter extends BaseQuickAdapter<RightChooseMenu.Child, BaseViewHolder> {
        public RightChooseViewAdapter() {
            super(R.layout.item_recycler_right_menu_child);
        }

        @Override
        protected void convert(BaseViewHolder helper, RightChooseMenu.Child menu) {
            helper.setText(R.id.tvMenuName, menu.getName())
                    .setImageResource(R.id.ivMenu, menu.getIcon());
            try {
                // Any exception while reading the user or station is caught and printed, and the
                // red dot keeps whatever visibility it had.
                RowStation rowStation = MyApplication.getInstance().getUser_2().getRowStation();
                if (rowStation != null) {
                    // The station is serialized only so it can be logged.
                    String stationJson = JSON.toJSONString(rowStation);
                    Timber.e(stationJson);
                    // The dot shows only when the matching count is positive. For other menu names
                    // the dot's visibility is not touched here.
                    if (StringUtils.equals("会员押桶", menu.getName())) {
                        helper.setGone(R.id.tvRedDot, rowStation.getStationBucketImpawnCount() <= 0);
                    } else if (StringUtils.equals("免费喝水", menu.getName())) {
                        helper.setGone(R.id.tvRedDot, rowStation.getStationPresentNoCheckCount() <= 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
