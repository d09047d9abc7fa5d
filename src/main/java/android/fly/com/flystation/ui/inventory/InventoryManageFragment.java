/*
 * Shows the station's stock as a paged list with pull-to-refresh and load-more, and offers buttons
 * that open the other inventory screens. initViews binds the views and wires the adapter and
 * buttons, then calls autoRefresh, which goes through onRefresh into loadList for page 1. loadList
 * requests the page from InventoryModel and parses the JSON into StationStockResult. Page 1
 * replaces the adapter's data and later pages are appended. Each failure path ends in
 * onLoadFailed, which closes the open refresh or load-more state and shares mPageIndex with the
 * refresh listener.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationStockItem;
import android.fly.com.flystation.data.result.StationStockResult;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryManageAdapter;
import android.fly.com.flystation.ui.bucket.OrderBucketStatisticsIndexFragment;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class InventoryManageFragment extends BaseFragment {

    private SmartRefreshLayout srlContent; //刷新视图
    private RecyclerView rvContent;  //库存列表
    private LoadingView loadingView; //加载动画


    private InventoryManageAdapter adapter = null;      //库存列表适配器
    /**
     * Page 1 is the refresh case; loadList and onLoadFailed treat every larger value as a
     * load-more page.
     */
    private int mPageIndex = 1;         //分页加载页数

    private Button StockListBtn, AdjustBtn, btnCover, WorkerBtn, btnEmptyBucket, btnLostSign,
            btnStocktaking;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_manage;
    }

    @Override
    protected String getTitle() {
        return "库存管理";
    }

    @Override
    protected void initViews(View rootView) {
        srlContent =  findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);
        StockListBtn = findViewById(R.id.StockListBtn);
        AdjustBtn = findViewById(R.id.AdjustBtn);
        btnCover = findViewById(R.id.btnCover);
        WorkerBtn = findViewById(R.id.WorkerBtn);
        btnEmptyBucket = findViewById(R.id.btnEmptyBucket);
        btnLostSign = findViewById(R.id.btnLostSign);
        btnStocktaking = findViewById(R.id.btnStocktaking);

        // The stock-list and adjust buttons are only shown when isStationUser() is true; the other
        // buttons keep their layout visibility.
        if (isStationUser()) {
            StockListBtn.setVisibility(View.VISIBLE);
            AdjustBtn.setVisibility(View.VISIBLE);
        }else {
            StockListBtn.setVisibility(View.GONE);
            AdjustBtn.setVisibility(View.GONE);
        }

        //配置库存列表
        adapter = new InventoryManageAdapter();
        // A tapped row with place 3 opens the bucket statistics screen instead of the details
        // screen; any other place passes place, worker ID and goods ID to
        // InventoryDetailsFragment.
        adapter.setOnItemClickListener((adapter, view, i) -> {
            StationStockItem item = (StationStockItem) adapter.getItem(i);
            if (item != null) {
                if (item.getPlace() == 3 ){
                    startFragment(OrderBucketStatisticsIndexFragment.newInstance());
                } else {
                    startFragment(InventoryDetailsFragment.newInstance(item.getPlace(),
                            item.getStationWorkerID(), item.getGoodsID()));
                }
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(adapter);
        WorkerBtn.setOnClickListener(view -> startFragment(new InventoryInOutIndexFragment()));
        StockListBtn.setOnClickListener(view ->{
            startFragment(InventoryDuringIndexFragment.newInstance());
        });

        AdjustBtn.setOnClickListener(view -> startFragment(new InventoryAdjustIndexFragment()));

        btnCover.setOnClickListener(view -> {
            startFragment(new InventoryCoverFragment());
        });

        btnEmptyBucket.setOnClickListener(view -> {
            startFragment(InventoryEmptyBucketManageFragment.newInstance());
        });

        btnLostSign.setOnClickListener(view -> {
            startFragment(InventoryMaterialLostFragment.newInstance());
        });

        btnStocktaking.setOnClickListener(view -> {
            startFragment(InventoryStocktakingFragment.newInstance());
        });

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The index is bumped before the request and rolled back if the load fails, so a
                // later load-more asks for the same page again.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, whatever page load-more had reached.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // autoRefresh fires onRefresh, so the first page loads as soon as the screen opens.
        srlContent.autoRefresh();
    }

    /**
     * Fetches one page of stock and routes the result by page number: page 1 goes through the
     * refresh path and any other page through the load-more path.
     */
    public void loadList(int page){
        if (NetworkUtils.isConnected()){
            // While the loading animation runs, a second call does nothing, so only one request is
            // in flight at a time.
            if (!loadingView.isStarting) {
                loadingView.startAnimation();
                InventoryModel.getInstance().getStationStock(page, s -> {
                    if (loadingView.isStarting) {
                        loadingView.stopAnimation();
                    }
                    // An empty response string is handled like a network failure.
                    if (StringUtils.isEmpty(s)) {
                        showNetworkFail();
                        onLoadFailed(page);
                    }else {
                        try {
                            //解析库存列表
                            StationStockResult result = JSON.parseObject(s, StationStockResult.class);
                            // A not-logged-in result hands off to noLoginCheck and still closes
                            // the pending refresh or load-more through onLoadFailed.
                            if (result.isNoLogin()) {
                                noLoginCheck();  //准备跳转登录界面
                                onLoadFailed(page);
                            } else if (result.isSuccess()) {
                                if (page == 1) {
                                    //开始刷新
                                    if (result.isLastPage()) {
                                        // On a last first page the layout is marked as having no
                                        // more data, so load-more is not offered after a one-page
                                        // list.
                                        srlContent.finishRefreshWithNoMoreData();    //数据全部加载完毕
                                    }
                                    //判断列表是否为空
                                    if (CollectionUtils.isEmpty(result.getData())) {
                                        // The empty view is set before setNewInstance so an empty
                                        // first page shows it in place of rows.
                                        adapter.setEmptyView(getEmptyView());
                                    }
                                    srlContent.finishRefresh();
                                    adapter.setNewInstance(result.getData());
                                } else {
                                    //开始加载
                                    if (result.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();     //数据全部加载完毕
                                    }
                                    // Later pages are appended to the rows already shown, not
                                    // replacing them.
                                    adapter.addData(result.getData());
                                    srlContent.finishLoadMore();
                                }
                            } else {
                                showNetworkFail();
                                onLoadFailed(page);
                            }
                        } catch (JSONException e) {
                            showParseFail();
                            onLoadFailed(page);
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            showNoNetworkFail();    //显示无网络错误提示
            onLoadFailed(page);
        }
    }

    /**
     * Closes the refresh or load-more that the failed request opened. Example: mPageIndex is 2,
     * load-more raises it to 3 and page 3 fails, so mPageIndex is set back to 2 and the next
     * load-more asks for page 3 again.
     */
    private void onLoadFailed(int page) {
        if (page == 1) {
            srlContent.finishRefresh();
        } else {
            mPageIndex = page - 1;
            srlContent.finishLoadMore();
        }
    }


}
