/*
 * Shows CompanyItem rows in a single-select list and hands the chosen company back through
 * OnSelectListener. The caller sets the list, the preselected item and the listener through
 * chained setters before the dialog is shown, because initView reads those fields once when it
 * builds the view. Tapping a row toggles its selection. Confirm collects the adapter's selected
 * values and passes them along with the dialog itself, so the listener decides when to dismiss.
 * Cancel just dismisses.
 */
package android.fly.com.flystation.newui.customer.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.CompanyItem;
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

public class CustomCompanySelectDialog extends BaseDialogFragment {
    private RecyclerView rvContent;
    private Button btnConfirm;
    private Button btnCancel;

    private SelectAdapter mSelectAdapter;

    private List<CompanyItem> mCompanyItemList;

    private CompanyItem mSelectItem;

    private OnSelectListener mOnSelectListener;

    /**
     * The argument Bundle stays empty; all data travels through the setters and lives only in
     * fields.
     */
    public static CustomCompanySelectDialog newInstance() {
        Bundle args = new Bundle();
        CustomCompanySelectDialog fragment = new CustomCompanySelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public CustomCompanySelectDialog setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
        return this;
    }

    public CustomCompanySelectDialog setList(List<CompanyItem> companyItemList) {
        mCompanyItemList = companyItemList;
        return this;
    }

    public CustomCompanySelectDialog setSelected(CompanyItem companyItem) {
        mSelectItem = companyItem;
        return this;
    }

    @Override
    protected void initView(View view) {
        rvContent = findViewById(R.id.rvContent);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);

        mSelectAdapter = new SelectAdapter(mCompanyItemList);
        mSelectAdapter.setSingleSelect();
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(mSelectAdapter);

        mSelectAdapter.setOnItemClickListener((adapter, view1, position) -> {
            mSelectAdapter.toggleSelect(position);
        });

        // Applies the preselection from setSelected; convert later draws each checkbox from
        // isSelected.
        mSelectAdapter.setSelect(mSelectItem);

        btnCancel.setOnClickListener(v -> {
            this.dismiss();
        });

        btnConfirm.setOnClickListener(v -> {
            // With no listener set, Confirm does nothing at all, not even the empty-selection
            // message.
            if (mOnSelectListener != null) {
                Map<Integer, CompanyItem> selectData = mSelectAdapter.getSelectData();
                if (MapUtils.isEmpty(selectData)) {
                    showShort("请选择公司");
                } else {
                    // The selected map's values are copied into a new list. The dialog is not
                    // dismissed here, so the listener is handed the dialog to close it.
                    mOnSelectListener.onSelected(this, new ArrayList<>(selectData.values()));
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_custom_company_select;
    }

    public interface OnSelectListener {
        void onSelected(DialogFragment dialog, List<CompanyItem> selected);
    }


    /**
     * Rows use the shared single-select item layout: the checkbox image switches between the
     * checked and unchecked drawables by isSelected, and the name comes from getName.
     */
    private static class SelectAdapter extends BaseSelectAdapter<CompanyItem> {

        public SelectAdapter(List<CompanyItem> data) {
            super(R.layout.item_recycler_single_select, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CompanyItem companyItem) {
            baseViewHolder.setImageResource(R.id.ivSelect, isSelected(companyItem) ? R.drawable.checkbox_checked : R.drawable.checkbox)
                    .setText(R.id.tvName, companyItem.getName());

        }
    }

}
