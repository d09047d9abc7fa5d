/*
 * Shows a paged list of ticket packages and returns the one tapped to whoever listens on the
 * default EventBus. Pull-to-refresh and load-more share `mPageIndex`, and both call `loadList`,
 * which fetches a page through `StationModel`. The reply is parsed as `TicketPackageListResult`,
 * and the page is either replaced into or appended onto the adapter. Every result path closes the
 * matching refresh or load-more indicator. Tapping a row posts a `YunPackageSearchListEvent`
 * holding that item and then closes this fragment.
 */
package android.fly.com.flystation.ui.proxy;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.TicketPackageListItem;
import android.fly.com.flystation.data.result.TicketPackageListResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.order.event.YunPackageSearchListEvent;
import android.fly.com.flystation.newui.proxy.adapter.ProxyOrderFaceToFaceGoodsAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

public class ProxyOrderFaceToFaceSelectGoodsFragment extends BaseFragment {

    private ProxyOrderFaceToFaceGoodsAdapter proxyOrderFaceToFaceGoodsAdapter = null;
    private LinearLayout llMain;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    public static ProxyOrderFaceToFaceSelectGoodsFragment newInstance() {
        Bundle bundle = new Bundle();
        ProxyOrderFaceToFaceSelectGoodsFragment fg = new ProxyOrderFaceToFaceSelectGoodsFragment();
        fg.setArguments(bundle);
        return fg;
    }

    /**
     * One-based page index of the last request; `onRefresh` resets it to 1 and `onLoadMore`
     * increments it before calling `loadList`.
     */
    private int mPageIndex = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_face_to_face_select_goods;
    }

    @Override
    protected String getTitle() {
        return "选择套餐";
    }


    @Override
    protected void initViews(View view) {
        llMain = findViewById(R.id.llMain);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        // Tapping the background hides the soft keyboard.
        llMain.setOnClickListener(view1 -> KeyboardUtils.hideSoftInput(view1));

        proxyOrderFaceToFaceGoodsAdapter = new ProxyOrderFaceToFaceGoodsAdapter();
        // The event carries the tapped `TicketPackageListItem`, and `closeFragment()` runs right
        // after posting, so the selection is handed back and this screen closes in one tap.
        proxyOrderFaceToFaceGoodsAdapter.setOnItemClickListener((adapter, view12, position) -> {
            TicketPackageListItem ticketPackageListItem = (TicketPackageListItem) adapter.getItem(position);
            YunPackageSearchListEvent yunPackageSearchListEvent = new YunPackageSearchListEvent(ticketPackageListItem);
            EventBus.getDefault().post(yunPackageSearchListEvent);
            closeFragment();
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(proxyOrderFaceToFaceGoodsAdapter);

        // Both gestures go through `loadList`. The page number alone decides later whether the
        // adapter data is replaced (page 1) or appended.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // Triggers the refresh listener on open, so page 1 loads without a manual pull.
        srlContent.autoRefresh();
    }

    /**
     * Called with 1 to reload from the start or with a higher page to append. The callback hides
     * the loading dialog first, then handles four cases: an empty response, a success, a
     * not-logged-in result, and a parse failure.
     */
    public void loadList(int pageIndex) {
        showLoading();
        StationModel.getInstance().getTicketPackageList(pageIndex, result -> {
            hideLoading();
            // An empty or null response means the request failed. The indicator for this page is
            // still closed so the layout does not stay spinning.
            if (StringUtils.isEmpty(result)) {
                finishRefreshOrLoadMore(pageIndex);
                showNetworkFail();
                return;
            }
            try {
                TicketPackageListResult ticketPackageListResult = JSON.parseObject(result, TicketPackageListResult.class);
                if (ticketPackageListResult.isSuccess()) {
                    // Page 1 replaces the whole list. When it is also the last page, further
                    // load-more is disabled. When it is empty, the adapter shows the empty view.
                    if (pageIndex == 1) {
                        srlContent.finishRefresh();
                        proxyOrderFaceToFaceGoodsAdapter.setNewInstance(ticketPackageListResult.getData());
                        if (ticketPackageListResult.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        if (CollectionUtils.isEmpty(ticketPackageListResult.getData())) {
                            proxyOrderFaceToFaceGoodsAdapter.setEmptyView(getEmptyView());
                        }
                    } else {
                        // Later pages append rows. For example, if page 3 comes back with
                        // `isLastPage` true and two items, both are added and load-more is then
                        // marked as having no more data.
                        srlContent.finishLoadMore();
                        if (ticketPackageListResult.isLastPage()) {
                            if (!CollectionUtils.isEmpty(ticketPackageListResult.getData())) {
                                proxyOrderFaceToFaceGoodsAdapter.addData(ticketPackageListResult.getData());
                            }
                            srlContent.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        proxyOrderFaceToFaceGoodsAdapter.addData(ticketPackageListResult.getData());
                    }
                } else if (ticketPackageListResult.isNoLogin()) {
                    // Session expired: close the indicator and hand off to the base class login
                    // check.
                    finishRefreshOrLoadMore(pageIndex);
                    noLoginCheck();
                } else {
                    finishRefreshOrLoadMore(pageIndex);
                    // Any other failure shows the server's result text as a short message.
                    showShort(ticketPackageListResult.getResult());
                }
            } catch (JSONException e) {
                // Malformed JSON still closes the indicator for this page before showing the parse
                // error.
                e.printStackTrace();
                finishRefreshOrLoadMore(pageIndex);
                showParseFail();
            }
        });
    }

    /**
     * Page 1 came from a refresh, any other page from load-more, so the matching indicator of
     * `srlContent` is finished.
     */
    private void finishRefreshOrLoadMore(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh();
        } else {
            srlContent.finishLoadMore();
        }
    }
}
