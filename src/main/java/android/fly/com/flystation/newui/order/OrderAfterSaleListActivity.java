/*
 * Shows the member's after-sale service records as a paged list with pull-to-refresh and
 * load-more, and lets the user open the add screen or view one of up to three issue photos per
 * record. The refresh layout's callbacks set the shared mPageIndex and call loadData, whose
 * observer either replaces the adapter rows (page 1) or appends them, then closes the matching
 * refresh or load-more animation. When a returning activity reports RESULT_OK, the list reloads
 * from page 1.
 */
package android.fly.com.flystation.newui.order;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.MemberAfterServiceListItem;
import android.fly.com.flystation.data.result.MemberAfterServiceListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.activity.PhotoViewActivity;
import android.fly.com.flystation.newui.order.adapter.OrderAfterSaleAdapter;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.peldevo.core.util.StringHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class OrderAfterSaleListActivity extends BaseActivity {
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private Button btnAdd;
    private OrderAfterSaleAdapter orderAfterSaleAdapter;
    /**
     * Latest page requested, starting at 1. Refresh resets it, load-more increments it, and
     * loadData's observer may step it back by one.
     */
    private int mPageIndex = 1;

    /**
     * Launches this screen from a fragment, building the Intent against the fragment's host
     * activity.
     */
    public static void start(Fragment context) {
        Intent starter = new Intent(context.getActivity(), OrderAfterSaleListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_after_sale_list;
    }

    @Override
    protected String getNavTitle() {
        return "售后服务";
    }

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(v -> {
            OrderAfterSaleAddActivity.start(getThis());
        });
        orderAfterSaleAdapter = new OrderAfterSaleAdapter();
        orderAfterSaleAdapter.setEmptyView(getEmptyView());
        // Only taps on these three image views of a row reach the child-click listener below.
        orderAfterSaleAdapter.addChildClickViewIds(R.id.ivImage1, R.id.ivImage2, R.id.ivImage3);
        orderAfterSaleAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MemberAfterServiceListItem item = (MemberAfterServiceListItem) adapter.getItem(position);
            // StringHelper.string2List turns the record's issue-picture string into a URL list.
            // The tapped view picks the entry at the matching index, so ivImage2 opens the second
            // URL.
            List<String> urlList = StringHelper.string2List(item.getIssuePicUrl());

            switch (view.getId()) {
                case R.id.ivImage1:
                    PhotoViewActivity.start(getThis(), urlList.get(0));
                    break;
                case R.id.ivImage2:
                    PhotoViewActivity.start(getThis(), urlList.get(1));
                    break;
                case R.id.ivImage3:
                    PhotoViewActivity.start(getThis(), urlList.get(2));
                    break;
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(orderAfterSaleAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request, and a failed load-more rolls it back.
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always restarts at page 1, so the response replaces the rows instead of
                // appending to them.
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // The first load runs through the refresh callback, so it requests page 1.
        srlContent.autoRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads the list; any other result keeps the current rows and
        // page.
        if (resultCode == Activity.RESULT_OK) {
            srlContent.autoRefresh();
        }
    }

    /**
     * pageIndex is captured by the observer, so each response is handled against the page it asked
     * for, not against whatever mPageIndex has become since.
     */
    private void loadData(int pageIndex) {
        StationModel.getInstance().getMemberAfterServiceList(pageIndex).subscribe(new ToastObserver<String>() {
            // Set only when a successful result has been parsed; onFinish reads it to decide
            // whether to roll back the page counter.
            private boolean loaded;

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                // Both animations are closed because the failed request may have come from either
                // a refresh or a load-more.
                srlContent.finishRefresh();
                srlContent.finishLoadMore();
                super.onError(e);
            }

            @Override
            public void onFinish() {
                // The rollback applies only to an unsuccessful load-more that is still the latest
                // request. For example, if page 3 fails while mPageIndex is 3, it drops to 2 and
                // the next load-more asks for page 3 again. If a refresh has already reset
                // mPageIndex to 1, it is left alone.
                if (!loaded && pageIndex > 1 && mPageIndex == pageIndex) {
                    mPageIndex = pageIndex - 1;
                }
            }

            @Override
            public void onNext(@androidx.annotation.NonNull String returnText) {
                try {
                    MemberAfterServiceListResult result = JSON.parseObject(returnText, MemberAfterServiceListResult.class);
                    if (result.isSuccess()) {
                        loaded = true;
                        if (pageIndex == 1) {
                            // A first page that is already the last one switches off further
                            // load-more before the refresh animation is closed.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            srlContent.finishRefresh();
                            orderAfterSaleAdapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            orderAfterSaleAdapter.addData(result.getData());
                            srlContent.finishLoadMore();
                        }
                    } else {
                        // A server-reported failure leaves loaded false, so onFinish also rolls
                        // back an unsuccessful load-more page.
                        srlContent.finishRefresh();
                        srlContent.finishLoadMore();
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // Unparseable text is reported as a network failure, and loaded stays false.
                    e.printStackTrace();
                    srlContent.finishRefresh();
                    srlContent.finishLoadMore();
                    showNetworkFail();
                }
            }
        });
    }
}
