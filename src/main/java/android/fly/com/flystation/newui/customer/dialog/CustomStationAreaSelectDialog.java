/*
 * Shows StationAreaItem entries in a single-select list and returns the chosen area through
 * OnSelectListener. The list, the preselected area and the listener must be set before the dialog
 * builds its view, because initView reads those fields once. Row taps toggle selection. Confirm
 * passes the selected values and the dialog to the listener, which is left to dismiss it. Cancel
 * dismisses directly.
 */
package android.fly.com.flystation.newui.customer.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationAreaItem;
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

public class CustomStationAreaSelectDialog extends BaseDialogFragment {
    private RecyclerView rvContent;
    private Button btnConfirm;
    private Button btnCancel;

    private SelectAdapter mSelectAdapter;

    private List<StationAreaItem> mStationAreaItemList;

    private StationAreaItem mSelectItem;

    private OnSelectListener mOnSelectListener;

    /**
     * No arguments are stored; the list and the selection live only in fields set through the
     * chained setters.
     */
    public static CustomStationAreaSelectDialog newInstance() {
        Bundle args = new Bundle();
        CustomStationAreaSelectDialog fragment = new CustomStationAreaSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public CustomStationAreaSelectDialog setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
        return this;
    }

    public CustomStationAreaSelectDialog setList(List<StationAreaItem> stationAreaItemList) {
        mStationAreaItemList = stationAreaItemList;
        return this;
    }

    public CustomStationAreaSelectDialog setSelected(StationAreaItem stationAreaItem) {
        mSelectItem = stationAreaItem;
        return this;
    }

    @Override
    protected void initView(View view) {
        rvContent = findViewById(R.id.rvContent);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);

        mSelectAdapter = new SelectAdapter(mStationAreaItemList);
        mSelectAdapter.setSingleSelect();
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(mSelectAdapter);
        //设置选中的区域
        mSelectAdapter.setSelect(mSelectItem);


        // Taps change the selection through toggleSelect by row position.
        mSelectAdapter.setOnItemClickListener((adapter, view1, position) -> {
            mSelectAdapter.toggleSelect(position);
        });


        btnCancel.setOnClickListener(v -> {
            this.dismiss();
        });

        btnConfirm.setOnClickListener(v -> {
            // Without a listener, Confirm does nothing. With one, an empty selection shows a
            // message and keeps the dialog open.
            if (mOnSelectListener != null) {
                Map<Integer, StationAreaItem> selectData = mSelectAdapter.getSelectData();
                if (MapUtils.isEmpty(selectData)) {
                    showShort("请选择公司");
                } else {
                    // Selected values are copied into a new list; the dialog stays open until the
                    // listener closes the dialog it receives.
                    mOnSelectListener.onSelected(this, new ArrayList<>(selectData.values()));
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_custom_station_area_select;
    }

    public interface OnSelectListener {
        void onSelected(DialogFragment dialog, List<StationAreaItem> selected);
    }


    /**
     * Each row draws a checked or unchecked checkbox from isSelected and the area name from
     * getName, in the shared single-select row layout.
     */
    private static class SelectAdapter extends BaseSelectAdapter<StationAreaItem> {

        public SelectAdapter(List<StationAreaItem> data) {
            super(R.layout.item_recycler_single_select, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, StationAreaItem stationAreaItem) {
            baseViewHolder.setImageResource(R.id.ivSelect, isSelected(stationAreaItem) ? R.drawable.checkbox_checked : R.drawable.checkbox)
                    .setText(R.id.tvName, stationAreaItem.getName());

        }
    }

}
