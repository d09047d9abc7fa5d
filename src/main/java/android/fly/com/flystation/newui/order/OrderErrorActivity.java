/*
 * Lists the member's abnormal orders page by page, with pull-to-refresh and load-more. Refresh
 * resets the shared mPageIndex to 1 and load-more increments it. loadList then shows a loading
 * indicator, fetches that page, and either replaces the rows (page 1) or appends them. onFinish
 * hides the indicator, undoes the page increment when a load-more did not succeed, and closes
 * whichever animation matches the requested page.
 */
package android.fly.com.flystation.newui.order;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.MemberOrderErrorListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.MemberModel;
import android.fly.com.flystation.newui.order.adapter.MemberOrderErrorAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

/**
 * 异常列表
 */
public class OrderErrorActivity extends BaseActivity {
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private MemberOrderErrorAdapter memberOrderErrorAdapter = null;
    /**
     * Latest page requested. The refresh and load-more callbacks change it, and onFinish may
     * decrement it.
     */
    private int mPageIndex = 1;

    public static void start(Fragment context) {
        Intent starter = new Intent(context.getActivity(), OrderErrorActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_error;
    }

    @Override
    protected String getNavTitle() {
        return "异常订单";
    }

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        memberOrderErrorAdapter = new MemberOrderErrorAdapter();
        memberOrderErrorAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(memberOrderErrorAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter moves forward before the request and is rolled back on failure.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        srlContent.autoRefresh();
    }

    /**
     * pageIndex is fixed for each call, so the observer chooses between replacing and appending,
     * and picks the animation to close, by the page it asked for.
     */
    public void loadList(int pageIndex) {
        // Every call shows the loading indicator, and onFinish is the only place that hides it.
        showLoading();
        MemberModel.getInstance().getMemberOrderErrorList(pageIndex).subscribe(new ToastObserver<String>() {
            // Becomes true only when a successful result has been parsed.
            private boolean loaded;

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onFinish() {
                hideLoading();
                // For example, if load-more asks for page 2 and it fails, mPageIndex returns to 1
                // and the next load-more asks for page 2 again. A response whose page no longer
                // equals mPageIndex leaves the counter untouched.
                if (!loaded && pageIndex > 1 && mPageIndex == pageIndex) {
                    mPageIndex = pageIndex - 1;
                }
                // The animation is chosen by the requested page, so a refresh and a load-more each
                // close their own.
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }

            @Override
            public void onNext(@androidx.annotation.NonNull String returnText) {
                MemberOrderErrorListResult result;
                try {
                    result = JSON.parseObject(returnText, MemberOrderErrorListResult.class);
                    if (result.isSuccess()) {
                        loaded = true;
                        // 请求成功
                        if (pageIndex == 1) {
                            // When page 1 is also the last page, the layout is marked as having no
                            // more data, which stops load-more.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            memberOrderErrorAdapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            memberOrderErrorAdapter.addData(result.getData());
                        }
                    } else {
                        // 请求失败
                        if (result.isNoLogin()) {
                            // 没有登录
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure leaves loaded false, so onFinish rolls back an unsuccessful
                    // load-more page.
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }
}
