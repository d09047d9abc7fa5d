/*
 * Pages through an article list from ArticleModel into a RecyclerView with pull-to-refresh and
 * load-more, and a tap opens the article's detail screen. The shared pageIndex field is reset to 1
 * on refresh and incremented on load-more. loadArticle rolls it back when a request is skipped or
 * yields no data. The LoadingView's isStarting flag serves as the guard against overlapping
 * requests. checkAndWriteToArr appends a ContentValues to a list unless an entry with the same
 * "ID" is already present.
 */
package android.fly.com.flystation.newui.me;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.Article;
import android.fly.com.flystation.data.result.ArticleListResult;
import android.fly.com.flystation.db.ArticleRead;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.ArticleModel;
import android.fly.com.flystation.newui.news.NewsDetailsActivity;
import android.fly.com.flystation.newui.news.adapter.ArticleAdapter;
import android.fly.com.flystation.widgets.myview.LoadingView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

//隐私政策/协议阅读界面
public class PrivacyPolicyActivity extends BaseActivity {
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private LoadingView loadingView;
    private ArticleAdapter adapter;
    /**
     * The 1-based page most recently requested. The loadArticle parameter shadows it, so writes
     * use PrivacyPolicyActivity.this.pageIndex.
     */
    private int pageIndex = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_app_privacy_policy;
    }

    @Override
    protected String getNavTitle() {
        return "APP使用协议";
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, PrivacyPolicyActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.LoadingView);
        adapter = new ArticleAdapter(new ArticleRead(getThis()));
        // The empty view appears whenever the adapter holds no articles, such as after page 1
        // returns an empty list.
        adapter.setEmptyView(getEmptyView());
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Article article = (Article) adapter.getItem(position);
            if (article != null) {
                // The detail screen needs both the column ID and the article ID.
                NewsDetailsActivity.start(this, article.getColumnID(), article.getId());
            }
        });
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request and rolled back if loading is
                // skipped or fails.
                pageIndex++;
                loadArticle(pageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, and that load replaces the list instead of
                // appending to it.
                pageIndex = 1;
                loadArticle(pageIndex);
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(adapter);
        // autoRefresh fires onRefresh, which performs the first load of page 1.
        srlContent.autoRefresh();
    }

    public void loadArticle(final int pageIndex) {
        // A request is already in flight, so this one is skipped. For load-more the increment is
        // undone and the footer is closed: with page 2 running, another load-more moves the field
        // to 3, and this puts it back to 2.
        if (loadingView.isStarting) {
            if (pageIndex > 1) {
                PrivacyPolicyActivity.this.pageIndex = pageIndex - 1;
                srlContent.finishLoadMore();
            }
            return;
        }
        loadingView.startAnimation();
        ArticleModel.getInstance()
                .getArticleList(pageIndex)
                .subscribe(new ToastObserver<String>() {
                    // Set only when a successful result arrives, and onFinish reads it to decide
                    // whether to roll the page back.
                    private boolean loaded;

                    @Override
                    public void onFinish() {
                        if (loadingView.isStarting) {
                            loadingView.stopAnimation();
                        }
                        // If page 3 failed or was not successful, the field returns to 2, so the
                        // next load-more asks for page 3 again.
                        if (pageIndex > 1 && !loaded) {
                            PrivacyPolicyActivity.this.pageIndex = pageIndex - 1;
                        }
                        // Page 1 came from the refresh header and later pages from the load-more
                        // footer, so the matching indicator is closed.
                        if (pageIndex == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        ArticleListResult result;
                        try {
                            result = JSON.parseObject(returnText, ArticleListResult.class);
                            if (result.isSuccess()) {
                                loaded = true;
                                if (pageIndex == 1) {
                                    // On the last page the no-more-data state stops further
                                    // load-more calls until the next refresh.
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    // Page 1 replaces the list, and later pages append to it.
                                    adapter.setNewInstance(result.getData());
                                } else {
                                    if (result.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    adapter.addData(result.getData());
                                }
                            } else {
                                // A not-logged-in result goes to noLoginCheck, and other failures
                                // toast the server's message. In both cases loaded stays false, so
                                // onFinish rolls back pageIndex.
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(result.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure is reported as a network failure. Because loaded
                            // stays false, the page is rolled back as well.
                            showNetworkFail();
                        }
                    }
                });
    }

    //检查并写入到数组中
    public void checkAndWriteToArr(List<ContentValues> arr, ContentValues dic) {
        // A linear scan compares IDs with Integer.equals, so the first match stops the method
        // without adding. An empty list always receives dic.
        try {
            for (int i = 0; i < arr.size(); i++) {
                if (arr.get(i).getAsInteger("ID").equals(dic.getAsInteger("ID"))) {
                    return;
                }
            }
            arr.add(dic);
        } catch (Exception e) {
            // Any exception is printed and dic is not added. This includes a null list, or a list
            // entry with no "ID" key, where getAsInteger returns null and the equals call throws.
            System.out.println("checkAndWriteToArr Exception:" + e);
        }
    }

}
