/*
 * Shows a paged list of member address-code usage counts, with station and member totals above it,
 * and supports pull-to-refresh and load-more. initViews wires the adapter and a refresh listener
 * and starts an automatic refresh. Both listener callbacks go through loadList with the shared
 * mPageIndex. loadList requests one page from MemberModel, parses the returned string into
 * MemberAddressCodeSearchListResult, then replaces the list on page 1 or appends on later pages.
 * Every failure path goes through finishLoadFailed, so the matching refresh or load-more animation
 * is closed.
 */
package android.fly.com.flystation.ui.member;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.MemberAddressCodeSearchListResult;
import android.fly.com.flystation.model.MemberModel;
import android.fly.com.flystation.newui.member.adapter.MemberAddressCodeCountAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 *
 * 会员地址码使用统计
 */
public class MemberAddressCodeStatisticFragment extends BaseFragment {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private TextView totalStationCodeCount;
    private TextView totalMemberCodeCount;
    private MemberAddressCodeCountAdapter adapter = null;
    /**
     * Page counter shared by both listener callbacks: 1 means a refresh, while any higher value
     * means a load-more.
     */
    private int mPageIndex = 1;

    @Override
    protected void initViews(View rootView) {

        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        totalStationCodeCount = (TextView) findViewById(R.id.TotalStationCodeCount);
        totalMemberCodeCount = (TextView) findViewById(R.id.TotalMemberCodeCount);

        adapter = new MemberAddressCodeCountAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(adapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request, so after a first page of 1 the next load-more
                // asks for page 2.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset to 1 so loadList takes the replace branch and also rewrites the totals.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        // Fires onRefresh programmatically, so the first page loads without the user pulling.
        srlContent.autoRefresh();
    }



    /**
     * The page number chooses the outcome: 1 replaces the adapter data and totals, and any other
     * value appends rows.
     */
    public void loadList(final int page) {
        // With no connection the refresh or load-more animation is finished as failed here.
        if (!NetworkUtils.isConnected()) {
            finishLoadFailed(page);
            showNoNetworkFail();
            return;
        }

        showLoading();

        MemberModel.getInstance().getMemberAddressCodeSearchList(page,s -> {
            hideLoading();
            // An empty response is handled like a network failure.
            if(StringUtils.isEmpty(s)) {
                finishLoadFailed(page);
                showNetworkFail();
                return;
            }
            try {
                MemberAddressCodeSearchListResult result = JSON.parseObject(s, MemberAddressCodeSearchListResult.class);
                if (result.isSuccess()) {
                    if (page == 1) {
                        // 刷新
                        totalStationCodeCount.setText(result.getStationCount() + "");
                        totalMemberCodeCount.setText(result.getMemberCount() + "");

                        // On a single-page result this marks that no more data exists, so
                        // load-more is not offered.
                        if (result.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }

                        // The empty view is set before setNewInstance, so it shows when the first
                        // page has no rows.
                        if (CollectionUtils.isEmpty(result.getData())) {
                            adapter.setEmptyView(getEmptyView());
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
                    // 失败
                    finishLoadFailed(page);
                    // A not-logged-in result is passed to noLoginCheck, and any other failure
                    // shows the server's message.
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            } catch (JSONException e) {
                // Unparseable JSON is handled the same way as an empty response.
                e.printStackTrace();
                finishLoadFailed(page);
                showNetworkFail();
            }

        });
    }

    /**
     * Closes the refresh animation as failed for page 1, and the load-more animation for any other
     * page.
     */
    private void finishLoadFailed(int page) {
        if (page == 1) {
            srlContent.finishRefresh(false);
        } else {
            srlContent.finishLoadMore(false);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_member_address_code_statistic;
    }

    @Override
    protected String getTitle() {
        return "地址码统计";
    }
}
