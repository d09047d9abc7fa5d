/*
 * Shows a paged list of the station's face-to-face ticket orders with pull-to-refresh and
 * load-more, and lets the user void an order's payment from a button on its row. initViews wires
 * the adapter and refresh layout, then calls autoRefresh, which runs onRefresh and so loadList(1).
 * onLoadListResponse either replaces the list (page 1) or appends to it (later pages), and it sets
 * mPageIndex only when a page loads successfully. Voiding goes through a confirm dialog, a
 * blocking popup and the voidPayment request. When the server returns Result 1, a notice dialog is
 * shown, and closing it refreshes the list again.
 */
package android.fly.com.flystation.ui.proxy;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.TicketOrderListFromStationItem;
import android.fly.com.flystation.data.result.TicketOrderListFromStationResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.newui.proxy.adapter.ProxyOrderFaceToFaceHistoryAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyOderFaceToFaceHistoryFragment extends BaseFragment {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private ProxyOrderFaceToFaceHistoryAdapter proxyOrderFaceToFaceHistoryAdapter = null;
    /**
     * Holds the last page that loaded successfully, starting at 1. If pages 1 and 2 have loaded,
     * it is 2 and the next load-more asks for page 3.
     */
    private int mPageIndex = 1;

    /**
     * Sets an empty argument bundle, because this screen reads no arguments.
     */
    public static ProxyOderFaceToFaceHistoryFragment newInstance() {
        Bundle args = new Bundle();
        ProxyOderFaceToFaceHistoryFragment fragment = new ProxyOderFaceToFaceHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View inflated) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        proxyOrderFaceToFaceHistoryAdapter = new ProxyOrderFaceToFaceHistoryAdapter();
        // Registers the button id so that taps on it reach the child-click listener below instead
        // of counting as a row click.
        proxyOrderFaceToFaceHistoryAdapter.addChildClickViewIds(R.id.CellButton6);
        proxyOrderFaceToFaceHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The cast assumes that every item in this adapter is a
            // TicketOrderListFromStationItem, as supplied by onLoadListResponse.
            TicketOrderListFromStationItem item = (TicketOrderListFromStationItem) adapter.getItem(position);
            int viewID = view.getId();
            if (viewID == R.id.CellButton6) {
                cancelOrder(item);
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(proxyOrderFaceToFaceHistoryAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page index moves on only once the next page has loaded, so after a failed
                // load the next load-more asks for the same page again.
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets to the first page before loading, so a refresh always rebuilds the list
                // from page 1.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // Starts the refresh animation and calls onRefresh, so the first page loads as soon as the
        // views are ready.
        srlContent.autoRefresh();
    }

    /**
     * Asks for confirmation first. Only the positive button sends the void request for the item's
     * order number.
     */
    private void cancelOrder(TicketOrderListFromStationItem item) {
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("请注意，撤销订单仅退回用户实际支付金额。优惠券是否退回由发券平台决定。确实退单？")
                .setPositive(dialog -> {
                    showCancelLoading();
                    OrderModel.getInstance().voidPayment(item.getOrderNum(), response -> {
                        // Hides the popup before the reply is checked, so it closes whatever the
                        // outcome.
                        hideCancelLoading();
                        // A response without a "{" ... "}" span holds no JSON object and is
                        // reported as a network failure.
                        if (StringUtils.isEmpty(response) || response.indexOf("{") < 0 || response.lastIndexOf("}") < response.indexOf("{")) {
                            showNetworkFail();
                        } else {
                            // Keeps only the span from the first "{" to the last "}" so any text
                            // wrapped around the JSON object is dropped before parsing.
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                // getInt and getString throw when a key is missing or has the
                                // wrong type. That lands in the catch below, which only prints the
                                // stack trace.
                                int Result = responseJson.getInt("Result");
                                String Message = responseJson.getString("Message");
                                if (Result == 1) {
                                    memberAddressDialog(Message);
                                } else {
                                    showShort(Message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * Shows the server message in a dialog with a single close button. Closing it triggers
     * autoRefresh, so the list reloads and shows the voided order's new state.
     */
    public void memberAddressDialog(String message) {
        CommonDialog.newInstance()
                .setTitle("提示")
                .setMessage(message)
                .setAlone(true)
                .showNegative(true)
                .setNegative("关闭", dialog -> {
                    srlContent.autoRefresh();
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * Page 1 means a refresh and any other value means a load-more. finishListLoading uses the
     * same rule to end the matching animation.
     */
    public void loadList(int pageIndex) {
        // With no connection this finishes the refresh or load-more that started it and returns.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            finishListLoading(pageIndex);
            return;
        }
        // Paired with hideLoading at the start of onLoadListResponse.
        showLoading();
        OrderModel.getInstance().getTicketOrderListFromStation(pageIndex, response -> onLoadListResponse(pageIndex, response));
    }

    private void finishListLoading(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh();
        } else {
            srlContent.finishLoadMore();
        }
    }

    private void onLoadListResponse(int pageIndex, String response) {
        hideLoading();
        if (StringUtils.isEmpty(response)) {
            showNetworkFail();
            finishListLoading(pageIndex);
            return;
        }
        try {
            TicketOrderListFromStationResult result = JSON.parseObject(response, TicketOrderListFromStationResult.class);
            if (result.isSuccess()) {
                // Set only here, on success, so an empty, unparsable or rejected reply leaves the
                // page index where it was.
                mPageIndex = pageIndex;
                if (pageIndex == 1) {
                    // Ends the refresh in the no-more-data state so that load-more stops asking
                    // for pages after the last one.
                    if (result.isLastPage()) {
                        srlContent.finishRefreshWithNoMoreData();
                    }
                    // Sets the empty view only when the first page has no items. setNewInstance
                    // then replaces the whole list, even when the new data is empty.
                    if (CollectionUtils.isEmpty(result.getData())) {
                        proxyOrderFaceToFaceHistoryAdapter.setEmptyView(getEmptyView());
                    }
                    srlContent.finishRefresh();
                    proxyOrderFaceToFaceHistoryAdapter.setNewInstance(result.getData());
                } else {
                    if (result.isLastPage()) {
                        srlContent.finishLoadMoreWithNoMoreData();
                    }
                    // Later pages are appended after the rows already shown.
                    proxyOrderFaceToFaceHistoryAdapter.addData(result.getData());
                    srlContent.finishLoadMore();
                }
            } else {
                // Every failed reply ends the running animation before the user is told why.
                finishListLoading(pageIndex);
                if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getMessage());
                }
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            // A body that fastjson cannot parse is reported to the user the same way as a missing
            // reply.
            e.printStackTrace();
            showNetworkFail();
            finishListLoading(pageIndex);
        }
    }

    /**
     * Created on first use and then reused for every later void request.
     */
    private LoadingPopupView cancelLoadingPopupView;

    protected void showCancelLoading() {
        if (cancelLoadingPopupView == null) {
            cancelLoadingPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("撤销中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        // The style is set again and show is called on every call, because the same popup instance
        // is reused after being dismissed.
        cancelLoadingPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        cancelLoadingPopupView.show();
    }

    protected void hideCancelLoading() {
        // Does nothing if no void request has created the popup yet.
        if (cancelLoadingPopupView != null) {
            cancelLoadingPopupView.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_order_face_to_face_history;
    }

    @Override
    protected String getTitle() {
        return "面对面订单查询";
    }
}
