/*
 * Dialog fragment that lists manufacturers by name so the user can pick one. The title and list
 * are given through chained setters before the dialog is shown, and initView reads them. Tapping a
 * row closes the dialog and hands both the dialog and the chosen Manufacturer to OnSelectListener.
 * The confirm button only closes the dialog.
 */
package android.fly.com.flystation.newui.purchase.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.Manufacturer;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class PurchaseManufacturerSelectDialog extends BaseDialogFragment {

    private RecyclerView rvContent;
    private Button btnConfirm;
    private SelectAdapter mSelectAdapter;
    private OnSelectListener mOnSelectListener;
    private List<Manufacturer> mData;
    private TextView tvTitle;
    private String mTitle;

    public static PurchaseManufacturerSelectDialog newInstance() {
        return new PurchaseManufacturerSelectDialog();
    }

    public PurchaseManufacturerSelectDialog setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
        return this;
    }

    public PurchaseManufacturerSelectDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public PurchaseManufacturerSelectDialog setList(List<Manufacturer> list) {
        mData = list;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_purchase_manufacturer_select;
    }

    @Override
    protected void initView(View view) {
        // Created empty; mData is set only after the adapter is attached to the list view. A null
        // mData leaves the list empty.
        mSelectAdapter = new SelectAdapter(null);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(mTitle);
        rvContent = (RecyclerView) view.findViewById(R.id.rvContent);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(v -> {
            dismiss();
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(mSelectAdapter);
        mSelectAdapter.setNewInstance(mData);
        mSelectAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // dismiss is requested before the listener runs. With no listener set, a tap only
            // closes the dialog.
            dismiss();
            Manufacturer item = (Manufacturer) adapter.getItem(position);
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelected(this, item);
            }
        });
    }

    /**
     * Gets the dialog itself along with the picked item, so the caller can work with the dialog
     * directly.
     */
    public interface OnSelectListener {
        void onSelected(DialogFragment dialog, Manufacturer item);
    }

    private static class SelectAdapter extends BaseQuickAdapter<Manufacturer, BaseViewHolder> {

        public SelectAdapter(List<Manufacturer> data) {
            super(R.layout.item_recycler_purchase_manufacturer_select, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Manufacturer s) {
            baseViewHolder.setText(R.id.tvName, s.getName());
        }

    }

}
