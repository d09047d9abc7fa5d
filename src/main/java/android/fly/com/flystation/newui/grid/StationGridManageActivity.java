/*
 * Shows a station's service grids and lets the user edit, delete or clear grids, switch the main
 * or backup worker online or offline, and assign workers to a grid. On start, displayLoading reads
 * the current station: when its grid flag is 1 it starts a pull-to-refresh, and the refresh
 * listener then loads the grid list and the worker list side by side. Each change action asks for
 * confirmation and then calls StationModel. The reply goes through changeResult or
 * changeOnlineStatusResult, which dismiss the edit popup and reload the grid list on success. A
 * StationGridChangeEvent from the event bus also triggers a refresh. mStationWorkerListItems
 * caches the worker list that the assignment dialog needs.
 */
package android.fly.com.flystation.newui.grid;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.StationGrid;
import android.fly.com.flystation.data.StationWorkerListItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.StationGridListResult;
import android.fly.com.flystation.data.result.StationWorkerListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.me.adapter.StationGridAdapter;
import android.fly.com.flystation.newui.me.dialog.StationGridSelectWorkerDialog;
import android.fly.com.flystation.newui.me.event.StationGridChangeEvent;
import android.fly.com.flystation.newui.me.event.StationGridDetailsEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.MapUtils;
import com.peldevo.core.util.StringHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class StationGridManageActivity extends BaseActivity {

    private StationGridAdapter stationGridAdapter;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    /**
     * Bottom-list labels whose chosen index goes to showStationWorkerDialog, where 1 means backup,
     * 2 means temporary and any other index means main, so the order of these entries must match
     * those branches.
     */
    private final String[] WORKER_TYPE = {"主送水员","辅送水员","临时送水员"};
    /**
     * Role strings sent to the server, both for online status changes and for assigning a single
     * worker to the main or backup slot.
     */
    private final String WORKER_TYPE_MAIN="Main";
    private final String WORKER_TYPE_BACK_UP="Backup";
    private final String WORKER_TYPE_TEMP="Temporary";
    /**
     * Filled only by a successful loadWorkerList and replaced on each refresh; while it is null or
     * empty, showStationWorkerDialog shows a message and opens nothing.
     */
    private List<StationWorkerListItem> mStationWorkerListItems;
    private AppCompatButton btnSubmit;
    private ImageView ivAdd;
    /**
     * Built lazily by showEditLoading and reused afterwards; the onFinish callbacks of the change
     * requests dismiss it.
     */
    private LoadingPopupView loadingEditPopupView;
    private LinearLayout llClose;

    /**
     * Uses the fragment's host activity as the Intent context but starts through the fragment
     * itself.
     */
    public static void start(Fragment context){
        Intent intent=new Intent(context.getActivity(),StationGridManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Runs on the main thread because it drives the refresh layout; autoRefresh fires the refresh
     * listener, so both the grid list and the worker list are reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGridChange(StationGridChangeEvent event){
        srlContent.autoRefresh();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_grid_manage;
    }

    @Override
    protected String getNavTitle() {
        return "网格管理";
    }

    @Override
    protected void initViews() {
        ivAdd = findViewById(R.id.ivAdd);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        llClose = findViewById(R.id.llClose);
        btnSubmit = findViewById(R.id.btnSubmit);
        // Only shows an informational dialog; turning the grid feature on or off does not happen
        // in this screen.
        btnSubmit.setOnClickListener(v->{
            CommonDialog.newInstance().setTitle("温馨提示").setMessage("请联系管理员开通或关闭网格功能！")
                    .setAlone(true).setPositive("我知道了")
                    .show(getSupportFragmentManager(),"CommonDialog");
        });
        ivAdd.setOnClickListener(v->{
            StationGridAddActivity.start(this);
        });
        stationGridAdapter=new StationGridAdapter();
        stationGridAdapter.setEmptyView(getEmptyView());
        stationGridAdapter.setOnItemClickListener((adapter, view, position) -> {
            StationGrid item = (StationGrid) adapter.getItem(position);
            // A grid's row opens the list of its addresses.
            StationGridAddressActivity.start(getThis(), item.getId());
        });
        // Only the ids registered here reach the child click listener below, so any new clickable
        // view in the row layout must be added to this list.
        stationGridAdapter.addChildClickViewIds(
                R.id.tvBackupStationWorkerStatus,
                R.id.tvMainStationWorkerStatus,
                R.id.tvEdit,
                R.id.tvAddStationWorker,
                R.id.tvClearTemplate,
                R.id.tvDelete);
        stationGridAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            StationGrid item = (StationGrid) adapter.getItem(position);
            switch (view.getId()){
                case R.id.tvEdit:
                    // Posted sticky so that StationGridAddActivity, which starts after the post,
                    // can still pick up the grid to edit; the same activity handles both adding
                    // and editing.
                    EventBus.getDefault().postSticky(new StationGridDetailsEvent(item));
                    StationGridAddActivity.start(getThis());
                    break;
                case R.id.tvClearTemplate:
                    showClearTemplateDialog(item);
                    break;
                case R.id.tvDelete:
                    showDeleteDialog(item);
                    break;
                case R.id.tvBackupStationWorkerStatus:
                    // 辅送水员上下线
                    showBackupStatus(item);
                    break;
                case R.id.tvMainStationWorkerStatus:
                    // 主送水员上下线
                    showMainStatus(item);
                    break;
                case R.id.tvAddStationWorker:
                    // The index chosen from WORKER_TYPE becomes the workerType argument of
                    // showStationWorkerDialog.
                    new XPopup.Builder(getThis()).isViewMode(true).isDestroyOnDismiss(true)
                            .asBottomList("选择类型",WORKER_TYPE, null, (position1, text) -> {
                               showStationWorkerDialog(position1,item);
                            }).show();
                    break;
                default:
                    break;
            }

        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(stationGridAdapter);
        // The two loads run at the same time; only loadData's onFinish ends the refresh animation,
        // so the worker list may still be arriving when the spinner stops.
        srlContent.setOnRefreshListener(refreshLayout -> {
            loadData();
            loadWorkerList();
        });
        // No paging: every refresh replaces the whole grid list.
        srlContent.setEnableLoadMore(false);

        // The initial state comes from the stored station; nothing loads unless the station has
        // grids enabled.
        displayLoading(getRowStation());
    }


    /**
     * Flips the main worker's state: a status of 0 sends 1, and any other value sends 0. For
     * example, a stored status of 1 asks the server to take the worker offline.
     */
    private void showMainStatus(StationGrid stationGrid) {
        // 0 下线 1 上线
        int status = stationGrid.getMainUserStatus() == 0 ? 1 : 0;
        String message = status==1?"点击确定让主送水员上线":"点击确定让主送水员下线";
        CommonDialog.newInstance().setTitle("温馨提示").setMessage(message).setPositive(dialog -> {
            // The edit popup is shown before the request so that changeOnlineStatusResult's
            // onFinish has something to dismiss.
            showEditLoading();
            changeOnlineStatusResult(StationModel.getInstance().changeStationGridOnlineStatus(WORKER_TYPE_MAIN,stationGrid.getMainUserID(),stationGrid.getId(),status));
        }).show(getSupportFragmentManager(),"showMainStatus");
    }

    /**
     * Same flip as showMainStatus, applied to the backup worker's status and user ID with the
     * backup role string.
     */
    private void showBackupStatus(StationGrid stationGrid) {
        // 0 下线 1 上线
        int status = stationGrid.getBackupUserStatus() == 0 ? 1 : 0;
        String message = status==1?"点击确定让辅送水员上线":"点击确定让辅送水员下线";
        CommonDialog.newInstance().setTitle("温馨提示").setMessage(message).setPositive(dialog -> {
            showEditLoading();
            changeOnlineStatusResult(StationModel.getInstance().changeStationGridOnlineStatus(WORKER_TYPE_BACK_UP,stationGrid.getBackupUserID(),stationGrid.getId(),status));
        }).show(getSupportFragmentManager(),"showBackupStatus");
    }

    /**
     * A null station sends the user to the login check. A grid flag of 1 starts loading and shows
     * the add icon; any other value shows the closed notice and hides the add icon, leaving the
     * list empty.
     */
    private void displayLoading(RowStation station) {
        if (station==null){
            noLoginCheck();
            return;
        }
        if(station.getIsGrid()==1){
            srlContent.autoRefresh();
            llClose.setVisibility(View.GONE);
            ivAdd.setVisibility(View.VISIBLE);
        }else {
            llClose.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the reply with org.json instead of fastjson. A Result of 1 rebuilds the user from the
     * reply and re-applies its station; -1 means the login has expired; any other value shows the
     * server message. A reply without a Result key is ignored.
     */
    private void changeGridStatusResult(Observable<String> request){
        request.subscribe(new ToastObserver<String>(){

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    JSONObject object=new JSONObject(returnText);
                    if (object.has("Result")){
                        if (object.getInt("Result")==1){
                            RowUser user=changeRowUser(object);
                            displayLoading(user.getRowStation());
                        }else if (object.getInt("Result")==-1){
                            noLoginCheck();
                        } else {
                            showShort(object.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    showParseFail();
                }
            }
        });
    }

    private void showClearTemplateDialog(StationGrid stationGrid) {
        // Returns early when the grid has no temporary workers, so no request is sent.
        if (CollectionUtils.isEmpty(stationGrid.getTemporaryWorkers())){
            showShort("无临时送水员可移除");
            return;
        }
        CommonDialog.newInstance().setTitle("警告").setMessage("确定要清除当前网格临时送水员吗？").setPositive(dialog -> {
            showEditLoading();
            changeResult(StationModel.getInstance().clearStationGridTemplate(stationGrid.getId()));
        }).show(getSupportFragmentManager(),"showDeleteDialog");
    }

    /**
     * workerType is the WORKER_TYPE index. The current holder of the chosen role is preselected,
     * and workers holding the other fixed roles are disabled. For example, with type 1 (backup)
     * the backup ID is preselected and the main ID is disabled. With type 2 the temporary IDs are
     * preselected and both the main and backup IDs are disabled.
     */
    private void showStationWorkerDialog(int workerType, StationGrid stationGrid) {
        if (CollectionUtils.isEmpty(mStationWorkerListItems)){
            showShort("没有送水员");
            return;
        }
        List<Integer> selectWorkerIds=new ArrayList<>();
        List<Integer> disableWorkerId=new ArrayList<>();
        String title;
        if (workerType==1){
            selectWorkerIds.add(stationGrid.getBackupUserID());
            disableWorkerId.add(stationGrid.getMainUserID());
            title="添加辅送水员";
        }else if (workerType==2){
            // Replaces the empty list with the parsed temporary IDs, which the dialog shows as
            // already selected.
            selectWorkerIds=createTempWorkerId(stationGrid.getTemporaryUserList());
            disableWorkerId.add(stationGrid.getMainUserID());
            disableWorkerId.add(stationGrid.getBackupUserID());
            title="添加临时送水员";
        }else {
            disableWorkerId.add(stationGrid.getBackupUserID());
            selectWorkerIds.add(stationGrid.getMainUserID());
            title="添加主送水员";
        }
        // Only the temporary role allows several workers at once; main and backup are
        // single-select.
        boolean isTemp = workerType==2;
        StationGridSelectWorkerDialog.newInstance()
                .setTitle(title)
                .setSingleSelect(!isTemp)
                .setSelectWorkerIds(selectWorkerIds)
                .setDisableWorkerId(disableWorkerId)
                .setStationWorker(mStationWorkerListItems)
                .setOnStationWorkerSelectListener((fragment, selectItem) -> {
                    // An empty selection keeps the dialog open and only shows a message.
                    if (MapUtils.isEmpty(selectItem)){
                        showShort("请选择送水员");
                        return;
                    }
                    fragment.dismiss();
                    // Same index mapping as above: backup and main use the single-worker overload,
                    // and temporary uses the comma-list overload.
                    if (workerType==1){
                        addStationWorker(WORKER_TYPE_BACK_UP,stationGrid,selectItem);
                    }else if (workerType==2){
                        addStationWorker(stationGrid,selectItem);
                    } else {
                        addStationWorker(WORKER_TYPE_MAIN,stationGrid,selectItem);
                    }
                }).show(getSupportFragmentManager(),"showStationWorkerDialog");
    }

    /**
     * Turns a comma-separated ID string into integers, for example "12,15" becomes [12, 15].
     * Integer.parseInt throws NumberFormatException on any piece that is not a number, such as a
     * blank between two commas.
     */
    private List<Integer> createTempWorkerId(String temporaryUserList) {
        List<Integer> tempWorkerIds=new ArrayList<>();
        if(!StringHelper.isEmpty(temporaryUserList)){
            String[] split = temporaryUserList.split(",");
            for (String text:split){
                tempWorkerIds.add(Integer.parseInt(text));
            }
        }
        Timber.e("createTempWorkerId:%s",JSON.toJSONString(tempWorkerIds));
        return tempWorkerIds;
    }

    /**
     * Joins every selected worker ID with commas, for example IDs 3 and 8 give "3,8", and sends
     * them in one request. The order follows HashMap iteration, not the order of selection.
     */
    private void addStationWorker(StationGrid stationGrid, HashMap<Integer, StationWorkerListItem> selectItem) {
        ArrayList<String> temps=new ArrayList<>();
        for (StationWorkerListItem item:selectItem.values()){
            temps.add(""+item.getId());
        }
        changeResult(StationModel.getInstance().addStationGridWorkers(stationGrid.getId(), StringHelper.list2String(temps,",")));
    }

    /**
     * The loop keeps the ID of the last entry; the single-select dialog passes one entry. workerId
     * would stay 0 only for an empty map, which the caller has already rejected.
     */
    private void addStationWorker(String workerType, StationGrid stationGrid, HashMap<Integer, StationWorkerListItem> selectItem) {
        int workerId=0;
        for (StationWorkerListItem item:selectItem.values()){
            workerId=item.getId();
        }
        changeResult(StationModel.getInstance().addStationGridWorkers(stationGrid.getId(),workerId,workerType));
    }

    /**
     * Unlike the other actions, this one shows no edit popup; hideEditLoading in changeResult only
     * dismisses a popup that already exists.
     */
    private void showDeleteDialog(StationGrid stationGrid) {
        CommonDialog.newInstance().setTitle("警告").setMessage("确定要删除当前网格吗？").setPositive(dialog -> {
            changeResult(StationModel.getInstance().deleteStationGrid(stationGrid.getId()));
        }).show(getSupportFragmentManager(),"showDeleteDialog");
    }

    private void loadData() {
        // The base-class loading indicator is hidden in onFinish, which also ends a running
        // pull-to-refresh.
        showLoading();
        StationModel.getInstance().getStationGridList().subscribe(new ToastObserver<String>(){

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                hideLoading();
                if (srlContent.isRefreshing()){
                    srlContent.finishRefresh();
                }
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationGridListResult result = JSON.parseObject(returnText, StationGridListResult.class);
                    if (result.isSuccess()){
                        // setNewInstance replaces the adapter's data outright, so the list always
                        // mirrors the latest reply.
                        stationGridAdapter.setNewInstance(result.getData());
                    } else {
                        if (result.isNoLogin()){
                            noLoginCheck();
                        }else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void loadWorkerList(){
        // Asks for page 1 with a page size of 999 so that all workers come back in one request for
        // the assignment dialog.
        StationModel.getInstance().getStationWorkerList(1,999).subscribe(new ToastObserver<String>(){
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationWorkerListResult result = JSON.parseObject(returnText, StationWorkerListResult.class);
                    if (result.isSuccess()){
                        // The cached list is replaced only on success; on failure the previous
                        // list stays available to the dialog.
                        mStationWorkerListItems=result.getData();
                    } else {
                        showShort(result.getResult());
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    showShort("结果解析错误");
                }
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Handles the reply to an online status change. Success shows the server message and reloads
     * only the grid list, not the worker list. An expired login goes to noLoginCheck, and other
     * failures show the message.
     */
    private void changeOnlineStatusResult(Observable<String> request){
        request.subscribe(new ToastObserver<String>(){

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                // Runs when the request finishes, so the popup opened by showMainStatus or
                // showBackupStatus is dismissed.
                hideEditLoading();
            }

            @Override
            public void onNext(String s) {
                try {
                    BaseResult result = JSON.parseObject(s, BaseResult.class);
                    if (result.isSuccess()){
                        showShort(result.getMessage());
                        loadData();
                    }else {
                        if (result.isNoLogin()){
                            noLoginCheck();
                        }else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    /**
     * Shared result handler for clear, assign and delete requests; its handling matches
     * changeOnlineStatusResult, and success triggers loadData to show the changed grid.
     */
    private void changeResult(Observable<String> request){
        request.subscribe(new ToastObserver<String>(){

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                hideEditLoading();
            }

            @Override
            public void onNext(String s) {
                try {
                    BaseResult result = JSON.parseObject(s, BaseResult.class);
                    if (result.isSuccess()){
                        showShort(result.getMessage());
                        loadData();
                    }else {
                        if (result.isNoLogin()){
                            noLoginCheck();
                        }else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }


    /**
     * The popup is created once with back press and outside touch disabled, so the user cannot
     * dismiss it during a request. Later calls reset its style and show the same instance again.
     */
    private void showEditLoading() {
        if (loadingEditPopupView==null){
            loadingEditPopupView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("正在修改...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingEditPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingEditPopupView.show();
    }

    /**
     * The null check covers requests such as delete that can finish before any edit popup has been
     * created.
     */
    private void hideEditLoading() {
        if (loadingEditPopupView != null) {
            loadingEditPopupView.dismiss();
        }
    }
}
