/*
 * Shows lost customers in a paged pull-to-refresh list with a header giving their total count, and
 * opens a dial record for a member's mobile when its mobile view is tapped. Refresh loads page 1
 * and load-more asks for the page after mPageIndex, both through loadList. A successful first page
 * rewrites the count header and replaces the list, while later pages are appended. On an empty
 * reply, an unsuccessful result or bad JSON, both refresh and load-more are ended.
 */
package android.fly.com.flystation.ui.custom;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.MemberLostItem;
import android.fly.com.flystation.data.result.MemberLostResult;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.model.CustomModel;
import android.fly.com.flystation.newui.customer.adapter.CustomLostAdapter;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 流失客户
 */
public class CustomLostFragment extends BaseFragment {

    private LinearLayout llMain;
    private TextView tvResultCount;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private CustomLostAdapter customLostAdapter;

    /**
     * Last page loaded successfully; it advances only after a later page is appended, so a failed
     * load-more retries the same page.
     */
    private int mPageIndex = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_lost;
    }

    @Override
    protected String getTitle() {
        return "流失客户";
    }

    @Override
    protected void initViews(View view) {
        llMain = (LinearLayout) findViewById(R.id.llMain);
        tvResultCount = (TextView) findViewById(R.id.tvResultCount);
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);

        llMain.setOnClickListener(v -> {
        });

        customLostAdapter = new CustomLostAdapter();
        customLostAdapter.addChildClickViewIds(R.id.llMemberMobile);
        customLostAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            MemberLostItem item = (MemberLostItem) adapter.getItem(position);
            // Only taps on the llMemberMobile child arrive here, since it is the only id
            // registered above.
            openByDialRecord(item.getMemberMobile(), 2, "");
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(customLostAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        // Starts the first load by triggering onRefresh once the views exist.
        srlContent.autoRefresh();
    }

    /**
     * 获取列表数据
     */
    public void loadList(int page) {
        // A loading overlay is shown for every page and hidden again as soon as any reply arrives.
        showLoading();
        CustomModel.getInstance().getMemberLost(page, new OnResultCallback() {
            @Override
            public void onResult(String returnText) {
                hideLoading();
                if (StringUtils.isEmpty(returnText)) {
                    // The page number is not checked here, so both indicators are ended; the same
                    // holds for the failure paths below.
                    srlContent.finishRefresh();
                    srlContent.finishLoadMore();
                    showNetworkFail();
                    return;
                }
                try {
                    MemberLostResult result = JSON.parseObject(returnText, MemberLostResult.class);
                    if (result.isSuccess()) {
                        if (page == 1) {
                            // The header is built from three pieces with only the total count
                            // coloured, e.g. a total of 12 reads as 流失用户 12 个 with 12 in
                            // blueColor.
                            MyColorString myColorString = new MyColorString();
                            myColorString.append("流失用户 ");
                            myColorString.append("" + result.getPageData().getTotalCount(), getResources().getColor(R.color.blueColor));
                            myColorString.append(" 个");
                            tvResultCount.setText(myColorString.getString());

                            // A first page that is already the last one disables load-more before
                            // the refresh is finished.
                            if (result.isLastPage()) srlContent.finishRefreshWithNoMoreData();
                            // An empty first page shows the fragment's empty view instead of a
                            // blank list.
                            if (CollectionUtils.isEmpty(result.getData())) {
                                customLostAdapter.setEmptyView(getEmptyView());
                            }
                            srlContent.finishRefresh();
                            customLostAdapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage())
                                srlContent.finishLoadMoreWithNoMoreData();
                            customLostAdapter.addData(result.getData());
                            mPageIndex = page;
                            srlContent.finishLoadMore();
                        }
                    } else {
                        srlContent.finishRefresh();
                        srlContent.finishLoadMore();
                        // A not-logged-in reply goes to the shared login check instead of showing
                        // a message.
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getList());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    srlContent.finishRefresh();
                    srlContent.finishLoadMore();
                    showNetworkFail();
                }
            }
        });
    }
}
