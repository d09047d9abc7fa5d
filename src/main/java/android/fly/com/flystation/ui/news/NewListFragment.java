/*
 * Shows one paged list of articles for a single query type and opens a tapped article in
 * BrowserActivity. newInstance stores the type in the arguments. initViews wires the views, reads
 * the type and starts the first refresh. Each refresh or load-more calls loadArticle, which checks
 * the network and an in-flight flag before asking ArticleModel for a page. The reply comes back
 * through loadArticleCall, which parses it and either replaces or extends the adapter's data.
 * mPageIndex holds the last page that loaded, and LoadingView's running state doubles as the guard
 * against overlapping requests.
 */
package android.fly.com.flystation.ui.news;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.Article;
import android.fly.com.flystation.data.result.ArticleListResult;
import android.fly.com.flystation.db.ArticleRead;
import android.fly.com.flystation.model.ArticleModel;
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
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class NewListFragment extends BaseFragment {

    /**
     * Key under which newInstance stores the query type and initViews reads it back.
     */
    private static final String ARG_TO_QUERY_TYPE = "_ARG_TO_QUERY_TYPE_";

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private LoadingView loadingView;
    private ArticleAdapter articleAdapter;

    /**
     * Last page that loaded successfully. It changes only in loadArticleCall on success, or back
     * to 1 on refresh.
     */
    private int mPageIndex = 1;
    /**
     * Query type passed to getArticleList as the column id. It stays 0 when the fragment has no
     * arguments.
     */
    private int mType = 0;

    /**
     * The type travels in the arguments bundle, so it is still there when the framework recreates
     * the fragment.
     */
    public static NewListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TO_QUERY_TYPE, type);
        NewListFragment fragment = new NewListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_news_list;
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        loadingView = (LoadingView) findViewById(R.id.LoadingView);

        articleAdapter = new ArticleAdapter(new ArticleRead(getContext()));
        articleAdapter.setOnItemClickListener((adapter, view, position) -> {
            Article article = adapter.getItem(position);
            // The URL is built at click time from the article id and the token stored at that
            // moment.
            BrowserActivity.start(this, article.getTitle(), createUrl(article));
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(articleAdapter);

        // Load-more asks for the next page, which becomes mPageIndex only once it loads, and
        // refresh goes back to page 1. The callback uses the page number to decide whether to
        // replace the list or append to it.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadArticle(mPageIndex + 1, mType);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadArticle(mPageIndex, mType);
            }
        });
        // The type is read after the listener is set but before autoRefresh, so the first refresh
        // already queries the right type.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt(ARG_TO_QUERY_TYPE);
        }
        // The first load goes through the refresh path, so it requests page 1.
        srlContent.autoRefresh();
    }

    private String createUrl(Article article) {
        return "https://api.newsportal.example/api/web/ArticleShow.php?ArticleID=" + article.getId() + "&Token=" + SPHelper.getToken();
    }

    // 加载文章列表
    public void loadArticle(int pageIndex, int ColumnID) {
        // Without a connection the header or footer closes as failed, and mPageIndex is unchanged,
        // so the same page is asked for again next time.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            finishLoadFailed(pageIndex);
            return;
        }
        // A refresh or load-more dropped while a request runs still closes its header or footer.
        if (loadingView.isStarting) {
            if (pageIndex == 1) {
                srlContent.finishRefresh();
            } else {
                srlContent.finishLoadMore();
            }
            return;
        }
        // The running animation marks a request as in flight until loadArticleCall stops it.
        loadingView.startAnimation();
        ArticleModel.getInstance().getArticleList(pageIndex, ColumnID, s -> loadArticleCall(pageIndex, s));
    }

    public void loadArticleCall(int pageIndex, final String returnText) {
        if (loadingView.isStarting) {
            loadingView.stopAnimation();
        }
        // An empty or null reply is treated as a network failure.
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            finishLoadFailed(pageIndex);
            return;
        }
        try {
            ArticleListResult result = JSON.parseObject(returnText, ArticleListResult.class);
            if (result.isSuccess()) {
                // A page is only accepted here. Example: after pages 1 and 2, mPageIndex is 2 and
                // load-more asks for 3. If that fails, mPageIndex stays 2 and the next load-more
                // asks for 3 again.
                mPageIndex = pageIndex;
                if (pageIndex == 1) {
                    // The no-more-data state is set first, and the plain finishRefresh below still
                    // runs.
                    if (result.isLastPage()) {
                        srlContent.finishRefreshWithNoMoreData();
                    }
                    // The empty view is set only when the first page has no items.
                    if (CollectionUtils.isEmpty(result.getData())) {
                        articleAdapter.setEmptyView(getEmptyView());
                    }
                    srlContent.finishRefresh();
                    articleAdapter.setNewInstance(result.getData());
                } else {
                    if (result.isLastPage()) {
                        srlContent.finishLoadMoreWithNoMoreData();
                    }
                    articleAdapter.addData(result.getData());
                    srlContent.finishLoadMore();
                }
            } else {
                // The header or footer is closed before the not-logged-in branch returns early, so
                // the layout does not stay in its loading state.
                finishLoadFailed(pageIndex);
                if (result.isNoLogin()) {
                    noLoginCheck();
                    return;
                }
                showShort(result.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showNetworkFail();
            finishLoadFailed(pageIndex);
        }
    }

    /**
     * Page 1 always belongs to the refresh header and any other page to the load-more footer. Both
     * close with success set to false.
     */
    private void finishLoadFailed(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            srlContent.finishLoadMore(false);
        }
    }

}
