/*
 * Shows the paged owed-bucket records of one member, whose ID is read from the starting Intent in
 * initData and passed to every getMemberOrderBucketList call. Paging works as in the review list:
 * refresh reloads page 1 and replaces the data, load-more appends the next page and advances
 * mPageIndex only on success. The add button opens OrderBucketAddActivity for the same member. A
 * tap on a row's signature image opens PhotoViewActivity. A MemberOrderBucketChangeEvent received
 * on the event bus triggers a fresh reload.
 */
package android.fly.com.flystation.newui.bucket;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.MemberOrderBucketItem;
import android.fly.com.flystation.data.event.MemberOrderBucketChangeEvent;
import android.fly.com.flystation.data.result.MemberOrderBucketListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.MemberModel;
import android.fly.com.flystation.newui.activity.PhotoViewActivity;
import android.fly.com.flystation.newui.bucket.adapter.MemberOrderBucketListAdapter;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 会员欠桶明细
 */
public class OrderBucketDetailActivity extends BaseActivity {

    /**
     * Extra key shared by both start overloads and by initData.
     */
    private static final String ARG_MEMBER_ID = "MemberID";

    public static void start(Context context,int memberID) {
        Intent intent = new Intent(context, OrderBucketDetailActivity.class);
        intent.putExtra(ARG_MEMBER_ID, memberID);
        context.startActivity(intent);
    }

    /**
     * Same as the Context overload, but takes its context from the Fragment's host activity.
     */
    public static void start(Fragment context,int memberID) {
        Intent intent = new Intent(context.getActivity(), OrderBucketDetailActivity.class);
        intent.putExtra(ARG_MEMBER_ID, memberID);
        context.startActivity(intent);
    }

    /**
     * Stays 0 until initData reads the extra; 0 is also what getIntExtra returns when the extra is
     * absent.
     */
    private int memberID = 0;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private MemberOrderBucketListAdapter memberOrderBucketListAdapter;
    private int mPageIndex = 1;
    private Button btnAdd;

    /**
     * Returning true opts this screen into the base activity's event bus handling, which
     * onMemberOrderBucketChange relies on.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Runs on the main thread. The null check covers an event that arrives before initViews has
     * assigned srlContent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberOrderBucketChange(MemberOrderBucketChangeEvent event) {
        Timber.e("onMemberOrderBucketChange");
        if (null != srlContent) {
            srlContent.autoRefresh();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_member_order_bucket;
    }

    @Override
    protected String getNavTitle() {
        return "欠桶明细";
    }

    @Override
    protected void initViews() {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        // Passes the current memberID so the add screen works on the same member.
        btnAdd.setOnClickListener(view -> {
            OrderBucketAddActivity.start(getThis(), memberID);
        });

        memberOrderBucketListAdapter = new MemberOrderBucketListAdapter();
        memberOrderBucketListAdapter.setEmptyView(getEmptyView());
        // Only the signature image is registered for child clicks.
        memberOrderBucketListAdapter.addChildClickViewIds(R.id.ivSign);
        memberOrderBucketListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()){
                case R.id.ivSign:
                    MemberOrderBucketItem item = (MemberOrderBucketItem) adapter.getItem(position);
                    if (null != item) {
                        // The item's picture path is appended to a fixed base URL to form the
                        // image address; rows whose item is null are skipped.
                        PhotoViewActivity.start(getThis(), "https://api.station-service.example/" + item.getPicUrl());
                    }
                    break;
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(memberOrderBucketListAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests mPageIndex + 1 without advancing it; the index moves only when onNext
                // appends that page.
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

    @Override
    protected void initData() {
        // Falls back to 0 when the activity was started without the member ID extra.
        memberID = getIntent().getIntExtra(ARG_MEMBER_ID, 0);
    }

    /**
     * 加载数据
     *
     * @param pageIndex 页码
     */
    public void loadList(int pageIndex) {
        showLoading();
        MemberModel.getInstance()
                .getMemberOrderBucketList(memberID, pageIndex)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    // Closes the header for page 1 or the footer otherwise, using the same page
                    // rule as onNext.
                    @Override
                    public void onFinish() {
                        hideLoading();
                        if (pageIndex == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            MemberOrderBucketListResult result = JSON.parseObject(returnText, MemberOrderBucketListResult.class);
                            if (result.isSuccess()) {
                                if (pageIndex == 1) {
                                    // On page 1 the no-more-data state is set before the adapter
                                    // data is replaced.
                                    if (result.isLastPage()) {//最后一页
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    memberOrderBucketListAdapter.setNewInstance(result.getData());
                                } else {
                                    if (result.isLastPage()) {//最后一页
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    memberOrderBucketListAdapter.addData(result.getData());
                                    // Advances the page only after the data has been appended, so
                                    // a failed load-more asks for the same page again.
                                    mPageIndex = pageIndex;
                                }
                            } else {
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(result.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that cannot be parsed is reported with the network-failure
                            // message.
                            showNetworkFail();
                        }
                    }
                });
    }
}
