/*
 * Shows a paged list of company customers in a pull-to-refresh list, where tapping an item's
 * connect view calls that member's mobile number. initViews wires the adapter and the refresh
 * layout, then starts an automatic refresh. Refresh requests page 1 and load-more requests the
 * page after mPageIndex, both through loadData. loadData parses the JSON reply, replaces the list
 * on page 1 or appends on later pages, and always ends the matching refresh or load-more state so
 * the indicator does not keep spinning.
 */
package android.fly.com.flystation.ui.custom;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.BigCustomerItem;
import android.fly.com.flystation.data.result.BigCustomerListResult;
import android.fly.com.flystation.model.CustomModel;
import android.fly.com.flystation.newui.customer.adapter.CustomCompanyAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class CustomCompanyFragment extends BaseFragment {

    /**
     * Last page loaded successfully; it advances only after a later page arrives, so a failed
     * load-more asks for the same page again, e.g. with 2 here a failed request for 3 leaves it at
     * 2 and the next pull asks for 3 again.
     */
    private int mPageIndex = 1;

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private CustomCompanyAdapter customCompanyAdapter;

    public static CustomCompanyFragment newInstance() {
        Bundle args = new Bundle();
        CustomCompanyFragment fragment = new CustomCompanyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_company;
    }

    @Override
    protected String getTitle() {
        return "单位客户";
    }

    @Override
    protected void initViews(View view) {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);

        customCompanyAdapter = new CustomCompanyAdapter();
        customCompanyAdapter.addChildClickViewIds(R.id.tvConnect);
        // Only taps on the tvConnect child reach this listener, because that is the only id
        // registered above.
        customCompanyAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            BigCustomerItem item = (BigCustomerItem) adapter.getItem(position);
            call(item.getMemberMobile());
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(customCompanyAdapter);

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

        // Triggers onRefresh, so the first page loads as soon as the views are ready.
        srlContent.autoRefresh();
    }

    /**
     * A loading overlay covers each request; pageIndex 1 means a refresh that replaces the list,
     * any other value a load-more that appends to it.
     */
    private void loadData(int pageIndex) {
        showLoading();
        CustomModel.getInstance().getCustomCompanyList(pageIndex, returnText -> {
            hideLoading();
            // An empty reply counts as a network failure; the early return skips the finally block
            // below, so the indicator is ended here instead.
            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
                return;
            }
            try {
                BigCustomerListResult result = JSON.parseObject(returnText, BigCustomerListResult.class);
                if (result.isSuccess()) {
                    if (pageIndex == 1) {
                        // When page 1 is also the last page, further load-more is disabled.
                        if (result.isLastPage()) srlContent.finishRefreshWithNoMoreData();
                        if (CollectionUtils.isEmpty(result.getData())) {
                            // An empty first page shows the fragment's empty view instead of a
                            // blank list.
                            customCompanyAdapter.setEmptyView(getEmptyView());
                        }
                        customCompanyAdapter.setNewInstance(result.getData());
                    } else {
                        if (result.isLastPage())
                            srlContent.finishLoadMoreWithNoMoreData();
                        customCompanyAdapter.addData(result.getData());
                        // Recorded only after success, which keeps a failed page retryable.
                        mPageIndex = pageIndex;
                    }
                } else {
                    // A not-logged-in reply goes to the shared login check; other failures show
                    // the server's message.
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showNetworkFail();
            } finally {
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }
        });
    }
}
