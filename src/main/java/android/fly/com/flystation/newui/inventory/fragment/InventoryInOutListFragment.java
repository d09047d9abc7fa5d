/*
 * Lists station worker stock records, filtered by the status and tag index given at creation, with
 * paging driven by the refresh layout. loadList subscribes to the InventoryModel singleton's
 * request with a ToastObserver, and its onFinish stops whichever spinner matches the page. Tapping
 * a row's cancel button opens a confirmation dialog. Confirming sends stationWorkerStockCheck, and
 * onStockDestroy parses the reply and reloads page 1 on success. Each subscription is passed to
 * addDisposable.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.StationWorkerStockItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationWorkerStockResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.StationWorkerStockAdapter;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

/**
 * 出入库列表
 */

public class InventoryInOutListFragment extends BaseNewFragment {

    /**
     * Stores both filters in the arguments, so initData can restore them whenever the fragment is
     * recreated.
     */
    public static InventoryInOutListFragment newInstance(int status,int tagIndex) {
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS,status);
        args.putInt(ARG_TAG_INDEX,tagIndex);
        InventoryInOutListFragment fragment = new InventoryInOutListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_STATUS = "_ARG_STATUS_";
    private static final String ARG_TAG_INDEX = "_ARG_TAG_INDEX_";

    /**
     * Stays -1 only when there are no arguments. Bundle.getInt without a default returns 0 for a
     * missing key.
     */
    private int mStatus = -1;
    private int mTagIndex = 0;

    private RecyclerView rvContent;
    private LoadingView loadingView;
    private StationWorkerStockAdapter stationWorkerStockAdapter;
    private SmartRefreshLayout srlContent;
    /**
     * One-based page number: refresh sets it to 1, load-more increases it before requesting.
     */
    private int mPageIndex = 1;

    @Override
    protected void initData() {
        if(getArguments()!=null){
            mStatus = getArguments().getInt(ARG_STATUS);
            mTagIndex = getArguments().getInt(ARG_TAG_INDEX);
        }
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        loadingView = (LoadingView) findViewById(R.id.loadingView);

        stationWorkerStockAdapter = new StationWorkerStockAdapter();
        stationWorkerStockAdapter.setEmptyView(getEmptyView());
        // Only child views registered here reach the child click listener below.
        stationWorkerStockAdapter.addChildClickViewIds(R.id.CellBtnCancel);
        stationWorkerStockAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The item is looked up by the clicked adapter position before the view id is checked.
            StationWorkerStockItem item = stationWorkerStockAdapter.getItem(position);
            if(view.getId()==R.id.CellBtnCancel){
                destroyStock(item);
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationWorkerStockAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPageIndex = mPageIndex+1;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        srlContent.autoRefresh();
    }

    /**
     * Unlike destroyStock, this does not animate loadingView; progress is shown only by the
     * refresh layout's own spinner.
     */
    public void loadList(int pageIndex) {
        InventoryModel.getInstance().getStationWorkerStock(pageIndex,mStatus,mTagIndex).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Handing the subscription to addDisposable lets the base fragment keep track of
                // it.
                addDisposable(d);
            }
            @Override
            public void onFinish() {
                // Stops the spinner whether the request succeeds or fails.
                if(pageIndex==1){
                    srlContent.finishRefresh();
                }else{
                    srlContent.finishLoadMore();
                }
            }
            @Override
            public void onNext(String returnText) {
                // No spinner handling is needed here, because onFinish already takes care of it.
                if(StringUtils.isEmpty(returnText)){
                    showNetworkFail();
                    return;
                }
                try {
                    StationWorkerStockResult result = JSON.parseObject(returnText,StationWorkerStockResult.class);
                    if(result.isSuccess()){
                        // Page 1 replaces the adapter rows and later pages append. A last page
                        // sets the no-more-data state so load-more stops offering further pages.
                        if(pageIndex==1){
                            srlContent.finishRefresh();
                            stationWorkerStockAdapter.setNewInstance(result.getData());
                            if(result.isLastPage()){
                                srlContent.finishRefreshWithNoMoreData();
                            }
                        }else{
                            srlContent.finishLoadMore();
                            stationWorkerStockAdapter.addData(result.getData());
                            if(result.isLastPage()){
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }else{
                        // A not-logged-in reply goes to noLoginCheck; otherwise the integer result
                        // code is passed to showShort.
                        if(result.isNoLogin()){
                            noLoginCheck();
                        }else{
                            showShort(result.getResult().intValue());
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is logged and shown as a parse error rather than a network
                    // failure.
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_in_out_list;
    }

    /**
     * Nothing is sent until the user confirms. The positive callback starts loadingView, and the
     * stock check request is sent for the item's id.
     */
    public void destroyStock(StationWorkerStockItem item) {
        CommonDialog.newInstance()
                .setTitle("提示")
                .setMessage("确定作废？")
                .setAutoDismiss(true)
                .setPositive(dialog -> {
                    loadingView.startAnimation();
                    InventoryModel.getInstance().stationWorkerStockCheck(item.getId()).subscribe(new ToastObserver<String>() {
                        @Override
                        public void onNext(String returnText) {
                            onStockDestroy(returnText);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onFinish() {
                            // Stops the animation only if it is still running, since the view may
                            // already have been stopped.
                            if(loadingView.isStarting){
                                loadingView.stopAnimation();
                            }
                        }
                    });
                }).show(getParentFragmentManager(),"CommonDialog");

    }

    /**
     * Handles the reply to the void request: an empty reply counts as a network failure, and
     * unparseable text as a parse failure.
     */
    private void onStockDestroy(String returnText) {
        if(StringUtils.isEmpty(returnText)){
            showNetworkFail();
            return;
        }
        try {
            CommonResult result = JSON.parseObject(returnText,CommonResult.class);
            if(result.isSuccess()){
                showShort("作废成功");
                // Resetting mPageIndex keeps paging consistent with the reload. After the fresh
                // page 1 arrives, the next load-more asks for page 2 rather than continuing from
                // the old page count.
                mPageIndex = 1;
                loadList(1);
            }else{
                if(result.isNoLogin()){
                    noLoginCheck();
                }else{
                    // Same error routing as loadList: the login check first, then the numeric
                    // result code.
                    showShort(result.getResult().intValue());
                }
            }
        } catch (JSONException e) {
            showParseFail();
            e.printStackTrace();
        }
    }
}
