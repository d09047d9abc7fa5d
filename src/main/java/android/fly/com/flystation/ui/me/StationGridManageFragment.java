/*
 * Shows the station's grids in a pull-to-refresh list. From it the user can add, edit or delete a
 * grid, switch the main or backup worker online or offline, assign workers and clear temporary
 * workers. Each refresh asks StationModel for the grid list and the station worker list together,
 * and the worker list is kept for the assignment dialog. Every change request ends in changeResult
 * or changeOnlineStatusResult, which hide the edit popup, show the server message and reload the
 * grids on success. A StationGridChangeEvent also triggers a refresh, and Edit passes the chosen
 * grid to the add screen as a sticky event.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.StationGrid;
import android.fly.com.flystation.data.StationWorkerListItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.StationGridListResult;
import android.fly.com.flystation.data.result.StationWorkerListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.me.adapter.StationGridAdapter;
import android.fly.com.flystation.newui.me.dialog.StationGridSelectWorkerDialog;
import android.fly.com.flystation.newui.me.event.StationGridChangeEvent;
import android.fly.com.flystation.newui.me.event.StationGridDetailsEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.MapUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.StringHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class StationGridManageFragment extends BaseFragment {

    /**
     * Labels for the bottom list shown by the add-worker action. Their positions 0, 1 and 2 are
     * the selectPosition values that showStationWorkerDialog maps to main, backup and temporary
     * workers.
     */
    private final String[] WORKER_TYPE = new String[]{"主送水员", "辅送水员", "临时送水员"};

    /**
     * Type string sent with main-worker status changes and main-worker assignment.
     */
    private final String WORKER_TYPE_MAIN = "Main";

    /**
     * Type string sent with backup-worker status changes and backup-worker assignment.
     */
    private final String WORKER_TYPE_BACK_UP = "Backup";

    private final String WORKER_TYPE_TEMP = "Temporary";

    private RecyclerView rvContent;
    private ImageView ivAdd;
    private AppCompatButton btnSubmit;
    private SmartRefreshLayout srlContent;
    private LinearLayout llClose;
    private StationGridAdapter stationGridAdapter;

    /**
     * Worker list from the latest loadWorkerList response. It stays null until the first
     * successful response, and showStationWorkerDialog refuses to open while it is null or empty.
     */
    private List<StationWorkerListItem> mStationWorkerListItems;

    /**
     * A single loading popup that is created on first use and reused for every change request.
     */
    private LoadingPopupView loadingEditPopupView;


    /**
     * Runs on the main thread because autoRefresh touches the refresh view. The refresh it starts
     * reloads both the grids and the workers through the refresh listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGridChange(StationGridChangeEvent event) {
        srlContent.autoRefresh();
    }


    @Override
    protected void initViews(View rootView) {
        ivAdd = findViewById(R.id.ivAdd);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        llClose = findViewById(R.id.llClose);
        btnSubmit = findViewById(R.id.btnSubmit);
        // Only shows a notice dialog; this screen sends no request to open or close the grid
        // feature.
        btnSubmit.setOnClickListener(v -> {
            CommonDialog.newInstance().setTitle("温馨提示").setMessage("请联系管理员开通或关闭网格功能！")
                    .setAlone(true).setPositive("我知道了").show(getParentFragmentManager(), "CommonDialog");
        });
        // Opens the add screen with no sticky grid event, unlike the Edit action below.
        ivAdd.setOnClickListener(v -> {
            startFragment(StationGridAddFragment.newInstance());
        });
        stationGridAdapter = new StationGridAdapter();
        stationGridAdapter.setOnItemClickListener((adapter, view, position) -> {
            StationGrid item = (StationGrid) adapter.getItem(position);
            isStationUser();
        });
        // Only views registered here reach the child click listener below.
        stationGridAdapter.addChildClickViewIds(R.id.tvBackupStationWorkerStatus,
                R.id.tvMainStationWorkerStatus, R.id.tvEdit,
                R.id.tvAddStationWorker, R.id.tvClearTemplate, R.id.tvDelete);
        stationGridAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            StationGrid item = (StationGrid) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.tvBackupStationWorkerStatus:
                    showBackupStatus(item);
                    break;
                case R.id.tvMainStationWorkerStatus:
                    showMainStatus(item);
                    break;
                case R.id.tvAddStationWorker:
                    // The chosen list position is passed on as selectPosition, so the order of
                    // WORKER_TYPE decides which worker role gets assigned.
                    new XPopup.Builder(getContext()).isViewMode(true).isDestroyOnDismiss(true)
                            .asBottomList("选择类型", WORKER_TYPE, null,
                                    (typePosition, text) -> showStationWorkerDialog(typePosition, item)).show();
                    break;
                case R.id.tvClearTemplate:
                    showClearTemplateDialog(item);
                    break;
                case R.id.tvDelete:
                    showDeleteDialog(item);
                    break;
                case R.id.tvEdit:
                    // Posted as sticky before the add screen starts, so that screen can still
                    // receive the grid after it subscribes; sticky events stay stored until
                    // removed.
                    EventBus.getDefault().postSticky(new StationGridDetailsEvent(item));
                    startFragment(StationGridAddFragment.newInstance());
                    break;
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(stationGridAdapter);

        // A refresh reloads the worker list as well as the grids, so the assignment dialog gets
        // the current workers.
        srlContent.setOnRefreshListener(refreshLayout -> {
            loadData();
            loadWorkerList();
        });
        srlContent.setEnableLoadMore(false);
        // Decides whether to load anything at all, based on the station's grid flag.
        displayLoading(getRowStation());
    }

    /**
     * Flips the main worker's status: 0 becomes 1 (online), and any other value becomes 0. For
     * example, a stored status of 1 gives toStatus 0 and the "go offline" message. The request is
     * sent only after the user confirms.
     */
    private void showMainStatus(StationGrid stationGrid) {
        int status;
        if (stationGrid.getMainUserStatus() == 0) {
            status = 1;
        } else {
            status = 0;
        }
        String message = status == 1 ? "点击确定让主送水员上线" : "点击确定让主送水员下线";
        int toStatus = status;
        CommonDialog.newInstance().setTitle("温馨提示").setMessage(message)
                .setPositive(dialog -> {
                    showEditLoading();
                    StationModel.getInstance().changeStationGridOnlineStatus(WORKER_TYPE_MAIN, stationGrid.getMainUserID(), stationGrid.getId(), toStatus, this::changeOnlineStatusResult);
                }).show(getParentFragmentManager(), "showMainStatus");
    }

    /**
     * Same flip as showMainStatus, applied to the backup worker's status and id and sent with the
     * Backup type.
     */
    private void showBackupStatus(StationGrid stationGrid) {
        int status;
        if (stationGrid.getBackupUserStatus() == 0) {
            status = 1;
        } else {
            status = 0;
        }
        String message = status == 1 ? "点击确定让辅送水员上线" : "点击确定让辅送水员下线";
        int toStatus = status;
        CommonDialog.newInstance().setTitle("温馨提示").setMessage(message)
                .setPositive(dialog -> {
                    showEditLoading();
                    StationModel.getInstance().changeStationGridOnlineStatus(WORKER_TYPE_BACK_UP, stationGrid.getBackupUserID(), stationGrid.getId(), toStatus, this::changeOnlineStatusResult);
                }).show(getParentFragmentManager(), "showBackupStatus");
    }

    /**
     * A null station goes to the login check. A grid flag of 1 starts an auto-refresh, hides the
     * close notice and shows the add button. Any other flag shows the close notice and hides the
     * add button without loading data.
     */
    private void displayLoading(RowStation station) {
        if (station == null) {
            noLoginCheck();
            return;
        }
        if (station.getIsGrid() == 1) {
            srlContent.autoRefresh();
            llClose.setVisibility(View.GONE);
            ivAdd.setVisibility(View.VISIBLE);
        } else {
            llClose.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the reply with org.json rather than fastjson. Result 1 reloads the screen state from
     * the updated station, -1 means not logged in, and any other value shows the server message. A
     * reply without a Result key is ignored.
     */
    private void changeGridStatusResult(String returnText) {
        if (!StringUtils.isEmpty(returnText)) {
            try {
                JSONObject jsonObject = new JSONObject(returnText);
                if (jsonObject.has("Result")) {
                    if (jsonObject.getInt("Result") == 1) {
                        displayLoading(changeRowUser(jsonObject).getRowStation());
                    } else if (jsonObject.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        showShort(jsonObject.getString("Message"));
                    }
                }
            } catch (JSONException jsonException) {
                showParseFail();
            }
        } else {
            showNetworkFail();
        }
    }

    private void showClearTemplateDialog(StationGrid stationGrid) {
        // Checks the grid's temporary worker list before asking for confirmation, so no request is
        // sent when it is empty.
        if (CollectionUtils.isEmpty(stationGrid.getTemporaryWorkers())) {
            showShort("无临时送水员可移除");
            return;
        }
        CommonDialog.newInstance().setTitle("警告").setMessage("确定要清除当前网格临时送水员吗？")
                .setPositive(dialog -> {
                    showEditLoading();
                    StationModel.getInstance().clearStationGridTemplate(stationGrid.getId(), this::changeResult);
                }).show(getParentFragmentManager(), "showDeleteDialog");
    }

    /**
     * selectPosition 1 preselects the current backup worker and disables the main one. Position 2
     * preselects the ids parsed from the temporary list and disables both the main and backup
     * workers. Any other position is treated as main: it preselects the main worker and disables
     * the backup one. Only temporary assignment allows selecting more than one worker.
     */
    private void showStationWorkerDialog(int selectPosition, StationGrid selectStationGrid) {
        if (CollectionUtils.isEmpty(mStationWorkerListItems)) {
            showShort("没有送水员");
            return;
        }
        List<Integer> selectWorkerIds = new ArrayList<>();
        List<Integer> disableWorkerId = new ArrayList<>();
        String title;
        if (selectPosition == 1) {
            selectWorkerIds.add(selectStationGrid.getBackupUserID());
            disableWorkerId.add(selectStationGrid.getMainUserID());
            title = "添加辅送水员";
        } else if (selectPosition == 2) {
            selectWorkerIds = createTempWorkerId(selectStationGrid.getTemporaryUserList());
            disableWorkerId.add(selectStationGrid.getMainUserID());
            disableWorkerId.add(selectStationGrid.getBackupUserID());
            title = "添加临时送水员";
        } else {
            disableWorkerId.add(selectStationGrid.getBackupUserID());
            selectWorkerIds.add(selectStationGrid.getMainUserID());
            title = "添加主送水员";
        }
        boolean isSingle = !(selectPosition == 2);
        StationGridSelectWorkerDialog.newInstance()
                .setTitle(title)
                .setSingleSelect(isSingle)
                .setSelectWorkerIds(selectWorkerIds)
                .setDisableWorkerId(disableWorkerId)
                .setStationWorker(mStationWorkerListItems)
                .setOnStationWorkerSelectListener((fragment1, selectItem) -> {
                    // An empty selection keeps the dialog open and shows a hint instead of sending
                    // a request.
                    if (MapUtils.isEmpty(selectItem)) {
                        showShort("请选择送水员");
                        return;
                    }
                    // The dialog is dismissed before the request goes out, and the choice of
                    // assignment call reuses the same selectPosition mapping as above.
                    fragment1.dismiss();
                    if (selectPosition == 1) {
                        addStationWorker(WORKER_TYPE_BACK_UP, selectStationGrid, selectItem);
                    } else if (selectPosition == 2) {
                        addStationWorker(selectStationGrid, selectItem);
                    } else {
                        addStationWorker(WORKER_TYPE_MAIN, selectStationGrid, selectItem);
                    }
                })
                .show(getParentFragmentManager(), "showStationWorkerDialog");
    }

    /**
     * Turns a comma-separated id string into integers, for example "12,34" gives [12, 34], and an
     * empty or null string gives an empty list. Each piece must be a plain integer, because
     * Integer.parseInt throws NumberFormatException on spaces or empty pieces.
     */
    private List<Integer> createTempWorkerId(String temporaryUserList) {
        List<Integer> ids = new ArrayList<>();
        if (!StringHelper.isEmpty(temporaryUserList)) {
            String[] split = temporaryUserList.split(",");
            for (String s : split) {
                ids.add(Integer.parseInt(s));
            }
        }
        Timber.e("createTempWorkerId:%s", JSON.toJSONString(ids));
        return ids;
    }

    /**
     * 添加临时送水员
     */
    private void addStationWorker(StationGrid stationGrid, HashMap<Integer, StationWorkerListItem> selectItem) {
        // Sends every selected worker id as a single comma-joined string, for example ids 5 and 9
        // become "5,9".
        List<String> ids = new ArrayList<>();
        for (StationWorkerListItem stationWorkerListItem : selectItem.values()) {
            ids.add(stationWorkerListItem.getId() + "");
        }
        StationModel.getInstance().addStationGridWorkers(stationGrid.getId(), StringHelper.list2String(ids, ","), this::changeResult);
    }

    /**
     * Sends one worker id together with the role type. i ends up as the id of the last value the
     * map yields. It stays 0 only for an empty map, which the select listener already rejects.
     */
    private void addStationWorker(String type, StationGrid stationGrid, HashMap<Integer, StationWorkerListItem> selectItem) {
        int i = 0;
        for (StationWorkerListItem stationWorkerListItem : selectItem.values()) {
            i = stationWorkerListItem.getId();
        }
        StationModel.getInstance().addStationGridWorkers(stationGrid.getId(), i, type, this::changeResult);
    }

    private void showDeleteDialog(StationGrid stationGrid) {
        // Unlike the other change actions, this one shows no edit popup, so changeResult finds
        // nothing to dismiss.
        CommonDialog.newInstance().setTitle("警告").setMessage("确定要删除当前网格吗？")
                .setPositive(dialog -> {
                    StationModel.getInstance().deleteStationGrid(stationGrid.getId(), this::changeResult);
                }).show(getParentFragmentManager(), "showDeleteDialog");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_grid_manage;
    }

    @Override
    protected String getTitle() {
        return "网格管理";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Sets the adapter's empty view before setting a null or empty list, so the empty state
     * appears. On a successful refresh the adapter rows are replaced and the pull-to-refresh
     * animation is finished. A fastjson parse error is only printed.
     */
    private void loadData() {
        showLoading();
        StationModel.getInstance().getStationGridList((returnText) -> {
            hideLoading();
            // The check is needed because loadData also runs from change callbacks, when no
            // pull-to-refresh is in progress.
            if (srlContent.isRefreshing()) {
                srlContent.finishRefresh();
            }
            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
                return;
            }
            StationGridListResult result;
            try {
                result = JSON.parseObject(returnText, StationGridListResult.class);
                if (result.isSuccess()) {
                    if (CollectionUtils.isEmpty(result.getData())) {
                        stationGridAdapter.setEmptyView(getEmptyView());
                    }
                    stationGridAdapter.setNewInstance(result.getData());
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getMessage());
                }
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void loadWorkerList() {
        // A successful response replaces the cached worker list; a failure leaves the previous
        // list in place.
        StationModel.getInstance().getStationWorkerList(1, 999, returnText -> {
            if (StringUtils.isEmpty(returnText)) {
                showShort("网络错误");
                return;
            }
            StationWorkerListResult result;
            try {
                result = JSON.parseObject(returnText, StationWorkerListResult.class);
                if (result.isSuccess()) {
                    mStationWorkerListItems = result.getData();
                } else {
                    showShort(result.getResult());
                }
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
                showShort("结果解析错误");
            }
        });
    }

    /**
     * 修改在线状态结果
     */
    private void changeOnlineStatusResult(String returnText) {
        // Handles online-status replies the same way changeResult handles other changes: on
        // success it shows the message and reloads only the grid list, leaving the worker list as
        // it was.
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
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
            showParseFail();
        }
    }

    /**
     * Shared callback for clearing, assigning and deleting. An empty reply counts as a network
     * failure, success shows the server message and reloads the grids, a not-logged-in result goes
     * to the login check, and any other result shows its message.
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
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
            showParseFail();
        }
    }

    /**
     * After the first call the same popup instance is restored to the progress style and shown
     * again, rather than building a new popup.
     */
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
        // The null check covers callbacks that arrive before any edit popup was created, such as
        // the delete path.
        if (loadingEditPopupView != null) {
            loadingEditPopupView.dismiss();
        }
    }
}
