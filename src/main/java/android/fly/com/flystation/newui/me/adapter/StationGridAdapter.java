/*
 * Lists the station's delivery grids, one card per grid. Each card shows the grid's open mode, its
 * main and backup workers with online states, a remark, its address count and a nested list of
 * temporary workers. Taps on a worker's delete icon in the nested list are forwarded to an outer
 * listener, which the hosting screen registers. A single grid's card can be refreshed by passing
 * the grid object itself.
 */
package android.fly.com.flystation.newui.me.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationGrid;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class StationGridAdapter extends BaseQuickAdapter<StationGrid, BaseViewHolder> {

    /**
     * Optional; delete clicks are dropped while it is null.
     */
    private OnWorkerClickListener onWorkerClickListener;

    public StationGridAdapter() {
        super(R.layout.item_recycler_station_grid);
    }

    @Override
    protected void convert(BaseViewHolder holder, StationGrid stationGrid) {
        // A null or empty remark hides both the remark and its label.
        boolean isMarkEmpty = StringUtils.isEmpty(stationGrid.getMark());
        String mainStatus = createStationGridStatus(stationGrid.getMainUserStatus());
        String backupStatus = createStationGridStatus(stationGrid.getBackupUserStatus());
        // An open mode of 1 reads "全部开放", and any other value reads "指定人员开放". Worker status 1 gets
        // the success background, and any other value gets the danger background.
        // CollectionUtils.size counts a null worker list as 0.
        holder.setText(R.id.tvName, stationGrid.getName() + "(" + stationGrid.getId() + ")")
                .setText(R.id.tvOpenMode, stationGrid.getIsOpenGird() == 1 ? "全部开放" : "指定人员开放")
                .setText(R.id.tvMainStationWorker, stationGrid.getMainUserName())
                .setText(R.id.tvMainStationWorkerStatus, mainStatus)
                .setText(R.id.tvAddressCount, stationGrid.getAddressCount() + "")
                .setBackgroundResource(R.id.tvMainStationWorkerStatus, stationGrid.getMainUserStatus() == 1 ? R.drawable.bg_solid_success_r_2 : R.drawable.bg_solid_danger_r_2)
                .setText(R.id.tvBackupStationWorker, stationGrid.getBackupUserName())
                .setText(R.id.tvBackupStationWorkerStatus, backupStatus)
                .setBackgroundResource(R.id.tvBackupStationWorkerStatus, stationGrid.getBackupUserStatus() == 1 ? R.drawable.bg_solid_success_r_2 : R.drawable.bg_solid_danger_r_2)
                .setText(R.id.tvMark, stationGrid.getMark())
                .setGone(R.id.tvMark, isMarkEmpty)
                .setGone(R.id.tvMarkDesc, isMarkEmpty)
                .setText(R.id.tvStationWorkerDesc, ("临时送水员（" + CollectionUtils.size(stationGrid.getTemporaryWorkers()) + "个)"))
                .setText(R.id.tvAddTime, stationGrid.getAddTime());
        // A new nested adapter and layout manager are created on every bind, so the inner list
        // always reflects this grid's current temporary workers.
        RecyclerView rvStationWorker = holder.getView(R.id.rvStationWorker);
        rvStationWorker.setLayoutManager(new LinearLayoutManager(getContext()));
        StationWorkerAdapter stationWorkerAdapter = new StationWorkerAdapter(stationGrid.getTemporaryWorkers());
        // Only ivDelete is registered as a child click view, so taps elsewhere on a worker row do
        // not reach the listener below.
        stationWorkerAdapter.addChildClickViewIds(R.id.ivDelete);
        // The listener is read at click time rather than bind time, so a listener set after
        // binding still receives clicks.
        stationWorkerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (this.onWorkerClickListener != null)
                this.onWorkerClickListener.onWorkerClick((StationGrid.StationWorkerListItem) adapter.getItem(position));
        });
        rvStationWorker.setAdapter(stationWorkerAdapter);
    }

    /**
     * Replaces any previous listener; passing null stops forwarding.
     */
    public void setOnWorkerClickListener(OnWorkerClickListener onWorkerClickListener) {
        this.onWorkerClickListener = onWorkerClickListener;
    }

    public interface OnWorkerClickListener {
        void onWorkerClick(StationGrid.StationWorkerListItem worker);
    }

    /**
     * Refreshes one card by finding the grid's position in the adapter data and rebinding that
     * row.
     */
    public void notifyItemChanged(StationGrid stationGrid) {
        this.notifyItemChanged(this.getItemPosition(stationGrid));
    }

    /**
     * 1 在线，其他为离线
     *
     * @param status
     * @return
     */
    private String createStationGridStatus(int status) {
        // Only status 1 maps to "在线"; every other value, including 0 and negatives, maps to "离线".
        switch (status) {
            case 1:
                return "在线";
            default:
                return "离线";
        }
    }

    /**
     * Static, so it keeps no reference to the outer adapter; each row shows only the worker's
     * name.
     */
    private static class StationWorkerAdapter extends BaseQuickAdapter<StationGrid.StationWorkerListItem, BaseViewHolder> {

        public StationWorkerAdapter(List<StationGrid.StationWorkerListItem> data) {
            super(R.layout.item_recycler_station_grid_worker, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, StationGrid.StationWorkerListItem stationWorkerBean) {
            holder.setText(R.id.tvName, stationWorkerBean.getName());
        }
    }

}
