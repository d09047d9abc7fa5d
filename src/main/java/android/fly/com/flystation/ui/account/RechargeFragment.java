/*
 * Lets the station top up its account balance: it shows the cached balance, reads an amount from
 * the custom numeric field and, after checks and a confirmation dialog, starts a payment. The
 * checked radio button in RGPayKind picks wallet payment, which opens StationWalletPayFragment;
 * any other choice goes to the dialog, where the user's StationPayKind picks the route. Kind 2
 * asks the server through StationModel.rechargeAdd and submitCall hands the returned order to the
 * WeChat SDK; kind 3 opens a WeChat mini program with the session token and amount. Server replies
 * are JSON whose Result is 2 for success and -1 for not logged in; any other value shows Message.
 */
package android.fly.com.flystation.ui.account;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.constants.WeiChatConstants;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.util.StationUtils;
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
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

//充值
public class RechargeFragment extends MyFragment {
    private TextView totalLeftTextView = null;
    private MyNumEditText amountEditText = null;
    private RadioGroup RGPayKind;
    private Button submitButton = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_recharge, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNavigationTitle("账户充值");
        setBackButtonDefault();

        //初始化控件
        totalLeftTextView = findViewById(R.id.CellTotalLeft);
        amountEditText = findViewById(R.id.CellAmount);
        // The field is bound to the fragment's own myNumKeyboard, and the keyboard, type 2 and the
        // 11-character input limit are all assigned before init() is called on the configured
        // field.
        amountEditText.myNumKeyboard = myNumKeyboard;
        amountEditText.myNumKeyboardFHType = 2;
        amountEditText.setInputLimit(11);
        amountEditText.init();

        RGPayKind = findViewById(R.id.RGPayKind);
        submitButton = findViewById(R.id.SubmitButton);
        //点击确定按钮
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard tied to the clicked view before the checks and any hint
                // appear.
                KeyboardUtils.hideSoftInput(v);
                submitButtonClick();
            }
        });


        // The balance comes from the cached station row, and concatenating with an empty string
        // turns whatever getTotalLeft returns into text for the view.
        RowStation.StationMoneyArrDTO stationMoneyArrDTO = getRowStation().getStationMoneyArr();
        String totalLeftValue = "" + stationMoneyArrDTO.getTotalLeft();
        totalLeftTextView.setText(totalLeftValue);
    }

    //清空输入
    public void clearInput() {
        amountEditText.setText("");
    }

    /**
     * Label of the checked pay-kind button, kept from the last submit; it is only compared against
     * the wallet label below.
     */
    String payKindText;

    //提交按钮被点击
    public void submitButtonClick() {
        try {
            // The WeChat check runs first, so without the app no route proceeds, wallet payment
            // included.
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
            for (int i = 0; i < RGPayKind.getChildCount(); i++) {
                RadioButton rb = (RadioButton) RGPayKind.getChildAt(i);
                if (rb.isChecked()) {
                    payKindText = rb.getText().toString().trim();

                    // Wallet payment skips the confirmation dialog. A user whose wallet flag is 1
                    // gets StationWalletPayFragment with the amount parsed as a float; any other
                    // flag value only shows a hint.
                    if (payKindText.equals("钱包支付")) {
                        RowUser rowUser = getRowUser();
                        if (rowUser.getIsStationWallet() == 1) {
                            startFragment(StationWalletPayFragment.newInstance(Float.parseFloat(getTextString(amountEditText))));
                            return;
                        } else {
                            dropHUD.showHint("尚未开通钱包支付！请选择微信支付！");
                            return;
                        }
                    }
                    break;
                }
            }

            CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("确认充值吗？")
                    .setPositive(dialog -> {
                        RowUser rowUser = getRowUser();
                        // StationPayKind is read when the user confirms the dialog, not when the
                        // button was clicked.
                        if (rowUser.getStationPayKind() == 2) {
                            // The loading animation starts before the request, and submitCall
                            // stops it first on every reply.
                            loadingView.startAnimation();
                            //活动请求，添加余额
                            StationModel.getInstance().rechargeAdd(getTextString(amountEditText), this::submitCall);
                        } else if (rowUser.getStationPayKind() == 3) {
                            // Kind 3 makes no server call here; the mini program path gets
                            // SessionToken and the raw amount text as query parameters, for
                            // example Amount=50.5.
                            String SessionToken = StationUtils.getSessionToken4Web();
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "YOUR_MINIPROGRAM_ORIGINAL_ID";//原始id
                            req.path = "pages/appwxpay/appwxpay?SessionToken=" + SessionToken + "&Amount=" + amountEditText.getText().toString();
                            req.miniprogramType = 0;//正式版
                            WeiChatConstants.wechatAPI.sendReq(req);
                        } else {
                            dropHUD.showFailText("支付方式异常，请联系管理员！");
                        }
                    })
                    .show(getParentFragmentManager(), "CommonDialog");
        } catch (Exception e) {

        }
    }

    /**
     * Handles the rechargeAdd reply. Any non-empty text is parsed as JSON, a reply with no Result
     * key only stops the loader, and empty text is reported as a network failure.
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
                        // Each PayReq field is copied from PayArr by its lowercase key; a missing
                        // key ends in the JSONException handler below before anything is sent.
                        JSONObject PayJSONObject = rootJSONObject.getJSONObject("PayArr");

                        PayReq request = new PayReq();
                        request.appId = PayJSONObject.getString("appid");

                        request.partnerId = PayJSONObject.getString("partnerid");
                        request.prepayId = PayJSONObject.getString("prepayid");
                        request.packageValue = PayJSONObject.getString("package");
                        request.nonceStr = PayJSONObject.getString("noncestr");
                        request.timeStamp = PayJSONObject.getString("timestamp");
                        request.sign = PayJSONObject.getString("sign");
                        request.extData = "Recharge"; //做个标识作用

                        // The app is registered with the WeChat API right before the pay request
                        // is sent.
                        WeiChatConstants.wechatAPI.registerApp("YOUR_WECHAT_APP_ID");
                        WeiChatConstants.wechatAPI.sendReq(request);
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
            dropHUD.showNetworkFail();
        }
    }
}
