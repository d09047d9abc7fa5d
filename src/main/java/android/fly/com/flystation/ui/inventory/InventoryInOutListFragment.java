/*
 * Paged list of station worker stock records for one status, with a void button on each row.
 * Refresh and load-more both go through loadList. loadList skips the call while the loading view
 * is animating, otherwise requests one page with the status and tab index from the arguments, then
 * replaces or appends the adapter's rows. Voiding asks for confirmation, sends the row id and, on
 * success, reloads page 1 so the row's new state comes from the server. Failed loads close the
 * active indicator as failed through finishLoading.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationWorkerStockItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationWorkerStockResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.StationWorkerStockAdapter;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class InventoryInOutListFragment extends BaseFragment {

    /**
     * Bundle keys written by newInstance and read back in initData.
     */
    private static final String ARG_STATUS = "_ARG_STATUS_";
    private static final String ARG_TAG_INDEX = "_ARG_TAG_INDEX_";

    /**
     * Status sent with each request; -1 is the default and also the value the all tab passes.
     */
    private int mStatus = -1;
    private int mTagIndex = 0;
    /**
     * Last page requested: load-more raises it, while a refresh and a successful void reset it to
     * 1.
     */
    private int mPageIndex = 1;

    private FrameLayout llMain;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private LoadingView loadingView;

    private StationWorkerStockAdapter stationWorkerStockAdapter;

    public static InventoryInOutListFragment newInstance(int status,int tabIndex) {
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS,status);
        args.putInt(ARG_TAG_INDEX,tabIndex);
        InventoryInOutListFragment fragment = new InventoryInOutListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        if (getArguments()!=null){
            // getInt without a default returns 0 for a missing key, not these fields' initial
            // values.
            mStatus = getArguments().getInt(ARG_STATUS);
            mTagIndex = getArguments().getInt(ARG_TAG_INDEX);
        }
    }

    @Override
    protected void initViews(View rootView) {
        llMain = findViewById(R.id.llMain);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);
        // swallow clicks so they don't reach the views underneath
        llMain.setOnClickListener(v->{

        });
        stationWorkerStockAdapter = new StationWorkerStockAdapter();
        // Registers the void button so taps on it reach the child-click listener below.
        stationWorkerStockAdapter.addChildClickViewIds(R.id.CellBtnCancel);
        stationWorkerStockAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // position indexes the adapter's current data, so item is the row whose button was
            // tapped.
            StationWorkerStockItem item = stationWorkerStockAdapter.getItem(position);
            if (view.getId() == R.id.CellBtnCancel) {
                destroyStock(item);
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationWorkerStockAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPageIndex++;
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
     * page 1 replaces the rows and any other page appends them. For example, a refresh followed by
     * two pull-ups requests pages 1, 2 and 3.
     */
    public void loadList(int page) {
        // While the loading view reports that it is animating, the call returns without a request,
        // so overlapping gestures do not send duplicate page loads.
        if (loadingView.isStarting) {
            return;
        }
        loadingView.startAnimation();
        InventoryModel.getInstance().getStationWorkerStock(page, mStatus, mTagIndex, s -> {
            loadingView.stopAnimation();
            if (StringUtils.isEmpty(s)) {
                finishLoading(page);
                showNetworkFail();
                return;
            }
            // Like the other handlers, a parse failure here is caught and reported.
            StationWorkerStockResult result;
            try {
                result = JSON.parseObject(s, StationWorkerStockResult.class);
            } catch (JSONException e) {
                finishLoading(page);
                showParseFail();
                e.printStackTrace();
                return;
            }
            if (result.isSuccess()) {
                // First page: close the refresh and replace the rows, then mark no more data if
                // this was the last page, and show the empty view when nothing came back.
                if (page == 1) {
                    srlContent.finishRefresh();
                    stationWorkerStockAdapter.setNewInstance(result.getData());
                    if (result.isLastPage()){
                        srlContent.finishRefreshWithNoMoreData();
                    }
                    if (CollectionUtils.isEmpty(result.getData())){
                        stationWorkerStockAdapter.setEmptyView(getEmptyView());
                    }
                } else {
                    srlContent.finishLoadMore();
                    if (result.isLastPage()){
                        srlContent.finishLoadMoreWithNoMoreData();
                    }
                    stationWorkerStockAdapter.addData(result.getData());
                }
            }else{
                // A failed reply closes the current indicator as failed; a not-logged-in reply
                // goes to the base login check, otherwise the server's result text is shown.
                finishLoading(page);
                if (result.isNoLogin()){
                    noLoginCheck();
                }else {
                    showShort(result.getResult());
                }
            }
        });
    }

    /**
     * Passing false marks the refresh or load-more as unsuccessful. Page 1 means a refresh started
     * the load; any other page means a load-more did.
     */
    private void finishLoading(int page) {
        if (page == 1) {
            srlContent.finishRefresh(false);
        } else {
            srlContent.finishLoadMore(false);
        }
    }

    public void destroyStock(StationWorkerStockItem stationWorkerStockItem) {
        // The dialog closes itself on a choice, and only the positive button sends the void
        // request for the item's id.
        CommonDialog.newInstance().setTitle("提示").setMessage("确定作废？").setAutoDismiss(true).setPositive(dialog -> {
            loadingView.startAnimation();
            InventoryModel.getInstance().stationWorkerStockCheck(stationWorkerStockItem.getId(), new OnResultCallback() {
                @Override
                public void onResult(String returnText) {
                    // The animation is stopped before onStockDestroy because that method may call
                    // loadList, which returns at once while the loading view is still animating.
                    if (loadingView.isStarting){
                        loadingView.stopAnimation();
                    }
                    onStockDestroy(returnText);
                }
            });
        }).show(getParentFragmentManager(), "CommonDialog");
    }

    private void onStockDestroy(String returnText){
        // An empty reply counts as a network failure, and malformed JSON below is reported as a
        // parse failure.
        if (StringUtils.isEmpty(returnText)){
            showNetworkFail();
            return;
        }
        try {
            CommonResult result = JSON.parseObject(returnText, CommonResult.class);
            if (result.isSuccess()){
                showShort("作废成功");
                // Resets the cursor so the reloaded list starts at page 1 and a later load-more
                // continues from page 2.
                mPageIndex = 1;
                loadList(mPageIndex);
            }else{
                if (result.isNoLogin()){
                    noLoginCheck();
                }else {
                    showShort(result.getResult());
                }
            }
        } catch (JSONException e) {
            showParseFail();
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_in_out_list;
    }

}
