/*
 * Lets the user search for the person a transfer goes to and pick one. The search button starts a
 * pull refresh, and onRefresh checks the keyword and loads page 1. loadList sends the keyword and
 * the kindTitle taken from the launch Intent, and load-more asks for the next pages. Page 1
 * replaces the list and later pages append to it; a failed load-more rolls mPageIndex back.
 * Tapping a row posts an AccountsTransferSelectEvent on the default EventBus and closes the
 * screen, so the caller only gets the choice if it is subscribed.
 */
package android.fly.com.flystation.newui.account;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationToUserItem;
import android.fly.com.flystation.data.result.StationToUserListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.account.adapter.AccountSelectTransferAccountAdapter;
import android.fly.com.flystation.newui.account.event.AccountsTransferSelectEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.ClearEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class AccountSelectTransferAccountActivity extends BaseActivity {
    /**
     * start and initData use this same key, and its value is the kind title string.
     */
    private static final String ARG_KIND_INDEX = "kindIndex";

    public static void start(Fragment context, String kindTitle) {
        Intent intent = new Intent(context.getActivity(), AccountSelectTransferAccountActivity.class);
        intent.putExtra(ARG_KIND_INDEX, kindTitle);
        context.startActivity(intent);
    }

    private ClearEditText etKeyWord;
    private TextView tvSearch;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private AccountSelectTransferAccountAdapter accountSelectTransferAccountAdapter;
    private int mPageIndex = 1;

    private String kindTitle = null;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Stays null when the screen is started without the extra, and is then passed to the
        // request unchanged.
        kindTitle = intent.getStringExtra(ARG_KIND_INDEX);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_account_transfer_accounts_select;
    }

    @Override
    protected String getNavTitle() {
        return "转入人信息";
    }

    @Override
    protected void initViews() {
        etKeyWord = (ClearEditText) findViewById(R.id.etKeyWord);

        tvSearch = (TextView) findViewById(R.id.tvSearch);

        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        accountSelectTransferAccountAdapter = new AccountSelectTransferAccountAdapter();
        accountSelectTransferAccountAdapter.setEmptyView(getEmptyView());
        // A null item is ignored; otherwise the chosen row is posted and the screen closes at
        // once.
        accountSelectTransferAccountAdapter.setOnItemClickListener((adapter, view, position) -> {
            StationToUserItem item = (StationToUserItem) adapter.getItem(position);
            if (item != null) {
                EventBus.getDefault().post(new AccountsTransferSelectEvent(item));
                finish();
            }
        });
        tvSearch.setOnClickListener(view -> {
            // The button goes through autoRefresh instead of calling loadList, so the refresh
            // animation and the keyword check in onRefresh both apply.
            srlContent.autoRefresh();
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(accountSelectTransferAccountAdapter);
        // Load-more stays off until a refresh with a keyword switches it on, so no page 2 is
        // requested before page 1.
        srlContent.setEnableLoadMore(false);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                String keyword = getTextString(etKeyWord);
                if (StringUtils.isEmpty(keyword)) {
                    refreshLayout.finishLoadMore();
                    showShort("请输入账户信息");
                    return;
                }
                // The index moves forward before the request, for example from 2 to 3; if page 3
                // fails, finishWithFailure moves it back to 2.
                mPageIndex += 1;
                loadList(mPageIndex, getTextString(etKeyWord));
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                String keyword = getTextString(etKeyWord);
                if (StringUtils.isEmpty(keyword)) {
                    refreshLayout.finishRefresh();
                    showShort("请输入账户信息");
                    return;
                }
                // A new search turns load-more back on and starts again from page 1.
                srlContent.setEnableLoadMore(true);
                mPageIndex = 1;
                loadList(mPageIndex, keyword);
            }
        });
    }

    /**
     * Loads one page for the given keyword and kindTitle. Page 1 replaces the adapter data, and
     * later pages append to it.
     */
    public void loadList(final int pageIndex, String keyWord) {
        showLoading();
        StationModel.getInstance().getStationToUserList(pageIndex, kindTitle, keyWord).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationToUserListResult listResult = JSON.parseObject(returnText, StationToUserListResult.class);
                    if (listResult.isSuccess()) {
                        if (pageIndex == 1) {
                            // When page 1 is already the last page, the no-more-data state stops
                            // load-more from asking for page 2.
                            if (listResult.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }

                            srlContent.finishRefresh();
                            // setNewInstance replaces the old results, so an earlier search's rows
                            // do not stay on screen.
                            accountSelectTransferAccountAdapter.setNewInstance(listResult.getData());
                        } else {
                            if (listResult.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }

                            // Later pages are appended, and the footer is finished once the rows
                            // are added.
                            accountSelectTransferAccountAdapter.addData(listResult.getData());
                            srlContent.finishLoadMore();
                        }
                    } else {
                        // The spinner is cleared first, then the reply decides between the login
                        // check and the server message.
                        finishWithFailure(pageIndex);
                        if (listResult.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(listResult.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // A reply that fastjson cannot parse is handled like a failed page and
                    // reported as a network failure.
                    finishWithFailure(pageIndex);
                    showNetworkFail();
                }
            }
        });
    }

    private void finishWithFailure(int pageIndex) {
        if (pageIndex == 1) {
            // Passing false finishes the refresh as a failure; page 1 has no index to roll back.
            srlContent.finishRefresh(false);
        } else {
            // Rolls back only while mPageIndex still equals the failed page, so a refresh that has
            // since reset it to 1 is kept.
            if (mPageIndex == pageIndex) {
                mPageIndex = pageIndex - 1;
            }
            srlContent.finishLoadMore(false);
        }
    }
}
