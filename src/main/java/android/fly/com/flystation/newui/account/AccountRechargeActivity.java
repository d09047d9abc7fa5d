/*
 * Lets the user top up the station account balance through WeChat Pay or the station wallet.
 * initViews shows the current balance and records the chosen payment kind. The submit button then
 * runs submit, which validates the amount, as a positive number no greater than 10000, before
 * branching. Wallet payment opens AccountWalletPayActivity. WeChat payment asks for confirmation
 * and then either requests a server order in rechargeAdd and sends a PayReq built from its PayArr,
 * or launches a WeChat mini program, depending on the user's StationPayKind.
 */
package android.fly.com.flystation.newui.account;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.constants.WeiChatConstants;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.util.StationUtils;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.ClearEditText;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包充值
 */
public class AccountRechargeActivity extends BaseActivity {

    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), AccountRechargeActivity.class));
    }

    /***
     * views define
     */
    private TextView            tvTotalLeft;
    private ClearEditText       etAmount;
    private RadioGroup          rgPayKind;
    private Button              btnSubmit;

    /**
     * 支付方式常量值
     */
    private final int PAY_KIND_WECHAT  = 0;
    /**
     * Only these two values are ever assigned to mPayKind by the radio listener.
     */
    private final int PAY_KIND_WALLET  = 1;

    /**
     * 选中的支付方式 默认值 微信支付
     */
    private int mPayKind  = PAY_KIND_WECHAT;

    @Override
    protected void initViews() {

        tvTotalLeft = (TextView) findViewById(R.id.tvTotalLeft);

        rgPayKind = (RadioGroup) findViewById(R.id.rgPayKind);

        etAmount = (ClearEditText) findViewById(R.id.etAmount);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // Any checked id other than the wallet button, including a cleared selection (-1), falls
        // back to WeChat payment.
        rgPayKind.setOnCheckedChangeListener((radioGroup, i) -> {
            if(i == R.id.rbWalletPay){
                mPayKind = PAY_KIND_WALLET;
            }else if(i == R.id.rbWechatPay){
                mPayKind = PAY_KIND_WECHAT;
            }else{
                mPayKind = PAY_KIND_WECHAT;
            }
        });

        btnSubmit.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            submit();
        });

        // Balance shown is the station's total remaining money, rendered with plain string
        // concatenation.
        RowStation.StationMoneyArrDTO stationMoneyArr = getRowStation().getStationMoneyArr();

        tvTotalLeft.setText(stationMoneyArr.getTotalLeft()+"");
    }

    /**
     * 提交充值
     */
    public void submit() {

        // This check runs before the payment kind is looked at, so wallet payment is also refused
        // when WeChat is not installed.
        if (!WeiChatConstants.wechatAPI.isWXAppInstalled()) {

            showShort("您尚未安装微信，充值失败！");

            return;

        }

        String Amount = getTextString(etAmount);

        if (StringUtils.isEmpty(Amount)) {

            showShort("请输入充值金额！");

            etAmount.requestFocus();

            return;

        }
        // The checks run in order: empty, not a number, not positive, over 10000. Each failure
        // shows a toast, refocuses the field and returns.
        double amountValue;
        try {
            amountValue = Double.parseDouble(Amount);
        } catch (NumberFormatException e) {

            showShort("请输入正确的充值金额！");

            etAmount.requestFocus();

            return;
        }
        // For example, "0" and "-5" are rejected here; "abc" has already been rejected by the
        // parse above.
        if (amountValue <= 0) {

            showShort("充值金额不能为0，请检查！");

            etAmount.requestFocus();

            return;
        }
        // The limit is inclusive: "10000" passes, but "10000.01" is rejected and the user is told
        // to pay by corporate transfer.
        if (Double.parseDouble(Amount) > 10000) {

            showShort("充值金额较大，请通过对公付款！");

            etAmount.requestFocus();

            return;
        }

        if(mPayKind == PAY_KIND_WALLET) {      //钱包支付
            // Wallet payment is allowed only when the user's IsStationWallet flag is exactly 1.
            // The amount is passed on as a float.
            int IsStationWallet = getRowUser().getIsStationWallet();
            if (IsStationWallet == 1) {
                AccountWalletPayActivity.start(getThis(), Float.parseFloat(Amount));
            } else {
                showShort("尚未开通钱包支付！请选择微信支付！");
            }
        }else if(mPayKind == PAY_KIND_WECHAT){  //微信支付

            CommonDialog.newInstance().setTitle("操作提示").setMessage("确认充值吗？")
                    .setPositive(context -> {
                        RowUser rowUser = getRowUser();
                        // StationPayKind 2 creates a server-side order, and 3 hands payment to the
                        // mini program. Any other value only shows an error toast.
                        if(rowUser.getStationPayKind() == 2) {
                            rechargeAdd(Amount);

                        }else if(rowUser.getStationPayKind() == 3) {

                            final String SessionToken = StationUtils.getSessionToken4Web();
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "YOUR_MINI_PROGRAM_ID"; // 微信小程序原始id
                            // The session token and the raw amount text are passed to the mini
                            // program in its page path query.
                            req.path = "pages/appwxpay/appwxpay?SessionToken=" + SessionToken + "&Amount=" + Amount;
                            req.miniprogramType = 0;// 正式版
                            WeiChatConstants.wechatAPI.sendReq(req);
                        }else{
                            showShort("支付方式异常，请联系管理员！");
                        }
                    }).show(getSupportFragmentManager(), "CommonDialog");
        }else{
            showShort("请选择充值方式");
        }

    }

    /**
     * Asks the server to create a recharge order. The response JSON decides the next step: Result
     * 2 carries WeChat pay parameters in PayArr, -1 means the session is not logged in, and any
     * other value has its Message shown. A response without a Result key does nothing.
     */
    private void rechargeAdd(String ammount) {
        showLoading();

        StationModel.getInstance().rechargeAdd(ammount)
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onFinish() {
                        // The loading indicator shown at the start is hidden here, in onFinish.
                        hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so that the subscription is disposed together with the
                        // activity.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String str) {
                        try {
                            JSONObject jsonObj = new JSONObject(str);

                            if (jsonObj.has("Result")) {
                                if(jsonObj.getInt("Result") == 2){

                                    // Every PayArr key read below must be present; a missing one
                                    // throws JSONException, and no payment request is sent.
                                    JSONObject jsonPayParams = jsonObj.getJSONObject("PayArr");

                                    PayReq request = new PayReq();

                                    request.appId = jsonPayParams.getString("appid");
                                    request.partnerId = jsonPayParams.getString("partnerid");
                                    request.prepayId = jsonPayParams.getString("prepayid");
                                    request.packageValue = jsonPayParams.getString("package");
                                    request.nonceStr = jsonPayParams.getString("noncestr");
                                    request.timeStamp = jsonPayParams.getString("timestamp");
                                    request.sign = jsonPayParams.getString("sign");
                                    // Marks the payment as a recharge, so whatever handles the
                                    // WeChat payment result can tell it apart from other payments.
                                    request.extData = "Recharge";

                                    WeiChatConstants.wechatAPI.registerApp("YOUR_WECHAT_APP_ID");
                                    WeiChatConstants.wechatAPI.sendReq(request);    //发起微信支付
                                }else if(jsonObj.getInt("Result") == -1){
                                    noLoginCheck();
                                }else{
                                    showShort(jsonObj.getString("Message"));
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure only prints the stack trace; the user gets no
                            // message.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_account_recharge;
    }

    @Override
    protected String getNavTitle() {
        return "账户充值";
    }
}
