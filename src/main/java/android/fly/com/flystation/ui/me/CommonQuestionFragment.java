/*
 * Lists articles page by page in a pull-to-refresh list, passing 5 as the second argument to the
 * article model. A tap opens NewsDetailsFragment for that article. Refresh loads page 1, and
 * load-more requests the page after the last successful one. pageIndex advances only on success.
 * Any failure closes the open spinner through finishSpinner with a failed state.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.Article;
import android.fly.com.flystation.data.result.ArticleListResult;
import android.fly.com.flystation.db.ArticleRead;
import android.fly.com.flystation.model.ArticleModel;
import android.fly.com.flystation.newui.news.adapter.ArticleAdapter;
import android.fly.com.flystation.ui.news.NewsDetailsFragment;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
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

public class CommonQuestionFragment extends BaseFragment {

    private RecyclerView rvContent;
    private SmartRefreshLayout srlContent;
    private ArticleAdapter adapter;
    /**
     * The last page that loaded successfully. loadArticle sets it only after a successful result.
     */
    private int pageIndex = 1;

    public static CommonQuestionFragment newInstance() {

        Bundle args = new Bundle();

        CommonQuestionFragment fragment = new CommonQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_me_common_question;
    }


    @Override
    protected void initViews(View view) {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        adapter = new ArticleAdapter(new ArticleRead(getContext()));
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            Article item = (Article) adapter.getItem(position);
            if (item != null) {
                startFragment(NewsDetailsFragment.newInstance(item.getColumnID(), item.getId()));
            }
        });
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex moves on only once the next page has loaded, so a failed load-more
                // asks for the same page again.
                loadArticle(pageIndex + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 1;
                loadArticle(pageIndex);
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(adapter);
        // Starts the header animation, which calls onRefresh and so loads page 1.
        srlContent.autoRefresh();
    }

    private void loadArticle(int index) {
        // When offline, no request is made and the spinner started by the refresh or swipe is
        // closed as failed.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            finishSpinner(index);
            return;
        }

        // The base class's loading indicator is shown for the whole request, and the callback
        // hides it before it looks at the response.
        showLoading();
        ArticleModel.getInstance().getArticleList(index, 5, response -> {
            hideLoading();
            if (StringUtils.isEmpty(response)) {
                finishSpinner(index);
                showNetworkFail();
                return;
            }
            try {
                ArticleListResult result = JSON.parseObject(response, ArticleListResult.class);
                if (result.isSuccess()) {
                    // For example, a successful page 2 means the next load-more requests page 3.
                    pageIndex = index;
                    if (index == 1) {
                        if (result.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        // An empty first page shows the empty view, and setNewInstance then clears
                        // the old rows.
                        if (CollectionUtils.isEmpty(result.getData())) {
                            adapter.setEmptyView(getEmptyView());
                        }
                        // Failure, empty response and parse errors finish the spinner via finishSpinner.
                        srlContent.finishRefresh();
                        adapter.setNewInstance(result.getData());
                    } else {
                        if (result.isLastPage()) {
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                        adapter.addData(result.getData());
                        srlContent.finishLoadMore();
                    }
                } else if (result.isNoLogin()) {
                    // The spinner is closed before noLoginCheck runs, so it does not keep spinning
                    // behind any screen that follows.
                    finishSpinner(index);
                    noLoginCheck();
                } else {
                    finishSpinner(index);
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                // A malformed response is reported like a network failure, and the spinner is
                // closed as failed.
                finishSpinner(index);
                showNetworkFail();
            }

        });
    }

    /**
     * Ends the refresh for page 1 and the load-more for any later page, marking it unsuccessful.
     */
    private void finishSpinner(int index) {
        if (index == 1) {
            srlContent.finishRefresh(false);
        } else {
            srlContent.finishLoadMore(false);
        }
    }

    @Override
    protected String getTitle() {
        return "常见问题";
    }
}
