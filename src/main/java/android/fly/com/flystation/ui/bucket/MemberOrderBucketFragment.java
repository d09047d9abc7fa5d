/*
 * Lists a member's bucket records page by page, with pull-to-refresh and load-more. A button opens
 * OrderBucketAddFragment for the same member. Tapping a row's sign image opens PhotoViewFragment
 * on the row's picture path joined to a fixed base address. With useEventBus returning true, the
 * fragment subscribes to MemberOrderBucketChangeEvent, which OrderBucketAddFragment posts after a
 * successful save; the event re-runs the refresh, so the list reloads from page 1. loadList
 * fetches pages through MemberModel, and finishFailed ends the indicator that matches the page
 * whenever a load fails.
 */
package android.fly.com.flystation.ui.bucket;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.MemberOrderBucketItem;
import android.fly.com.flystation.data.event.MemberOrderBucketChangeEvent;
import android.fly.com.flystation.data.result.MemberOrderBucketListResult;
import android.fly.com.flystation.model.MemberModel;
import android.fly.com.flystation.newui.bucket.adapter.MemberOrderBucketListAdapter;
import android.fly.com.flystation.ui.PhotoViewFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MemberOrderBucketFragment extends BaseFragment {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private Button btnAdd;
    private MemberOrderBucketListAdapter memberOrderBucketListAdapter;

    /**
     * Read from the "MemberID" argument. It is used both for the list request and for the add
     * screen.
     */
    private int memberID = 0;
    private int mPageIndex = 1;

    public static MemberOrderBucketFragment newInstance(int memberID) {
        Bundle args = new Bundle();
        args.putInt("MemberID", memberID);
        MemberOrderBucketFragment fragment = new MemberOrderBucketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * srlContent is null until initViews runs, so an event that arrives before then is ignored
     * rather than starting a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberOrderBucketChange(MemberOrderBucketChangeEvent event) {
        Timber.e("onMemberOrderBucketChange");
        if (srlContent != null) {
            srlContent.autoRefresh();
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt without a default gives 0 when the key is absent.
            memberID = bundle.getInt("MemberID");
        }
    }

    @Override
    protected void initViews(View view) {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        // The add screen gets the same memberID, so a new record starts with this member.
        btnAdd.setOnClickListener(view1 -> startFragment(OrderBucketAddFragment.newInstance(memberID)));
        memberOrderBucketListAdapter = new MemberOrderBucketListAdapter();
        // Only views registered here fire the child-click listener below.
        memberOrderBucketListAdapter.addChildClickViewIds(R.id.ivSign);
        memberOrderBucketListAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            if (view1.getId() == R.id.ivSign) {
                MemberOrderBucketItem item = (MemberOrderBucketItem) adapter.getItem(position);
                // A null item opens nothing.
                if (item != null) {
                    PhotoViewFragment fragment = PhotoViewFragment.newInstance("https://api.station.example/" + item.getPicUrl());
                    startFragment(fragment);
                }
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(memberOrderBucketListAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is asked for; mPageIndex moves on only once that page has loaded, so
                // a failed load-more asks for the same page again.
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        srlContent.autoRefresh();
    }

    /**
     * Page 1 replaces the list and ends the refresh; later pages append and end the load-more. An
     * empty response, a parse failure or an unsuccessful reply ends the indicator as failed.
     */
    public void loadList(final int pageIndex) {
        showLoading();
        // The callback receives the raw reply text. Every exit from it either updates the list or
        // finishes the matching indicator.
        MemberModel.getInstance().getMemberOrderBucketList(memberID, pageIndex, returnText -> {
            hideLoading();
            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
                // For example, an empty reply while loading page 3 ends load-more as failed and
                // leaves mPageIndex at 2, so the next pull asks for page 3 again.
                finishFailed(pageIndex);
                return;
            }

            try {
                MemberOrderBucketListResult memberOrderBucketListResult = JSON.parseObject(returnText, MemberOrderBucketListResult.class);
                if (memberOrderBucketListResult.isSuccess()) {
                    if (pageIndex == 1) {
                        if (memberOrderBucketListResult.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        if (CollectionUtils.isEmpty(memberOrderBucketListResult.getData())) {
                            memberOrderBucketListAdapter.setEmptyView(getEmptyView());
                        }
                        srlContent.finishRefresh();
                        memberOrderBucketListAdapter.setNewInstance(memberOrderBucketListResult.getData());
                    } else {
                        if (memberOrderBucketListResult.isLastPage()) {
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                        memberOrderBucketListAdapter.addData(memberOrderBucketListResult.getData());
                        // This is the only place mPageIndex advances past 1.
                        mPageIndex = pageIndex;
                        srlContent.finishLoadMore();
                    }
                } else if (memberOrderBucketListResult.isNoLogin()) {
                    // The indicator is stopped before the login handling runs.
                    finishFailed(pageIndex);
                    noLoginCheck();
                } else {
                    finishFailed(pageIndex);
                    showShort(memberOrderBucketListResult.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showNetworkFail();
                finishFailed(pageIndex);
            }
        });
    }

    /**
     * Maps a page number to its indicator: page 1 belongs to refresh and any later page to
     * load-more. Passing false marks the finish as unsuccessful.
     */
    private void finishFailed(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            srlContent.finishLoadMore(false);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_member_order_bucket;
    }

    @Override
    protected String getTitle() {
        return "欠桶明细";
    }

    @Override
    protected boolean useEventBus() {
        // Marks this fragment as using EventBus, which onMemberOrderBucketChange relies on.
        return true;
    }
}
