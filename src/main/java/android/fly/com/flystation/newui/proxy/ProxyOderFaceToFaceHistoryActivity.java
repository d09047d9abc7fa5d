/*
 * Shows the station's face-to-face ticket order history as a paged, pull-to-refresh list and lets
 * staff revoke an order from a row's button. initViews wires the adapter and refresh layout and
 * starts an auto refresh, which drives loadList with mPageIndex: refresh resets it to 1 and
 * load-more advances it. Tapping CellButton6 on a row goes through cancelOrder, which confirms in
 * a dialog and calls voidPayment. On a Result of 1 it shows the server message in a dialog whose
 * close button reloads the list. Each subscription is handed to addDisposable, and the revoke
 * request has its own loading popup, separate from the list's loading indicator.
 */
package android.fly.com.flystation.newui.proxy;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.TicketOrderListFromStationItem;
import android.fly.com.flystation.data.result.TicketOrderListFromStationResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newui.proxy.adapter.ProxyOrderFaceToFaceHistoryAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代客添加订单-历史
 */
public class ProxyOderFaceToFaceHistoryActivity extends BaseActivity {

    /**
     * Launches the history screen from any Context. No extras are passed, so the list starts from
     * page 1.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ProxyOderFaceToFaceHistoryActivity.class);
        context.startActivity(intent);
    }

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private ProxyOrderFaceToFaceHistoryAdapter proxyOrderFaceToFaceHistoryAdapter = null;
    /**
     * Created lazily by showCancelLoading and reused for later revokes, so one popup instance
     * serves the whole activity.
     */
    private LoadingPopupView cancelLoadingPopupView;
    /**
     * Page number last requested, where 1 means the first page. loadList compares it with its own
     * page on finish to decide whether a failed load-more should step it back.
     */
    private int mPageIndex = 1;

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        proxyOrderFaceToFaceHistoryAdapter = new ProxyOrderFaceToFaceHistoryAdapter();
        proxyOrderFaceToFaceHistoryAdapter.setEmptyView(getEmptyView());
        // Only CellButton6 is registered for child clicks, so the listener below receives taps on
        // no other child view.
        proxyOrderFaceToFaceHistoryAdapter.addChildClickViewIds(R.id.CellButton6);
        proxyOrderFaceToFaceHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The cast assumes the adapter holds TicketOrderListFromStationItem rows. The item is
            // read before the id check, for every registered child.
            TicketOrderListFromStationItem ticketOrderListFromStationItem = (TicketOrderListFromStationItem) adapter.getItem(position);
            if (view.getId() == R.id.CellButton6) {
                cancelOrder(ticketOrderListFromStationItem);
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(proxyOrderFaceToFaceHistoryAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The index is bumped before the request and rolled back in loadList if it fails,
                // so the next load-more asks for the same page again.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // Triggers onRefresh programmatically, so opening the screen loads page 1 without a pull
        // gesture.
        srlContent.autoRefresh();
    }

    /**
     * Asks for confirmation first, and nothing is sent to the server unless the positive button is
     * pressed. The dialog text warns that only the amount the user actually paid is refunded.
     */
    private void cancelOrder(TicketOrderListFromStationItem orderListFromStationItem) {
        CommonDialog.newInstance().setTitle("操作提示")
                .setMessage("请注意，撤销订单仅退回用户实际支付金额。优惠券是否退回由发券平台决定。确实退单？")
                .setPositive(dialog14 -> {
                    showCancelLoading();
                    // The order is identified only by its order number. The popup shown just
                    // before is dismissed in onFinish.
                    OrderModel.getInstance().voidPayment(orderListFromStationItem.getOrderNum()).subscribe(new ToastObserver<String>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onFinish() {
                            hideCancelLoading();
                        }

                        @Override
                        public void onNext(String t) {
                            // The response is cut down to the text from the first "{" to the last
                            // "}" so that only the JSON object is parsed. A body without such an
                            // object is reported as a network failure.
                            int start = t.indexOf("{");
                            int end = t.lastIndexOf("}");
                            if (start < 0 || end < start) {
                                showNetworkFail();
                                return;
                            }
                            String returnText = t.substring(start, end + 1);
                            try {
                                JSONObject jsonObject = new JSONObject(returnText);
                                // getInt and getString throw JSONException if Result or Message is
                                // absent; that lands in the catch below and is only logged. Result
                                // 1 counts as success, and any other value shows Message as a
                                // toast.
                                int result = jsonObject.getInt("Result");
                                String message = jsonObject.getString("Message");
                                if (result == 1) {
                                    // The success message goes into a dialog instead of a toast so
                                    // that closing it can reload the list with the revoked order's
                                    // new state.
                                    memberAddressDialog(message);
                                } else {
                                    showShort(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }).show(getSupportFragmentManager(), "CommonDialog");
    }

    /**
     * Single-button dialog: setAlone plus showNegative leave only the close button. Closing calls
     * autoRefresh, which resets mPageIndex to 1 through onRefresh.
     */
    public void memberAddressDialog(String message) {
        CommonDialog.newInstance()
                .setTitle("提示")
                .setMessage(message)
                .setAlone(true)
                .showNegative(true)
                .setNegative("关闭", dialog1 -> {
                    srlContent.autoRefresh();
                }).show(getSupportFragmentManager(), "CommonDialog");
    }

    /**
     * Fetches one page and either replaces the list (page 1) or appends to it (later pages).
     * pageIndex is captured by the observer, so the callbacks act on the page they asked for even
     * if mPageIndex changes meanwhile.
     */
    public void loadList(int pageIndex) {
        showLoading();
        OrderModel.getInstance().getTicketOrderListFromStation(pageIndex)
                .subscribe(new ToastObserver<String>() {
                    // Set only when the server reports success, so an error result, a
                    // not-logged-in result or a parse failure all leave it false.
                    private boolean loaded = false;

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                        // Steps mPageIndex back after a failed load-more so the next pull asks for
                        // the same page. Example: on page 2 a request for page 3 fails, mPageIndex
                        // goes from 3 back to 2, and the next load-more requests 3 again. The
                        // mPageIndex == pageIndex check skips the rollback when a refresh or newer
                        // load has already changed the index.
                        if (!loaded && pageIndex > 1 && mPageIndex == pageIndex) {
                            mPageIndex = pageIndex - 1;
                        }
                        // Page 1 is what onRefresh requests, so it ends the refresh header; every
                        // other page ends the load-more footer.
                        if (pageIndex == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(String t) {
                        try {
                            TicketOrderListFromStationResult groupResult = JSON.parseObject(t, TicketOrderListFromStationResult.class);
                            if (groupResult.isSuccess()) {
                                loaded = true;
                                if (pageIndex == 1) {
                                    // Marks no more data when the first page is already the last,
                                    // so load-more is not offered for a one-page list.
                                    if (groupResult.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    proxyOrderFaceToFaceHistoryAdapter.setNewInstance(groupResult.getData());
                                } else {
                                    if (groupResult.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    proxyOrderFaceToFaceHistoryAdapter.addData(groupResult.getData());
                                }
                            } else if (groupResult.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(groupResult.getMessage());
                            }
                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                            showNetworkFail();
                        }
                    }
                });

    }

    /**
     * Builds the popup on first use with back-press dismissal disabled, so the revoke popup cannot
     * be closed with the back key while the request runs. Later calls reset the style and show the
     * same instance.
     */
    protected void showCancelLoading() {
        if (cancelLoadingPopupView == null) {
            cancelLoadingPopupView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("撤销中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        cancelLoadingPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        cancelLoadingPopupView.show();
    }

    protected void hideCancelLoading() {
        if (cancelLoadingPopupView != null) {
            cancelLoadingPopupView.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_order_face_to_face_history;
    }

    @Override
    protected String getNavTitle() {
        return "面对面订单查询";
    }
}
