/*
 * Shows a paged list of error orders from MemberModel.getMemberOrderErrorList, with refresh and
 * load-more on a SmartRefreshLayout and the page number kept in mPageIndex. Each request shows a
 * loading indicator until its callback runs. Page 1 replaces the adapter data, and later pages are
 * appended. Empty replies, failed replies and parse errors all finish both indicators as failed
 * through finishIndicators.
 */
package android.fly.com.flystation.ui.order;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.MemberOrderErrorListResult;
import android.fly.com.flystation.model.MemberModel;
import android.fly.com.flystation.newui.order.adapter.MemberOrderErrorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class OrderErrorFragment extends BaseFragment {
    private LinearLayout llMain;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private MemberOrderErrorAdapter memberOrderErrorAdapter = null;

    /**
     * Reset to 1 on refresh and incremented before each load-more request, so a refresh followed
     * by two load-mores asks for page 3.
     */
    private int mPageIndex = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_error;
    }

    @Override
    protected String getTitle() {
        return "异常订单";
    }

    @Override
    protected void initViews(View rootView) {
        llMain = findViewById(R.id.llMain);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        // Swallows clicks so they don't reach views underneath
        llMain.setOnClickListener(v -> {

        });

        memberOrderErrorAdapter = new MemberOrderErrorAdapter();

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(memberOrderErrorAdapter);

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

        srlContent.autoRefresh();
    }

    public void loadList(int pageIndex) {
        // The loading indicator is hidden first thing in the callback, so it is dismissed on every
        // outcome.
        showLoading();
        MemberModel.getInstance().getMemberOrderErrorList(pageIndex, results -> {
            hideLoading();
            // An empty response counts as a network failure. The refresh and load-more indicators
            // are finished on this path.
            if (TextUtils.isEmpty(results)) {
                finishIndicators();
                showNetworkFail();
                return;
            }
            try {
                MemberOrderErrorListResult result = JSON.parseObject(results, MemberOrderErrorListResult.class);
                if (result.isSuccess()) {
                    // Page 1 replaces the list, with the empty view set before the data so an
                    // empty first page shows it.
                    if (pageIndex == 1) {
                        if (CollectionUtils.isEmpty(result.getData())) {
                            memberOrderErrorAdapter.setEmptyView(R.layout.include_no_data);
                        }
                        // When the first page is also the last, no more data is offered.
                        if (result.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        srlContent.finishRefresh();
                        memberOrderErrorAdapter.setNewInstance(result.getData());
                    } else {
                        if (result.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        srlContent.finishLoadMore();
                        memberOrderErrorAdapter.addData(result.getData());
                    }
                } else {
                    // Failed reply: both indicators are finished as failed, then the reply is sent
                    // to login handling or shown as a message.
                    finishIndicators();
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                finishIndicators();
                showParseFail();
            }
        });
    }

    /**
     * Finishes both indicators because the helper does not know which gesture started the request.
     * Passing false marks each finish as unsuccessful.
     */
    private void finishIndicators() {
        srlContent.finishRefresh(false);
        srlContent.finishLoadMore(false);
    }
}
