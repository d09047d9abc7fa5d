/*
 * Drives one SmartRefreshLayout and one adapter from a single page counter: pull-to-refresh resets
 * mPageIndex to 1, load-more increments it, and both call loadList with that page. loadList
 * fetches the page as text from StationModel, parses it with fastjson, then replaces or extends
 * the adapter's data and tells the layout whether more pages exist. onFinish ends whichever
 * animation matches the page and rolls the counter back when a later page did not load.
 */
package android.fly.com.flystation.newui.member;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.MemberWorkerRewardResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.member.adapter.MemberWorkerRewardAdapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

/**
 * 客户打赏: paged list of the rewards customers gave to the station's workers; the newer form of
 * ui/member/MemberWorkerRewardFragment.
 */
public class MemberWorkerRewardActivity extends BaseActivity {
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    /**
     * Created in initViews; null until then.
     */
    private MemberWorkerRewardAdapter adapter = null;
    /**
     * Page 1 replaces the list; higher pages append to it.
     */
    private int mPageIndex = 1;

    /**
     * Takes a Fragment and starts the activity from it, using the fragment's host activity as the
     * intent's context.
     */
    public static void start(Fragment context) {
        final Intent it = new Intent(context.getActivity(), MemberWorkerRewardActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        adapter = new MemberWorkerRewardAdapter();
        // Shown by the adapter whenever its list is empty, for example after a page-1 answer with
        // no rows.
        adapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(adapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request, so mPageIndex already names the page being
                // fetched; onFinish undoes this if that page fails.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes the answer replace the whole list instead of appending to
                // it.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // autoRefresh fires onRefresh, which loads page 1.
        srlContent.autoRefresh();
    }

    /**
     * page is captured by the observer, so a later change of mPageIndex does not change which
     * branch handles this answer.
     */
    private void loadList(int page) {
        showLoading();
        StationModel.getInstance()
                .getMemberWorkerRewardList(page)
                .subscribe(new ToastObserver<String>() {
                    // Per request: set only when the server reports success, and read in onFinish.
                    private boolean loaded;

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Handed to addDisposable so the request is tied to this activity.
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                        // A failed load-more steps the page back, so the next one asks for it again.
                        if (!loaded && page > 1 && mPageIndex == page) {
                            mPageIndex = page - 1;
                        }
                        // Ends the animation that started this load: page 1 comes from a refresh,
                        // any higher page from a load-more.
                        if (page == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        // An empty answer counts as a network failure, not an empty list.
                        if (StringUtils.isEmpty(returnText)) {
                            showNetworkFail();
                            return;
                        }
                        try {
                            MemberWorkerRewardResult result = JSON.parseObject(returnText, MemberWorkerRewardResult.class);
                            if (result.isSuccess()) {
                                loaded = true;
                                if (page == 1) {
                                    // Marking no more data already on page 1 stops load-more from
                                    // being offered when the first page holds everything.
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    adapter.setNewInstance(result.getData());
                                } else {
                                    if (result.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    adapter.addData(result.getData());
                                }
                            } else if (result.isNoLogin()) {
                                // A session the server rejects goes to the shared no-login
                                // handling instead of a toast.
                                noLoginCheck();
                            } else {
                                // Any other failure shows the server's message; loaded stays
                                // false, so a failed load-more is stepped back.
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON shows the parse-failure message and also leaves
                            // loaded false.
                            showParseFail();
                        }
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_member_worker_reward;
    }

    @Override
    protected String getNavTitle() {
        return "客户打赏";
    }
}
