/*
 * Shows stocktaking history entries in a dialog using the shared
 * InventoryStocktakingHistoryAdapter. The caller sets the list with setData before the view is
 * built. initView gives it to a newly created adapter and attaches that adapter to the list with a
 * vertical layout. The confirm button only closes the dialog.
 */
package android.fly.com.flystation.newui.inventory.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.InventoryStocktakingHistory;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.newui.inventory.adapter.InventoryStocktakingHistoryAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class InventoryStockListDialog extends BaseDialogFragment {

    private RecyclerView rvContent;
    private Button btnConfirm;
    private InventoryStocktakingHistoryAdapter inventoryStocktakingHistoryAdapter;

    private List<InventoryStocktakingHistory> data;

    public InventoryStockListDialog() {

    }

    public static InventoryStockListDialog newInstance() {
        Bundle bundle = new Bundle();

        InventoryStockListDialog fragment = new InventoryStockListDialog();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Stored only in a field, so it must be set before initView; later calls do not update the
     * adapter.
     */
    public InventoryStockListDialog setData(List<InventoryStocktakingHistory> data) {
        this.data = data;
        return this;
    }


    @Override
    protected void initView(View view) {
        rvContent = findViewById(R.id.rvContent);
        btnConfirm = findViewById(R.id.btnConfirm);
        inventoryStocktakingHistoryAdapter = new InventoryStocktakingHistoryAdapter();
        // A new adapter is built on each initView call, so the list shown is whatever data held at
        // that moment.
        inventoryStocktakingHistoryAdapter.setNewInstance(data);

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(inventoryStocktakingHistoryAdapter);

        btnConfirm.setOnClickListener((v) -> {
            dismiss();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_inventory_stock_list;
    }
}
