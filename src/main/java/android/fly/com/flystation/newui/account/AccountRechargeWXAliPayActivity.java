/*
 * Tops up the station account with WeChat or Alipay. The radio listener stores the chosen kind in
 * mPayKind, and submit reads it. Submit checks the amount, asks for confirmation, and sends the
 * request only when the user's station pay kind is 3. A Result 2 reply carries a target system and
 * an appPayRequest string, which are passed to UnifyPayPlugin on the channel for that system.
 */
package android.fly.com.flystation.newui.account;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.constants.WeiChatConstants;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.peldevo.core.widgets.ClearEditText;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信、支付宝充值
 */
public class AccountRechargeWXAliPayActivity extends BaseActivity {



    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), AccountRechargeWXAliPayActivity.class));
    }

    private TextView tvTotalLeft;
    private RadioGroup rgPayKind;

    private ClearEditText etAmount;
    private Button btnSubmit;

    private final int PAY_KIND_WECHAT = 0;
    private final int PAY_KIND_ALIPAY = 1;
    /**
     * Starts as WeChat, and the listener falls back to WeChat for any id it does not know.
     */
    private int mPayKind = PAY_KIND_WECHAT;
    @Override
    protected int getContentViewId() {
        return R.layout.act_account_recharge_wx_ali_pay;
    }

    @Override
    protected String getNavTitle() {
        return "账户充值";
    }

    @Override
    protected void initViews() {
        tvTotalLeft = (TextView) findViewById(R.id.tvTotalLeft);
        rgPayKind = (RadioGroup) findViewById(R.id.rgPayKind);
        etAmount = (ClearEditText) findViewById(R.id.etAmount);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        rgPayKind.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbWechatPay) {
                    mPayKind = PAY_KIND_WECHAT;
                } else if (checkedId == R.id.rbAlipay) {
                    mPayKind = PAY_KIND_ALIPAY;
                } else {
                    // RadioGroup reports -1 after clearCheck, so clearing the choice falls back to
                    // WeChat.
                    mPayKind = PAY_KIND_WECHAT;
                }
            }
        });
        btnSubmit.setOnClickListener(v -> {
            // Hides the keyboard before checking the amount, so any error toast is not covered.
            KeyboardUtils.hideSoftInput(v);
            submit();
        });

        RowStation.StationMoneyArrDTO stationMoneyArr = getRowStation().getStationMoneyArr();
        // Concatenating with an empty string turns the balance into text for the TextView.
        tvTotalLeft.setText(""+ stationMoneyArr.getTotalLeft());
    }

    public void submit() {
        if (mPayKind == PAY_KIND_WECHAT) {
            // Only the WeChat choice checks that the app is installed; Alipay goes straight to the
            // amount checks.
            if (!WeiChatConstants.wechatAPI.isWXAppInstalled()) {
                showShort("您尚未安装微信，充值失败！");
                    return;
            }
        }
        String amount = getTextString(etAmount);
        if (StringUtils.isEmpty(amount)) {
            showShort("请输入充值金额！");
            return;
        }
        // A non-numeric amount is rejected with a prompt. Accepted amounts lie in (0, 10000].
        // For example, 10000 passes and 10000.01 is rejected.
        double amountValue;
        try {
            amountValue = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            showShort("请输入充值金额！");
            return;
        }
        if (amountValue <= 0) {
            showShort("充值金额不能为0，请检查！");
            return;
        }
        if (Double.parseDouble(amount) > 10000) {
            showShort("充值金额较大，请通过对公付款！");
            return;
        }
        // Maps the choice to the pay-type string the server expects: "aliPay" for Alipay,
        // otherwise "WXPay".
        String rec_payKind = mPayKind == PAY_KIND_ALIPAY ? "aliPay" : "WXPay";
        CommonDialog.newInstance().setTitle("操作提示")
                .setMessage("确认充值吗？")
                .setPositive(dialog -> {
                    // The request goes out only when the station pay kind is 3; any other kind
                    // shows the payment-method error after confirmation.
                    if (getRowUser().getStationPayKind() == 3) {
                        rechargeAddNew(amount, rec_payKind);
                    } else {
                        showShort("支付方式异常，请联系管理员！");
                    }
                })
                .show(getSupportFragmentManager(), "CommonDialog");
    }

    private void rechargeAddNew(String ammount,String payType) {
        showLoading();

        StationModel.getInstance().rechargeAddNew(ammount, payType).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    JSONObject object = new JSONObject(returnText);
                    if (object.has("Result")) {
                        // Result 2 means the server returned pay data; the plugin gets channel
                        // "04" when targetSys is "Alipay 2.0" and "01" when it is "WXPay", and any
                        // other targetSys does nothing.
                        if (object.getInt("Result") == 2) {
                            String targetSys = object.getString("targetSys");
                            JSONObject jsonObject = object.getJSONObject("PayArr");
                            if (targetSys.equals("Alipay 2.0")) {
                                UnifyPayRequest unifyPayRequest = new UnifyPayRequest();
                                unifyPayRequest.payChannel = "04"; // 支付宝 04
                                unifyPayRequest.payData = jsonObject.getString("appPayRequest");
                                UnifyPayPlugin.getInstance(getThis()).sendPayRequest(unifyPayRequest);
                            } else if (targetSys.equals("WXPay")) {
                                UnifyPayRequest unifyPayRequest = new UnifyPayRequest();
                                unifyPayRequest.payChannel = "01"; // 微信支付 01
                                unifyPayRequest.payData = jsonObject.getString("appPayRequest");
                                UnifyPayPlugin.getInstance(getThis()).sendPayRequest(unifyPayRequest);
                            }
                        } else if (object.getInt("Result") == -1) {
                            noLoginCheck();
                        } else {
                            showShort(object.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                }
            }
        });
    }
}
