/*
 * Sets up a dialog with a title, a cancel button and a vertical list whose rows each show one
 * string in tvName.
 */
package android.fly.com.flystation.ui.order.dialog;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class OrderSwitchInStationDialog extends BaseDialogFragment {

    private TextView tvTitle;
    private RecyclerView rvContent;
    private Button btnCancel;

    private WorkerAdapter workerAdapter;


    @Override
    protected void initView(View view) {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        // Null data is taken by the adapter as an empty list, so no rows show until data is
        // supplied.
        workerAdapter = new WorkerAdapter(null);
        workerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {

            }
        });
        // The linear layout manager is set before the adapter, so the rows are laid out as a
        // single vertical column.
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(workerAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_switch_in_station;
    }

    /**
     * Binds each String item directly as the row's name text; no other view in the row is set.
     */
    private static class WorkerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public WorkerAdapter(List<String> data) {
            super(R.layout.item_recycler_order_switch_in_station, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tvName, item);
        }
    }

    /**
     * A listener contract that delivers the worker choice as a ContentValues bundle and has a
     * separate cancel callback.
     */
    public interface OnWorkerSelectListener {
        void onWorkerSelect(ContentValues contentValues);

        void onCancel();
    }
}
