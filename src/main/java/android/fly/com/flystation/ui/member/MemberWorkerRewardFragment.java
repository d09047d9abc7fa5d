/*
 * Lists customer rewards page by page in a pull-to-refresh RecyclerView. initViews wires the
 * adapter and the refresh and load-more listener, then autoRefresh starts the first load of page
 * 1. loadList fetches one page through StationModel; its callback replaces the adapter's items for
 * page 1, appends them for later pages, or reports network, login, server or parse failures. The
 * listener and the callback share mPageIndex: load-more advances it before the request, and
 * finishOnFail steps it back when that page fails.
 */
package android.fly.com.flystation.ui.member;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.MemberWorkerRewardResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.member.adapter.MemberWorkerRewardAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 客户打赏界面
 */

public class MemberWorkerRewardFragment extends BaseFragment {

    private LinearLayout llMain;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private MemberWorkerRewardAdapter memberWorkerRewardAdapter = null;

    /**
     * This is the page last requested; it starts at 1 and every refresh resets it to 1.
     */
    private int mPageIndex = 1;

    @Override
    protected void initViews(View rootView) {
        llMain = (LinearLayout) findViewById(R.id.llMain);
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        // 拦截点击，避免穿透到下层
        llMain.setOnClickListener(view -> {

        });
        memberWorkerRewardAdapter = new MemberWorkerRewardAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(memberWorkerRewardAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // This fires onRefresh, so page 1 loads without the user pulling.
        srlContent.autoRefresh();
    }

    private void loadList(int pageIndex) {
        showLoading();
        StationModel.getInstance().getMemberWorkerRewardList(pageIndex, response -> {
            hideLoading();
            // An empty or null response string is treated as a network failure.
            if (TextUtils.isEmpty(response)) {
                showNetworkFail();
                finishOnFail(pageIndex);
            } else {
                try {
                    MemberWorkerRewardResult memberWorkerRewardResult = JSON.parseObject(response, MemberWorkerRewardResult.class);
                    if (memberWorkerRewardResult.isSuccess()) {
                        // Page 1 replaces the whole list and shows the no-data layout when it has
                        // no items; later pages are appended.
                        if (pageIndex == 1) {
                            if (CollectionUtils.isEmpty(memberWorkerRewardResult.getData())) {
                                memberWorkerRewardAdapter.setEmptyView(R.layout.include_no_data);
                            }
                            // On the last page the layout is put into its no-more-data state, so
                            // no further pages are offered.
                            if (memberWorkerRewardResult.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            srlContent.finishRefresh();
                            memberWorkerRewardAdapter.setNewInstance(memberWorkerRewardResult.getData());
                        } else {
                            if (memberWorkerRewardResult.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            srlContent.finishLoadMore();
                            memberWorkerRewardAdapter.addData(memberWorkerRewardResult.getData());
                        }
                    } else if (memberWorkerRewardResult.isNoLogin()) {
                        finishOnFail(pageIndex);
                        noLoginCheck();
                    } else {
                        finishOnFail(pageIndex);
                        showShort(memberWorkerRewardResult.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishOnFail(pageIndex);
                    showParseFail();
                }
            }

        });
    }

    /**
     * This ends the refresh or load-more in its failed state. For later pages the counter goes
     * back only if it still equals the failed page. For example, load-more moves mPageIndex from 2
     * to 3 and page 3 fails, so mPageIndex becomes 2 and the next load-more asks for page 3 again.
     * If a refresh has meanwhile reset it to 1, it is left alone.
     */
    private void finishOnFail(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            if (mPageIndex == pageIndex) {
                mPageIndex = pageIndex - 1;
            }
            srlContent.finishLoadMore(false);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_member_worker_reward;
    }

    @Override
    protected String getTitle() {
        return "客户打赏";
    }
}
