/*
 * Shows the station's credit (sign-and-charge) orders in three tabs: unsettled orders, which can
 * be multi-selected and submitted as one payment log, and payment logs that are in progress or
 * finished. initViews binds the views, wires listeners and adapters, then loads the product list
 * and the first page. Every reload goes through loadData, and every result goes through
 * onCreditOrderList. These share mPageIndex, mPayStatus and mRequestPayStatus, and they use
 * loadingView as a busy flag, so only one list request runs at a time. Row buttons on payment logs
 * lead to cancel, edit, detail, WeChat share, payment and bank-info dialogs. Most of these refresh
 * page 1 when they succeed.
 */
package android.fly.com.flystation.ui.proxy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.constants.WeiChatConstants;
import android.fly.com.flystation.data.ProxyCreditOrderPaylog;
import android.fly.com.flystation.data.ProxyOderOnCreditHistory;
import android.fly.com.flystation.data.StationProduct;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.CollectionInfoDataResult;
import android.fly.com.flystation.data.result.CreditOrderListResult;
import android.fly.com.flystation.data.result.CreditOrderPaylogListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.dialog.StationProductSelectDialog;
import android.fly.com.flystation.dialog.YunPackageScanDialog;
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.newui.proxy.adapter.ProxyCreditOrderPaylogAdapter;
import android.fly.com.flystation.newui.proxy.adapter.ProxyOderOnCreditHistoryAdapter;
import android.fly.com.flystation.newui.proxy.event.ProxyCreditOrderPaylogEvent;
import android.fly.com.flystation.util.QRCodeUtils;
import android.fly.com.flystation.util.WechatUtil;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.BitmapUtils;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 签单挂账
 */

public class ProxyOderOnCreditHistoryFragment
        extends BaseFragment {

    /**
     * Builds the fragment with an empty argument Bundle, so nothing is passed in at creation.
     */
    public static ProxyOderOnCreditHistoryFragment newInstance() {
        Bundle args = new Bundle();
        ProxyOderOnCreditHistoryFragment fragment = new ProxyOderOnCreditHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adapter for the unsettled-order tab, which holds the per-row selection used by submit and
     * notifyStationSelectChange.
     */
    private ProxyOderOnCreditHistoryAdapter proxyOderOnCreditHistoryAdapter;
    /**
     * Adapter for the in-progress and finished tabs; onCreditOrderList swaps it into rvContent
     * when one of those tabs loads.
     */
    private ProxyCreditOrderPaylogAdapter proxyCreditOrderPaylogAdapter;

    private ImageView ivSearch;
    private AppCompatButton btnSubmit;
    private LinearLayout llSubmit;
    private RecyclerView rvContent;
    private SmartRefreshLayout srlContent;

    private AppCompatButton btnSelectProducts;
    private TextView tvSelect;
    private TextView tvSelectStatistic;
    private ImageView ivbSelect;
    private EditText etKeyWord;


    /**
     * One-based page of the current list; reset to 1 by refresh, tab change, filter change and
     * successful actions, so that the next result replaces the list rather than appending to it.
     */
    private int mPageIndex = 1;
    /**
     * Product filter sent with each list request; null when no product is chosen.
     */
    private String mGoodsId;
    /**
     * Products offered in the product filter dialog; stays null until loadProduct succeeds, and
     * until then the filter button only shows a toast.
     */
    private List<StationProduct> mStationProducts;
    private StationProduct mSelectedStationProduct;

    private String mMemberID;

    /**
     * Besides showing progress, its isStarting state stops loadData from starting a second
     * request, and the load-more handler checks it before advancing the page.
     */
    private LoadingView loadingView;

    @Override
    protected int getContentViewId() {
        return R.layout.act_proxy_order_on_credit_history;
    }

    private SegmentTabLayout stlMaterialType;
    /**
     * Tab positions 0, 1 and 2 map to these titles, and the same position is stored in mPayStatus
     * to pick the request and adapter.
     */
    private final String[] mTitles = {"未结账","处理中", "已完成"};
    /**
     * Selected tab position; loadData reads it to choose the request.
     */
    private int mPayStatus = 0;
    /**
     * Tab that the in-flight request was sent for; onCreditOrderList compares it with mPayStatus
     * to find out whether the user switched tabs meanwhile.
     */
    private int mRequestPayStatus = 0;

    @Override
    protected String getTitle() {
        return "签单挂账历史记录";
    }

    @Override
    protected void initViews(View savedInstanceState) {
        // Views must be bound before initListener runs, since it sets listeners on them directly.
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);
        ivbSelect = findViewById(R.id.ivbSelect);
        tvSelect = findViewById(R.id.tvSelect);
        tvSelectStatistic = findViewById(R.id.tvSelectStatistic);
        etKeyWord = findViewById(R.id.etKeyWord);
        ivSearch = findViewById(R.id.ivSearch);
        stlMaterialType = findViewById(R.id.stlMaterialType);
        btnSelectProducts = findViewById(R.id.btnSelectProducts);
        btnSubmit = findViewById(R.id.btnSubmit);
        llSubmit = findViewById(R.id.llSubmit);

        // The listeners wired here read the adapters only inside their callbacks, so creating the
        // adapters afterwards works as long as no callback fires before initViews finishes.
        initListener();

        proxyOderOnCreditHistoryAdapter = new ProxyOderOnCreditHistoryAdapter();
        // Tapping an unsettled order toggles its selection, then the select-all control and the
        // summary text are redrawn.
        proxyOderOnCreditHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            proxyOderOnCreditHistoryAdapter.toggleSelect(position);
            notifyStationSelectChange();
        });

        proxyCreditOrderPaylogAdapter = new ProxyCreditOrderPaylogAdapter();
        // Only these child view ids raise child-click events; each is dispatched to its handler by
        // id below.
        proxyCreditOrderPaylogAdapter.addChildClickViewIds(R.id.btCancelOrder,R.id.btUpdateOrder,R.id.btShareWechat,R.id.btjiaokuan,R.id.btBankAccountInfo,R.id.btOrderDetail);
        proxyCreditOrderPaylogAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            // The row is read from the adapter that raised the event, so it always belongs to the
            // payment-log list.
            final ProxyCreditOrderPaylog rowValues = (ProxyCreditOrderPaylog) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.btCancelOrder:
                    showCancelOrderDialog(rowValues);
                    break;
                case R.id.btUpdateOrder:
                    startProxyCreditOrderPaylogUpdateFragment(rowValues);
                    break;
                case R.id.btShareWechat:
                    shareWeChat(rowValues);
                    break;
                case R.id.btjiaokuan:
                    showPayDialog(rowValues);
                    break;
                case R.id.btBankAccountInfo:
                    showBankAccountInfo(rowValues);
                    break;
                case R.id.btOrderDetail:
                    startProxyCreditOrderPaylogDetailFragment(rowValues);
                    break;
                default:
                    break;
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        // The unsettled-order adapter is shown first because mPayStatus starts at 0.
        rvContent.setAdapter(proxyOderOnCreditHistoryAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page advances only when a request will really start, because loadData
                // returns early when offline or busy. Example: page 2 is in flight and the user
                // pulls again; without this check the index would become 3 while page 2 arrives
                // and is appended, so the next pull would request 4 and page 3 would be skipped.
                if (NetworkUtils.isConnected() && !loadingView.isStarting) mPageIndex++;
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh always restarts from page 1, so the result replaces the list.
                mPageIndex = 1;
                loadData();
            }

        });

        // Products load on their own request, so the filter dialog can be used without waiting on
        // the list.
        loadProduct();
        loadData();
    }

    /**
     * Asks for confirmation, then cancels the payment log by its id; the result is handled by
     * creditOrderPaylogCancel.
     */
    private void showCancelOrderDialog(final ProxyCreditOrderPaylog rowValues){
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认取消签单？")
                .setPositive((dialog) -> {

                    // The busy state is stopped here before the result is handled, since
                    // creditOrderPaylogCancel may call loadData, which refuses to run while it is
                    // still set.
                    loadingView.startAnimation();
                    OrderModel.getInstance().creditPayLogCancel(rowValues.getId(), (returnText) -> {
                        if (loadingView.isStarting) {
                            loadingView.stopAnimation();
                        }
                        creditOrderPaylogCancel(returnText);
                    });
                }).show(getParentFragmentManager(),"CommonDialog");

    }


    private void startProxyCreditOrderPaylogUpdateFragment(final ProxyCreditOrderPaylog rowValues){
        // The row is posted as a sticky event, which EventBus keeps and hands to subscribers that
        // register later; the started fragment gets no arguments, so this is how it can receive
        // the row.
        EventBus.getDefault().postSticky(
                new ProxyCreditOrderPaylogEvent(rowValues)
        );
        startFragment(ProxyCreditOrderPaylogUpdateFragment.newInstance());
    }

    /**
     * Same hand-off as the update screen: the sticky event carries the row to the detail fragment.
     */
    private void startProxyCreditOrderPaylogDetailFragment(final ProxyCreditOrderPaylog rowValues){
        EventBus.getDefault().postSticky(
                new ProxyCreditOrderPaylogEvent(rowValues)
        );
        startFragment(ProxyCreditOrderPaylogDetailFragment.newInstance());
    }

    /**
     * Explanation popup for the scan permissions; created once on first use and kept, since it is
     * not destroyed on dismiss.
     */
    private BasePopupView scanPopupView;
    /**
     * Lists the receiving account's name, bank and number; tapping one copies only that field, and
     * the negative button copies all three as one multi-line text. The row passed in is not read.
     */
    private void showBankAccountInfo(final ProxyCreditOrderPaylog rowValues){
        final String[] arrayMenuItem = new String[] {"账户名：示例贸易股份公司  [复制]",
                "开户行：示例银行城东支行  [复制]",
                "账号：0000000000000000  [复制]"
        };
        MyDialog.Builder myCustomBuilder = new MyDialog.Builder(getContext());
        myCustomBuilder.setTitle("请点击信息进行复制") //TextView的title
                .setItems(arrayMenuItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int index) {
                        // index为用户选中选项的下标
                        if (index == 0) {
                            // Each branch gets the clipboard from the hosting activity and
                            // replaces its primary clip with a plain-text clip labelled
                            // copied_text.
                            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("copied_text", "示例贸易股份公司"));

                            showShort("账户名已复制到剪贴板");
                        }else if (index == 1) {
                            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("copied_text", "示例银行城东支行"));

                            showShort("开户行已复制到剪贴板");
                        }else if (index == 2) {
                            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("copied_text", "0000000000000000"));

                            showShort("开户行账号已复制到剪贴板");
                        }
                        // Dismissed for any index, including one outside 0 to 2, which copies
                        // nothing.
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton("复制全部信息", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("copied_text", "账户名：示例贸易股份公司 \n开户行：示例银行城东支行 \n账号：0000000000000000"));

                showShort("账号已复制到剪贴板");
                dialogInterface.dismiss();
            }
        });

        myCustomBuilder.create().show();
    }

    /**
     * Offers two ways to collect a payment log's amount: scanning the customer's code after the
     * camera permissions are granted, or starting a WeChat payment whose parameters come from the
     * server.
     */
    private void showPayDialog(final ProxyCreditOrderPaylog rowValues){
        final String[] arrayMenuItem = new String[] {"扫客户二维码支付", "调用微信支付"};
        MyDialog.Builder myCustomBuilder = new MyDialog.Builder(getContext());
        myCustomBuilder.setTitle("请选择支付方式?") //TextView的title
                .setItems(arrayMenuItem, (dialogInterface, index) -> {
                    // index为用户选中选项的下标
                    if (index == 0) {
                        // The explanation popup is built lazily and anchored to this fragment's
                        // root view.
                        if (scanPopupView == null) {
                            scanPopupView = new XPopup.Builder(getContext())
                                    .atView(getView())
                                    .isDestroyOnDismiss(false)
                                    .popupAnimation(PopupAnimation.TranslateFromTop)
                                    .asCustom(new NotificationMsgPopup(getContext(),
                                            "相机权限和媒体访问权限使用说明",
                                            "用于扫描微信付款码、支付宝付款码、云闪付收款码等收款场景"));
                        }
                        // The explanation only appears when the scan permissions are still
                        // missing, so users who already granted them go straight through.
                        if(!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission()))
                            scanPopupView.show();
                        // PermissionX explains denied permissions, offers the app settings when
                        // the user has permanently refused, and calls back once with the overall
                        // result.
                        PermissionX.init(this)
                                .permissions(PermissionHelper.getScanPermission())
                                .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) -> scope.showRequestReasonDialog(deniedList,
                                        "扫描二维码须依赖以下权限",
                                        "我已明白",
                                        "取消"))
                                .onForwardToSettings((ForwardScope scope, List<String> deniedList) -> scope.showForwardToSettingsDialog(deniedList,
                                        "到应用程序手动开启以下权限",
                                        "去打开",
                                        "取消"))
                                .request((allGranted, grantedList, deniedList) -> {
                                    // Dismissed on every outcome, since the popup may have been
                                    // shown above whether or not the request ends up granted.
                                    scanPopupView.dismiss();
                                    if (allGranted) {
                                        // The scan dialog gets the order number, and the amount
                                        // and count converted to strings, along with the goods
                                        // name.
                                        YunPackageScanDialog.newInstance2(rowValues.getOrderNum(),
                                                String.valueOf(rowValues.getTotalAmount()),
                                                String.valueOf(rowValues.getTotalCount()),
                                                rowValues.getGoodsName())
                                                .show(getParentFragmentManager(), "YunPackageScanFragment");
                                    }
                                });

                    }else if (index == 1) {
                        // The server is only asked for payment parameters when WeChat is
                        // installed, since ReplacePayCall hands them to the WeChat app.
                        if (WeiChatConstants.wechatAPI.isWXAppInstalled()) {
                            loadingView.startAnimation();
                            // Sends the total amount and order number; the raw response goes to
                            // ReplacePayCall after the busy state stops.
                            OrderModel.getInstance().stationReplacePay(String.valueOf(rowValues.getTotalAmount()),rowValues.getOrderNum(), (returnText) -> {
                                if (loadingView.isStarting) {
                                    loadingView.stopAnimation();
                                }
                                ReplacePayCall(returnText);
                            });
                        } else {
                            showShort("您尚未安装微信，分享失败！");
                        }
                    }
                    dialogInterface.dismiss();
                }).setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss());

        myCustomBuilder.create().show();
    }

    /**
     * Builds a payment-detail link for the row's id and a 180-by-180 QR code of it with the app
     * logo overlaid; then the user picks whether to share the link as text or the code as an image
     * to a WeChat chat.
     */
    private void shareWeChat(final ProxyCreditOrderPaylog rowValues){
        String strUrl = "https://wechat.example.com/wechat2/member_credit.php?Action=PaymentDetail&id=" + rowValues.getId();

        // The bitmaps are built before the dialog opens, so they exist even if the user cancels.
        Bitmap logo = BitmapFactory.decodeResource(this.getResources(), R.drawable.code_logo);
        Bitmap qrcode = QRCodeUtils.qrEncode(strUrl, 90 * 2, 90 * 2);
        Bitmap finalBitmap = BitmapUtils.addLogo(qrcode, logo);

        final String[] arrayMenuItem = new String[] {"转发链接到微信", "转发图片到微信"};
        MyDialog.Builder myCustomBuilder = new MyDialog.Builder(getContext());
        myCustomBuilder.setTitle("请选择转发方式?") //TextView的title
                .setItems(arrayMenuItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int index) {
                        // index为用户选中选项的下标
                        if (WeiChatConstants.wechatAPI.isWXAppInstalled()) {

                            int wxSdkVersion = WeiChatConstants.wechatAPI.getWXAppSupportAPI();
                            if (index == 0) {
                                WXTextObject textObject = new WXTextObject();
                                textObject.text = strUrl;
                                WXMediaMessage msg = new WXMediaMessage();
                                msg.mediaObject = textObject;
                                msg.description = "示例贸易简单挂帐单链接";
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The current time in milliseconds gives each request its own
                                // transaction id; the image request adds an img prefix.
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;
                                // WXSceneSession sends to a single chat instead of moments or
                                // favourites.
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                WeiChatConstants.wechatAPI.sendReq(req);
                            }else if (index == 1) {
                                // The full QR bitmap is the shared image; a 150-by-150 scaled copy
                                // is turned into bytes for the thumbnail.
                                WXImageObject imageObject = new WXImageObject(finalBitmap);

                                WXMediaMessage msg = new WXMediaMessage();
                                msg.mediaObject = imageObject;
                                msg.thumbData = WechatUtil.bmpToByteArray(Bitmap.createScaledBitmap(finalBitmap, 150, 150, true),true);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = "img" + System.currentTimeMillis();;
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                WeiChatConstants.wechatAPI.sendReq(req);
                            }
                        } else {
                            showShort("您尚未安装微信，分享失败！");
                        }
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        myCustomBuilder.create().show();
    }

    /**
     * Redraws the select-all control and the summary text from the adapter's current selection.
     */
    private void notifyStationSelectChange() {
        int selectSize = CollectionUtils.size(proxyOderOnCreditHistoryAdapter.getSelectData());
        int TotalSize = CollectionUtils.size(proxyOderOnCreditHistoryAdapter.getCanSelectData());
        // Reads as all-selected only when something is selected and the count equals the number of
        // selectable rows; an empty list therefore always shows select-all.
        if (selectSize != 0 && selectSize == TotalSize) {
            tvSelect.setText("取消");
            tvSelect.setTextColor(getCompatColor(R.color.txtMain));
            ivbSelect.setImageResource(R.drawable.select_radio_checked_sm);
        } else {
            tvSelect.setTextColor(getCompatColor(R.color.txtPrimary));
            tvSelect.setText("全选");
            ivbSelect.setImageResource(R.drawable.select_radio_check_sm);
        }

        // Adds up item counts over the selection, keeping the goods name of the last row visited.
        // Example: two rows with counts 5 and 3 show that the 2 orders are selected, followed by
        // that name and X8.
        int count = 0;
        String productName = "";
        for (ProxyOderOnCreditHistory proxyOderOnCreditHistory : proxyOderOnCreditHistoryAdapter.getSelectData().values()) {
            count += proxyOderOnCreditHistory.getTotalCount();
            productName = proxyOderOnCreditHistory.getGoodsName();
        }

        StringBuffer sb = new StringBuffer();
        sb.append("已选中" + selectSize + "单");
        // The name and total are left out when the summed count is 0.
        if(count != 0){
            sb.append("," + productName);
            sb.append(" X" + count);
        }

        tvSelectStatistic.setText(sb);
    }

    /**
     * Sets up the tabs, keyword search, product filter, select-all controls and submit button.
     */
    private void initListener() {
        stlMaterialType.setTabData(mTitles);
        stlMaterialType.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The submit bar is only shown on the unsettled tab, the only one where orders can
                // be selected; switching tabs also clears any selection.
                llSubmit.setVisibility(position == 0? View.VISIBLE:View.GONE );
                proxyOderOnCreditHistoryAdapter.clearSelected();
                KeyboardUtils.hideSoftInput(stlMaterialType);

                mPayStatus = position ;
                // A new tab starts from page 1, so its first result replaces the previous tab's
                // rows.
                mPageIndex = 1;
                loadData();
            }

            // Re-tapping the current tab reloads it, keeping the selection and the page index as
            // they stand.
            @Override
            public void onTabReselect(int position) {
                KeyboardUtils.hideSoftInput(stlMaterialType);
                mPayStatus = position;
                loadData();
            }
        });

        etKeyWord.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                KeyboardUtils.hideSoftInput(v);
            }
        });

        // Search triggers the refresh control's own refresh, so the pull animation runs and
        // onRefresh reloads page 1 with the keyword that loadData reads from the field.
        ivSearch.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            srlContent.autoRefresh();
        });

        // Opens a single-choice product picker; the minimum of 0 lets the user clear the filter by
        // deselecting.
        btnSelectProducts.setOnClickListener(v -> {
            if (CollectionUtils.isEmpty(mStationProducts)) {
                showShort("没有商品");
                return;
            }
            StationProductSelectDialog.newInstance()
                    .setList(mStationProducts)
                    .setSelect(mSelectedStationProduct)
                    .setMinSelect(0).setMaxSelect(1)
                    .setAutoDismiss(true)
                    .setTitle("选择商品")
                    .setOnSelectListener((dialog, selected) -> {
                        Timber.i("SingleSelectDialog:%s", selected.isEmpty());

                        // An empty selection removes the filter and blanks the button text.
                        if (selected.isEmpty()) {
                            mSelectedStationProduct = null;
                            btnSelectProducts.setText("");
                            mGoodsId = null;


                        } else {
                            // The maximum of 1 allows at most one entry, so this loop sets the
                            // filter from that single product.
                            for (StationProduct stationProduct : selected.values()) {
                                mSelectedStationProduct = stationProduct;
                                btnSelectProducts.setText(mSelectedStationProduct.getName());
                                mGoodsId = mSelectedStationProduct.getId();
                                Timber.i("SingleSelectDialog:%s", stationProduct);
                            }
                        }
                        // A new filter reloads the list from page 1, which replaces the list.
                        mPageIndex = 1;
                        loadData();
                    })
                    .show(getParentFragmentManager(), "StationProductSelectDialog");
        });

        // The radio icon and its label both toggle select-all; they do nothing when no row is
        // selectable.
        ivbSelect.setOnClickListener(v -> {
            if (CollectionUtils.isEmpty(proxyOderOnCreditHistoryAdapter.getCanSelectData())) return;

            proxyOderOnCreditHistoryAdapter.toggleSelectAll();
            notifyStationSelectChange();
        });
        tvSelect.setOnClickListener(v -> {
            if (CollectionUtils.isEmpty(proxyOderOnCreditHistoryAdapter.getCanSelectData())) return;
            proxyOderOnCreditHistoryAdapter.toggleSelectAll();
            notifyStationSelectChange();
        });
        btnSubmit.setOnClickListener(v -> {
            submit();
        });
        // An empty listener makes the submit bar clickable, so taps on it are consumed here rather
        // than passing to views beneath.
        llSubmit.setOnClickListener(v-> {        });
    }

    /**
     * Turns the selected unsettled orders into one payment log. All selected orders must share the
     * goods id and member id of the first one taken from the selection; one mismatch shows a
     * notice and sends nothing.
     */
    private void submit() {
        if (proxyOderOnCreditHistoryAdapter.getSelectData().isEmpty()) {
            showShort("请至少选择一个订单");
            return;

        }
        List<String> orderNumList = new ArrayList<>();
        // 以第一个选中的订单为准，其余选中订单须为同一客户、同一商品
        List<ProxyOderOnCreditHistory> selectedData = new ArrayList<>(proxyOderOnCreditHistoryAdapter.getSelectData().values());
        // The selection is copied into a list only so its first entry can serve as the reference.
        ProxyOderOnCreditHistory firstSelected = selectedData.get(0);

        // Checks every selected order, including the reference itself, which always matches and so
        // adds its own order number.
        for (ProxyOderOnCreditHistory proxyOderOnCreditHistory : proxyOderOnCreditHistoryAdapter.getSelectData().values()) {
            if(StringUtils.equals(firstSelected.getGoodsID(),proxyOderOnCreditHistory.getGoodsID())
                && StringUtils.equals(firstSelected.getMemberID(), proxyOderOnCreditHistory.getMemberID())) {
                orderNumList.add(proxyOderOnCreditHistory.getMemberOrderNum());
            }else{
                // Returns at the first mismatch, which discards the order numbers gathered so far.
                CommonDialog.newInstance()
                        .setTitle("提示")
                        .setMessage("一次只能发送一个客户一种商品类型")
                        .show(getParentFragmentManager(),"CommonDialog");
                return;
            }
        }

        if (CollectionUtils.isEmpty(orderNumList)) {
            showShort("请选择订单");
            return;
        }

        // Sends the member order numbers; the busy state stops before onCreditPaylogAddCallback so
        // that its reload can run.
        loadingView.startAnimation();
        OrderModel.getInstance().creditPayLogAdd(orderNumList, (returnText) -> {
            if (loadingView.isStarting) {
                loadingView.stopAnimation();
            }
            onCreditPaylogAddCallback(returnText);
        });
    }

    /**
     * Handles the result of creating a payment log. On success the selection is cleared and page 1
     * reloads; the server message is shown either way, and an empty response counts as a network
     * failure.
     */
    private void onCreditPaylogAddCallback(String returnText) {
        if (!StringUtils.isEmpty(returnText)) {
            final BaseResult result = JSON.parseObject(returnText, BaseResult.class);
            if (result.isSuccess()) {
                proxyOderOnCreditHistoryAdapter.clearSelected();
                mPageIndex = 1;
                loadData(); // 清除选择后刷新
            }

            // The dialog has one button and closes itself; it shows the server message on success
            // and on failure.
            CommonDialog.newInstance()
                    .setTitle("提示")
                    .setMessage(result.getMessage())
                    .setAlone(true)
                    .setAutoDismiss(true)
                    .setNegative("我知道了")
                    .show(getParentFragmentManager(),"CommonDialog");
        } else {
            showNetworkFail();
        }
    }

    /**
     * Starts the list request for the current tab with the page, keyword and product filter. It
     * does nothing when offline or while loadingView is already running, so at most one request is
     * in flight.
     */
    private void loadData() {
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            return;
        }
        String GoodsOrderNum = getTextString(etKeyWord);
        // Returns before the busy state starts, so a call made while busy is dropped;
        // onCreditOrderList repairs any tab switch missed this way.
        if (loadingView.isStarting) return;

        loadingView.startAnimation();
        // Records which tab this request serves, so a late response can be recognised.
        mRequestPayStatus = mPayStatus;

        // Tabs 1 and 2 request payment logs, each with its own fixed pair of values; tab 0
        // requests credit orders, also passing the tab position.
        if(mPayStatus == 1){
            OrderModel.getInstance().getCreditPayLogList(mPageIndex,1,0,mMemberID,GoodsOrderNum,mGoodsId,(returnText) -> {
                onCreditOrderList(returnText);
            });
        } else if(mPayStatus == 2) {
            OrderModel.getInstance().getCreditPayLogList(mPageIndex,2,1,mMemberID,GoodsOrderNum,mGoodsId,(returnText) -> {
                onCreditOrderList(returnText);
            });
        } else {
            OrderModel.getInstance().getCreditOrderList(mPageIndex, mMemberID, 0, GoodsOrderNum, mGoodsId, mPayStatus, (returnText) -> {
                onCreditOrderList(returnText);
            });
        }

    }

    /**
     * Applies a list response to the list for its tab, then ends the refresh, load-more and busy
     * states.
     */
    private void onCreditOrderList(String returnText) {
        Timber.e(returnText);
        // When the user switched tabs while the request was running, that switch's loadData was
        // dropped as busy. The response is therefore thrown away and the current tab is loaded
        // instead. The busy state must stop first, or that reload would be dropped too.
        if (mRequestPayStatus != mPayStatus) {
            if (loadingView.isStarting) {
                loadingView.stopAnimation();
            }
            loadData();
            return;
        }
        // Load-more is finished before parsing, so an empty response still ends the spinner;
        // finishRefresh and the busy state are handled at the end for the same reason.
        srlContent.finishLoadMore();
        if (!StringUtils.isEmpty(returnText)) {
            // A response for a tab other than the current one is dropped above and the current
            // tab is reloaded, so the adapter matches the tab the request was sent for.
            if(mPayStatus == 1 || mPayStatus == 2) {
                // The adapter is set on every response, which moves the list onto the payment-log
                // adapter when one of these tabs loads.
                rvContent.setAdapter(proxyCreditOrderPaylogAdapter);
                final CreditOrderPaylogListResult result = JSON.parseObject(returnText, CreditOrderPaylogListResult.class);
                Timber.e(JSON.toJSONString(result));
                if (result.isSuccess()) {
                    // For payment logs the result's own last-page flag stops further paging.
                    if (result.isLastPage()) {
                        srlContent.finishLoadMoreWithNoMoreData();
                    }
                    // Page 1 replaces the rows and shows the no-data layout when empty; later
                    // pages append.
                    if (mPageIndex == 1) {
                        if (CollectionUtils.isEmpty(result.getData())) {
                            proxyCreditOrderPaylogAdapter.setEmptyView(R.layout.include_no_data);
                        }
                        proxyCreditOrderPaylogAdapter.setNewInstance(result.getData());
                    } else {
                        proxyCreditOrderPaylogAdapter.addData(result.getData());
                    }
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getMessage());
                }
            } else {
                // The unsettled tab swaps the order adapter back in.
                rvContent.setAdapter(proxyOderOnCreditHistoryAdapter);
                CreditOrderListResult result = JSON.parseObject(returnText, CreditOrderListResult.class);
                Timber.e(JSON.toJSONString(result));
                if (result.isSuccess()) {
                    // For orders the list ends when the returned page equals the total page count.
                    // Example: thisPage 3 of totalPage 3 disables load-more.
                    if (result.getPageData().getThisPage() == result.getPageData().getTotalPage()) {
                        srlContent.finishLoadMoreWithNoMoreData();
                    }
                    if (mPageIndex == 1) {
                        if (CollectionUtils.isEmpty(result.getData())) {
                            proxyOderOnCreditHistoryAdapter.setEmptyView(R.layout.include_no_data);
                        }
                        proxyOderOnCreditHistoryAdapter.setNewInstance(result.getData());
                    } else {
                        proxyOderOnCreditHistoryAdapter.addData(result.getData());
                    }
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getMessage());
                }
            }
        }
        // Reached for empty responses as well, so the pull-to-refresh header and the busy state
        // never stay on.
        srlContent.finishRefresh();
        if (loadingView.isStarting) {
            loadingView.stopAnimation();
        }
    }

    /**
     * Fetches the station's products for the filter dialog using the station id held by the
     * application; an empty response shows a network failure.
     */
    public void loadProduct(){
        OrderModel.getInstance().getCollectionInfoData(MyApplication.getInstance().getStationID(),(returnText) -> {
            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
                return;
            }
            CollectionInfoDataResult result = JSON.parseObject(returnText, CollectionInfoDataResult.class);
            if (result.isSuccess()) { // 获取成功
                mStationProducts = result.getData();
            } else {
                result.isNoLogin();
            }
        });
    }

    /**
     * Handles the cancel result. Success shows the server message and reloads page 1. A failure
     * shows the server message, or a generic failure text when there is none. An empty response
     * shows nothing.
     */
    private void creditOrderPaylogCancel(String returnText){
        if (!StringUtils.isEmpty(returnText)) {
            final BaseResult result = JSON.parseObject(returnText, BaseResult.class);
            if(result.isSuccess()){
                showShort(result.getMessage());
                mPageIndex = 1 ;
                loadData();
            }else if(!StringUtils.isEmpty(result.getMessage())) {
                showShort(result.getMessage());
            }else
                showShort("取消签单失败，请稍后再试！");
        }
    }

    /**
     * When this fragment becomes visible again after a back-stack change, it reloads the list if
     * the inherited isNeedToRefresh flag is set.
     */
    @Override
    public void onFragmentManagerBackStackChanged() {
         if (isTrueVisible()) {
             postDelayed(() -> {
                 // The flag is read inside the delayed task, so a value set during the 500 ms
                 // delay still counts; it is cleared only after loadData is called.
                 if (isNeedToRefresh) {
                     loadData();
                     isNeedToRefresh = false;
                 }
             },500L);
         }
    }

    public void buttonClick(View view){
        try {
            AppCompatButton bt = (AppCompatButton) view;
            final ProxyCreditOrderPaylog rowValues = (ProxyCreditOrderPaylog) view.getTag();
            if(bt.getText().equals("取消订单")){
            }
            else if(bt.getText().equals("修改订单")){
            }
            else if(bt.getText().equals("完成订单")){
            }
            else if(bt.getText().equals("转发到微信")){
            }
            else if(bt.getText().equals("去支付")){
            }
            else if(bt.getText().equals("对公账户信息")){
            }
            else if(bt.getText().equals("挂帐单详情")){
            }

        }catch (Exception e){
            System.err.println("buttonClick Exception:"+e);
        }
    }

    /**
     * Parses the server's payment response with org.json. A Result of 2 hands the PayArr
     * parameters to WeChat as a payment request, -1 sends the user to the login check, and any
     * other value shows Message. A response without Result shows nothing.
     */
    private void ReplacePayCall(final String returnText){
        Timber.e(returnText);
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
        } else {
            try {
                JSONObject callResult = new JSONObject(returnText);

                if(callResult.has("Result")){
                    if(callResult.getInt("Result") == 2){ // 2 进行微信支付
                        JSONObject payArr = callResult.getJSONObject("PayArr");

                        // Each PayReq field is copied from the same-named key in PayArr; getString
                        // throws when a key is missing, and then no request is sent.
                        PayReq request = new PayReq();
                        request.appId = payArr.getString("appid");
                        request.partnerId = payArr.getString("partnerid");
                        request.prepayId = payArr.getString("prepayid");
                        request.packageValue = payArr.getString("package");
                        request.nonceStr = payArr.getString("noncestr");
                        request.timeStamp = payArr.getString("timestamp");
                        request.sign = payArr.getString("sign");
                        // extData is returned with the WeChat payment response, which lets that
                        // response be matched to this kind of payment.
                        request.extData = "ReplacePay";
                        WeiChatConstants.wechatAPI.registerApp("YOUR_WECHAT_APP_ID");
                        WeiChatConstants.wechatAPI.sendReq(request);

                    }
                    else if(callResult.getInt("Result") == -1){  // -1 未登录
                        noLoginCheck();
                    }else {
                        showShort(callResult.getString("Message"));
                    }
                }
            }catch (JSONException e){
            }
        }
    }

}
