/*
 * Shows one news column as a paged article list in a RecyclerView inside a pull-to-refresh layout.
 * newInstance stores the column id in the fragment arguments, and initViews reads it, wires the
 * adapter and the refresh and load-more listeners, then calls autoRefresh, which runs onRefresh
 * and so the request for page 1. loadArticle starts the loading animation, subscribes to
 * ArticleModel's list request, and in onNext parses the JSON reply to replace the list for page 1
 * or append to it for later pages. onFinish stops the animation and closes the refresh header or
 * load-more footer. Tapping an item opens the article page in BrowserActivity.
 */
package android.fly.com.flystation.newui.news;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.Article;
import android.fly.com.flystation.data.result.ArticleListResult;
import android.fly.com.flystation.db.ArticleRead;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.ArticleModel;
import android.fly.com.flystation.newui.news.adapter.ArticleAdapter;
import android.fly.com.flystation.newui.webview.BrowserActivity;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

public class NewListFragment extends BaseFragment {
    private LoadingView loadingView;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private ArticleAdapter articleAdapter;
    /**
     * Pages are 1-based. Refresh resets this to 1, and each successful load-more adds one, so after
     * two load-mores the next request is for page 4.
     */
    private int mPageIndex = 1;
    private static final String ARG_TO_QUERY_TYPE = "_ARG_TO_QUERY_TYPE_";
    private int mType = -1;

    /**
     * Builds the fragment with the column id in its arguments, where initViews reads it back;
     * NewsIndexActivity passes -1 for the all-articles tab.
     */
    public static NewListFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TO_QUERY_TYPE, id);
        NewListFragment fragment = new NewListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_news_list;
    }

    @Override
    protected void initViews(final View view) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.LoadingView);

        articleAdapter = new ArticleAdapter(new ArticleRead(getContext()));
        articleAdapter.setEmptyView(getEmptyView());
        articleAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // The adapter's items are Article objects, so the cast holds; the browser gets the
            // article title and a URL built from its id.
            Article article = (Article) adapter.getItem(position);
            BrowserActivity.start(NewListFragment.this, article.getTitle(), createUrl(article));
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(articleAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is requested, and the index only moves once that page arrives, so
                // a failed or dropped load-more asks for the same page again.
                loadArticle(mPageIndex + 1, mType);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadArticle(mPageIndex, mType);
            }
        });

        // mType must be read before autoRefresh, because the refresh listener passes mType to the
        // first request. A fragment created without newInstance keeps type -1, all columns.
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TO_QUERY_TYPE);
        }

        srlContent.autoRefresh();
    }

    /**
     * Built at click time, so the token in the query string is whatever SPHelper holds at that
     * moment, not the one saved when the list loaded.
     */
    private String createUrl(Article article) {
        return "https://api.station-news.example/api/web/ArticleShow.php?ArticleID=" + article.getId() + "&Token=" + SPHelper.getToken();
    }


    /**
     * Page 1 means refresh and replaces the list; any other page means load-more and appends to
     * it. The same page test decides whether the header or the footer is closed.
     */
    public void loadArticle(final int page, int columnID) {
        // Only one request may run at a time. A refresh or load-more fired while the animation
        // runs is dropped, and its refresh header or load-more footer is closed.
        if (loadingView.isStarting) {
            if (page == 1) {
                srlContent.finishRefresh();
            } else {
                srlContent.finishLoadMore();
            }
            return;
        }
        loadingView.startAnimation();
        ArticleModel.getInstance().getArticleList(page, columnID).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onFinish() {
                // stopAnimation is only called while the view still reports the animation as
                // running.
                if (loadingView.isStarting) {
                    loadingView.stopAnimation();
                }

                // Closes the header or footer for the page this call asked for, so the spinner
                // opened by the gesture is not left showing.
                if (page == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }

            @Override
            public void onNext(String s) {
                try {
                    ArticleListResult result = JSON.parseObject(s, ArticleListResult.class);
                    if (result.isSuccess()) {
                        // The index moves only on a successful reply, and to the page that
                        // actually arrived: a load-more of page 3 sets it to 3.
                        mPageIndex = page;
                        if (page == 1) {
                            // When the first page is already the last, the layout is put in its
                            // no-more-data state, so pulling up asks for no further pages.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            articleAdapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            articleAdapter.addData(result.getData());
                        }
                    } else {
                        // On a failed reply, a not-logged-in result goes to noLoginCheck; any
                        // other failure shows the server's message.
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON leaves the list and mPageIndex as they were
                    // and shows the network-failure message.
                    e.printStackTrace();
                    showNetworkFail();
                }
            }
        });
    }
}
