/*
 * A recharge screen that routes payment through the UnifyPay plugin instead of calling the WeChat
 * pay SDK directly. After the same amount checks, the checked radio button picks a channel name:
 * "WXPay" by default, or "aliPay" for the Alipay option. On confirmation, and only for users whose
 * StationPayKind is 3, StationModel.rechargeAddNew is called with the amount and channel.
 * submitCall then reads targetSys from the reply and passes appPayRequest to the plugin with the
 * matching channel code.
 */
package android.fly.com.flystation.ui.account;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.constants.WeiChatConstants;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.widgets.myview.MyNumEditText;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;

import org.json.JSONException;
import org.json.JSONObject;

//充值
public class RechargeWXAliPayFragment extends MyFragment {
    private TextView totalLeftTextView = null;
    private MyNumEditText amountEditText = null;
    private RadioGroup RGPayKind;
    private RadioButton RBWechatPay;
    private RadioButton RBWalletPay;
    private Button submitButton = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_recharge_wxalipay, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNavigationTitle("账户充值");
        setBackButtonDefault();

        //初始化控件
        totalLeftTextView = findViewById(R.id.CellTotalLeft);
        amountEditText = findViewById(R.id.CellAmount);
        // Same numeric-field setup as the other recharge screen: custom keyboard, type 2, an
        // 11-character limit, then init().
        amountEditText.myNumKeyboard = myNumKeyboard;
        amountEditText.myNumKeyboardFHType = 2;
        amountEditText.setInputLimit(11);
        amountEditText.init();

        RGPayKind = findViewById(R.id.RGPayKind);
        RBWechatPay = findViewById(R.id.RBWechatPay);
        RBWalletPay = findViewById(R.id.RBWalletPay);

        submitButton = findViewById(R.id.SubmitButton);
        //点击确定按钮
        submitButton.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            submitButtonClick();
        });

        // Balance text comes from the cached station row and is set once when the view is built.
        RowStation.StationMoneyArrDTO stationMoneyArrDTO = getRowStation().getStationMoneyArr();
        String totalLeftValue = "" + stationMoneyArrDTO.getTotalLeft();
        totalLeftTextView.setText(totalLeftValue);
    }

    //清空输入
    public void clearInput() {
        amountEditText.setText("");
    }

    String payKindText;

    //提交按钮被点击
    public void submitButtonClick() {
        try {
            // The WeChat-installed check runs even when Alipay is chosen, so without WeChat no
            // recharge starts.
            if (!WeiChatConstants.wechatAPI.isWXAppInstalled()) {
                dropHUD.showFailText("您尚未安装微信，充值失败！");
                return;
            }

            //判断输入是否合法
            if (amountEditText.getText().length() == 0) {
                dropHUD.showFailText("请输入充值金额！");
                amountEditText.requestFocus();
                return;
            } else if (Double.parseDouble(amountEditText.getText().toString()) <= 0.0) {
                dropHUD.showFailText("充值金额不能为0，请检查！");
                amountEditText.requestFocus();
                return;
            } else if (Double.parseDouble(amountEditText.getText().toString()) > 10000.0) {
                dropHUD.showFailText("充值金额较大，请通过对公付款！");
                amountEditText.requestFocus();
                return;
            }

            //判断充值方式
            final String[] PaymentChannel = {"WXPay"};
            for (int i = 0; i < RGPayKind.getChildCount(); i++) {
                RadioButton rb = (RadioButton) RGPayKind.getChildAt(i);
                if (rb.isChecked()) {
                    payKindText = rb.getText().toString().trim();

                    if (payKindText.equals("支付宝支付")) {
                        PaymentChannel[0] = "aliPay";
                    }
                    break;
                }
            }


            CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("确认充值吗？")
                    .setPositive(dialog -> {
                        // Only StationPayKind 3 is accepted here; every other kind, kind 2
                        // included, shows the error text instead.
                        if (getRowUser().getStationPayKind() == 3) {
                            //活动请求，添加余额
                            StationModel.getInstance().rechargeAddNew(getTextString(amountEditText), PaymentChannel[0], this::submitCall);
                            // The loader starts after the request call; submitCall stops it when
                            // the reply arrives.
                            loadingView.startAnimation();
                        } else {
                            dropHUD.showFailText("支付方式异常，请联系管理员！");
                        }
                    })
                    .show(getParentFragmentManager(), "CommonDialog");

        } catch (Exception e) {

        }
    }

    /**
     * Handles the rechargeAddNew reply. When Result is 2, targetSys "Alipay 2.0" sends channel 04
     * and "WXPay" sends channel 01; any other targetSys sends nothing. targetSys is read before
     * PayArr, so a reply missing either key ends in the JSONException handler.
     */
    private void submitCall(String returnText) {
        loadingView.stopAnimation();
        if (!StringUtils.isEmpty(returnText)) //不为空
        {
            try {
                JSONObject rootJSONObject = new JSONObject(returnText);
                if (rootJSONObject.has("Result"))
                    if (rootJSONObject.getInt("Result") == 2) //充值请求成功
                    {
                        String targetSys = rootJSONObject.getString("targetSys");
                        JSONObject PayJSONObject = rootJSONObject.getJSONObject("PayArr");
                        if (targetSys.equals("Alipay 2.0")) {
                            UnifyPayRequest request = new UnifyPayRequest();
                            request.payChannel = "04"; //支付宝APP
                            request.payData = PayJSONObject.getString("appPayRequest");
                            UnifyPayPlugin.getInstance(getContext()).sendPayRequest(request);
                        } else if (targetSys.equals("WXPay")) {
                            UnifyPayRequest request = new UnifyPayRequest();
                            request.payChannel = "01"; //微信APP
                            request.payData = PayJSONObject.getString("appPayRequest");
                            UnifyPayPlugin.getInstance(getContext()).sendPayRequest(request);
                        }
                    } else if (rootJSONObject.getInt("Result") == -1) //未登录
                    {
                        noLoginCheck();
                    } else //失败
                    {
                        dropHUD.showFailText(rootJSONObject.getString("Message"));
                    }
            } catch (JSONException je) {

            }
        } else { //为空
            // Empty reply text is reported as a network failure after the loader has stopped.
            dropHUD.showNetworkFail();
        }
    }
}
