/*
 * Shows the paged list of stock transfers sent from this station, filtered by status and by the
 * keyword field, and lets the user discard a transfer after giving a reason. initViews wires the
 * status picker, the discard button and the refresh layout, and autoRefresh loads page 1.
 * Load-more raises mPageIndex before it calls loadData, and that request's observer lowers it
 * again if the response does not succeed. showTypeDialog and a successful discard in onLendChange
 * both go back to page 1 and reload with the current mType and keyword.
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
import android.fly.com.flystation.newui.inventory.adapter.InventoryLendAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
public class InventoryLendSendListFragment extends BaseFragment {

    private static final String ARG_TYPE = "_ARG_TYPE_";

    /**
     * Read on every loadData call, so the keyword used is whatever the field holds when the page
     * is requested.
     */
    private EditText etKeyWord;

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private InventoryLendAdapter inventoryLendAdapter;
    private SettingBar sbStatus;
    /**
     * Picker labels; showTypeDialog maps a label's index to mType.
     */
    private final String[] HAS_TYPE = new String[]{"全部", "未处理", "已接收", "已拒收", "已废弃"};
    /**
     * Status filter sent to getSendLendList. Together with mTypePosition 0 it starts the list on
     * all statuses.
     */
    private int mType = -1;

    /**
     * Index of the chosen label; it becomes the preselected row in the picker.
     */
    private int mTypePosition = 0;
    private int mPageIndex = 1;
    /**
     * Created on the first discard and reused afterwards.
     */
    private LoadingPopupView loadingCheckPopupView;

    public static InventoryLendSendListFragment newInstance() {
        Bundle bundle = new Bundle();
        InventoryLendSendListFragment fragment = new InventoryLendSendListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initViews(View v) {
        etKeyWord = findViewById(R.id.etKeyWord);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        sbStatus = findViewById(R.id.sbStatus);
        sbStatus.setOnClickListener(view -> {
            showTypeDialog();
        });

        inventoryLendAdapter = new InventoryLendAdapter();
        // Only the discard button is registered for child clicks in this list.
        inventoryLendAdapter.addChildClickViewIds(R.id.btnCancel);
        inventoryLendAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            StationStockLendItem item = (StationStockLendItem) adapter.getItem(i);
            int resId = view.getId();
            if(resId==R.id.btnCancel){
                showCancelDialog(item);
            }
        });
        inventoryLendAdapter.setEmptyView(getEmptyView());

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(inventoryLendAdapter);

        //刷新与加载
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request. A failed load-more rolls it back, so
                // the next one asks for the same page again.
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always starts over at page 1, and loadData then replaces the list.
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // Fires onRefresh so the first page loads right after setup.
        srlContent.autoRefresh();
    }

    //点击废弃
    private void showCancelDialog(StationStockLendItem item) {
        // With an empty reason nothing is sent. Otherwise changeLend gets code 3, the same value
        // the status filter uses for discarded.
        CommonInputDialog.newInstance().setTitle("操作提示").setMessage("确定要废弃调拨吗？").setHintMessage("请输入废弃原因").setPositive((msg, dialog) -> {
            if(StringUtils.isEmpty(msg)){
                showShort("请输入废弃原因");
                return;
            }
            // This popup ignores both the Back key and taps outside, so it stays up until onFinish
            // hides it.
            showCheckLoading();
            InventoryModel.getInstance().changeLend(item.getId(), 3, msg).subscribe(new ToastObserver<String>() {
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
     * Parses the discard reply. An empty reply is a network failure. A success shows the message
     * and reloads page 1 so the discarded item shows its new status. A not-logged-in reply goes to
     * noLoginCheck, and a parse error shows the parse-failure message.
     */
    private void onLendChange( String returnText){
        if(StringUtils.isEmpty(returnText)){
            showNetworkFail();
            return;
        }
        try {
            CommonResult result = JSON.parseObject(returnText,CommonResult.class);
            if(result.isSuccess()){
                //返回成功了
                showShort(result.getMessage());
                mPageIndex = 1;
                loadData(mPageIndex);
            } else if(result.isNoLogin()){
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
                    // Maps the picker index to a server status. For example, index 4 gives mType 3
                    // and index 0 gives -1. The list then restarts at page 1.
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
        // The keyword is read from etKeyWord when the request is made, not when the text changes.
        InventoryModel.getInstance().getSendLendList(mType, pageIndex, getTextString(etKeyWord)).subscribe(new ToastObserver<String>() {
            // Each request builds its own observer, so this flag covers only this page. It is set
            // when the response reports success and tells onFinish whether to treat the request as
            // failed.
            private boolean loaded;

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationStockLendListResult result = JSON.parseObject(returnText, StationStockLendListResult.class);
                    // The finish calls below run only on success; other outcomes leave the
                    // indicator for onFinish.
                    if (result.isSuccess()) {
                        loaded = true;
                        if (pageIndex == 1) {
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            srlContent.finishRefresh();
                            // Page 1 replaces the adapter list; later pages are appended.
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
                // A successful page has already stopped its indicator in onNext, so nothing is
                // left to do.
                if (loaded) {
                    return;
                }
                if (pageIndex == 1) {
                    // A failed first page ends the refresh as unsuccessful and leaves the current
                    // list on screen.
                    srlContent.finishRefresh(false);
                } else {
                    // Rolls the page back only if no newer request has changed mPageIndex. For
                    // example, a failed load-more of page 3 sets it back to 2, so the next
                    // load-more retries page 3. If a refresh reset it to 1 in the meantime, it
                    // stays at 1.
                    if (mPageIndex == pageIndex) {
                        mPageIndex = pageIndex - 1;
                    }
                    srlContent.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * Built and shown on the first call. Later calls reuse the same popup, reapply the
     * progress-bar style and show it again.
     */
    protected void showCheckLoading() {
        if (loadingCheckPopupView == null)
            loadingCheckPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("操作中...", LoadingPopupView.Style.ProgressBar).show();
        loadingCheckPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingCheckPopupView.show();
    }

    /**
     * Safe to call before any discard, since the popup is only built by showCheckLoading.
     */
    protected void hideCheckLoading() {
        if (loadingCheckPopupView != null) {
            loadingCheckPopupView.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_lend_send_list;
    }
}
