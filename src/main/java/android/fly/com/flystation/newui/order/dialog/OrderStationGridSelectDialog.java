/*
 * Lets the user pick one or more station grids from a list, with some grids greyed out and made
 * unselectable. Callers configure the dialog through chained setters before it is shown. initView
 * then reads those fields once to build the StationGridAdapter, apply the disabled ids and the
 * single-select mode, and wire the buttons. Row clicks go to the adapter's toggleSelect, which
 * refuses disabled grids. Confirm hands the adapter's current selection map to
 * OnStationGridSelectListener, while cancel reports onCancel and closes the dialog.
 */
package android.fly.com.flystation.newui.order.dialog;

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

    private TextView  tvTitle;
    private RecyclerView rvContent;
    private Button    btnConfirm;
    private Button    btnCancel;
    private int       mCurrentUserId   = -1;
    private String    mTitle           = "";
    private boolean   singleSelect     = false;
    /**
     * Only appended to, so repeated setDisableWorkerId calls accumulate rather than replace:
     * passing [3] and then [5] disables both. It is read once in initView, so ids added after the
     * view is built never reach the adapter.
     */
    private final List<Integer> mDisableData = new ArrayList<>();
    /**
     * Must be set before initView, which passes it straight to the StationGridAdapter constructor.
     */
    private List<StationGrid>        stationGrids;
    private StationGridAdapter       stationGridAdapter;
    private OnStationGridSelectListener mOnStationGridSelectListener;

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

    /**
     * Only a true value changes anything: initView calls the adapter's setSingleSelect when this
     * is set and otherwise leaves the adapter in its default mode.
     */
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

    @Override protected void initView(View rootView) {
        tvTitle = findViewById(R.id.tvTitle);
        rvContent = findViewById(R.id.rvContent);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        // An empty or null title keeps whatever text the layout gives tvTitle.
        if (!StringUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }
        btnCancel.setOnClickListener(view -> {
            if (mOnStationGridSelectListener != null) {
                mOnStationGridSelectListener.onCancel();
            }
            dismiss();
        });
        // Confirm refuses an empty selection with a toast. Unlike cancel, it does not dismiss. The
        // listener receives the dialog instance along with the selection.
        btnConfirm.setOnClickListener(v -> {
            if (MapUtils.isEmpty(stationGridAdapter.getSelectData())) {
                showShort("请选择网格");
                return;
            }
            if (mOnStationGridSelectListener != null) {
                mOnStationGridSelectListener.onStationGridSelect(OrderStationGridSelectDialog.this, stationGridAdapter.getSelectData());
            }
        });
        // Disabled ids are applied after the adapter holds its data, because setDisableSelect
        // looks them up in getData(). Single-select is switched on afterwards, and only when
        // requested.
        stationGridAdapter = new StationGridAdapter(stationGrids);
        stationGridAdapter.setDisableSelect(mDisableData);
        if (singleSelect) {
            stationGridAdapter.setSingleSelect();
        }
        // Clicks route through the overridden toggleSelect, so a disabled row is rejected before
        // the base selection logic runs.
        stationGridAdapter.setOnItemClickListener((adapter, view, position) -> stationGridAdapter.toggleSelect(position));
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(stationGridAdapter);
    }

    @Override protected int getLayoutId() {
        return R.layout.dialog_order_station_grid_sign;
    }

    private static class StationGridAdapter extends BaseSelectAdapter<StationGrid> {

        /**
         * Maps grid id to grid for each disabled id that matches a row in the list. Because it is
         * keyed by id, a repeated id is stored once.
         */
        private final HashMap<Integer, StationGrid> mDisableData = new HashMap<>();

        public StationGridAdapter(List<StationGrid> stationGrids) {
            super(R.layout.item_recycler_order_station_grid_select, stationGrids);
        }

        /**
         * The checkbox icon follows the base adapter's selection state. Disabled rows get the
         * secondary text colour and the others get the primary one. Both branches set the colour,
         * because a recycled view holder would otherwise keep the previous row's colour.
         */
        @Override protected void convert(BaseViewHolder helper, StationGrid item) {
            int iconRes = isSelected(item) ? R.drawable.checkbox_checked : R.drawable.checkbox;
            if (mDisableData.containsKey(item.getId())) {
                helper.setTextColorRes(R.id.tvName, R.color.txtSecondary);
            } else {
                helper.setTextColorRes(R.id.tvName, R.color.txtPrimary);
            }
            helper.setImageResource(R.id.ivSelect, iconRes)
                  .setText(R.id.tvName, item.getName());
        }

        /**
         * Scans every row for a matching id. For data ids [3, 5, 7] and selectId 5, row 1 is
         * stored and refreshed; selectId 9 matches nothing and is dropped. Rows sharing an id are
         * each refreshed, but the map keeps one entry.
         */
        public void setDisableSelect(int selectId) {
            for (int i = 0; i < getData().size(); i++) {
                if (getData().get(i).getId() == selectId) {
                    if (!mDisableData.containsKey(selectId)) {
                        mDisableData.put(selectId, getData().get(i));
                    }
                    notifyItemChanged(i);
                }
            }
        }

        /**
         * 禁止选中指定 ID 的网格
         *
         * @param selectIds
         */
        public void setDisableSelect(List<Integer> selectIds) {
            // A null or empty list leaves the disabled set unchanged.
            if (CollectionUtils.isEmpty(selectIds)) {
                return;
            }
            // Each id goes through the single-id overload, which does its own scan and skips ids
            // already stored, so repeated passes add no duplicate entries.
            for (int i = 0; i < getData().size(); i++) {
                for (Integer selectId : selectIds) {
                    setDisableSelect(selectId);
                }
            }
        }

        /**
         * Disabled rows return early, so clicks can never add them to the selection passed to the
         * listener.
         */
        @Override public void toggleSelect(int position) {
            if (mDisableData.containsKey(getData().get(position).getId())) {
                return;
            }
            super.toggleSelect(position);
        }
    }

    public interface OnStationGridSelectListener {
        void onStationGridSelect(BaseDialogFragment dialog, HashMap<Integer, StationGrid> selectData);
        void onCancel();
    }
}
