/*
 * Shows a pull-to-refresh, load-more list of articles and opens an article's details when a row is
 * tapped. initViews wires the adapter and the refresh listeners, then autoRefresh fires onRefresh,
 * which loads page 1. Refresh and load-more both go through loadArticle. Page 1 replaces the
 * adapter contents and later pages are appended. The pageIndex field is shared by the listeners
 * and the request callbacks, so a failed load-more can roll it back.
 */
package android.fly.com.flystation.newui.me;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

public class CommonQuestionActivity extends BaseActivity {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    /**
     * 1-based page number of the latest request. It is reset to 1 on refresh and raised on
     * load-more, and onFinish lowers it again when a later page loads nothing.
     */
    private int pageIndex = 1;
    private ArticleAdapter adapter;

    public static void start(Context context){
        Intent starter = new Intent(context, CommonQuestionActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        adapter = new ArticleAdapter(new ArticleRead(getThis()));
        adapter.setEmptyView(getEmptyView());
        adapter.setOnItemClickListener((adapterThis, view, position) -> {
            Article item = adapter.getItem(position);
            // A tap on a position with no article is ignored, so no details screen opens with
            // missing IDs.
            if(item != null){
                NewsDetailsActivity.start(this, item.getColumnID(), item.getId());
            }
        });

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request and is rolled back in onFinish if it
                // fails, so the next load-more asks for the same page again.
                pageIndex++;
                loadArticle(pageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always starts again from page 1, so onNext replaces the list instead of
                // appending to it.
                pageIndex = 1;
                loadArticle(pageIndex);
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(adapter);
        // This makes the first load of page 1 without the user pulling.
        srlContent.autoRefresh();

    }

    /**
     * The parameter hides the field of the same name, so the callbacks work with the page this
     * request was made for. They compare it with the field only where the field is named
     * explicitly.
     */
    private void loadArticle(int pageIndex){
        showLoading();
        ArticleModel.getInstance()
                .getArticleList(pageIndex, 5)
                .subscribe(new ToastObserver<String>() {
                    // Set only when the server reports success; onFinish reads it to decide
                    // whether to undo the page advance.
                    private boolean loaded;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                        // The rollback happens only for a later page that loaded nothing, and only
                        // while the field still holds this request's page. For example, a
                        // load-more raises the field to 3 and the request fails, so the field goes
                        // back to 2 and the next load-more asks for page 3 again. If a refresh has
                        // meanwhile reset the field to 1, it is left alone.
                        if(!loaded && pageIndex > 1 && CommonQuestionActivity.this.pageIndex == pageIndex){
                            CommonQuestionActivity.this.pageIndex = pageIndex - 1;
                        }
                        // The indicator to stop is chosen from the page this request asked for,
                        // not from the field, which may have changed since.
                        if(pageIndex == 1){
                            srlContent.finishRefresh();
                        }else{
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            ArticleListResult result = JSON.parseObject(returnText, ArticleListResult.class);
                            if (result.isSuccess()){
                                loaded = true;
                                if(pageIndex == 1){
                                    // On the last page, the layout is marked as having no more
                                    // data, so load-more stops being offered.
                                    if(result.isLastPage()){
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    adapter.setNewInstance(result.getData());
                                }else{
                                    if(result.isLastPage()){
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    adapter.addData(result.getData());
                                }
                            }else if (result.isNoLogin()){
                                noLoginCheck();
                            }else{
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            // A reply that can't be parsed also leaves loaded false.
                            showNetworkFail();
                        }
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_me_common_question;
    }
    @Override
    protected String getNavTitle(){
        return "常见问题";
    }

}
