/*
 * Shows the orders of one container, optionally narrowed to one goods entry, as a paged list
 * loaded through InventoryModel. The container id, name and goods id travel in the Intent from
 * start to initData. initViews sets up the list and the refresh layout and starts an automatic
 * refresh that loads page 1. Each response from loadData either replaces the list (page 1) or
 * appends to it (later pages), and mPageIndex only moves forward after a later page succeeds. The
 * raw response and any stream error are logged with Timber.
 */
package android.fly.com.flystation.newui.container;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.StationContainerOrderListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.container.adapter.ContainerOrderAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class ContainerOrderHistoryActivity extends BaseActivity {
    /**
     * Intent extra keys shared by the start overloads and initData.
     */
    private static final String ARG_CONTAINER_ID = "_ARG_CONTAINER_ID_";
    private static final String ARG_CONTAINER_NAME = "_ARG_CONTAINER_NAME_";
    private static final String ARG_CONTAINER_GOODS_ID = "_ARG_CONTAINER_GOODS_ID_";

    private TextView tvContainerName;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private ContainerOrderAdapter containerOrderAdapter;

    /**
     * mContainerGoodsId stays null when the three-argument start launched the screen, because no
     * goods extra is put.
     */
    private String mContainerId;
    private String mContainerName;
    private String mContainerGoodsId;

    /**
     * mPageIndex is the last page whose rows are shown. It starts at 1 and is reset to 1 on each
     * refresh.
     */
    private int mPageIndex = 1;

    public static void start(Context context, String containerId, String containerName) {
        Intent intent = new Intent(context, ContainerOrderHistoryActivity.class);
        intent.putExtra(ARG_CONTAINER_ID, containerId);
        intent.putExtra(ARG_CONTAINER_NAME, containerName);
        context.startActivity(intent);
    }

    public static void start(Context context, String containerId, String containerName,String containerGoodsId) {
        Intent intent = new Intent(context, ContainerOrderHistoryActivity.class);
        intent.putExtra(ARG_CONTAINER_ID, containerId);
        intent.putExtra(ARG_CONTAINER_NAME, containerName);
        intent.putExtra(ARG_CONTAINER_GOODS_ID, containerGoodsId);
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

        // The name is set once from the Intent. Refreshing the list does not change it.
        tvContainerName.setText(mContainerName);

        containerOrderAdapter = new ContainerOrderAdapter();
        containerOrderAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(containerOrderAdapter);

        // The refresh callback resets mPageIndex to 1; load-more asks for the page after it and
        // moves it on once that page has loaded, so the first load-more after a refresh fetches
        // page 2 and a failed one asks for the same page again.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });

        // This fires onRefresh, so the screen opens by loading page 1.
        srlContent.autoRefresh();
    }


    /**
     * The page number is captured by the observer, so a response always updates the view for the
     * page it requested, whatever mPageIndex is by then.
     */
    private void loadData(int pageIndex) {

        InventoryModel.getInstance().getContainerOrderList(pageIndex, mContainerId, mContainerGoodsId).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                // Page 1 ends the refresh header and any higher page ends the load-more footer,
                // matching the gesture that started the request.
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is registered with addDisposable so the activity can dispose of
                // it.
                addDisposable(d);
            }

            // The error is logged, and ToastObserver's own error handling still runs.
            @Override
            public void onError(Throwable e) {
                Timber.e(e.getMessage());
                super.onError(e);
            }

            @Override
            public void onNext(String returnText) {
                // The raw response body is logged at info level before parsing.
                Timber.i(returnText);
                try {
                    StationContainerOrderListResult result = JSON.parseObject(returnText, StationContainerOrderListResult.class);
                    if (result.isSuccess()) {
                        if (pageIndex == 1) {
                            // When page 1 is already the last page, the footer is switched to its
                            // no-more-data state and further load-more requests stop.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            // This swaps in the new list wholesale, dropping rows from any earlier
                            // load-more.
                            containerOrderAdapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            // The rows are appended first and the index is advanced afterwards.
                            // For example, a successful page 3 sets mPageIndex from 2 to 3, while
                            // an unsuccessful result leaves it at 2.
                            containerOrderAdapter.addData(result.getData());
                            mPageIndex = pageIndex;
                        }
                    } else {
                        // A not-logged-in result is routed to noLoginCheck. Any other failure
                        // shows the message the server returned.
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure prints the stack trace and shows the parse-failure message.
                    // The list and mPageIndex are left as they were.
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    @Override
    protected String getNavTitle() {
        return "订单列表";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_container_order_history;
    }
}
