/*
 * Lists purchase orders page by page and lets the user print an order by scanning a code.
 * Pull-to-refresh reloads from page 1, and load-more fetches the next page. mPageIndex is shared
 * between the two listener callbacks, and loadData receives a copy of it. Pressing a row's print
 * button first gets the scan permission and then runs a chain of steps: checkPrint validates the
 * order number, a successful check gives an order ID and opens the scanner, and the scanned text
 * goes to doCode together with that ID. The printing popup appears at the start of this chain and
 * is hidden at several of its exit points.
 */
package android.fly.com.flystation.newui.purchase;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.PurchaseOrderItem;
import android.fly.com.flystation.data.result.PurchaseOrderListResult;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newmodel.StationOrderModel;
import android.fly.com.flystation.newmodel.TruckUserModel;
import android.fly.com.flystation.newui.purchase.adapter.PurchaseOrderAdapter;
import android.fly.com.flystation.util.StationScanHelper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.permissionx.guolindev.PermissionX;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class PurchaseOrderListActivity extends BaseActivity {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private PurchaseOrderAdapter purchaseOrderAdapter;


    /**
     * Popup that explains the permission request. It is built on the first print click and kept,
     * because isDestroyOnDismiss(false) lets the same instance be shown again.
     */
    private BasePopupView scanPopupView;

    /**
     * Loading popup for the print chain, created lazily by showPrintLoading and then reused.
     */
    private LoadingPopupView printPopupView;

    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), PurchaseOrderListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_purchase_order_list;
    }

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        purchaseOrderAdapter = new PurchaseOrderAdapter();
        // Only the print button in each row is registered for child clicks, so the listener below
        // fires for that button alone.
        purchaseOrderAdapter.addChildClickViewIds(R.id.PrintButton);
        purchaseOrderAdapter.setOnItemChildClickListener((adapter1, view, position) -> {
            PurchaseOrderItem stationOrderItem = (PurchaseOrderItem) adapter1.getItem(position);
            if (stationOrderItem != null) {
                // atView anchors the popup to the button of the first click, and later clicks
                // reuse that popup with its original anchor.
                if (scanPopupView == null) {
                    scanPopupView = new XPopup.Builder(getThis())
                            .atView(view)
                            .isDestroyOnDismiss(false)
                            .popupAnimation(PopupAnimation.TranslateFromTop)
                            .asCustom(new NotificationMsgPopup(getThis(), "相机权限和媒体访问权限使用说明", "用于扫描优惠码、水站信息码、获取本地图片识别优惠码、水站信息码等场景"));
                }
                // The explanation shows only while the scan permission is missing. The request
                // below runs either way, and its callback dismisses the popup.
                if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
                    scanPopupView.show();
                }
                // When the permissions are already granted, PermissionX calls the request callback
                // with allGranted true, so printing starts without any prompt.
                PermissionX.init(PurchaseOrderListActivity.this)
                        .permissions(PermissionHelper.getScanPermission())
                        .onExplainRequestReason((scope, deniedList, beforeRequest) -> scope.showRequestReasonDialog(deniedList, "扫描二维码须依赖以下权限", "我已明白","取消"))
                        .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开","取消"))
                        .request((allGranted, grantedList, deniedList) -> {
                            scanPopupView.dismiss();
                            // If any permission is denied, the flow ends quietly once the popup
                            // closes.
                            if (allGranted) {
                                printButtonClick(stationOrderItem.getOrderNum());
                            }
                        });

            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(purchaseOrderAdapter);

        // Each callback sets mPageIndex before calling loadData. For example, after a refresh and
        // two load-mores, the page passed is 3.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        srlContent.autoRefresh();
    }

    /**
     * Page numbering starts at 1, and a refresh resets to it.
     */
    private int mPageIndex = 1;

    /**
     * pageIndex is captured by the observer, which uses it to choose whether the response replaces
     * the list (page 1) or is appended to it.
     */
    private void loadData(final int pageIndex) {
        StationOrderModel.getInstance()
                .getOrderList(pageIndex)
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        // Closes the spinner that started this request: the refresh spinner for
                        // page 1, otherwise the load-more spinner.
                        if (pageIndex == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            PurchaseOrderListResult purchaseOrderListResult = JSON.parseObject(returnText, PurchaseOrderListResult.class);
                            if (purchaseOrderListResult.isSuccess()) {
                                if (pageIndex == 1) {
                                    // On the last page the NoMoreData variants stop further
                                    // load-more triggers. For example, a one-page result on
                                    // refresh turns off load-more at once.
                                    if (purchaseOrderListResult.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    purchaseOrderAdapter.setNewInstance(purchaseOrderListResult.getData());
                                } else {
                                    if (purchaseOrderListResult.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    purchaseOrderAdapter.addData(purchaseOrderListResult.getData());
                                }
                            } else {
                                // A failed result either goes to noLoginCheck when it reports no
                                // login, or shows its message as a toast.
                                if (purchaseOrderListResult.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(purchaseOrderListResult.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON is reported as a network failure,
                            // and the list is left as it was.
                            showNetworkFail();
                        }
                    }
                });

    }

    /**
     * The loading popup opens before the check and stays up through the scan and the scan-print
     * request. It closes in doCode's onFinish or in the failure branches below.
     */
    private void printButtonClick(String orderNum) {
        showPrintLoading();
        StationModel.getInstance()
                .checkPrint(orderNum)
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs ToastObserver's own error handling before the popup
                        // is hidden.
                        super.onError(e);
                        hidePrintLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {

                        try {
                            JSONObject jsonObject = new JSONObject(returnText);
                            // A response without a Result key takes none of the branches.
                            if (jsonObject.has("Result")) {
                                if (jsonObject.getInt("Result") == 1) {
                                    JSONObject resultArrJSONObject = jsonObject.getJSONObject("ResultArr");
                                    // The order ID is taken from the check response, not from the
                                    // list item, and is carried into doCode.
                                    int truckUserOrderID =resultArrJSONObject.getInt("ID");
                                    //校验通过，扫码后提交打印
                                    StationScanHelper stationScanHelper = new StationScanHelper(getThis());
                                    // The scan result goes through post, and then doCode sends the
                                    // scanned text with the checked order ID.
                                    stationScanHelper.startScan(result -> post(() -> doCode(result,truckUserOrderID)));
                                } else if (jsonObject.getInt("Result") == -1) {
                                    // A Result of -1 is routed to noLoginCheck.
                                    noLoginCheck();
                                } else {
                                    hidePrintLoading();
                                    showShort(jsonObject.getString("Message"));
                                }
                            }
                        } catch (org.json.JSONException e) {
                            // Missing ResultArr or ID keys also end up here, because getJSONObject
                            // and getInt throw org.json.JSONException.
                            System.out.println("printDataCall Exception:" + e);
                            hidePrintLoading();
                        }
                    }
                });
    }

    /**
     * Sends the scanned code, the fixed argument 1 and the checked order ID to the scan-print
     * request.
     */
    private void doCode(String code,int truckUserOrderID) {
        TruckUserModel.getInstance()
                .getTruckUserScanPrint(code, 1,truckUserOrderID)
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onFinish() {
                        // onFinish is where the print popup closes for this last step of the
                        // chain.
                        hidePrintLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            JSONObject jsonObject = new JSONObject(returnText);
                            if (jsonObject.has("Result")) {
                                if (jsonObject.getInt("Result") == 1) {
                                    // On success the response is only logged, and no message is
                                    // shown.
                                    System.out.println("扫码数据：："+jsonObject);
                                } else if (jsonObject.getInt("Result") == -1) {
                                    noLoginCheck();
                                } else {
                                    // Any other result shows the server's message followed by a
                                    // prompt to go back and scan again.
                                    showShort(jsonObject.getString("Message") + "请返回新扫码");
                                }
                            }
                        } catch (Exception e) {
                            // This catch takes any Exception, so a missing Message key or any
                            // other failure in this block is only logged.
                            System.out.println("submitDataCall Exception A:" + e);
                        }
                    }
                });
    }

    protected void showPrintLoading() {
        // The first call builds the popup and shows it through the builder, and later calls reuse
        // the same instance.
        if (printPopupView == null) {
            printPopupView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("打印中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        // The style is set and show is called on every call, so a reused popup that was dismissed
        // appears again as a progress bar.
        printPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        printPopupView.show();
    }

    protected void hidePrintLoading() {
        // The null check lets this run before the popup has ever been created.
        if (printPopupView != null) {
            printPopupView.dismiss();
        }
    }
}
