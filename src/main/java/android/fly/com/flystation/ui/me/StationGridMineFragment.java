/*
 * Lists the grids assigned to the current user for one role, chosen by the type argument, and lets
 * the user toggle that role's online status or the grid's open status. The type is read in
 * initData and sent with each list request. Each toggle sends the flipped value through
 * StationModel, and changeResult reloads the list when the request succeeds.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationGrid;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.StationGridMineResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.me.adapter.StationGridMineAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 站点网格
 */
public class StationGridMineFragment extends BaseFragment {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvMain;
    private StationGridMineAdapter mainAdapter;

    private LoadingPopupView loadingEditPopupView;

    private final String TYPE_MAIN = "Main";

    private final String TYPE_BACKUP = "Backup";

    /**
     * Role type value for temporary workers.
     */
    private final String TYPE_TEMP = "Template";

    /**
     * Role passed in newInstance: 0 selects main-worker grids and 1 selects backup-worker grids.
     * It defaults to 0 when no arguments are present.
     */
    private int mType = 0;

    private static final String ARG_TYPE = "type";

    /**
     * The type is stored in the arguments bundle and read back in initData.
     */
    public static StationGridMineFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        StationGridMineFragment fragment = new StationGridMineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Id of the logged-in user, which the adapter uses and toggleOpenStatus sends.
     */
    private int currentUserId;


    @Override
    protected void initData() {
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE);
        }
        currentUserId = getCurrentUerId();
    }


    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvMain = findViewById(R.id.rvMain);
        mainAdapter = new StationGridMineAdapter();
        // initViews reads currentUserId here, so it depends on initData having run first.
        mainAdapter.setCurrentUserId(currentUserId);
        mainAdapter.addChildClickViewIds(R.id.tvSign, R.id.tvStatus);
        mainAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            StationGrid item = (StationGrid) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.tvSign:
                    toggleOnlineStatus(item);
                    break;
                case R.id.tvStatus:
                    toggleOpenStatus(item);
                    break;
                default:
                    break;
            }
        });
        rvMain.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMain.setAdapter(mainAdapter);
        srlContent.setOnRefreshListener(refreshLayout -> loadData());
        srlContent.setEnableLoadMore(false);
        // The auto-refresh fires the refresh listener, so the first list load happens through
        // loadData.
        srlContent.autoRefresh();
    }

    /**
     * Flips the stored status of the role given by mType, where 0 becomes 1 and any other value
     * becomes 0. For example, mType 1 with backup status 0 sends status 1 for the backup user. A
     * type other than 0 or 1 sends nothing.
     */
    private void toggleOnlineStatus(StationGrid item) {
        if (mType == 0) {
            int status = item.getMainUserStatus() == 0 ? 1 : 0;
            showEditLoading();
            StationModel.getInstance().changeStationGridOnlineStatus(TYPE_MAIN, item.getMainUserID(), item.getId(), status, this::changeResult);
        } else if (mType == 1) {
            int status = item.getBackupUserStatus() == 0 ? 1 : 0;
            showEditLoading();
            StationModel.getInstance().changeStationGridOnlineStatus(TYPE_BACKUP, item.getBackupUserID(), item.getId(), status, this::changeResult);
        }
    }

    /**
     * Hides the edit popup if one exists. On success it shows the server message and reloads the
     * list; a not-logged-in result goes to the login check.
     */
    private void changeResult(String returnText) {
        hideEditLoading();
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            return;
        }
        BaseResult result;
        try {
            result = JSON.parseObject(returnText, BaseResult.class);
            if (result.isSuccess()) {
                showShort(result.getMessage());
                loadData();
            } else if (result.isNoLogin()) {
                noLoginCheck();
            } else {
                showShort(result.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showParseFail();
        }
    }

    /**
     * Flips the grid's open flag with the same 0-to-1 rule and sends it with the current user id.
     * No edit popup is shown for this request.
     */
    private void toggleOpenStatus(StationGrid item) {
        int status = item.getIsOpenGird() == 0 ? 1 : 0;
        StationModel.getInstance().changeStationGridOpenStatus(currentUserId, item.getId(), status, this::changeResult);
    }

    private void loadData() {
        // The list request is filtered by mType, and the refresh animation is finished before the
        // reply is checked, so it also stops when the request fails.
        StationModel.getInstance().getStationGridList(mType, returnText -> {
            srlContent.finishRefresh();
            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
                return;
            }
            StationGridMineResult result;
            try {
                result = JSON.parseObject(returnText, StationGridMineResult.class);
                if (result.isSuccess()) {
                    // On an empty result the old rows are cleared and the empty view is set,
                    // as in the manage screen.
                    if (CollectionUtils.isEmpty(result.getData())) {
                        mainAdapter.setEmptyView(getEmptyView("没有网格"));
                        mainAdapter.setNewInstance(null);
                    } else {
                        mainAdapter.setNewInstance(result.getData());
                    }
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showParseFail();
            }
        });
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fr_station_grid_mine;
    }

    @Override
    protected String getTitle() {
        return "我的网格";
    }

    private void showEditLoading() {
        if (loadingEditPopupView == null) {
            loadingEditPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("正在修改...", LoadingPopupView.Style.ProgressBar).show();
        }
        loadingEditPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingEditPopupView.show();
    }

    private void hideEditLoading() {
        if (loadingEditPopupView != null) {
            loadingEditPopupView.dismiss();
        }
    }
}
