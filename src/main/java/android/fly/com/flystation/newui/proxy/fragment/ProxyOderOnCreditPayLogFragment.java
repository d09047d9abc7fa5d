/*
 * Shows a paged, searchable list of credit order payment logs and lets the user act on each row.
 * initViews wires the per-row buttons, the pull-to-refresh and load-more layout and the keyword
 * and product filters, then fetches the product list and starts the first refresh. Every list
 * request goes through loadData, which reads the keyword field, the selected product id mGoodsId
 * and mType, which comes from the newInstance arguments. The keyword search, the product picker
 * and a successful cancel all reload from page 1. Row actions call OrderModel endpoints, pass the
 * row to another activity through a sticky EventBus event, or build WeChat share and payment
 * requests.
 */
package android.fly.com.flystation.newui.proxy.fragment;

import android.content.DialogInterface;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.constants.WeiChatConstants;
import android.fly.com.flystation.data.ProxyCreditOrderPaylog;
import android.fly.com.flystation.data.StationProduct;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.CollectionInfoDataResult;
import android.fly.com.flystation.data.result.CreditOrderPaylogListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.dialog.StationProductSelectDialog;
import android.fly.com.flystation.dialog.YunPackageScanDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newui.proxy.ProxyCreditOrderPaylogDetailActivity;
import android.fly.com.flystation.newui.proxy.ProxyCreditOrderPaylogUpdateActivity;
import android.fly.com.flystation.newui.proxy.adapter.ProxyCreditOrderPaylogAdapter;
import android.fly.com.flystation.newui.proxy.event.ProxyCreditOrderPaylogEvent;
import android.fly.com.flystation.util.QRCodeUtils;
import android.fly.com.flystation.util.WechatUtil;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.BitmapUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Create instances through newInstance so the list type is stored in the fragment arguments, which
 * Android restores with the fragment.
 */
public class ProxyOderOnCreditPayLogFragment extends BaseFragment {

    /**
     * Bundle key shared by newInstance and initData for the list type.
     */
    private static final String ARG_TYPE = "_ARG_TYPE_";

    private EditText etKeyWord;
    private ImageView ivSearch;
    private AppCompatButton btnSelectProducts;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private ProxyCreditOrderPaylogAdapter proxyCreditOrderPaylogAdapter;

    /**
     * One-based index of the last page that loaded successfully; loadData only updates it after a
     * successful response.
     */
    private int mPageIndex = 1;
    /**
     * Defaults to 1 when no argument is given; initData replaces it from the arguments. The value
     * 1 and any other value make loadData send a different third argument to getCreditPayLogList.
     */
    private int mType = 1;

    /**
     * Filled asynchronously by loadProduct, so it stays null until that request succeeds and the
     * product picker refuses to open before then.
     */
    private List<StationProduct> mStationProducts;
    /**
     * The product chosen in the picker and its id; both are null when no product filter is
     * applied, and mGoodsId is sent as-is with every list request.
     */
    private StationProduct mSelectedStationProduct;
    private String mGoodsId;
    /**
     * Permission explanation popup, built on first use and kept because isDestroyOnDismiss(false)
     * lets it be shown again.
     */
    private BasePopupView scanPopupView;

    public static ProxyOderOnCreditPayLogFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        ProxyOderOnCreditPayLogFragment fragment = new ProxyOderOnCreditPayLogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // getArguments is null when the fragment is constructed directly instead of through
        // newInstance; mType then keeps its default of 1.
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE, 1);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_order_on_credit_pay_log;
    }

    @Override
    protected void initViews(final View view) {
        etKeyWord = findViewById(R.id.etKeyWord);
        ivSearch = findViewById(R.id.ivSearch);
        btnSelectProducts = findViewById(R.id.btnSelectProducts);

        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        proxyCreditOrderPaylogAdapter = new ProxyCreditOrderPaylogAdapter();
        // Empty view shown while the adapter holds no rows, for example after page 1 returns an
        // empty list.
        proxyCreditOrderPaylogAdapter.setEmptyView(getEmptyView());
        // Child clicks only reach the listener below for view ids registered here, so a new row
        // button needs its id added both here and in the switch.
        proxyCreditOrderPaylogAdapter.addChildClickViewIds(R.id.btCancelOrder, R.id.btUpdateOrder, R.id.btShareWechat, R.id.btjiaokuan,R.id.btBankAccountInfo, R.id.btOrderDetail);
        proxyCreditOrderPaylogAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            // Rows are ProxyCreditOrderPaylog objects because loadData fills the adapter only with
            // result.getData() from the paylog list result.
            ProxyCreditOrderPaylog item = (ProxyCreditOrderPaylog) adapter.getItem(position);
            switch (view1.getId()){
                case R.id.btCancelOrder:
                    showCancelOrderDialog(item);
                    break;
                case R.id.btUpdateOrder:
                    startProxyCreditOrderPaylogUpdateFragment(item);
                    break;
                case R.id.btShareWechat:
                    shareWeChat(item);
                    break;
                case R.id.btjiaokuan:
                    showPayDialog(item,view1);
                    break;
                case R.id.btBankAccountInfo:
                    showBankAccountInfo(item);
                    break;
                case R.id.btOrderDetail:
                    startProxyCreditOrderPaylogDetailFragment(item);
                    break;
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(proxyCreditOrderPaylogAdapter);

        // Both paths share mPageIndex: a refresh resets it to 1, and each load-more requests the
        // next page, which becomes the index only once it loads successfully.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });


        // Listeners are attached before the first refresh so the search and picker work as soon as
        // the view is shown.
        initListener();

        // The product request runs alongside the first list load; the list is not filtered by
        // product until the user picks one.
        loadProduct();
        // autoRefresh goes through onRefresh above, so the first load resets mPageIndex to 1 and
        // calls loadData(1).
        srlContent.autoRefresh();
    }


    private void initListener() {
        etKeyWord.setOnFocusChangeListener((view, b) -> {
            // Hides the keyboard once the keyword field loses focus.
            if (!b) {
                KeyboardUtils.hideSoftInput(view);
            }
        });

        ivSearch.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);

            // Refreshing instead of calling loadData directly resets mPageIndex and shows the
            // refresh indicator; loadData reads the keyword from the field at request time.
            srlContent.autoRefresh();
        });

        btnSelectProducts.setOnClickListener(view -> {
            // Covers both a product request that has not succeeded yet and one that returned no
            // products.
            if(CollectionUtils.isEmpty(mStationProducts)){
                showShort("没有商品");
                return;
            }
            // A minimum of 0 lets the user clear the current selection, and a maximum of 1 makes
            // it a single choice; the current product is passed in so it shows as selected.
            StationProductSelectDialog.newInstance().setList(mStationProducts)
                    .setSelect(mSelectedStationProduct)
                    .setMinSelect(0)
                    .setMaxSelect(1)
                    .setAutoDismiss(true)
                    .setTitle("选择商品")
                    .setOnSelectListener((baseDialog, map) -> {

                        Timber.i("SingleSelectDialog:%s", map.isEmpty());

                        // An empty selection removes the product filter and clears the button
                        // label.
                        if(map.isEmpty()){
                            mSelectedStationProduct = null;
                            btnSelectProducts.setText("");
                            mGoodsId = null;
                        }else {
                            Collection<StationProduct> values = map.values();
                            // Each pass overwrites the selection, so the last value in the map
                            // wins; with a single selection that is the chosen product.
                            for (StationProduct value : values) {
                                mSelectedStationProduct = value;
                                btnSelectProducts.setText(value.getName());
                                mGoodsId = value.getId();
                                Timber.i("SingleSelectDialog:%s", value);
                            }
                        }

                        // Reloads from page 1 so the list matches the new product filter, whether
                        // it was set or cleared.
                        srlContent.autoRefresh();

                    }).show(getParentFragmentManager(), "StationProductSelectDialog");
        });

    }


    /**
     * Requests one page of payment logs using the current keyword, mType and mGoodsId. onFinish
     * closes whichever indicator started the request, and onNext commits the page index and the
     * data only when the server reports success.
     */
    private void loadData(final int pageIndex) {
        // The keyword is read on every call, so a load-more uses whatever is in the field at that
        // moment, even if it changed since page 1.
        final String key = getTextString(etKeyWord);

        Observable<String> rs;
        // mType 1 sends 0 as the third argument and every other type sends 1; the fourth argument
        // is always an empty string.
        if(mType==1) {
            rs = OrderModel.getInstance().getCreditPayLogList(pageIndex, mType, 0, "", key, mGoodsId);
        } else{
            rs = OrderModel.getInstance().getCreditPayLogList(pageIndex, mType, 1, "", key, mGoodsId);
        }
        rs.subscribe(new ToastObserver<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription with the base fragment's addDisposable lets it be
                // disposed together with the fragment's other requests.
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                // Page 1 closes the refresh indicator and any later page closes the load-more
                // indicator. For example, a load-more from page 2 requests page 3 and ends with
                // finishLoadMore.
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }

            @Override
            public void onNext(String str) {
                CreditOrderPaylogListResult result = null;
                try {
                    result = JSON.parseObject(str, CreditOrderPaylogListResult.class);
                    if (result.isSuccess()) {
                        // The index moves forward only here. If loading page 3 fails, mPageIndex
                        // stays at 2 and the next load-more asks for page 3 again.
                        mPageIndex = pageIndex;
                        if (result.isLastPage()) {
                            // Marks the end of the data so the layout stops offering load-more.
                            srlContent.finishLoadMoreWithNoMoreData();
                        }

                        if (mPageIndex == 1) {
                            // Page 1 replaces the whole list and later pages are appended, so a
                            // refresh never keeps rows from earlier pages.
                            proxyCreditOrderPaylogAdapter.setNewInstance(result.getData());
                        } else {
                            proxyCreditOrderPaylogAdapter.addData(result.getData());
                        }
                    } else {
                        // Shows the server's failure message; the list and page index stay as they
                        // were.
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    // Invalid JSON only shows a parse error; the current rows stay on screen.
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });

    }

    /**
     * Asks for confirmation first; only the positive button sends the cancel request, with a
     * loading indicator that onFinish hides.
     */
    private void showCancelOrderDialog(ProxyCreditOrderPaylog item) {
        CommonDialog.newInstance().setTitle("操作提示")
                .setMessage("确认取消签单？")
                .setPositive(v -> {
                    showLoading();
                    OrderModel.getInstance().creditPayLogCancel(
                            item.getId()
                    ).subscribe(new ToastObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onFinish() {
                            hideLoading();
                        }

                        @Override
                        public void onNext(String str) {
                            // The response is handled in creditOrderPaylogCancel so parsing and
                            // reloading are kept in one place.
                            creditOrderPaylogCancel(str);
                        }
                    });
                }).show(getParentFragmentManager(), "CommonDialog");

    }

    /**
     * On success it shows the server message and reloads page 1 so the cancelled order shows its
     * new state. On failure it shows the server message, or a fixed message when that is empty.
     */
    private void creditOrderPaylogCancel(String str) {
        BaseResult result = null;
        try {
            result = JSON.parseObject(str, BaseResult.class);
            if (result.isSuccess()) {
                showShort(result.getMessage());
                mPageIndex = 1;
                loadData(1);
            } else {
                if (!StringUtils.isEmpty(result.getMessage())) {
                    showShort(result.getMessage());
                } else {
                    showShort("取消签单失败，请稍后再试！");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showParseFail();
        }
    }

    private void startProxyCreditOrderPaylogUpdateFragment(ProxyCreditOrderPaylog item) {
        // The row is posted as a sticky event before the activity starts; EventBus keeps the last
        // sticky event of each type, so the new screen can receive it after it registers.
        EventBus.getDefault().postSticky(new ProxyCreditOrderPaylogEvent(item));
        ProxyCreditOrderPaylogUpdateActivity.start(getThis());
    }

    private void startProxyCreditOrderPaylogDetailFragment(ProxyCreditOrderPaylog item) {
        // Same hand-off as the update screen: the detail activity gets the row from the sticky
        // event, not from intent extras.
        EventBus.getDefault().postSticky(new ProxyCreditOrderPaylogEvent(item));
        ProxyCreditOrderPaylogDetailActivity.start(getThis());
    }

    /**
     * Shows fixed collection account details as a list. Tapping entry 0, 1 or 2 copies only the
     * value of that field without its label or the copy hint, and the negative button copies all
     * three labelled lines joined by newlines.
     */
    private void showBankAccountInfo(ProxyCreditOrderPaylog item) {


        final String items[] = {"账户名：演示单位  [复制]",
                "开户行：贵阳银行股份有限公司乌当支行  [复制]",
                "账号：0000000000000000  [复制]"
        };


        new MyDialog.Builder(getActivity())
                .setTitle("请点击信息进行复制")
                .setItems(items, (dialog, which) -> {
                    if (which == 0) { //账户名
                        ClipboardUtils.copyText("copied_text", "演示单位");
                        showShort("账户名已复制到剪贴板");

                    } else if (which == 1) { //开户行
                        ClipboardUtils.copyText("copied_text", "贵阳银行股份有限公司乌当支行");
                        showShort("开户行已复制到剪贴板");
                    } else if (which == 2) { //账号
                        ClipboardUtils.copyText("copied_text", "0000000000000000");
                        showShort("开户行账号已复制到剪贴板");
                    }

                    // Each tap copies one field and then closes the dialog.
                    dialog.dismiss();
                })
                .setNegativeButton("复制全部信息", (dialog, which) -> {
                    ClipboardUtils.copyText("copied_text", "账户名：演示单位 \n" +
                            "开户行：贵阳银行股份有限公司乌当支行 \n" +
                            "账号：0000000000000000");
                    showShort("账号已复制到剪贴板");
                    dialog.dismiss();
                }).create().show();
    }


    // 显示交款弹窗
    private void showPayDialog(final ProxyCreditOrderPaylog rowValues,View itemView) {
        final String items[] = {"扫客户二维码支付", "调用微信支付"};
        new MyDialog.Builder(getActivity()).setTitle("请选择支付方式?").setItems(items, (dialog, which) -> {
            if (which == 0) {//扫码付
                Bundle bundle = new Bundle();
                bundle.putString("MemberOrderNum", rowValues.getOrderNum());
                bundle.putString("PayAmount", String.valueOf(rowValues.getTotalAmount()));
                bundle.putInt("paytype",2); //交款扫码
                bundle.putString("Quantity",String.valueOf(rowValues.getTotalCount()));
                bundle.putString("GoodsName",rowValues.getGoodsName());


                // Built on first use and reused, because it stays alive after dismissal.
                if (scanPopupView == null) {
                    scanPopupView = new XPopup.Builder(getActivity())
                            .atView(itemView)
                            .isDestroyOnDismiss(false)
                            .popupAnimation(PopupAnimation.TranslateFromTop)
                            .asCustom(new NotificationMsgPopup(getActivity(), "相机权限和媒体访问权限使用说明", "用于扫描微信付款码、支付宝付款码、云闪付收款码等收款场景"));
                }
                // The explanation popup appears only when the scan permission is still missing;
                // otherwise the request below completes without showing it.
                if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
                    scanPopupView.show();
                }

                // PermissionX shows a reason dialog for denied permissions and, for permanently
                // denied ones, a dialog leading to the app settings before calling the result
                // callback.
                PermissionX.init(getThis())
                        .permissions(PermissionHelper.getScanPermission())
                        .onExplainRequestReason((scope, deniedList, beforeRequest) -> {
                            scope.showRequestReasonDialog(deniedList,
                                    "扫描二维码须依赖以下权限",
                                    "我已明白", "取消");
                        })
                        .onForwardToSettings((scope, deniedList) ->
                                scope.showForwardToSettingsDialog(deniedList,
                                        "到应用程序手动开启以下权限", "去打开", "取消")
                        )
                        .request((allGranted, grantedList, deniedList) -> {
                            // The explanation popup is dismissed whatever the result, including
                            // when it was never shown.
                            scanPopupView.dismiss();
                            // The scan dialog opens only when every requested permission was
                            // granted; the amount and count are passed as strings.
                            if (allGranted) {
                                YunPackageScanDialog.newInstance2(
                                        rowValues.getOrderNum(),
                                        String.valueOf(rowValues.getTotalAmount()),
                                        String.valueOf(rowValues.getTotalCount()),
                                        rowValues.getGoodsName()
                                ).show(getParentFragmentManager(), "YunPackageScanFragment");
                            }
                        });


            } else if (which == 1) {//微信支付
                // WeChat must be installed before the server is asked for payment parameters, so
                // no order is requested when WeChat cannot be opened.
                if (WeiChatConstants.wechatAPI.isWXAppInstalled()) {
                    showLoading();
                    OrderModel.getInstance().stationReplacePay(
                            String.valueOf(rowValues.getTotalAmount()),
                            rowValues.getOrderNum()).subscribe(new ToastObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onFinish() {
                            hideLoading();
                        }

                        @Override
                        public void onNext(String s) {
                            ReplacePayCall(s);
                        }
                    });
                } else {
                    showShort("您尚未安装微信，分享失败！");
                }
            }
            // Closes the chooser for either option, including when WeChat is missing.
            dialog.dismiss();
        }).setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        }).create().show();
    }

    //处理代付接口返回，调起微信支付
    private void ReplacePayCall(final String returnText) {
        Timber.e(returnText);
        if(!StringUtils.isEmpty(returnText)){
            JSONObject jsob = null;
            try {
                jsob = new JSONObject(returnText);
                if(jsob.has("Result")) {
                    if(jsob.getInt("Result") == 2){
                        JSONObject content = jsob.getJSONObject("PayArr");
                        // Every PayReq field comes straight from PayArr; getString throws when a
                        // key is missing, and execution then jumps to the catch block.
                        PayReq request = new PayReq();
                        request.appId = content.getString("appid");
                        request.partnerId = content.getString("partnerid");
                        request.prepayId = content.getString("prepayid");
                        request.packageValue = content.getString("package");
                        request.nonceStr = content.getString("noncestr");
                        request.timeStamp = content.getString("timestamp");
                        request.sign = content.getString("sign");
                        // extData is a fixed marker, ReplacePay, sent with the payment request.
                        request.extData = "ReplacePay";
                        // The app is registered with the WeChat API before the request is sent.
                        WeiChatConstants.wechatAPI.registerApp("YOUR_WECHAT_APP_ID");
                        WeiChatConstants.wechatAPI.sendReq(request);
                    }else if(jsob.getInt("Result") == -1){
                        noLoginCheck();
                    }else{
                        showShort(jsob.getString("Message"));
                    }
                }
            } catch (org.json.JSONException e) {
            }
        }else{
            showNetworkFail();
        }

    }


    /**
     * Builds a payment-detail link from the row id and encodes it as a 180 by 180 QR bitmap with
     * the app logo drawn on it. Both are made before the chooser opens, so either share option can
     * use them without building them again.
     */
    private void shareWeChat(ProxyCreditOrderPaylog rowValues){

        final String url="https://credit.example/wechat2/member_credit.php?Action=PaymentDetail&id="+ rowValues.getId();
        final Bitmap bmp =QRCodeUtils.qrEncode(url,180, 180);
        final Bitmap finalBitmap = BitmapUtils.addLogo(bmp, BitmapFactory.decodeResource(getResources(), R.drawable.code_logo));

        final String items[] = {"转发链接到微信", "转发图片到微信"};
        new MyDialog.Builder(getActivity()).setTitle("请选择转发方式?").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(WeiChatConstants.wechatAPI.isWXAppInstalled()) {
                    WeiChatConstants.wechatAPI.getWXAppSupportAPI();
                    // Option 0 sends the link as text and option 1 sends the QR image; either way
                    // the message goes to a WeChat chat because the scene is WXSceneSession.
                    if(which==0){
                        WXTextObject textObj = new WXTextObject();
                        textObj.text = url;
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = textObj;
                        msg.description = "演示简单挂帐账单链接";
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The transaction string is based on the current time so each request gets
                        // a new id; the image share adds an img prefix.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        WeiChatConstants.wechatAPI.sendReq(req);
                    }else if(which==1){
                        WXImageObject imgobj = new WXImageObject(finalBitmap);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgobj;
                        // WeChat messages take a small thumbnail as bytes, so the QR image is
                        // scaled to 150 by 150 and converted before it is attached.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(finalBitmap, 150, 150, true);
                        msg.thumbData = WechatUtil.bmpToByteArray(thumbBmp, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "img" + System.currentTimeMillis();
                        req.message = msg;
                        req.scene =  SendMessageToWX.Req.WXSceneSession;
                        WeiChatConstants.wechatAPI.sendReq(req);
                    }
                }else
                {
                    // When WeChat is missing, neither option sends anything and only this message
                    // is shown.
                    showShort("您尚未安装微信，分享失败！");
                }
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(final DialogInterface dialog,
                                final int which) {
                dialog.dismiss();

            }

        }).create().show();
    }

    /**
     * Fetches the station's collection info and keeps its data as the product list for the picker.
     * On a failed or unparsable response the previous list, possibly null, stays in place, so the
     * picker keeps reporting that there are no products.
     */
    public void loadProduct(){
        OrderModel.getInstance().getCollectionInfoData(getStationID())
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                    @Override
                    public void onNext(String s) {
                        CollectionInfoDataResult result = null;
                        try {
                            result = JSON.parseObject(s, CollectionInfoDataResult.class);
                            if (result.isSuccess()) {
                                // Stored by reference and used the next time the product picker
                                // button is tapped.
                                mStationProducts = result.getData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }
}
