/*
 * Hub screen for stock management. It shows a paged list of station stock and has buttons that
 * open each inventory sub-screen. The stock-list and adjustment buttons are shown only to station
 * users. Paging uses mPageIndex: a refresh resets it to 1, a load-more raises it, and a failed
 * load-more sets it back. loadingView's running state guards against overlapping requests.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationStockItem;
import android.fly.com.flystation.data.result.StationStockResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.bucket.OrderBucketStatisticsActivity;
import android.fly.com.flystation.newui.inventory.adapter.InventoryManageAdapter;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import timber.log.Timber;

/**
 * 库房管理-库存管理
 */
public class InventoryManageActivity extends BaseActivity {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private LoadingView loadingView;
    private Button StockListBtn, AdjustBtn;
    private Button btnCover;
    private Button btnLend;
    private Button btnUnpack;
    private Button WorkerBtn;
    private Button btnEmptyBucket;
    private Button btnLostSign;
    private Button btnStocktaking;
    private InventoryManageAdapter adapter = null;
    /**
     * Page last asked for; loadList's onFinish sets it back to the previous page when a load-more
     * fails.
     */
    private int mPageIndex = 1;

    /**
     * Takes a Fragment and starts this activity from that fragment.
     */
    public static void start(Fragment context) {
        Intent starter = new Intent(context.getActivity(), InventoryManageActivity.class);
        context.startActivity(starter);
    }

    /**
     * Both state callbacks only add log lines around the base behaviour.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Timber.e("onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Timber.e("onRestoreInstanceState");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_manage;
    }

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);

        StockListBtn = findViewById(R.id.StockListBtn);
        AdjustBtn = findViewById(R.id.AdjustBtn);
        btnCover = findViewById(R.id.btnCover);
        btnLend = findViewById(R.id.btnLend);
        btnUnpack = findViewById(R.id.btnUnpack);
        WorkerBtn = findViewById(R.id.WorkerBtn);
        btnEmptyBucket = findViewById(R.id.btnEmptyBucket);
        btnLostSign = findViewById(R.id.btnLostSign);
        btnStocktaking = findViewById(R.id.btnStocktaking);

        //仅水站用户可以使用（水站库存详情，库存调整）
        if (isStationUser()) {
            StockListBtn.setVisibility(View.VISIBLE);
            AdjustBtn.setVisibility(View.VISIBLE);
        } else {
            StockListBtn.setVisibility(View.GONE);
            AdjustBtn.setVisibility(View.GONE);
        }

        adapter = new InventoryManageAdapter();
        adapter.setEmptyView(getEmptyView());
        // Rows with place 3 open bucket statistics; any other place opens the details screen with
        // that row's place, worker ID and goods ID.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            StationStockItem item = this.adapter.getItem(position);
            if (item != null) {
                if (item.getPlace() == 3) {
                    OrderBucketStatisticsActivity.start(getThis());
                } else {
                    InventoryDetailsActivity.start(getThis(), item.getPlace(), item.getStationWorkerID(), item.getGoodsID());
                }
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(adapter);

        /**
         * 出入库记录
         */
        WorkerBtn.setOnClickListener(v -> {
            InventoryInOutActivity.start(getThis());
        });

        /**
         * 水站库存详情
         */
        StockListBtn.setOnClickListener(v -> {
            InventoryDuringActivity.start(getThis());
        });

        /**
         * 库存调整
         */
        AdjustBtn.setOnClickListener(v -> {
            InventoryAdjustCheckActivity.start(getThis());
        });

        /**
         * 桶盖申请
         */
        btnCover.setOnClickListener(v -> {
            InventoryCoverActivity.start(getThis());
        });

        /**
         * 空桶管理
         */
        btnEmptyBucket.setOnClickListener(v -> InventoryEmptyBucketManageActivity.start(getThis()));

        /**
         * 员工丢失登记
         */
        btnLostSign.setOnClickListener(v -> InventoryMaterialLostActivity.start(getThis()));

        /**
         * 员工盘库
         */
        btnStocktaking.setOnClickListener(v -> InventoryStocktakingActivity.start(getThis()));

        /**
         * 物资调拨
         */
        btnLend.setOnClickListener(v -> InventoryLendActivity.start(getThis()));


        /**
         * 物资拆包
         */
        btnUnpack.setOnClickListener(v -> InventoryUnpackActivity.start(getThis()));


        // Load-more raises the page number before the request, and refresh goes back to page 1.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // Starts the first load through onRefresh, so page 1 is requested when the screen opens.
        srlContent.autoRefresh();
    }

    public void loadList(int page) {
        // A request still in flight makes this call return without sending a new one.
        if (loadingView.isStarting) {
            return;
        }
        loadingView.startAnimation();
        InventoryModel.getInstance().getStationStock(page).subscribe(new ToastObserver<String>() {
            // Set only when a response parses as successful. onFinish uses it to decide whether
            // the refresh or load-more indicator still needs closing and whether the page number
            // must be set back.
            private boolean loaded = false;

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                if (loadingView.isStarting) {
                    loadingView.stopAnimation();
                }
                // For example, if page 3 fails, mPageIndex goes back to 2, so the next load-more
                // asks for page 3 again.
                if (!loaded) {
                    if (page == 1) {
                        srlContent.finishRefresh();
                    } else {
                        mPageIndex = page - 1;
                        srlContent.finishLoadMore();
                    }
                }
            }

            @Override
            public void onNext(String s) {
                try {
                    StationStockResult result = JSON.parseObject(s, StationStockResult.class);
                    // The login state is checked before success, so a not-logged-in response never
                    // reaches the list.
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else if (result.isSuccess()) {
                        loaded = true;
                        if (page == 1) {
                            // On the last page the no-more-data state is set first, and the plain
                            // finish is then called as well.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            srlContent.finishRefresh();
                            adapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            adapter.addData(result.getData());
                            srlContent.finishLoadMore();
                        }
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    showParseFail();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected String getNavTitle() {
        return "库存管理";
    }
}
