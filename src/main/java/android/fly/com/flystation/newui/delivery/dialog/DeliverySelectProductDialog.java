/*
 * Shows a titled list of station products as checkboxes and passes the checked ones to a listener.
 * The chained setters only store the title, list, preselection and listener. initView reads those
 * values when the view is built, so the setters must be called before the dialog is shown. Tapping
 * a row toggles its selection in the adapter. Confirm copies the selected values into a new list
 * and passes it, along with the dialog itself, to the listener, which is left to dismiss it;
 * cancel only dismisses.
 */
package android.fly.com.flystation.newui.delivery.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationProduct;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.MapUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.BaseSelectAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeliverySelectProductDialog extends BaseDialogFragment {

    private List<StationProduct> mData;
    private String mTitle;
    private List<StationProduct> mSelected;
    private Button btnCancel;
    private Button btnConfirm;
    private SelectAdapter mSelectAdapter;
    private RecyclerView rvContent;
    private TextView tvTitle;
    /**
     * Without a listener the confirm button does nothing, not even the empty-selection prompt.
     */
    private DeliverySelectProductDialog.OnSelectListener mOnSelectListener;

    public static DeliverySelectProductDialog newInstance() {
        return new DeliverySelectProductDialog();
    }


    public interface OnSelectListener {

        void onSelected(DialogFragment dialog, List<StationProduct> selectedList);
    }

    public DeliverySelectProductDialog setOnSelectListener(OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
        return this;
    }

    public DeliverySelectProductDialog setSelect(List<StationProduct> mSelected) {
        this.mSelected = mSelected;
        return this;
    }

    public DeliverySelectProductDialog setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }


    public DeliverySelectProductDialog setList(List<StationProduct> mData) {
        this.mData = mData;
        return this;
    }


    @Override
    protected void initView(View view) {
        mSelectAdapter = new SelectAdapter(null);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(mTitle);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        rvContent = view.findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(mSelectAdapter);
        // The rows are set first and the preselection second, both taken from whatever the setters
        // stored before the view was created.
        mSelectAdapter.setNewInstance(mData);
        mSelectAdapter.setSelect(mSelected);
        mSelectAdapter.setOnItemClickListener((adapter, view1, position) -> {
            mSelectAdapter.toggleSelect(position);
        });
        btnConfirm.setOnClickListener(v -> {
            if (mOnSelectListener != null) {
                Map<?, StationProduct> selectData = mSelectAdapter.getSelectData();
                // An empty or null selection keeps the dialog open with a prompt instead of
                // calling the listener.
                if (MapUtils.isEmpty(selectData)) {
                    showShort("请选择产品");
                    return;
                }
                // The map values are copied so the listener receives its own ArrayList rather than
                // a view backed by the adapter's map.
                ArrayList<StationProduct> objects = new ArrayList<>(selectData.values());
                mOnSelectListener.onSelected(DeliverySelectProductDialog.this, objects);
            }
        });
        btnCancel.setOnClickListener(v -> {
            dismiss();
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_delivery_product_select;
    }


    /**
     * Single-choice-per-row adapter whose selection state comes from BaseSelectAdapter; this class
     * only renders it.
     */
    private static class SelectAdapter extends BaseSelectAdapter<StationProduct> {

        public SelectAdapter(List<StationProduct> data) {
            super(R.layout.item_recycler_single_select, data);
        }


        /**
         * Shows the checked drawable when the adapter marks the item selected and the plain
         * checkbox otherwise, next to the product name.
         */
        @Override
        protected void convert(BaseViewHolder helper, StationProduct item) {
            helper.setImageResource(R.id.ivSelect, isSelected(item) ? R.drawable.checkbox_checked : R.drawable.checkbox)
                    .setText(R.id.tvName, item.getName());
        }
    }
}
