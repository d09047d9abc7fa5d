/*
 * Lets the user pick one or more station grids from a list, with some grids greyed out and locked
 * against selection. All settings arrive through chained setters before the dialog is shown.
 * initView turns them into a StationGridAdapter holding the grid list, the disabled ids and, if
 * requested, single-select mode. Tapping a row toggles its selection in the adapter. Confirm
 * passes the adapter's selection map to the listener and refuses an empty one. Cancel notifies the
 * listener and dismisses, while confirm leaves the dialog open.
 */
package android.fly.com.flystation.ui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationGrid;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.MapUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.BaseSelectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderStationGridSelectDialog extends BaseDialogFragment {

    private int mCurrentUserId = -1;
    private OnStationGridSelectListener mOnStationGridSelectListener;
    private String mTitle = "";
    private boolean singleSelect = false;
    /**
     * Ids to lock; setDisableWorkerId appends to this list, so repeated calls add up rather than
     * replace.
     */
    private List<Integer> mDisableData = new ArrayList<>();
    private List<StationGrid> stationGrids;

    private TextView tvTitle;
    private RecyclerView rvContent;
    private Button btnConfirm;
    private Button btnCancel;

    private StationGridAdapter stationGridAdapter;


    public static OrderStationGridSelectDialog newInstance() {
        Bundle args = new Bundle();
        OrderStationGridSelectDialog fragment = new OrderStationGridSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public OrderStationGridSelectDialog setOnStationGridSelectListener(OnStationGridSelectListener onStationGridSelectListener) {
        mOnStationGridSelectListener = onStationGridSelectListener;
        return this;
    }

    public OrderStationGridSelectDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public OrderStationGridSelectDialog setDisableWorkerId(List<Integer> disableWorkerIds) {
        mDisableData.addAll(disableWorkerIds);
        return this;
    }

    public OrderStationGridSelectDialog setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
        return this;
    }

    public OrderStationGridSelectDialog setCurrentUserId(int currentUserId) {
        mCurrentUserId = currentUserId;
        return this;
    }

    public OrderStationGridSelectDialog setStationGrid(List<StationGrid> stationGrids) {
        this.stationGrids = stationGrids;
        return this;
    }

    @Override
    protected void initView(View view) {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        // An empty title keeps whatever text the layout gives tvTitle.
        if (!StringUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }

        btnCancel.setOnClickListener(v -> {
            if (mOnStationGridSelectListener != null) {
                mOnStationGridSelectListener.onCancel();
            }
            dismiss();
        });
        btnConfirm.setOnClickListener(v -> {
            // The adapter exists by the time of any click, because it is created further down in
            // this same initView call.
            if (MapUtils.isEmpty(stationGridAdapter.getSelectData())) {
                showShort("请选择站点");
                return;
            }
            if (mOnStationGridSelectListener != null) {
                mOnStationGridSelectListener.onStationGridSelect(this, stationGridAdapter.getSelectData());
            }
        });

        stationGridAdapter = new StationGridAdapter(stationGrids);
        // The disabled ids are applied after the adapter holds the grid list, because matching
        // scans the adapter's data; an id with no matching grid has no effect.
        stationGridAdapter.setDisableSelect(mDisableData);
        if (singleSelect) {
            stationGridAdapter.setSingleSelect();
        }
        stationGridAdapter.setOnItemClickListener((adapter, view1, position) -> {
            stationGridAdapter.toggleSelect(position);
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(stationGridAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_station_grid_sign;
    }

    public interface OnStationGridSelectListener {
        void onStationGridSelect(BaseDialogFragment dialog, HashMap<Integer, StationGrid> selectData);

        void onCancel();
    }

    /**
     * Adds to the selection adapter a map of locked grids, keyed by grid id, that is used both to
     * grey their names and to ignore taps on them.
     */
    private static class StationGridAdapter extends BaseSelectAdapter<StationGrid> {

        private final HashMap<Integer, StationGrid> mDisableData = new HashMap<>();

        public StationGridAdapter(List<StationGrid> workers) {
            super(R.layout.item_recycler_order_station_grid_select, workers);
        }

        @Override
        protected void convert(BaseViewHolder holder, StationGrid stationGrid) {
            // The checkbox image follows the selection state; a locked grid also gets the
            // secondary text colour in place of the primary one.
            int selectRes = isSelected(stationGrid) ? R.drawable.checkbox_checked : R.drawable.checkbox;
            if (mDisableData.containsKey(stationGrid.getId())) {
                holder.setTextColorRes(R.id.tvName, R.color.txtSecondary);
            } else {
                holder.setTextColorRes(R.id.tvName, R.color.txtPrimary);
            }
            holder.setImageResource(R.id.ivSelect, selectRes)
                    .setText(R.id.tvName, stationGrid.getName());
        }

        /**
         * Scans every row for the id, stores the first matching grid in the map, and refreshes
         * each matching row so its colour updates; an id already stored is only refreshed again.
         */
        public void setDisableSelect(int disableId) {
            for (int i = 0; i < getData().size(); i++) {
                if (getData().get(i).getId() == (disableId)) {
                    if (!mDisableData.containsKey(disableId)) {
                        mDisableData.put(disableId, getData().get(i));
                    }
                    notifyItemChanged(i);
                }
            }
        }

        public void setDisableSelect(List<Integer> disableIds) {
            if (CollectionUtils.isEmpty(disableIds)) {
                return;
            }

            // The inner pass runs once per row, so each id is applied getData().size() times.
            // Because the map keeps its first entry, the result equals a single pass; for example
            // 4 rows and 2 ids make 8 calls with the same effect as 2.
            for (int i = 0; i < getData().size(); i++) {
                for (Integer disableId : disableIds) {
                    setDisableSelect(disableId.intValue());
                }
            }
        }

        @Override
        public void toggleSelect(int position) {
            // A tap on a locked grid returns before the base class can change the selection, so a
            // locked grid never enters the map handed to the listener.
            if (mDisableData.containsKey(getData().get(position).getId())) {
                return;
            }
            super.toggleSelect(position);
        }
    }
}
