/*
 * Shows a paged list of company customers fetched through CustomModel. Pull-to-refresh reloads
 * page 1 and load-more appends the next page. The refresh listener sets mPageIndex and calls
 * loadData. loadData subscribes to the request, parses the JSON reply into a
 * BigCustomerListResult, and either replaces or extends the adapter's rows. mPageIndex is the
 * shared cursor: the callbacks bump or reset it before loading, and the observer rolls it back
 * when a later page yields nothing. Tapping a row's connect view calls that row's member mobile
 * through the inherited call helper.
 */
package android.fly.com.flystation.newui.customer;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.BigCustomerItem;
import android.fly.com.flystation.data.result.BigCustomerListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.CustomModel;
import android.fly.com.flystation.newui.customer.adapter.CustomCompanyAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

public class CustomCompanyActivity extends BaseActivity {

    /**
     * Number of the last page requested; it starts at 1 and each refresh resets it to 1.
     */
    private int mPageIndex = 1;

    private SmartRefreshLayout srlContent;
    private CustomCompanyAdapter customCompanyAdapter;
    private RecyclerView rvContent;

    /**
     * Launches from a fragment, using its host activity as the Intent context.
     */
    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), CustomCompanyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);

        customCompanyAdapter = new CustomCompanyAdapter();
        customCompanyAdapter.setEmptyView(getEmptyView());

        // Only taps on the tvConnect child reach the listener below. The item at the tapped
        // position is cast to BigCustomerItem, so the adapter must hold that type.
        customCompanyAdapter.addChildClickViewIds(R.id.tvConnect);
        customCompanyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            BigCustomerItem entity = (BigCustomerItem) adapter.getItem(position);
            call(entity.getMemberMobile(), view);
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(customCompanyAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The index is advanced before the request and is rolled back if the request
                // fails, so the next load-more asks for the same page again.
                mPageIndex++;
                loadData(mPageIndex);
            }
        });


        // Goes through onRefresh once the views are built, so the first page loads without any
        // user gesture.
        srlContent.autoRefresh();
    }

    /**
     * Requests one page and updates the list: page 1 replaces the adapter data and any higher page
     * appends. The observer captures the page argument, so its callbacks act on the page this call
     * asked for even if mPageIndex has moved on.
     */
    private void loadData(int page) {
        showLoading();
        CustomModel.getInstance()
                .getCustomCompanyList(page)
                .subscribe(new ToastObserver<String>() {
                    // Set only when the server reports success, so onFinish can tell a usable
                    // reply from a rejected or unparsable one.
                    private boolean loaded;

                    @Override
                    public void onFinish() {
                        CustomCompanyActivity.this.hideLoading();
                        // Rolls the cursor back after a failed load-more. For example, load-more
                        // moves mPageIndex from 2 to 3, page 3 yields nothing, and the index
                        // returns to 2. The equality check leaves the index alone if a refresh
                        // reset it to 1 in the meantime, and page 1 is never rolled back.
                        if (!loaded && page > 1 && mPageIndex == page) {
                            mPageIndex = page - 1;
                        }
                        // Closes whichever indicator started this load, chosen by the page number.
                        if (page == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        CustomCompanyActivity.this.addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            BigCustomerListResult result = JSON.parseObject(returnText, BigCustomerListResult.class);
                            if (result.isSuccess()) {
                                loaded = true;
                                if (page == 1) {
                                    // On a last-page reply, the refresh is finished in the
                                    // layout's no-more-data state before the rows are applied.
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    customCompanyAdapter.setNewInstance(result.getData());
                                } else {
                                    if (result.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    customCompanyAdapter.addData(result.getData());
                                }
                            } else {
                                // A not-logged-in reply goes to noLoginCheck; any other rejection
                                // shows the server's message and leaves the list unchanged.
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(result.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that fails to parse as this result type is reported as a
                            // network failure. loaded stays false, so onFinish still rolls back
                            // the page index.
                            e.printStackTrace();
                            showNetworkFail();
                        }
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_company;
    }

    @Override
    protected String getNavTitle() {
        return "单位客户";
    }
}
