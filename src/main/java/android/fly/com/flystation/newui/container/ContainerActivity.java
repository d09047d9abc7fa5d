/*
 * Shows a paged, pull-to-refresh list of containers fetched through InventoryModel and sends taps
 * on it to per-container screens. initViews wires the adapter and the refresh layout, then calls
 * autoRefresh, whose onRefresh callback resets to page 1 and calls loadData. Load-more asks for
 * the page after mPageIndex. loadData parses the JSON reply, replaces the list for page 1 or
 * appends to it otherwise, and in onFinish closes whichever indicator matches the page. Row taps
 * and the goods button open the goods list, the statistics button opens order statistics, and the
 * log button offers two history screens.
 */
package android.fly.com.flystation.newui.container;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationContainerItem;
import android.fly.com.flystation.data.result.StationContainerListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.container.adapter.ContainerAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

/**
 * 无人货柜
 */
public class ContainerActivity extends BaseActivity {
    /**
     * Page numbers start at 1. A refresh resets to 1 and each load-more that succeeds moves one page
     * on, so this always names the page last loaded.
     */
    private  int mPageIndex = 1;

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    /**
     * Filled by loadData and read by the click listeners, which cast its items to
     * StationContainerItem.
     */
    private ContainerAdapter containerAdapter;

    /**
     * Labels for the log bottom list. Index 0 opens order history and any other index opens
     * goods-add history, so this order must match the branch in showLogChooseDialog.
     */
    private static final String[] LOG_TYPES = {"订单记录", "调整记录"};

    public static void start(Fragment fragment) {
        // The fragment must be attached, because getActivity supplies the Context for the Intent.
        fragment.startActivity(new Intent(fragment.getActivity(), ContainerActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_container;
    }

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        containerAdapter = new ContainerAdapter();
        containerAdapter.setEmptyView(getEmptyView());

        // A row tap goes to the same goods screen as the btnGoods child button.
        containerAdapter.setOnItemClickListener((adapter, view, position) -> {
            StationContainerItem containerItem = (StationContainerItem) adapter.getItem(position);
            ContainerGoodsActivity.start(getThis(), containerItem.getId(), containerItem.getName());
        });

        // Only ids registered here reach the child listener, so a new button needs its id added
        // before the switch below can see it.
        containerAdapter.addChildClickViewIds(R.id.btnStatistics, R.id.btnGoods, R.id.btnLog);
        containerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            StationContainerItem containerItem = (StationContainerItem) adapter.getItem(position);
            // The switch has no default, so any other registered id is ignored.
            switch (view.getId()) {
                case R.id.btnLog:
                    showLogChooseDialog(containerItem);
                    break;
                case R.id.btnGoods:
                    ContainerGoodsActivity.start(getThis(), containerItem.getId(), containerItem.getName());
                    break;
                case R.id.btnStatistics:
                    ContainerOrderStatisticActivity.start(getThis(), containerItem.getId(), containerItem.getName());
                    break;
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(containerAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the next page without moving mPageIndex. loadData advances it only
                // after a successful append, so a failed load-more asks for the same page again.
                loadData(mPageIndex + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });

        // Fires onRefresh, so the first fill takes the same page-1 path as a manual pull.
        srlContent.autoRefresh();
    }

    private void showLogChooseDialog(StationContainerItem containerItem) {
        new XPopup.Builder(getThis())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("选择记录类型", LOG_TYPES, null, (position, text) -> {
                    if (position == 0) {
                        ContainerOrderHistoryActivity.start(getThis(), containerItem.getId(), containerItem.getName());
                    } else {
                        ContainerGoodsAddHistoryActivity.start(getThis(), containerItem.getId(), containerItem.getName());
                    }
                }).show();
    }

    @Override
    protected String getNavTitle() {
        return "无人货柜";
    }

    /**
     * pageIndex decides both how the result is applied and which indicator onFinish closes. A
     * value of 1 replaces the list and ends the refresh; any other value appends and ends the
     * load-more.
     */
    private void loadData(int pageIndex) {
        InventoryModel.getInstance().getContainerList(pageIndex).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationContainerListResult result = JSON.parseObject(returnText, StationContainerListResult.class);
                    if (result.isSuccess()) {
                        if (pageIndex == 1) {
                            // When the first page is already the last one, load-more is switched
                            // off so the footer does not ask for page 2.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            containerAdapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            containerAdapter.addData(result.getData());
                            // Committed only here, after the append, so mPageIndex names the
                            // newest page actually shown.
                            mPageIndex = pageIndex;
                        }
                    } else if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is reported as a network failure, and the
                    // adapter keeps its old rows.
                    showNetworkFail();
                }
            }
        });
    }
}
