/*
 * Lets the user pick one address of a member, looked up by the member ID from the Intent and the
 * station ID from the application. The list pages like the other bucket screens: refresh loads
 * page 1, and load-more appends the next page and advances mPageIndex on success. A tap posts a
 * MemberAddressSearchEvent carrying the address id, address text, member id, name and mobile on
 * the default EventBus, then closes the screen. The choice is returned through the event rather
 * than an activity result.
 */
package android.fly.com.flystation.newui.bucket;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.MemberAddressSearchListItem;
import android.fly.com.flystation.data.event.MemberAddressSearchEvent;
import android.fly.com.flystation.data.result.MemberAddressSearchListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.bucket.adapter.MemberAddressSearchListAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择用户的其中一个地址
 */
public class OrderMemberAddressSearchActivity extends BaseActivity {

    /**
     * Extra key written by start and read back in initData.
     */
    private static final String ARG_TO_QUERY_MEMBER_ID = "_ARG_TO_QUERY_MEMBER_ID_";

    public static void start(Context context,int memberID) {
        Intent starter = new Intent(context, OrderMemberAddressSearchActivity.class);
        starter.putExtra(ARG_TO_QUERY_MEMBER_ID, memberID);
        context.startActivity(starter);
    }

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private MemberAddressSearchListAdapter memberAddressSearchListAdapter;
    /**
     * 0 until initData reads the extra, and also the fallback when the extra is missing.
     */
    public int memberID = 0;
    private int mPageIndex = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_member_address_search_list;
    }

    @Override
    protected String getNavTitle() {
        return "选择用户地址";
    }

    @Override
    protected void initViews() {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);

        memberAddressSearchListAdapter = new MemberAddressSearchListAdapter();
        memberAddressSearchListAdapter.setEmptyView(getEmptyView());
        // The selected row is passed on only through the event below; nothing is returned through
        // setResult.
        memberAddressSearchListAdapter.setOnItemClickListener((adapter, view, position) -> {
            MemberAddressSearchListItem item = (MemberAddressSearchListItem) adapter.getItem(position);
            // 发送所选的地址
            EventBus.getDefault().post(new MemberAddressSearchEvent(item.getId(),item.getAddress(),item.getMemberID(),item.getMemberName(),item.getMemberMobile()));
            // The activity closes right after posting, so only subscribers already registered
            // elsewhere receive the chosen address.
            finish();
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(memberAddressSearchListAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the page after the last loaded one; mPageIndex moves only when that
                // page is appended in onNext.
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
        memberID = getIntent().getIntExtra(ARG_TO_QUERY_MEMBER_ID,0);
    }

    /**
     * 加载数据
     *
     * @param page 页码
     */
    public void loadList(int page) {
        showLoading();
        // The query combines the page, the station ID from the application instance and the member
        // ID from the Intent.
        StationModel.getInstance()
                .getMemberAddressSearchList(page, MyApplication.getInstance().getStationID(),memberID)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        // Closes both the header and the footer whatever the page, so either
                        // indicator is stopped whichever one started the load.
                        hideLoading();
                        srlContent.finishRefresh();
                        srlContent.finishLoadMore();
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            MemberAddressSearchListResult result = JSON.parseObject(returnText, MemberAddressSearchListResult.class);
                            if (result.isSuccess()) {
                                if (page == 1) {//第一页
                                    // On page 1 the no-more-data state is set first, then
                                    // finishRefresh closes the header and the adapter data is
                                    // replaced.
                                    if (result.isLastPage()) {//最后一页，没有更多数据
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    srlContent.finishRefresh();
                                    memberAddressSearchListAdapter.setNewInstance(result.getData());
                                } else {//是否最后一页
                                    if (result.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    memberAddressSearchListAdapter.addData(result.getData());
                                    // Updated only after the page's data has been appended, so a
                                    // failed load-more asks for the same page again.
                                    mPageIndex = page;
                                    // finishLoadMore is also called from onFinish, so failures
                                    // close the footer as well.
                                    srlContent.finishLoadMore();
                                }
                            } else {
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(result.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            // A body that cannot be parsed is reported with the network-failure
                            // message.
                            showNetworkFail();
                        }
                    }
                });
    }
}
