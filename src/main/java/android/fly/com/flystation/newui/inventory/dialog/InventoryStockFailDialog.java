/*
 * Lists stock-count entries that failed, one row per entry showing its goods name and error text.
 * The caller passes the list with setData before the view is built. initView hands the list to the
 * row adapter at construction and wires the confirm button to close the dialog.
 */
package android.fly.com.flystation.newui.inventory.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationStockInventoryFailItem;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class InventoryStockFailDialog extends BaseDialogFragment {

    private RecyclerView rvContent;

    private Button btnConfirm;

    private List<StationStockInventoryFailItem> data;

    public InventoryStockFailDialog() {

    }

    public static InventoryStockFailDialog newInstance() {
        Bundle bundle = new Bundle();

        InventoryStockFailDialog fragment = new InventoryStockFailDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only stored in a field. A call made after initView does not reach the adapter, which already
     * holds the earlier list.
     */
    public InventoryStockFailDialog setData(List<StationStockInventoryFailItem> data) {
        this.data = data;
        return this;
    }

    @Override
    protected void initView(View view) {
        rvContent = findViewById(R.id.rvContent);
        btnConfirm = findViewById(R.id.btnConfirm);

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list goes in through the constructor, so the adapter shows whatever setData had
        // stored at this moment.
        rvContent.setAdapter(new Adapter(data));

        btnConfirm.setOnClickListener((v) -> {
            dismiss();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_inventory_stock_fail;
    }

    /**
     * Every item uses the same row layout; there is no switching between view types.
     */
    private static class Adapter extends BaseQuickAdapter<StationStockInventoryFailItem, BaseViewHolder> {

        public Adapter(List<StationStockInventoryFailItem> data) {
            super(R.layout.item_recycler_dialog_inventory_stock_fail, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, StationStockInventoryFailItem item) {
            helper
                    .setText(R.id.tvGoodsName, item.getGoodsName())
                    .setText(R.id.tvFailMessage, item.getError())
            ;
        }
    }
}
