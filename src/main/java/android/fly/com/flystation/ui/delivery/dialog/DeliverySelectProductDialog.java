/*
 * Shows a list of StationProduct entries as checkbox rows, lets the user toggle any number of
 * them, and hands the chosen ones back through OnSelectListener. The fluent setters only store
 * values in fields, and initView reads those fields when the dialog view is built, so the setters
 * must be called before the dialog is shown. Tapping a row toggles it in SelectAdapter, and the
 * confirm button gathers the adapter's selection into a list for the listener.
 */
package android.fly.com.flystation.ui.delivery.dialog;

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

    private TextView tvTitle;
    private RecyclerView rvContent;
    private Button btnConfirm;
    private Button btnCancel;
    private String mTitle;
    private SelectAdapter mSelectAdapter;
    private OnSelectListener mOnSelectListener;
    private List<StationProduct> mData;
    /**
     * Products to show as already checked when the list first appears; handed to the adapter in
     * initView.
     */
    private List<StationProduct> mSelected;

    public static DeliverySelectProductDialog newInstance(){
        return new DeliverySelectProductDialog();
    }

    /**
     * Each setter returns this, so calls can be chained after newInstance.
     */
    public DeliverySelectProductDialog setOnSelectListener(OnSelectListener onSelectListener){
        mOnSelectListener = onSelectListener;
        return this;
    }

    public DeliverySelectProductDialog setSelect(List<StationProduct> item){
        mSelected = item;
        return this;
    }

    public DeliverySelectProductDialog setTitle(String title){
        mTitle = title;
        return this;
    }

    public DeliverySelectProductDialog setList(List<StationProduct> items){
        mData = items;
        return this;
    }

    @Override
    protected void initView(View view) {
        // The adapter starts with no data and receives mData afterwards through setNewInstance.
        mSelectAdapter = new SelectAdapter(null);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(mTitle);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        rvContent = view.findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(mSelectAdapter);
        mSelectAdapter.setNewInstance(mData);
        mSelectAdapter.setSelect(mSelected);
        // A tap anywhere on a row flips that row's checked state by its position.
        mSelectAdapter.setOnItemClickListener((adapter, v, position) -> {
            mSelectAdapter.toggleSelect(position);
        });
        // Without a listener the confirm button does nothing, not even the empty check. With a
        // listener, an empty selection shows a short message and returns. The dialog is not
        // dismissed here in either case; the listener receives the dialog instance.
        btnConfirm.setOnClickListener(v -> {
            if(mOnSelectListener != null){
                Map<Integer, StationProduct> selectData = mSelectAdapter.getSelectData();
                if(MapUtils.isEmpty(selectData)){
                    showShort("请选择产品");
                    return;
                }
                // The selected map's values are copied into a new ArrayList, so the listener gets
                // a List rather than the adapter's map values.
                List<StationProduct> list = new ArrayList<>(selectData.values());
                mOnSelectListener.onSelected(this, list);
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
     * Each row uses the single-select item layout and shows the product name next to a checkbox
     * image, whose drawable is chosen by isSelected.
     */
    private static class SelectAdapter extends BaseSelectAdapter<StationProduct> {

        public SelectAdapter(List<StationProduct> data) {
            super(R.layout.item_recycler_single_select, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, StationProduct product) {
            baseViewHolder.setImageResource(R.id.ivSelect, isSelected(product) ? R.drawable.checkbox_checked : R.drawable.checkbox)
                    .setText(R.id.tvName, product.getName());
        }
    }

    public interface OnSelectListener{
        void onSelected(DialogFragment dialog, List<StationProduct> list);
    }
}
