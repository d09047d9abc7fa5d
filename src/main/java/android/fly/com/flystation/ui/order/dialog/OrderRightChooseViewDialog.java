/*
 * Shows a side drawer that lists menu groups, each as a title above a three-column grid of its
 * child entries. The outer adapter binds each group and builds a nested grid adapter for its
 * children. A tap on any child goes straight to the listener given to the constructor. While
 * binding a child, the grid adapter reads the logged-in user's station and shows or hides a red
 * dot on two entries picked by their display name.
 */
package android.fly.com.flystation.ui.order.dialog;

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

public class OrderRightChooseViewDialog extends DrawerPopupView {
    private OnMenuItemClickListener listener;
    private List<RightChooseMenu> data;

    public OrderRightChooseViewDialog(Context context, List<RightChooseMenu> data, OnMenuItemClickListener listener) {
        super(context);
        this.listener = listener;
        this.data = data;
    }

    @Override
    protected void onCreate() {
        RecyclerView rvMenu = (RecyclerView) findViewById(R.id.rvMenu);
        rvMenu.setLayoutManager(new LinearLayoutManager(getContext()));
        RightChooseAdapter adapter = new RightChooseAdapter();
        adapter.setListener(listener);
        adapter.setNewInstance(data);
        rvMenu.setAdapter(adapter);
    }

    @Override
    protected int getMaxWidth() {
        // The drawer is capped at 200 px less than the screen width; on a screen 1080 px wide it
        // is at most 880 px.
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

    /**
     * Binds one group row and wires its nested grid to the listener supplied through setListener.
     */
    private static class RightChooseAdapter extends BaseQuickAdapter<RightChooseMenu, BaseViewHolder> {

        private OnMenuItemClickListener listener;

        public RightChooseAdapter() {
            super(R.layout.item_recycler_right_menu);
        }

        public void setListener(OnMenuItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        protected void convert(BaseViewHolder helper, RightChooseMenu item) {
            helper.setText(R.id.tvTitle, item.getName());
            RecyclerView rvMenus = (RecyclerView) helper.getView(R.id.rvMenus);
            // Each bind creates a fresh layout manager and child adapter, so a recycled row never
            // keeps the previous group's children.
            rvMenus.setLayoutManager(new GridLayoutManager(getContext(), 3));
            RightChooseViewAdapter adapter = new RightChooseViewAdapter();
            // The tap is resolved to the child at the tapped position and forwarded to the
            // listener as is.
            adapter.setOnItemClickListener((adapter1, view, position) -> listener.onClick(adapter1.getItem(position)));
            rvMenus.setAdapter(adapter);
            // Bind runs again for a recycled row, so the decoration is only added when the
            // RecyclerView has none yet.
            if (rvMenus.getItemDecorationCount() == 0) {
                rvMenus.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
            }
            adapter.setNewInstance(item.getChild());

        }
    }

    private static class RightChooseViewAdapter extends BaseQuickAdapter<RightChooseMenu.Child, BaseViewHolder> {

        public RightChooseViewAdapter() {
            super(R.layout.item_recycler_right_menu_child);
        }

        @Override
        protected void convert(BaseViewHolder helper, RightChooseMenu.Child item) {
            helper.setText(R.id.tvMenuName, item.getName())
                    .setImageResource(R.id.ivMenu, item.getIcon());
            try {
                // The whole lookup sits inside the catch below, so an exception while reading the
                // station only prints a stack trace and leaves the already bound name and icon in
                // place.
                RowStation rowStation = MyApplication.getInstance().getUser_2().getRowStation();
                if (rowStation != null) {
                    Timber.e(JSON.toJSONString(rowStation));
                    // Only the entries whose names match these two fixed strings toggle tvRedDot;
                    // any other child leaves it untouched.
                    if (StringUtils.equals("会员押桶", item.getName())) {
                        // setGone(..., false) makes the dot visible: a count of 3 shows it, a
                        // count of 0 hides it.
                        if (rowStation.getStationBucketImpawnCount() > 0) {
                            helper.setGone(R.id.tvRedDot, false);
                        } else {
                            helper.setGone(R.id.tvRedDot, true);
                        }
                    } else if (StringUtils.equals("免费喝水", item.getName())) {
                        if (rowStation.getStationPresentNoCheckCount() > 0) {
                            helper.setGone(R.id.tvRedDot, false);
                        } else {
                            helper.setGone(R.id.tvRedDot, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnMenuItemClickListener {
        void onClick(RightChooseMenu.Child item);
    }
}
