/*
 * Shows the paged list of stock transfers received by this station, filtered by status, and lets
 * the user accept or reject each one with a required remark. initViews wires the status picker,
 * the row buttons and the refresh layout, then autoRefresh starts the first loadData for page 1.
 * loadData reads the shared mType filter and updates mPageIndex only when a page succeeds.
 * showTypeDialog and a successful accept or reject in onLendChange both go back to page 1 and
 * reload. Each request's Disposable is handed to addDisposable, and the submit popup is shown
 * before changeLend and hidden when its observer finishes.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationStockLendItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationStockLendListResult;
import android.fly.com.flystation.dialog.CommonInputDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryLendReceiveAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

/**
 * 调拨管理
 */
public class InventoryLendReceiveListFragment extends BaseFragment {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private InventoryLendReceiveAdapter inventoryLendAdapter;
    private SettingBar sbStatus;
    /**
     * Labels for the status picker. A label's index is mTypePosition, which showTypeDialog maps to
     * the server status mType: index 0 maps to -1, and any other index n maps to n - 1.
     */
    private final String[] HAS_TYPE = new String[]{"全部", "未处理", "已接收", "已拒收", "已废弃"};
    /**
     * Status filter sent to getReceiveLendList. It starts at 0, which matches mTypePosition 1, so
     * the list opens on the unprocessed items.
     */
    private int mType = 0;

    /**
     * Index of the chosen label in HAS_TYPE. It drives the bar text and is the preselected row
     * when the picker opens.
     */
    private int mTypePosition = 1;

    /**
     * Last page that loaded successfully; load-more requests the page after it.
     */
    private int mPageIndex = 1;

    /**
     * Created on the first submit and reused for every later one.
     */
    private LoadingPopupView checkLoadingPopupView;

    public static InventoryLendReceiveListFragment newInstance() {
        Bundle bundle = new Bundle();
        InventoryLendReceiveListFragment fragment = new InventoryLendReceiveListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initViews(View v) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        sbStatus = findViewById(R.id.sbStatus);
        // Sets the starting label so the bar matches the initial mType before the user picks
        // anything.
        sbStatus.setRightText(HAS_TYPE[mTypePosition]);
        sbStatus.setOnClickListener(view -> {
            showTypeDialog();
        });

        inventoryLendAdapter = new InventoryLendReceiveAdapter();
        // Registers the accept and reject buttons so the listener below gets their clicks together
        // with the row position.
        inventoryLendAdapter.addChildClickViewIds(R.id.btnConfirm, R.id.btnCancel);
        inventoryLendAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            StationStockLendItem item = (StationStockLendItem) adapter.getItem(i);
            int resId = view.getId();
            if (resId == R.id.btnConfirm) {
                showOperateDialog(item, true);
            } else if (resId == R.id.btnCancel) {
                showOperateDialog(item, false);
            }
        });
        inventoryLendAdapter.setEmptyView(getEmptyView());

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(inventoryLendAdapter);

        //刷新与加载
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced only once its request succeeds, so after a failure the next
                // load-more asks for the same page again.
                loadData(mPageIndex + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh always restarts at page 1, and loadData then replaces the list
                // instead of appending to it.
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // Fires onRefresh, so page 1 is fetched as soon as the views are ready.
        srlContent.autoRefresh();
    }

    //操作
    private void showOperateDialog(StationStockLendItem item, boolean isPass) {
        // isPass chooses both the prompt and the code sent to changeLend. Accept sends 1 and
        // reject sends 2, the same numbers the status filter uses for received and rejected.
        String message = isPass ? "确定要接收调拨吗？" : "确定要拒收调拨吗？";
        CommonInputDialog.newInstance().setTitle("操作提示").setMessage(message).setHintMessage("请输入备注").setPositive((msg, dialog) -> {
            // With an empty remark nothing is submitted and the user is asked to enter one.
            if (StringUtils.isEmpty(msg)) {
                showShort("请输入备注");
                return;
            }
            // The popup ignores the Back key, so it stays up until onFinish hides it.
            showCheckLoading();
            InventoryModel.getInstance().changeLend(item.getId(), isPass ? 1 : 2, msg).subscribe(new ToastObserver<String>() {
                @Override
                public void onFinish() {
                    hideCheckLoading();
                }

                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(String returnText) {
                    onLendChange(returnText);
                }
            });
        }).show(getParentFragmentManager(), "CommonDialog");


    }

    /**
     * Handles the raw reply from changeLend. An empty reply counts as a network failure. A success
     * shows the server message and reloads page 1, so the changed item shows its new status. A
     * not-logged-in reply goes to noLoginCheck, and text that cannot be parsed shows the
     * parse-failure message.
     */
    private void onLendChange(String returnText) {
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            return;
        }
        try {
            CommonResult result = JSON.parseObject(returnText, CommonResult.class);
            if (result.isSuccess()) {
                //返回成功了
                showShort(result.getMessage());
                mPageIndex = 1;
                loadData(mPageIndex);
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


    //显示类型选择
    private void showTypeDialog() {
        new XPopup.Builder(getContext())
                .asCenterList("请选择状态", HAS_TYPE, null, mTypePosition, (categoryPosition, categoryDialog) -> {
                    sbStatus.setRightText(categoryDialog);
                    mTypePosition = categoryPosition;
                    // Converts the picker index into a server status. For example, index 3 gives
                    // mType 2 and index 0 gives -1. The list then restarts at page 1 under the new
                    // filter.
                    switch (mTypePosition) {
                        case 1:
                            mType = 0;
                            break;
                        case 2:
                            mType = 1;
                            break;
                        case 3:
                            mType = 2;
                            break;
                        case 4:
                            mType = 3;
                            break;
                        case 0:
                            mType = -1;
                            break;
                    }
                    mPageIndex = 1;
                    loadData(mPageIndex);
                }).show();
    }

    //加载数据
    private void loadData(int pageIndex) {
        // The keyword argument is always empty here, so only the status filter and the page narrow
        // the results.
        InventoryModel.getInstance().getReceiveLendList(mType, pageIndex, "").subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationStockLendListResult result = JSON.parseObject(returnText, StationStockLendListResult.class);
                    // A null parse result is reported as a network failure and leaves both the
                    // list and mPageIndex as they were.
                    if (result == null) {
                        showNetworkFail();
                        return;
                    }
                    if (result.isSuccess()) {
                        // Records the page just shown. For example, after page 2 succeeds, the
                        // next load-more requests page 3.
                        mPageIndex = pageIndex;
                        if (pageIndex == 1) {
                            // When the server marks this as the last page, the layout is told
                            // there is no more data, so load-more is not offered again.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            srlContent.finishRefresh();
                            // Page 1 replaces the whole adapter list; later pages are appended
                            // with addData.
                            inventoryLendAdapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            inventoryLendAdapter.addData(result.getData());
                            srlContent.finishLoadMore();
                        }
                    } else if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNetworkFail();
                }
            }

            @Override
            public void onFinish() {
                // Stops whichever indicator this request started, so it also ends when onNext
                // never reached a finish call, for example after a server error message.
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }
        });
    }


    /**
     * The builder's show() displays the popup the first time. setStyle and show run on every call,
     * so the reused popup comes back with the progress-bar style.
     */
    protected void showCheckLoading() {
        if (checkLoadingPopupView == null)
            checkLoadingPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("正在提交...", LoadingPopupView.Style.ProgressBar).show();
        checkLoadingPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        checkLoadingPopupView.show();
    }

    /**
     * Does nothing before the first submit, because the popup only exists once showCheckLoading
     * has run.
     */
    protected void hideCheckLoading() {
        if (checkLoadingPopupView != null) {
            checkLoadingPopupView.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_lend_receive_list;
    }
}
