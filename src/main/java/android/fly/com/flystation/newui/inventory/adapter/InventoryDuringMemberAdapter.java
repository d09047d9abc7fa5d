/*
 * Shows one expandable row per goods. The header holds the goods name and the remaining count, and
 * the body holds a nested list built from that goods' entries. Tapping the header toggles the
 * body, or shows a toast when there are no entries. Taps in the nested list are passed on,
 * together with the parent goods, to the listener registered through setOnChildItemClickListener.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.InventoryDuring;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.ToastAction;
import com.skydoves.expandablelayout.ExpandableLayout;

/**
 * describe:盘点-盘点期间-排除会员充值/会员卡记录
 */
public class InventoryDuringMemberAdapter extends BaseQuickAdapter<InventoryDuring, BaseViewHolder> implements ToastAction {

    /**
     * Optional callback for taps on nested entries; while it is null those taps are ignored. It is
     * read when the tap happens, so it can be set after rows are bound.
     */
    private OnChildItemClickListener onChildItemClickListener;

    public InventoryDuringMemberAdapter() {
        // Starts with a null list; the rows come from data given to the base adapter later.
        super(R.layout.item_recycler_inventory_during_member,null);
    }

    public void setOnChildItemClickListener(OnChildItemClickListener onChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, InventoryDuring inventoryDuring) {
        //初始化组件
        ExpandableLayout expandableLayout = holder.getView(R.id.elContent);

        // The expand arrow is hidden when the goods has no entries, so only rows with something to
        // show offer expansion.
        ImageView ivExpand = expandableLayout.parentLayout.findViewById(R.id.ivExpand);
        ivExpand.setVisibility(CollectionUtils.isEmpty(inventoryDuring.getDataArr()) ? View.GONE : View.VISIBLE);

        // The arrow icon is switched to match each new expanded or collapsed state. The listener
        // is reassigned on every bind because the view may be reused for another goods.
        expandableLayout.setOnExpandListener(expanded -> {
            ivExpand.setImageResource(expanded ? R.mipmap.ic_inventory_during_member_collapse : R.mipmap.ic_inventory_during_member_expand);
        });

        //设置展开/收缩事件
        expandableLayout.parentLayout.setOnClickListener(v -> {
            // Checked at tap time against the bound item's list. An empty or null list gives a
            // toast and leaves the layout as it is.
            if (CollectionUtils.isEmpty(inventoryDuring.getDataArr())) {
                showShort("当日无数据");
                return;
            }

            if (expandableLayout.isExpanded()) {
                expandableLayout.collapse();
            } else {
                expandableLayout.expand();
            }
        });

        //绑定父控件数据
        TextView tvGoodsName = expandableLayout.parentLayout.findViewById(R.id.tvGoodsName);
        TextView tvRelease = expandableLayout.parentLayout.findViewById(R.id.tvRelease);

        tvGoodsName.setText(inventoryDuring.getGoodsName());

        // A negative remaining count uses the danger colour, and zero or more uses the main
        // colour; e.g. -3 shows "余-3" in the danger colour. Both branches set a colour so a reused
        // view never keeps the previous row's colour.
        if (inventoryDuring.getEndNum() < 0) {
            tvRelease.setTextColor(ContextCompat.getColor(getContext(), R.color.txtDanger));
        } else {
            tvRelease.setTextColor(ContextCompat.getColor(getContext(), R.color.txtMain));
        }
        tvRelease.setText("余" + inventoryDuring.getEndNum());

        //设置RecyclerView
        RecyclerView rvContent = expandableLayout.secondLayout.findViewById(R.id.rvContent);

        // A new child adapter is built from this goods' entries on each bind. Its tap handler
        // captures this inventoryDuring, so the callback gets the right parent for the tapped
        // entry.
        InventoryDuringMemberChildAdapter adapter = new InventoryDuringMemberChildAdapter(inventoryDuring.getDataArr());
        adapter.setOnItemClickListener((adapterView, v, position) -> {
            if (onChildItemClickListener != null) {
                // The tapped entry is read back from the child adapter by position and cast to the
                // entry type.
                onChildItemClickListener.onItemClick(inventoryDuring, (InventoryDuring.DataArrDTO) adapterView.getItem(position));
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(adapter);

    }

    public interface OnChildItemClickListener{
        void onItemClick(InventoryDuring inventoryDuring,InventoryDuring.DataArrDTO item);
    }
}
