/*
 * Shows a paged list of one member's addresses for the current station and lets the user pick one.
 * initData reads the member id that newInstance stored in the arguments. initViews wires the list
 * and the pull-to-refresh layout, then starts an automatic refresh; refresh calls loadList with
 * page 1 and load-more calls it with the page after mPageIndex. Tapping a row posts a
 * MemberAddressSearchEvent on the default EventBus with the row's address and member details, then
 * closes the fragment, so the opening screen must subscribe to that event to receive the choice.
 */
package android.fly.com.flystation.ui.bucket;

import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.MemberAddressSearchListItem;
import android.fly.com.flystation.data.event.MemberAddressSearchEvent;
import android.fly.com.flystation.data.result.MemberAddressSearchListResult;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.bucket.adapter.MemberAddressSearchListAdapter;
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

import org.greenrobot.eventbus.EventBus;

public class MemberAddressSearchListFragment extends BaseFragment {
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private MemberAddressSearchListAdapter memberAddressSearchListAdapter;

    /**
     * Stays 0 when no arguments were set, and is sent as-is with every search request.
     */
    public int memberID = 0;
    /**
     * The last page shown in the list. It is reset to 1 by a refresh and advanced only in
     * loadList, after a later page has been appended.
     */
    private int mPageIndex = 1;
    /**
     * newInstance and initData must use this same key, or memberID silently falls back to 0.
     */
    private static final String ARG_TO_QUERY_MEMBER_ID = "_ARG_TO_QUERY_MEMBER_ID_";

    public static MemberAddressSearchListFragment newInstance(int memberID) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TO_QUERY_MEMBER_ID, memberID);
        MemberAddressSearchListFragment fragment = new MemberAddressSearchListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            memberID = getArguments().getInt(ARG_TO_QUERY_MEMBER_ID, 0);
        }
    }

    @Override
    protected void initViews(View view) {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        memberAddressSearchListAdapter = new MemberAddressSearchListAdapter();
        // The clicked row's id, address and member fields are copied into the event before the
        // fragment closes, so the receiver needs nothing from this screen afterwards.
        memberAddressSearchListAdapter.setOnItemClickListener((adapter, view1, position) -> {
            MemberAddressSearchListItem item = (MemberAddressSearchListItem) adapter.getItem(position);
            EventBus.getDefault().post(new MemberAddressSearchEvent(
                    item.getId(),
                    item.getAddress(),
                    item.getMemberID(),
                    item.getMemberName(),
                    item.getMemberMobile()));
            closeFragment();
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(memberAddressSearchListAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is asked for; mPageIndex moves on only once that page has loaded, so
                // a failed load-more asks for the same page again.
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The reset comes before the load so that, after a refresh, the next load-more
                // asks for page 2.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        // This is the first load: autoRefresh runs onRefresh, which loads page 1.
        srlContent.autoRefresh();
    }

    /**
     * Fetches one page for the current station and memberID, then updates the adapter in the
     * callback. Page 1 replaces the adapter's data, and any other page is appended. For example, a
     * refresh shows page 1; a load-more then asks for page 2, and if the reply says it is the last
     * page, the footer shows no more data and mPageIndex becomes 2.
     */
    public void loadList(final int page) {
        showLoading();
        StationModel.getInstance().getMemberAddressSearchList(page, MyApplication.getInstance().getStationID(), memberID, new OnResultCallback() {
            @Override
            public void onResult(String returnText) {
                hideLoading();
                // An empty response is treated as a network failure; the refresh or load-more
                // indicator is finished on this path too.
                if (StringUtils.isEmpty(returnText)) {
                    srlContent.finishRefresh();
                    srlContent.finishLoadMore();
                    showNetworkFail();
                    return;
                }

                try {
                    MemberAddressSearchListResult memberAddressSearchListResult = JSON.parseObject(returnText, MemberAddressSearchListResult.class);
                    if (memberAddressSearchListResult.isSuccess()) {
                        if (page == 1) {
                            if (memberAddressSearchListResult.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            if (CollectionUtils.isEmpty(memberAddressSearchListResult.getData())) {
                                // The empty view is set before the data, so an empty first page
                                // shows it instead of a blank list.
                                memberAddressSearchListAdapter.setEmptyView(getEmptyView());
                            }
                            srlContent.finishRefresh();
                            memberAddressSearchListAdapter.setNewInstance(memberAddressSearchListResult.getData());
                        } else {
                            if (memberAddressSearchListResult.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            memberAddressSearchListAdapter.addData(memberAddressSearchListResult.getData());
                            // Only a successful append moves the index forward.
                            mPageIndex = page;
                            srlContent.finishLoadMore();
                        }
                    } else if (memberAddressSearchListResult.isNoLogin()) {
                        // An unsuccessful reply flagged as not logged in goes to noLoginCheck. Any
                        // other unsuccessful reply shows the server's message.
                        noLoginCheck();
                    } else {
                        showShort(memberAddressSearchListResult.getMessage());
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is reported the same way as a missing reply.
                    showNetworkFail();
                } finally {
                    // Both indicators are finished on every path that reaches the try block,
                    // whichever of the two was running.
                    srlContent.finishRefresh();
                    srlContent.finishLoadMore();
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_member_address_search_list;
    }

    @Override
    protected String getTitle() {
        // The title string this screen hands to BaseFragment.
        return "选择用户地址";
    }
}
