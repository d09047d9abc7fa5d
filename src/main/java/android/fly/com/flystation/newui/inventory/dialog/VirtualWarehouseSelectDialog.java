/*
 * Lets the user pick one virtual warehouse from a list and passes the pick to a listener. The
 * list, the preselected item and the listener are set through chained setters before showing,
 * since initView builds the adapter from them once. Selection state lives in the library adapter,
 * which is switched to single-select before any row can be clicked.
 */
package android.fly.com.flystation.newui.inventory.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.VirtualWarehouseItem;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.MapUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.BaseSelectAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VirtualWarehouseSelectDialog extends BaseDialogFragment {
    private  Button btnCancel;
    private  Button btnConfirm;
    private  RecyclerView rvContent;
    private SelectAdapter mSelectAdapter;
    private List<VirtualWarehouseItem> mVirtualWarehouseItemList;
    private OnSelectListener mOnSelectListener;
    private VirtualWarehouseItem mSelectItem;

    public static VirtualWarehouseSelectDialog newInstance() {
        Bundle args = new Bundle();
        VirtualWarehouseSelectDialog fragment = new VirtualWarehouseSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public VirtualWarehouseSelectDialog setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
        return this;
    }

    public VirtualWarehouseSelectDialog setList(List<VirtualWarehouseItem> virtualWarehouseItemList) {
        this.mVirtualWarehouseItemList = virtualWarehouseItemList;
        return this;
    }

    public VirtualWarehouseSelectDialog setSelected(VirtualWarehouseItem selectItem) {
        mSelectItem = selectItem;
        return this;
    }

    @Override
    protected void initView(View root) {
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        // The adapter takes the list given to setList at view creation; a later setList call only
        // changes the dialog's field and does not reach it.
        mSelectAdapter = new SelectAdapter(mVirtualWarehouseItemList);
        mSelectAdapter.setSingleSelect();
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(mSelectAdapter);
        mSelectAdapter.setOnItemClickListener((adapter, view, position) -> {
            mSelectAdapter.toggleSelect(position);
        });
        mSelectAdapter.setSelect(mSelectItem);

        btnCancel.setOnClickListener(v->dismiss());
        // Without a listener, confirm does nothing and the dialog stays open. With one, an empty
        // selection shows a prompt and keeps the dialog open; otherwise the listener gets a new
        // list of the selected values, in the map's iteration order, before dismiss.
        btnConfirm.setOnClickListener(v -> {
            if (mOnSelectListener != null) {
                Map<Integer, VirtualWarehouseItem> selectData = mSelectAdapter.getSelectData();
                if (MapUtils.isEmpty(selectData)) {
                    showShort("请选择仓库");
                    return;
                }
                mOnSelectListener.onSelected(this, new ArrayList<>(selectData.values()));
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_virtual_warehouse_select;
    }

    /**
     * Only binds rows: each shows the name and a checked or empty checkbox depending on the base
     * adapter's isSelected for that item.
     */
    private static class SelectAdapter extends BaseSelectAdapter<VirtualWarehouseItem> {

        public SelectAdapter(List<VirtualWarehouseItem> data) {
            super(R.layout.item_recycler_single_select, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, VirtualWarehouseItem item) {
            holder.setImageResource(R.id.ivSelect, isSelected(item) ? R.drawable.checkbox_checked : R.drawable.checkbox)
                    .setText(R.id.tvName, item.getName());
        }

    }

    /**
     * Receives a newly built list on each confirm, so changing it does not touch the adapter's
     * selection map.
     */
    public interface OnSelectListener {
        void onSelected(DialogFragment fragment, List<VirtualWarehouseItem> selectedItems);
    }
}
