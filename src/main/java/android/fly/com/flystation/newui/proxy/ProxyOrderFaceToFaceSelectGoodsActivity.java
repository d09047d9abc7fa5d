/*
 * Lets the user pick a ticket package from a paged, pull-to-refresh list and returns the choice to
 * the screen that opened it through EventBus. initViews sets up the adapter and refresh layout and
 * starts an auto refresh. A refresh loads page 1 from StationModel.getTicketPackageList into a
 * fresh list, and load-more appends the next page. Tapping a row posts a YunPackageSearchListEvent
 * carrying that row's TicketPackageListItem and closes the activity, so a subscriber on the
 * default bus receives the package. finishRefreshOrLoadMore is the shared way to stop whichever
 * indicator matches the requested page.
 */
package android.fly.com.flystation.newui.proxy;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.TicketPackageListItem;
import android.fly.com.flystation.data.result.TicketPackageListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.order.event.YunPackageSearchListEvent;
import android.fly.com.flystation.newui.proxy.adapter.ProxyOrderFaceToFaceGoodsAdapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 新增订单/选择套餐
 */
public class ProxyOrderFaceToFaceSelectGoodsActivity extends BaseActivity {

    /**
     * Launched from a Fragment. Nothing is returned through the intent; the selection travels only
     * through the posted event.
     */
    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), ProxyOrderFaceToFaceSelectGoodsActivity.class);
        context.startActivity(intent);
    }
    
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private ProxyOrderFaceToFaceGoodsAdapter proxyOrderFaceToFaceGoodsAdapter = null;
    /**
     * Page last requested. onRefresh resets it to 1, and it is incremented before each load-more
     * request.
     */
    private int mPageIndex = 1;

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        proxyOrderFaceToFaceGoodsAdapter = new ProxyOrderFaceToFaceGoodsAdapter();
        proxyOrderFaceToFaceGoodsAdapter.setEmptyView(getEmptyView());
        proxyOrderFaceToFaceGoodsAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The cast assumes the adapter's items are TicketPackageListItem instances.
            TicketPackageListItem ticketPackageListItem = (TicketPackageListItem) adapter.getItem(position);
            YunPackageSearchListEvent event = new YunPackageSearchListEvent(ticketPackageListItem);
            // Only subscribers on EventBus.getDefault() see the choice, and it is posted before
            // finish() closes this screen.
            EventBus.getDefault().post(event);
            finish();
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(proxyOrderFaceToFaceGoodsAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // Fires onRefresh, so page 1 loads as soon as the screen opens.
        srlContent.autoRefresh();
    }

    /**
     * pageIndex is captured so each callback acts on the page it asked for, not on a later value
     * of mPageIndex.
     */
    public void loadList(int pageIndex) {
        showLoading();
        StationModel.getInstance().getTicketPackageList(pageIndex)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                        // Stops the refresh or load-more indicator for the requested page once the
                        // request finishes, in addition to the calls made inside onNext.
                        finishRefreshOrLoadMore(pageIndex);
                    }

                    @Override
                    public void onNext(String t) {
                        try {
                            TicketPackageListResult groupResult = JSON.parseObject(t, TicketPackageListResult.class);
                            if (groupResult.isSuccess()) {
                                // Ends the refresh or load-more on success. A failed or unparsed
                                // response finishes the indicator in its own branch.
                                if (pageIndex == 1) {
                                    srlContent.finishRefresh();
                                    // setNewInstance replaces the whole list, dropping rows from
                                    // earlier pages.
                                    proxyOrderFaceToFaceGoodsAdapter.setNewInstance(groupResult.getData());
                                    if (groupResult.isLastPage()) {
                                        // Called after finishRefresh to mark that no further pages
                                        // exist, which stops load-more for a single-page result.
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                } else {
                                    srlContent.finishLoadMore();
                                    if (groupResult.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    // Later pages are appended after the rows already shown.
                                    proxyOrderFaceToFaceGoodsAdapter.addData(groupResult.getData());
                                }


                            } else if (groupResult.isNoLogin()) {
                                finishRefreshOrLoadMore(pageIndex);
                                noLoginCheck();
                            } else {
                                finishRefreshOrLoadMore(pageIndex);
                                // Shows the numeric result code rather than a message text.
                                showShort(groupResult.getResult().intValue());
                            }
                        } catch (JSONException e) {
                            // Only fastjson's JSONException is caught here. It ends the indicator
                            // and shows the parse-failure notice.
                            e.printStackTrace();
                            finishRefreshOrLoadMore(pageIndex);
                            showParseFail();
                        }
                    }
                });

    }

    /**
     * Page 1 is what onRefresh requests, so it ends the refresh header; every other page ends the
     * load-more footer.
     */
    private void finishRefreshOrLoadMore(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh();
        } else {
            srlContent.finishLoadMore();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_face_to_face_select_goods;
    }

    @Override
    protected String getNavTitle() {
        return "选择套餐";
    }
}
