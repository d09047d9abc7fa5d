/*
 * Shows a paged list of adjustment records for one container, optionally narrowed to one goods
 * entry, fetched through InventoryModel. The start overloads put the ids and name into the Intent,
 * and initData reads them back. initViews binds the list and the pull-to-refresh layout, then
 * calls autoRefresh, which goes through onRefresh to loadData(1). loadData parses each JSON
 * response and either replaces the adapter's rows for page 1 or appends them for later pages.
 * mPageIndex is shared between the refresh listener and the response observer to track the last
 * page shown.
 */
package android.fly.com.flystation.newui.container;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.StationContainerAdjustListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.container.adapter.ContainerAdjustAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

/**
 * 容器商品出入库获取
 */
public class ContainerGoodsAddHistoryActivity extends BaseActivity {
    /**
     * Intent extra keys written by the start overloads and read back in initData; both sides must
     * use the same key.
     */
    private static final String ARG_CONTAINER_ID = "_ARG_CONTAINER_ID_";
    private static final String ARG_CONTAINER_NAME = "_ARG_CONTAINER_NAME_";
    private static final String ARG_CONTAINER_GOODS_ID = "_ARG_CONTAINER_GOODS_ID_";

    private TextView tvContainerName;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private ContainerAdjustAdapter containerAdjustAdapter;

    private String mContainerId;
    private String mContainerName;
    /**
     * This is null when the three-argument start was used, and it is passed to the request
     * unchanged.
     */
    private String mContainerGoodsId;

    /**
     * This is the 1-based number of the last page whose rows are in the adapter. Only onRefresh
     * resets it, and only a successful later page moves it on.
     */
    private int mPageIndex = 1;

    public static void start(Context context, String containerId, String containerName, String goodsId) {
        Intent intent = new Intent(context, ContainerGoodsAddHistoryActivity.class);
        intent.putExtra(ARG_CONTAINER_ID, containerId);
        intent.putExtra(ARG_CONTAINER_NAME, containerName);
        intent.putExtra(ARG_CONTAINER_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    /**
     * This overload sets no goods extra, so getStringExtra returns null for it in initData.
     */
    public static void start(Context context, String containerId, String containerName) {
        Intent intent = new Intent(context, ContainerGoodsAddHistoryActivity.class);
        intent.putExtra(ARG_CONTAINER_ID, containerId);
        intent.putExtra(ARG_CONTAINER_NAME, containerName);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        mContainerId = getIntent().getStringExtra(ARG_CONTAINER_ID);
        mContainerName = getIntent().getStringExtra(ARG_CONTAINER_NAME);
        mContainerGoodsId = getIntent().getStringExtra(ARG_CONTAINER_GOODS_ID);
    }

    @Override
    protected void initViews() {
        tvContainerName = findViewById(R.id.tvContainerName);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        containerAdjustAdapter = new ContainerAdjustAdapter();
        containerAdjustAdapter.setEmptyView(getEmptyView());

        tvContainerName.setText(mContainerName);
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(containerAdjustAdapter);

        // One listener serves both gestures: pulling down always restarts at page 1, and pulling
        // up asks for the page after mPageIndex.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter only goes up once the page has loaded, so a retry asks for the same
                // page.
                loadData(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The index is reset before the request is sent, so a refresh drops the old paging
                // position even if that request then fails.
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });

        // autoRefresh triggers onRefresh, so the first page loads through the same path as a
        // manual pull.
        srlContent.autoRefresh();
    }

    /**
     * pageIndex is captured by the observer, so each response is handled against the page it asked
     * for, not the current mPageIndex.
     */
    private void loadData(int pageIndex) {

        InventoryModel.getInstance().getContainerAdjustList(pageIndex, mContainerId, mContainerGoodsId).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                // Page 1 always came from the refresh header and any other page from the load-more
                // footer, so the matching indicator is closed.
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is handed to addDisposable so the activity can dispose of it
                // with its other requests.
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationContainerAdjustListResult result = JSON.parseObject(returnText, StationContainerAdjustListResult.class);
                    if (result.isSuccess()) {
                        if (pageIndex == 1) {
                            // For a single-page result the footer is marked as having no more
                            // data, so pulling up does not request page 2.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            // setNewInstance replaces every row, which clears anything loaded
                            // before the refresh.
                            containerAdjustAdapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            // For example, with mPageIndex at 2 a load-more asks for 3. On success
                            // the index becomes 3, but after a failed or unsuccessful response it
                            // stays at 2.
                            mPageIndex = pageIndex;
                            containerAdjustAdapter.addData(result.getData());
                        }
                    } else {
                        // A not-logged-in result goes to noLoginCheck, and any other failure shows
                        // the server's message as a toast.
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // A body that cannot be parsed into the result type is reported with the
                    // generic network failure message.
                    showNetworkFail();
                }
            }
        });
    }

    @Override
    protected String getNavTitle() {
        return "调整记录";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_container_goods_add_history;
    }
}
