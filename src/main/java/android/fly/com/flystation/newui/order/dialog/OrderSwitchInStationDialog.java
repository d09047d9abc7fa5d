/*
 * Lets the user pick one station worker from a list, with one worker id marked as disabled.
 * Chained setters store the listener, the worker list and the disabled id, and initView builds the
 * WorkerAdapter from them. Tapping an enabled row reports that worker and closes the dialog.
 * Tapping the disabled row does nothing, and cancel reports onCancel before closing.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.util.MobileUtils;
import com.peldevo.core.util.StringHelper;

import java.util.List;

public class OrderSwitchInStationDialog extends BaseDialogFragment {

    private RecyclerView rvContent;
    private Button       btnCancel;
    private WorkerAdapter workerAdapter;
    private OnWorkerSelectListener mOnWorkerSelectListener;
    private List<StationWorker> mStationWorkers;
    /**
     * Defaults to 0, so without setDisable any worker whose id is 0 is shown greyed and cannot be
     * picked.
     */
    private int mDisableId = 0;

    public static OrderSwitchInStationDialog newInstance() {
        Bundle args = new Bundle();
        OrderSwitchInStationDialog fragment = new OrderSwitchInStationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public OrderSwitchInStationDialog setOnWorkerSelectListener(OnWorkerSelectListener onWorkerSelectListener) {
        mOnWorkerSelectListener = onWorkerSelectListener;
        return this;
    }

    public OrderSwitchInStationDialog setWorkerList(List<StationWorker> stationWorkers) {
        mStationWorkers = stationWorkers;
        return this;
    }

    public OrderSwitchInStationDialog setDisable(int disableId) {
        mDisableId = disableId;
        return this;
    }

    @Override protected void initView(View rootView) {
        rvContent = findViewById(R.id.rvContent);
        btnCancel = findViewById(R.id.btnCancel);
        workerAdapter = new WorkerAdapter(mStationWorkers);
        // The adapter keeps its own copy of the id for colouring, while the click handler checks
        // this dialog's field. Both come from the same value set before initView.
        workerAdapter.setDisableId(mDisableId);
        workerAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The disabled check runs before the listener, so the disabled worker is never
            // reported. Any other tap reports the worker and dismisses in one step, which makes
            // this a single-choice picker.
            StationWorker item = (StationWorker) adapter.getItem(position);
            if (mDisableId == item.getId()) {
                return;
            }
            if (mOnWorkerSelectListener != null) {
                mOnWorkerSelectListener.onWorkerSelect(item);
            }
            dismiss();
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(workerAdapter);
        btnCancel.setOnClickListener(v -> {
            if (mOnWorkerSelectListener != null) {
                mOnWorkerSelectListener.onCancel();
            }
            dismiss();
        });
    }

    @Override protected int getLayoutId() {
        return R.layout.dialog_order_switch_in_station;
    }

    private static class WorkerAdapter extends BaseQuickAdapter<StationWorker, BaseViewHolder> {

        private int mDisableId;

        public WorkerAdapter(List<StationWorker> stationWorkers) {
            super(R.layout.item_recycler_order_switch_in_station, stationWorkers);
        }

        /**
         * A disabled row gets secondary colours for name and phone and txtMain66 for the
         * statistic; other rows get the primary and txtMain colours. Both branches set the colours
         * because recycled holders keep their old ones.
         */
        @Override protected void convert(BaseViewHolder helper, StationWorker item) {
            if (mDisableId == item.getId()) {
                helper.setTextColorRes(R.id.tvName, R.color.txtSecondary);
                helper.setTextColorRes(R.id.tvStatistic, R.color.txtMain66);
                helper.setTextColorRes(R.id.tvMobile, R.color.txtSecondary);
            } else {
                helper.setTextColorRes(R.id.tvName, R.color.txtPrimary);
                helper.setTextColorRes(R.id.tvStatistic, R.color.txtMain);
                helper.setTextColorRes(R.id.tvMobile, R.color.txtPrimary);
            }
            // The role text is the role name passed through StringHelper.substringAfter with 水站 as
            // the marker, and the phone goes through MobileUtils.hidePhoneNumber. The statistic
            // uses a fixed unit: 4 orders and 10 goods show as 4单(10桶/件).
            helper.setText(R.id.tvName, item.getName())
                  .setText(R.id.tvType, StringHelper.substringAfter(item.getRoleName(), "水站"))
                  .setText(R.id.tvMobile, MobileUtils.hidePhoneNumber(item.getMobile()))
                  .setText(R.id.tvStatistic, item.getOrderCount() + "单(" + item.getGoodsCount() + "桶/件)");
        }

        /**
         * Redraws every row, since both the previously disabled row and the newly disabled one
         * need recolouring.
         */
        public void setDisableId(int disableId) {
            this.mDisableId = disableId;
            notifyDataSetChanged();
        }
    }

    public interface OnWorkerSelectListener {
        void onWorkerSelect(StationWorker stationWorker);
        void onCancel();
    }
}
