/*
 * Lets a station user top up the account balance through WeChat Pay. When the view is ready it
 * shows the current balance from the user's station money detail and wires the amount field to the
 * fragment's numeric keyboard. A tap on submit checks that WeChat is installed and that the amount
 * is above 0 and at most 10000. It then hides the keyboard and asks for confirmation, and only
 * then posts the amount with the login token. submitCall takes the reply on myHandler and either
 * opens WeChat Pay with the returned order, sends an expired login back to sign-in, or shows the
 * server's message.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.fly.com.flystation.R;
import android.fly.com.flystation.inc.MyFunction;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.MyNumEditText;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/* 站点用户充值 */

public class StationRecharge extends MyFragment
{    
    /**
     * Filled once in onActivityCreated from the TotalLeft entry; nothing in this class updates it
     * after a payment.
     */
    private TextView totalLeftTextView = null;
    /**
     * Read twice: by the checks in submitButtonClick and again inside the confirm handler when the
     * request is built.
     */
    private MyNumEditText amountEditText = null;
    private Button submitButton = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {        
        return inflater.inflate(R.layout.station_recharge, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        if (this.isFirstStart)
        {
        }
        
        this.setNavigationTitle("账户充值");
        this.setBackButtonDefault();
        
        this.totalLeftTextView = (TextView)this.findViewById(R.id.CellTotalLeft);
        
        this.amountEditText = (MyNumEditText)this.findViewById(R.id.CellAmount);
        // Hooks the field to the fragment's shared numeric keyboard; all keyboard settings are
        // made before init() is called.
        this.amountEditText.myNumKeyboard = this.myNumKeyboard;
        this.amountEditText.myNumKeyboardFHType = 2;
        this.amountEditText.setInputLimit(11); //最多输入11位 
        this.amountEditText.init();
        
        this.submitButton = (Button)this.findViewById(R.id.SubmitButton);
        this.submitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                submitButtonClick();
            }
        });
        
        // getAsString returns the balance text as stored, so it is shown without formatting; if
        // TotalLeft is absent it yields null and the label ends up empty.
        ContentValues stationMoneyDetailInfo = this.user.stationMoneyArrDetail();
        this.totalLeftTextView.setText(stationMoneyDetailInfo.getAsString("TotalLeft"));
    }

    /**
     * Closes the soft keyboard using the amount field's window token and drops its focus; the null
     * check covers calls made before onActivityCreated has looked the field up.
     */
    public void hiddenKeyboard()
    {
        //隐藏键盘 
        InputMethodManager imm = (InputMethodManager) this.myContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
        if (amountEditText != null)
        {
            imm.hideSoftInputFromWindow(this.amountEditText.getWindowToken(), 0);
            this.amountEditText.clearFocus();
        }
    }

    public void clearInput()
    {
        amountEditText.setText("");
    }

    /**
     * The checks run in a fixed order and stop at the first failure, each showing its own message:
     * WeChat installed, amount not empty, amount above 0, amount not above 10000; only then is the
     * confirm dialog shown.
     */
    public void submitButtonClick()
    {
        try
        {
            //先检查是否安装微信 
            if (!MyFunction.wechatAPI.isWXAppInstalled())
            {
                this.dropHUD.showFailText("您尚未安装微信，充值失败！");
                return;
            }
            
            if (amountEditText.getText().length() == 0)
            {
                this.dropHUD.showFailText("请输入充值金额！");
                amountEditText.requestFocus();
                return;
            }
            
            // Example: "0" or "0.00" parses to 0 and stops here; text that does not parse as a
            // double throws NumberFormatException, which the catch below absorbs, so no message
            // appears.
            if (Double.parseDouble(amountEditText.getText().toString()) <= 0)
            {
                this.dropHUD.showFailText("充值金额不能为0，请检查！");
                amountEditText.requestFocus();
                return;
            }
            
            // The upper bound is inclusive: "10000" passes, "10000.01" is refused.
            if (Double.parseDouble(amountEditText.getText().toString()) > 10000)
            {
                this.dropHUD.showFailText("充值金额较大，请通过对公付款！");
                amountEditText.requestFocus();
                return;
            }
            
            //隐藏键盘 
            hiddenKeyboard();
            
            // Nothing is sent until the user confirms; Cancel only dismisses the dialog and leaves
            // the typed amount in place.
            MyDialog dialog = new MyDialog.Builder(myContext)
                        .setTitle("操作提示")
                        .setMessage("确认充值吗？")
            .setNegativeButton("取消",new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                                    
                // The token is read at the moment of confirmation rather than when the button was
                // first tapped.
                ContentValues loginDetailInfo = user.detail();
                
                //提交API 
                ContentValues apiPostParam = new ContentValues();
                apiPostParam.put("MainUrl", "https://api.service.example/");
                apiPostParam.put("LessUrl", "https://api.service.example/");
                apiPostParam.put("ScriptPath", "api/station/RechargeAdd.php");
                apiPostParam.put("Token", loginDetailInfo.getAsString("Token"));
                // The amount goes out as the typed text, not the parsed double, so "12.50" is sent
                // exactly as "12.50".
                apiPostParam.put("Amount", amountEditText.getText().toString());
                
                //开始访问数据 
                loadingView.startAnimation(); //加载数据 
                
                // The string matches the name of submitCall below, which takes the request
                // parameters and the raw reply text; the loading animation started just before is
                // stopped there.
                apiRequest.post(apiPostParam, "submitCall");
                            }
                        }).create();
            
                dialog.show();
            }
            catch (Exception e)
            {
            }
        }
        
        /**
         * Handles the recharge reply: an empty text means the request failed, otherwise the JSON
         * Result code picks the branch; a reply without Result, or one that fails to parse,
         * changes nothing beyond stopping the animation.
         */
        public void submitCall(final ContentValues paramData, final String returnText)
        {
            myHandler.post(new Runnable()
            {
                public void run()
                {
                    loadingView.stopAnimation();
                    
                    if (returnText.length() == 0)
                    {
                        dropHUD.showNetworkFail();
                    }   
                    else
                    {
                        try
                        {
                            JSONObject returnInfo = new JSONObject(returnText);
                            if (returnInfo.has("Result"))
                            {
                                // Result 2 carries a prepared order in PayArr; every listed key
                                // must be present, or getString throws and the catch below skips
                                // the payment.
                                if (returnInfo.getInt("Result") == 2) //下单成功，调起微信支付 
                                {
                                    JSONObject payParams = returnInfo.getJSONObject("PayArr");
                                    PayReq req = new PayReq();
                                    req.appId = payParams.getString("appid");
                                    req.partnerId = payParams.getString("partnerid");
                                    req.prepayId = payParams.getString("prepayid");
                                    req.packageValue = payParams.getString("package");
                                    req.nonceStr = payParams.getString("noncestr");
                                    req.timeStamp = payParams.getString("timestamp");
                                    req.sign = payParams.getString("sign");
                                    // The WeChat SDK returns extData unchanged in the payment
                                    // response, so the value set here comes back with the result.
                                    req.extData = "Recharge";
                                    // 将该app注册到微信 
                                    MyFunction.wechatAPI.registerApp("YOUR_WECHAT_APP_ID");
                                    // registerApp is called right before sendReq on each payment,
                                    // so the app is registered with WeChat before the request is
                                    // handed over.
                                    MyFunction.wechatAPI.sendReq(req);
                                }
                                else if (returnInfo.getInt("Result") == -1) //如果用户登录过期 
                                {
                                    // Stored user data is cleared first, so checkLogin sees no
                                    // session and can route to sign-in.
                                    user.clearUserDic();
                                    user.checkLogin(fragmentManager);
                                }
                                else
                                {
                                    // Any other Result code shows the server's Message text.
                                    dropHUD.showFailText(returnInfo.getString("Message"));
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                        }
                    }
                }
            });
        }
}
