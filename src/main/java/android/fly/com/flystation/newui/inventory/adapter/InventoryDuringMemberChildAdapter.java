/*
 * Renders the entries nested under one goods row: each row shows a business name and a quantity
 * marked as inbound or outbound.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.InventoryDuring;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class InventoryDuringMemberChildAdapter extends BaseQuickAdapter<InventoryDuring.DataArrDTO, BaseViewHolder> {
    public InventoryDuringMemberChildAdapter(@Nullable List<InventoryDuring.DataArrDTO> data) {
        // Takes the parent's entry list directly; as annotated, it may be null.
        super(R.layout.item_recycler_inventory_during_member_child, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, InventoryDuring.DataArrDTO arrDTO) {
        baseViewHolder.setText(R.id.tvBusinessName, arrDTO.getBussinessName());

        // Kind 1 shows as an inbound "进" value in the primary colour. Every other kind shows as an
        // outbound "出" value in the danger colour, e.g. kind 2 with quantity 4 gives "出：4". Both
        // branches set colour and text because rows are reused.
        if (arrDTO.getKind() == 1) {
            baseViewHolder.setTextColorRes(R.id.tvBusinessValues, R.color.txtPrimary);
            baseViewHolder.setText(R.id.tvBusinessValues, "进：" + arrDTO.getQuantity());
        } else {
            baseViewHolder.setTextColorRes(R.id.tvBusinessValues, R.color.txtDanger);
            baseViewHolder.setText(R.id.tvBusinessValues, "出：" + arrDTO.getQuantity());
        }
    }
}
