/*
 * Lists articles from the article model page by page in a pull-to-refresh list, and a tap opens
 * NewsDetailsFragment with the item's column and id. A refresh loads page 1, while load-more asks
 * for the page after the last one that succeeded. The loading animation marks a request in flight,
 * and finishLoading closes whichever spinner is open as failed. A separate helper appends
 * ContentValues to a list unless an entry with the same ID is already there.
 */
package android.fly.com.flystation.ui.me;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.Article;
import android.fly.com.flystation.data.result.ArticleListResult;
import android.fly.com.flystation.db.ArticleRead;
import android.fly.com.flystation.model.ArticleModel;
import android.fly.com.flystation.newui.news.adapter.ArticleAdapter;
import android.fly.com.flystation.ui.news.NewsDetailsFragment;
import android.fly.com.flystation.widgets.myview.LoadingView;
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

import java.util.List;

public class AppPrivacyPolicyFragment extends BaseFragment {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private LoadingView loadingView;
    private ArticleAdapter adapter;
    /**
     * Holds the last page that loaded successfully. loadArticle sets it, and onLoadMore reads it.
     */
    private int pageIndex = 1;


    @Override
    protected int getContentViewId() {
        return R.layout.fg_app_privacy_policy;
    }

    @Override
    protected String getTitle() {
        return "APP使用协议";
    }

    @Override
    protected void initViews(View view) {

        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.LoadingView);

        adapter = new ArticleAdapter(new ArticleRead(getContext()));
        // getItem can return null for a position outside the data, and such taps are ignored.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            Article item = (Article) adapter.getItem(position);
            if (item != null) {
                startFragment(NewsDetailsFragment.newInstance(item.getColumnID(), item.getId()));
            }
        });

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex moves on only once the next page has loaded, so a failed or skipped
                // load-more asks for the same page again.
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
        // Triggers onRefresh through the header animation, so the first load goes through the same
        // path as a pull-down.
        srlContent.autoRefresh();
    }


    public void loadArticle(int index) {
        // The offline check comes first. Otherwise the spinner started by autoRefresh or by a
        // swipe would keep spinning, so finishLoading closes it as failed.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            finishLoading(index);
            return;
        }
        // The running animation doubles as a guard against overlapping requests. A skipped
        // load-more still closes its footer.
        if (loadingView.isStarting) {
            if (index > 1) {
                srlContent.finishLoadMore();
            }
            return;
        }
        loadingView.startAnimation();
        ArticleModel.getInstance().getArticleList(index, response -> {
            // The animation is stopped only if it is still running. Its state is the flag that
            // lets the next request through.
            if (loadingView.isStarting) {
                loadingView.stopAnimation();
            }
            if (StringUtils.isEmpty(response)) {
                showNetworkFail();
                finishLoading(index);
                return;
            }
            try {
                ArticleListResult result = JSON.parseObject(response, ArticleListResult.class);
                if (result.isSuccess()) {
                    // The page is recorded only now. For example, a successful page 3 makes the
                    // next load-more ask for page 4.
                    pageIndex = index;
                    if (index == 1) {

                        if (result.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        if (CollectionUtils.isEmpty(result.getData())) {
                            adapter.setEmptyView(getEmptyView());
                        }
                        // Refresh and load-more are finished here on success; on failure, empty
                        // responses or parse errors they are finished through finishLoading.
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
                    noLoginCheck();
                    finishLoading(index);
                } else {
                    showShort(result.getMessage());
                    finishLoading(index);
                }
            } catch (JSONException e) {
                showNetworkFail();
                finishLoading(index);
            }
        });
    }

    /**
     * Passing false ends the animation as unsuccessful. Index 1 can only come from a refresh, so
     * it closes the header, and any other index closes the footer.
     */
    private void finishLoading(int index) {
        if (index == 1) {
            srlContent.finishRefresh(false);
        } else {
            srlContent.finishLoadMore(false);
        }
    }

    /**
     * Adds strValue only if no entry already in strArr has an equal "ID". The list is modified in
     * place, and nothing is returned.
     */
    public void checkAndWriteToArr(List<ContentValues> strArr, ContentValues strValue) {
        try {
            for (int i = 0; i < strArr.size(); i++) {
                // Integer.equals compares values, so boxed IDs such as 1000 and 1000 still match
                // where == would compare references.
                if (strArr.get(i).getAsInteger("ID").equals(strValue.getAsInteger("ID"))) {
                    return;
                }
            }
            strArr.add(strValue);
        } catch (Exception e) {
            // Any exception is printed and the value is not added. An example is an entry with no
            // "ID", where getAsInteger yields null.
            System.out.println("checkAndWriteToArr Exception:" + e);
        }
    }
}
