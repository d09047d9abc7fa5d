/*
 * Lists the grids that concern the logged-in worker. In each card the current user's own name is
 * marked "(我)", and the sign-in button shows whether the user is online on that grid. The current
 * user id must be set before binding, because ownership and online state are both found by
 * comparing grid user ids against it. The online test counts the user as online when they are the
 * main worker with status 1, the backup worker with status 1, or listed as a temporary worker.
 */
package android.fly.com.flystation.newui.me.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationGrid;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.text.SpannableStringBuilder;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Arrays;

public class StationGridMineAdapter extends BaseQuickAdapter<StationGrid, BaseViewHolder> {
    //当前用户的id
    private int currentUserId = 0;

    public StationGridMineAdapter() {
        super(R.layout.item_recycler_station_grid_mine);
    }

    public int getCurrentUserId() {
        return currentUserId;
    }

    /**
     * The adapter does not rebind here, so rows that are already bound keep their old labels until
     * the data is refreshed.
     */
    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    @Override
    protected void convert(BaseViewHolder holder, StationGrid stationGrid) {
        boolean isMarkEmpty = StringUtils.isEmpty(stationGrid.getMark());
        // This is the current user's own state on the grid, not the main or backup worker's
        // status, and it drives the sign-in button's text and colour.
        boolean isOnline = isOnline(stationGrid);
        boolean isOpenByAll = stationGrid.getIsOpenGird() == 1;

        int mainUserStatus = stationGrid.getMainUserStatus();
        int backupUserStatus = stationGrid.getBackupUserStatus();
        // When the user is neither the main nor the backup worker, the sign-in button is hidden.
        // This holds even if isOnline found them among the temporary workers.
        boolean isMainMine = stationGrid.getMainUserID() == currentUserId;
        boolean isBackupMine = stationGrid.getBackupUserID() == currentUserId;

        //状态1为在线；IsOpenGird为1是全部人员开放，否则是部分开放
        holder.setText(R.id.tvName, stationGrid.getName())
                .setText(R.id.tvOpenMode, stationGrid.getIsOpenGird() == 1 ? "全部开放" : "部分开放")
                .setText(R.id.tvMainStationWorker, createMainName(stationGrid))
                .setText(R.id.tvMainStationWorkerStatus, mainUserStatus == 1 ? "在线中" : "已下线")
                .setBackgroundResource(R.id.tvMainStationWorkerStatus, mainUserStatus == 1 ? R.drawable.bg_solid_success_r_2 : R.drawable.bg_solid_danger_r_2)
                .setText(R.id.tvBackupStationWorker, createBackupName(stationGrid))
                .setText(R.id.tvBackupStationWorkerStatus, backupUserStatus == 1 ? "在线中" : "已下线")
                .setBackgroundResource(R.id.tvBackupStationWorkerStatus, backupUserStatus == 1 ? R.drawable.bg_solid_success_r_2 : R.drawable.bg_solid_danger_r_2)
                .setText(R.id.tvMark, stationGrid.getMark())
                .setGone(R.id.tvMark, isMarkEmpty)
                .setGone(R.id.tvMarkDesc, isMarkEmpty)
                .setText(R.id.tvSign, (isOnline ? "点击下线" : "点击上线"))
                .setGone(R.id.tvSign, (isMainMine == false && isBackupMine == false))
                .setBackgroundResource(R.id.tvSign, isOnline == false ? R.drawable.bg_solid_primary_r_2 : R.drawable.bg_solid_danger_r_2);
    }

    /**
     * Builds a two-colour label: "(我)" in the main text colour when the backup worker is the
     * current user, then the backup worker's name in the primary text colour.
     */
    private SpannableStringBuilder createBackupName(StationGrid stationGrid) {
        MyColorString myColorString = new MyColorString();
        if (stationGrid.getBackupUserID() == currentUserId) {
            myColorString.append("(我)", ContextCompat.getColor(getContext(), R.color.txtMain));
        }
        myColorString.append(stationGrid.getBackupUserName(), ContextCompat.getColor(getContext(), R.color.txtPrimary));
        return myColorString.getString();
    }

    /**
     * Same as createBackupName, but for the main worker.
     */
    private SpannableStringBuilder createMainName(StationGrid stationGrid) {
        MyColorString myColorString = new MyColorString();
        if (stationGrid.getMainUserID() == currentUserId) {
            myColorString.append("(我)", ContextCompat.getColor(getContext(), R.color.txtMain));
        }
        myColorString.append(stationGrid.getMainUserName(), ContextCompat.getColor(getContext(), R.color.txtPrimary));
        return myColorString.getString();
    }

    /**
     * The temporary list is a string of ids, split on runs of non-digits. With the current user
     * 34, "12,34" gives ["12","34"] and matches, while "134" gives ["134"] and does not, so
     * partial ids never match.
     */
    private boolean isOnline(StationGrid stationGrid) {
        boolean isMainMine = stationGrid.getMainUserID() == currentUserId;
        boolean isBackupMine = stationGrid.getBackupUserID() == currentUserId;
        //当前登录用户状态在线条件：
        //1、自己为主且主送水员状态为1
        if (isMainMine && stationGrid.getMainUserStatus() == 1) {
            return true;
        }
        //2、自己为次且次送水员状态为1
        if (isBackupMine && stationGrid.getBackupUserStatus() == 1) {
            return true;
        }
        //3、自己为临时工
        if (!StringUtils.isEmpty(stationGrid.getTemporaryUserList()) && Arrays.asList(stationGrid.getTemporaryUserList().split("\\D+")).contains(String.valueOf(currentUserId))) {
            return true;
        }
        return false;
    }

    /**
     * 1 在线中，其他为已下线
     *
     * @param status
     * @return
     */
    private String createStationGridStatus(int status) {
        switch (status) {
            case 1:
                return "(在线中)";
            default:
                return "(已下线)";
        }
    }
}
