/*
 * Shows a side drawer with a three-column grid of menu entries, each drawn with its name and icon.
 * The tapped RightMenu is passed to the listener given at construction. The drawer's width is
 * capped at the screen width minus 200 pixels; its height follows the base class.
 */
package android.fly.com.flystation.newui.purchase.dialog;

import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.ui.purchase.RightMenu;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.DrawerPopupView;

import java.util.List;

public class OrderIndexRightChooseViewDialog extends DrawerPopupView {

    private final List<RightMenu> data;
    private final OnMenuItemClickListener listener;

    public OrderIndexRightChooseViewDialog(Context context, List<RightMenu> data, OnMenuItemClickListener listener) {
        super(context);
        this.listener = listener;
        this.data = data;
    }

    @Override
    protected void onCreate() {
        RecyclerView rvMenu = (RecyclerView) findViewById(R.id.rvMenu);
        rvMenu.setLayoutManager(new GridLayoutManager(getContext(), 3));
        RightChooseAdapter adapter = new RightChooseAdapter();

        // The position indexes data directly, which matches the adapter because the same list is
        // handed to it below. A null listener makes taps do nothing.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            RightMenu rightMenu = data.get(position);
            if (listener != null) {
                listener.onClick(rightMenu);
            }
        });
        adapter.setNewInstance(data);
        rvMenu.setAdapter(adapter);
    }

    @Override
    protected int getMaxWidth() {
        // ScreenUtils reports pixels, so on a 1080-wide screen the drawer is at most 880 wide.
        return ScreenUtils.getScreenWidth() - 200;
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_order_index_right_menu;
    }

    private static class RightChooseAdapter extends BaseQuickAdapter<RightMenu, BaseViewHolder> {
        public RightChooseAdapter() {
            super(R.layout.item_recycler_order_index_right_menu);
        }

        @Override
        protected void convert(BaseViewHolder holder, RightMenu item) {
            holder.setText(R.id.tvMenuName, item.getName())
                    .setImageResource(R.id.ivMenu, item.getIcon());
        }
    }

    /**
     * Receives the RightMenu entry the user tapped in the drawer.
     */
    public interface OnMenuItemClickListener {
        void onClick(RightMenu menu);
    }
}
