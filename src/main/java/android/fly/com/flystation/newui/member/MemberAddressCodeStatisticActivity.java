/*
 * Lists per-member address code counts, with station and member totals shown above the list.
 * Pull-down reloads page 1 and fills the two total TextViews from that result; pull-up requests
 * the next page and appends it. Each request shows a loading indicator, and onFinish hides it and
 * ends whichever gesture matches the page. Other screens launch it from a fragment through start.
 */
package android.fly.com.flystation.newui.member;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.MemberAddressCodeSearchListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.MemberModel;
import android.fly.com.flystation.newui.member.adapter.MemberAddressCodeCountAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

public class MemberAddressCodeStatisticActivity extends BaseActivity {
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    /**
     * Created in initViews and then bound to rvContent.
     */
    private MemberAddressCodeCountAdapter adapter = null;
    private TextView totalStationCodeCount;
    private TextView totalMemberCodeCount;
    /**
     * Starts at 1; incremented before each load-more request and reset on refresh.
     */
    private int mPageIndex = 1;//pagination query

    /**
     * Uses the fragment's host activity as the Intent context and passes no extras.
     */
    public static void start(Fragment context) {
        final Intent it = new Intent(context.getActivity(), MemberAddressCodeStatisticActivity.class);
        context.startActivity(it);
    }


    @Override
    protected void initViews() {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        totalStationCodeCount = (TextView) findViewById(R.id.TotalStationCodeCount);
        totalMemberCodeCount = (TextView) findViewById(R.id.TotalMemberCodeCount);

        adapter = new MemberAddressCodeCountAdapter();
        // The empty view is shown while the adapter has no rows.
        adapter.setEmptyView(getEmptyView());

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(adapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The incremented value is passed to loadList as the page to fetch.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // Starting a refresh here runs onRefresh, so the first load goes through page 1 and fills
        // the totals.
        srlContent.autoRefresh();
    }

    /**
     * The observer captures page, so onFinish and onNext know whether they belong to a refresh or
     * a load-more.
     */
    public void loadList(int page) {
        // The indicator is shown for every request, including pull gestures, and onFinish hides
        // it.
        showLoading();
        MemberModel
                .getInstance()
                .getMemberAddressCodeSearchList(page)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                        // Page 1 ends the refresh header; any other page ends the load-more
                        // footer.
                        if (page == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            MemberAddressCodeSearchListResult result = JSON.parseObject(returnText, MemberAddressCodeSearchListResult.class);
                            if (result.isSuccess()) {
                                if (page == 1) {
                                    // Totals come only from page 1, so later pages leave them
                                    // unchanged; the counts are turned into text before setText.
                                    totalStationCodeCount.setText("" + (result.getStationCount()));
                                    totalMemberCodeCount.setText("" + (result.getMemberCount()));
                                    // If the first page is already the last, no-more-data is set
                                    // so pull-up stops.
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    adapter.setNewInstance(result.getData());
                                } else {
                                    // A later page marked last ends load-more with no more data.
                                    if (result.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    adapter.addData(result.getData());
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

                            // A reply that cannot be parsed shows the network-failure message
                            // here.
                            showNetworkFail();
                        }
                    }
                });
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fg_member_address_code_statistic;
    }

    @Override
    protected String getNavTitle() {
        return "地址码统计";
    }
}
