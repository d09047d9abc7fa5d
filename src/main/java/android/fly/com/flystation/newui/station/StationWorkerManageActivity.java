/*
 * Paged list of station workers, with per-row actions: call, edit, delete, bucket settings and
 * gold-service withdrawal rate. mPageIndex is the page state shared by refresh, load-more and
 * finishLoadFailed. Refresh resets it to 1, and load-more advances it before loadList runs. Each
 * change ends in srlContent.autoRefresh, which reloads from page 1; that covers a delete, a
 * settings update and a RESULT_OK from the edit screen. Every request is handed to addDisposable,
 * and replies are JSON strings parsed with fastjson.
 */
package android.fly.com.flystation.newui.station;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationWorkerAttributeSettingDetail;
import android.fly.com.flystation.data.StationWorkerListItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationWorkerListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.CommonInputDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.me.adapter.StationWorkerListAdapter;
import android.fly.com.flystation.newui.me.dialog.StationWorkerPailDialog;
import android.fly.com.flystation.newui.me.event.StationWorkerEditEvent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class StationWorkerManageActivity extends BaseActivity {

    private LinearLayout llMain;
    private Button btnAdd;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    /**
     * Highest page requested so far; 1 means only the first page.
     */
    private int mPageIndex = 1;
    private StationWorkerListAdapter stationWorkerListAdapter;

    public static void start(Fragment context){
        // Started with plain startActivity, so no result goes back to the calling fragment.
        Intent intent = new Intent(context.getActivity(), StationWorkerManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        llMain = findViewById(R.id.llMain);
        btnAdd = findViewById(R.id.btnAdd);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        // An empty listener makes the root layout clickable, so taps on it are consumed there.
        llMain.setOnClickListener(view -> {});

        // The edit screen is opened for a result, so its RESULT_OK reaches onActivityResult here.
        btnAdd.setOnClickListener(view -> StationWorkerEditActivity.start(StationWorkerManageActivity.this));

        stationWorkerListAdapter = new StationWorkerListAdapter();
        stationWorkerListAdapter.setEmptyView(getEmptyView());
        // Despite its name, this listener also receives bucket taps; both callbacks open a
        // settings dialog for that row's worker.
        stationWorkerListAdapter.setOnGoldServiceRateClickListener(new StationWorkerListAdapter.OnGoldServiceRateClickListener() {
            @Override
            public void onGoldServiceRateClick(StationWorkerListItem item, String goldServiceRate) {
                showGoldPresentDialog(item, goldServiceRate);
            }

            @Override
            public void onBucketPailClick(StationWorkerListItem item, StationWorkerAttributeSettingDetail stationWorkerAttributeSettingDetail) {
                showPailDialog(item, stationWorkerAttributeSettingDetail);
            }
        });
        stationWorkerListAdapter.addChildClickViewIds(R.id.CellMobile,
                R.id.CellEditBtn, R.id.CellDeleteBtn, R.id.llBucketPail);
        stationWorkerListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The row item is looked up by position when the tap happens.
            final StationWorkerListItem stationWorkerListItem = (StationWorkerListItem) adapter.getItem(position);
            final int viewId = view.getId();
            if (viewId == R.id.CellMobile) {
                // The mobile cell passes the worker's number and the tapped view to call.
                call(stationWorkerListItem.getMobile(), view);
            } else if (viewId == R.id.CellEditBtn) {
                //编辑按钮点击事件
                EventBus.getDefault().postSticky(new StationWorkerEditEvent(stationWorkerListItem));
                // The sticky event is posted before the screen starts, and the edit screen reads
                // and removes it in onDataInit.
                StationWorkerEditActivity.start(StationWorkerManageActivity.this);
            } else if (viewId == R.id.CellDeleteBtn) {
                //删除按钮点击事件
                showDeleteDialog(stationWorkerListItem.getId());
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(stationWorkerListAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The index is advanced before the result arrives and is stepped back if the
                // load-more fails.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, which loadList treats as replacing the whole list.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // autoRefresh triggers onRefresh, so the first page loads as soon as the views are set up.
        srlContent.autoRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the list without checking the request code; the edit screen sets
        // it after a successful save.
        if(resultCode == RESULT_OK){
            srlContent.autoRefresh();
        }
    }

    /**
     * 显示块桶设置弹窗
     */
    private void showPailDialog(StationWorkerListItem stationWorkerListItem, StationWorkerAttributeSettingDetail stationWorkerAttributeSettingDetail){
        // With no settings detail, the dialog opens with type 1 and number 0. Otherwise it shows
        // the worker's current member-bucket flag and lend limit.
        int currentType = 1;
        int currentNumber = 0;
        if(stationWorkerAttributeSettingDetail != null){
            currentNumber = stationWorkerAttributeSettingDetail.getBucketLentLimit();
            currentType = stationWorkerAttributeSettingDetail.getIsMemberBucketLent();
        }
        StationWorkerPailDialog.newInstance(currentType, currentNumber)
                .setOnDialogClickListener((dialog, type, number) -> {
                    //设置块桶提交
                    showLoading();
                    final StationModel model = StationModel.getInstance();
                    // Sends the chosen type and number together with the worker's id and name.
                    model.changeMemberBucketStatus(stationWorkerListItem.getId(), stationWorkerListItem.getName(),
                            type, number).subscribe(new ToastObserver<String>(){

                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onFinish() {
                            // Hides the loading view shown before the request and closes the pail
                            // dialog.
                            hideLoading();
                            dialog.dismiss();
                        }

                        @Override
                        public void onNext(String returnText) {
                            try {
                                final BaseResult baseResult = JSON.parseObject(returnText, BaseResult.class);
                                // On success the server message is shown and the list reloads from
                                // page 1, so the new settings appear.
                                if(baseResult.isSuccess()){
                                    showShort(baseResult.getMessage());
                                    srlContent.autoRefresh();
                                }else if(baseResult.isNoLogin()){
                                    noLoginCheck();
                                }else {
                                    showShort(baseResult.getMessage());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showParseFail();
                            }
                        }
                    });
                })
                .show(getSupportFragmentManager(), "StationWorkerPailDialog");
    }

    /**
     * 显示金服设置弹窗
     */
    private void showGoldPresentDialog(StationWorkerListItem stationWorkerListItem, String oldInputMessage){
        // Auto-dismiss is off, so the dialog stays open on bad input. It closes only through the
        // negative button or through onFinish after a request.
        CommonInputDialog.newInstance()
                .setTitle("设置配送员金服奖励提现比例")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setInputMessage(oldInputMessage)
                .setHintMessage("请输入0-100的数字")
                .setMaxLength(3)
                .setAutoDismiss(false)
                .setNegative(DialogFragment::dismiss)
                .setPositive((inputNumber, dialog) -> {
                    // isDigitsOnly returns true for an empty string, so emptiness is checked
                    // first. The three-character limit keeps parseInt within int range. Examples:
                    // "abc" gets the digits toast, "0" gets the range toast, and "85" is sent.
                    if(!TextUtils.isEmpty(inputNumber) && TextUtils.isDigitsOnly(inputNumber)){
                        int number = Integer.parseInt(inputNumber);
                        if(number < 1 || number > 100){
                            showShort("请输入1~100的数字");
                        }else {
                            showLoading();
                            final StationModel model = StationModel.getInstance();
                            model.changeGoldServiceReward(stationWorkerListItem.getId(), stationWorkerListItem.getName(),
                                    number).subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onFinish() {
                                    // Hides the loading view and closes the input dialog once the
                                    // request finishes.
                                    hideLoading();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNext(String returnText) {
                                    try {
                                        final BaseResult baseResult = JSON.parseObject(returnText, BaseResult.class);
                                        if(baseResult.isSuccess()){
                                            // On success the list reloads from page 1, so the new
                                            // rate appears.
                                            showShort(baseResult.getMessage());
                                            srlContent.autoRefresh();
                                        }else if(baseResult.isNoLogin()){
                                            noLoginCheck();
                                        }else {
                                            showShort(baseResult.getMessage());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showParseFail();
                                    }
                                }
                            });
                        }
                    }else {
                        showShort("请输入纯数字");
                    }
                }).show(getSupportFragmentManager(), "goldPresentDialog");
    }

    /**
     * Asks for confirmation, and only the positive button sends the delete for this id.
     */
    private void showDeleteDialog(int id){
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认删除？")
                .setPositive(dialog -> deleteStationWorker(id))
                .show(getSupportFragmentManager(), "deleteDialog");
    }

    /**
     * pageIndex is fixed per call, so each reply is applied to the page it asked for, whatever
     * mPageIndex has become since. Page 1 replaces the adapter data and closes the refresh; later
     * pages are handled in the else branch. Every failure path, including onError and malformed
     * JSON, goes through finishLoadFailed.
     */
    private void loadList(final int pageIndex){
        final StationModel model = StationModel.getInstance();
        model.getStationWorkerList(pageIndex)
                .subscribe(new ToastObserver<String>(){

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first, and then the refresh or load-more is closed as
                        // failed.
                        super.onError(e);
                        finishLoadFailed(pageIndex);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            final StationWorkerListResult listResult = JSON.parseObject(returnText, StationWorkerListResult.class);
                            if(listResult.isSuccess()){
                                if(pageIndex == 1){
                                    srlContent.finishRefresh();
                                    stationWorkerListAdapter.setNewInstance(listResult.getData());
                                    // After a refresh, a last-page reply also marks that no more
                                    // data follows.
                                    if(listResult.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                }else {
                                    srlContent.finishLoadMore();
                                    // On a later page, rows are appended, and a last-page reply
                                    // also stops loading.
                                    stationWorkerListAdapter.addData(listResult.getData());
                                    if(listResult.isLastPage()){
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            }else if(listResult.isNoLogin()){
                                finishLoadFailed(pageIndex);
                                noLoginCheck();
                            }else {
                                finishLoadFailed(pageIndex);
                                // On a non-success reply, the numeric result code rather than a
                                // message is passed to showShort.
                                showShort(listResult.getResult().intValue());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finishLoadFailed(pageIndex);
                            showParseFail();
                        }
                    }
                });
    }

    /**
     * Closes the refresh or load-more as failed. For a later page, mPageIndex is stepped back only
     * if it still equals the failed page. If page 3 fails while mPageIndex is 3, it becomes 2 and
     * the next load-more asks for 3 again. If a refresh has meanwhile reset it to 1, it is left
     * alone.
     */
    private void finishLoadFailed(int pageIndex){
        if(pageIndex == 1){
            srlContent.finishRefresh(false);
        }else {
            srlContent.finishLoadMore(false);
            if(mPageIndex == pageIndex){
                mPageIndex = pageIndex - 1;
            }
        }
    }

    /**
     * On success the list reloads from page 1, so the deleted worker drops out. A failure shows
     * the result code or goes to noLoginCheck.
     */
    private void deleteStationWorker(int staffID){
        final StationModel model = StationModel.getInstance();
        model.deleteStationWorker(staffID)
                .subscribe(new ToastObserver<String>(){

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            final CommonResult commonResult = JSON.parseObject(returnText, CommonResult.class);
                            if(commonResult.isSuccess()){
                                srlContent.autoRefresh();
                            }else if(commonResult.isNoLogin()){
                                noLoginCheck();
                            }else {
                                showShort(commonResult.getResult().intValue());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }

                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_worker_manage;
    }

    @Override
    protected String getNavTitle() {
        return "配送员管理";
    }

}
