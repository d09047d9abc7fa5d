/*
 * Shows a paged list of delivery workers with pull-to-refresh and load-more, and lets the user
 * call, edit or delete a worker, or change two per-worker settings through dialogs. initViews
 * wires the adapter callbacks and the refresh layout, then calls autoRefresh, which goes through
 * onRefresh and loads page 1. loadList requests a page, replaces the rows for page 1 or appends
 * them for later pages, and on any failure hands off to finishLoadFailed, which ends the indicator
 * and rolls the page counter back. Every successful setting change or delete calls autoRefresh
 * again, so the list is reloaded from page 1 instead of being patched in place.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationWorkerAttributeSettingDetail;
import android.fly.com.flystation.data.StationWorkerListItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationWorkerListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.CommonInputDialog;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.me.adapter.StationWorkerListAdapter;
import android.fly.com.flystation.newui.me.dialog.StationWorkerPailDialog;
import android.fly.com.flystation.newui.me.event.StationWorkerEditEvent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

public class StationWorkerManageFragment extends BaseFragment {
    private LinearLayout llMain;
    private Button btnAdd;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private StationWorkerListAdapter stationWorkerListAdapter;

    /**
     * 1-based number of the last page requested. onRefresh resets it to 1, onLoadMore raises it
     * before sending, and finishLoadFailed lowers it again when that load-more fails.
     */
    private int mPageIndex = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_worker_manage;
    }

    @Override
    protected String getTitle() {
        return "配送员管理";
    }

    @Override
    protected void initViews(View rootView) {
        llMain = findViewById(R.id.llMain);
        btnAdd = findViewById(R.id.btnAdd);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        // An empty listener makes the root layout clickable, so taps on it are consumed by it
        // rather than passed on.
        llMain.setOnClickListener(v -> {
        });
        btnAdd.setOnClickListener(v -> {
            //新增配送员
            startFragment(new StationWorkerEditFragment());
        });

        stationWorkerListAdapter = new StationWorkerListAdapter();
        // The adapter passes in the row's item together with its current value, so each dialog
        // opens showing what is stored now.
        stationWorkerListAdapter.setOnGoldServiceRateClickListener(new StationWorkerListAdapter.OnGoldServiceRateClickListener() {
            @Override
            public void onGoldServiceRateClick(StationWorkerListItem item, String goldRate) {
                //设置金服奖励,提现比例
                showGoldPresentDialog(item, goldRate);
            }

            @Override
            public void onBucketPailClick(StationWorkerListItem item, StationWorkerAttributeSettingDetail stationWorkerAttributeSettingDetail) {
                showPailDialog(item, stationWorkerAttributeSettingDetail);
            }
        });
        // Only clicks on views registered here reach the child-click listener, which then branches
        // on the clicked view's id.
        stationWorkerListAdapter.addChildClickViewIds(R.id.CellMobile, R.id.CellEditBtn, R.id.CellDeleteBtn, R.id.llBucketPail);
        stationWorkerListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            StationWorkerListItem item = (StationWorkerListItem) adapter.getItem(position);
            int id = view.getId();
            if (id == R.id.CellMobile) {
                //拨打电话
                call(item.getMobile());
            } else if (id == R.id.CellEditBtn) {
                //编辑
                EventBus.getDefault().postSticky(new StationWorkerEditEvent(item));
                // The sticky post comes before the edit fragment starts, so that fragment still
                // receives the worker when it registers after the post; the add button starts the
                // same fragment with no event.
                startFragment(new StationWorkerEditFragment());
            } else if (id == R.id.CellDeleteBtn) {
                //删除
                showDeleteDialog(item.getId());
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationWorkerListAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The index is increased before the request and is stepped back if the load-more
                // fails.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // The first load runs through onRefresh, so it always starts at page 1.
        srlContent.autoRefresh();
    }

    /**
     * When the row has no setting detail, the dialog opens with status 1 and a limit of 0;
     * otherwise it shows the stored lend flag and limit.
     */
    private void showPailDialog(StationWorkerListItem item, StationWorkerAttributeSettingDetail stationWorkerAttributeSettingDetail) {
        int bucketStatus = 1;
        int bucketPail = 0;
        if (stationWorkerAttributeSettingDetail != null) {
            bucketStatus = stationWorkerAttributeSettingDetail.getIsMemberBucketLent();
            bucketPail = stationWorkerAttributeSettingDetail.getBucketLentLimit();
        }
        StationWorkerPailDialog
                .newInstance(bucketStatus, bucketPail)
                .setOnDialogClickListener((popupDialog, isEnable, pailNumber) -> {
                    showLoading();
                    StationModel.getInstance().changeMemberBucketStatus(item.getId(), item.getName(), isEnable, pailNumber, response -> {
                        hideLoading();
                        // The dialog closes on any reply, including an empty or failed one, so a
                        // retry means opening it again.
                        popupDialog.dismiss();
                        if (StringUtils.isEmpty(response)) {
                            showNetworkFail();
                            return;
                        }
                        try {
                            BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                            if (baseResult.isSuccess()) {
                                showShort(baseResult.getMessage());
                                // On success the whole list reloads from page 1, so the row shows
                                // the value now held by the server.
                                srlContent.autoRefresh();
                            } else if (baseResult.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(baseResult.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    });
                })
                .show(getParentFragmentManager(), "StationWorkerPailDialog");
    }

    /**
     * Auto-dismiss is off, so the dialog stays open after a rejected input and the user can
     * correct it; it closes only on cancel or once the request gets a reply.
     */
    private void showGoldPresentDialog(StationWorkerListItem item, String goldRate) {
        CommonInputDialog.newInstance()
                .setTitle("设置配送员金服奖励提现比例")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setInputMessage(goldRate)
                .setHintMessage("请输入0-100的数字")
                .setMaxLength(3)
                .setAutoDismiss(false)
                .setNegative(iDialog -> iDialog.dismiss())
                .setPositive((input, dialog) -> {
                    // isDigitsOnly also rejects signs and spaces, and with at most 3 characters
                    // parseInt cannot overflow.
                    if (TextUtils.isEmpty(input) || !TextUtils.isDigitsOnly(input)) {
                        showShort("请输入纯数字");
                        return;
                    }
                    int rateNum = Integer.parseInt(input);
                    // Only 1 to 100 is sent: "0" and "150" are rejected here, while "100" goes to
                    // the server as 100.
                    if (rateNum < 1 || rateNum > 100) {
                        showShort("请输入1~100的数字");
                        return;
                    }
                    showLoading();
                    StationModel.getInstance().changeGoldServiceReward(item.getId(), item.getName(), rateNum, response -> {
                        hideLoading();
                        // The dialog is dismissed only after the reply, so it stays visible while
                        // the request is pending.
                        dialog.dismiss();
                        if (StringUtils.isEmpty(response)) {
                            showNetworkFail();
                            return;
                        }
                        try {
                            BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                            if (baseResult.isSuccess()) {
                                showShort(baseResult.getMessage());
                                srlContent.autoRefresh();
                            } else if (baseResult.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(baseResult.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    });
                })
                .show(getParentFragmentManager(), "goldPresentDialog");
    }

    /**
     * The delete request is sent only after the user confirms.
     */
    private void showDeleteDialog(int workerId) {
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认删除？")
                .setPositive(iDialog -> deleteStationWorker(workerId))
                .show(getParentFragmentManager(), "deleteDialog");
    }

    /**
     * Requests one page and updates the list. pageIndex tells whether the result replaces the rows
     * or is appended to them, and which indicator has to be finished.
     */
    private void loadList(int pageIndex) {
        // With no connection the request is not sent, and the refresh or load-more indicator is
        // finished as failed.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            finishLoadFailed(pageIndex);
            return;
        }
        StationModel.getInstance().getStationWorkerList(pageIndex, response -> {
            if (StringUtils.isEmpty(response)) {
                showNetworkFail();
                finishLoadFailed(pageIndex);
                return;
            }
            try {
                StationWorkerListResult result = JSON.parseObject(response, StationWorkerListResult.class);
                if (result.isSuccess()) {
                    // Page 1 replaces every row, so a refresh drops rows loaded by earlier
                    // load-mores.
                    if (pageIndex == 1) {
                        srlContent.finishRefresh();
                        stationWorkerListAdapter.setNewInstance(result.getData());
                        if (result.isLastPage()) {
                            // When page 1 is also the last page, the layout is marked as having no
                            // more data, so a pull-up does not request page 2.
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        if (CollectionUtils.isEmpty(result.getData())) {
                            // The empty view is set only when page 1 has no rows; later empty
                            // pages just add nothing.
                            stationWorkerListAdapter.setEmptyView(getEmptyView());
                        }
                    } else {
                        // The page's rows are appended; on the last page, marking that there is no
                        // more data stops further onLoadMore calls.
                        srlContent.finishLoadMore();
                        stationWorkerListAdapter.addData(result.getData());
                        if (result.isLastPage()) {
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else if (result.isNoLogin()) {
                    // Each failure branch finishes the indicator before showing anything, so the
                    // spinner never stays running after an error.
                    finishLoadFailed(pageIndex);
                    noLoginCheck();
                } else {
                    finishLoadFailed(pageIndex);
                    showShort(result.getResult().intValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                finishLoadFailed(pageIndex);
                showParseFail();
            }
        });
    }

    /**
     * Ends the matching indicator as failed. For load-more, the counter is lowered only if it
     * still equals the failed page. Example: page 3 fails, so mPageIndex goes from 3 to 2 and the
     * next pull asks for page 3 again. If a refresh reset mPageIndex to 1 in the meantime, it is
     * left at 1.
     */
    private void finishLoadFailed(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            srlContent.finishLoadMore(false);
            if (mPageIndex == pageIndex) {
                mPageIndex = pageIndex - 1;
            }
        }
    }

    /**
     * Unlike loadList, no connection check or loading indicator is used here. On success the list
     * reloads from page 1 to drop the deleted row.
     */
    private void deleteStationWorker(int id) {
        StationModel.getInstance().deleteStationWorker(id, response -> {
            if (StringUtils.isEmpty(response)) {
                showNetworkFail();
                return;
            }
            try {
                CommonResult result = JSON.parseObject(response, CommonResult.class);
                if (result.isSuccess()) {
                    srlContent.autoRefresh();
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getResult().intValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showParseFail();
            }
        });
    }
}
