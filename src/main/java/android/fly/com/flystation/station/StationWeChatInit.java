/*
 * Shows a withdraw-to-WeChat hint page for a station account and lets the user re-fetch their
 * account data from the server. onActivityCreated picks one of two hint texts from the stored
 * station detail, and the button starts refreshUserInfo, which posts a Refresh request. The reply
 * arrives in refreshUserInfoCall, which runs on myHandler and then does one of three things: on
 * success it stores the returned user row and closes the page, on -1 it forces a new login, and
 * otherwise it shows the server message.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class StationWeChatInit extends MyFragment {

    private TextView hintText;
    private Button submitButton;

    public StationWeChatInit() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.station_wechat_hint, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setNavigationTitle("提现到微信");
        setBackButtonDefault();

        // The button does not change the hint text itself; it only asks the server for fresh user
        // data, and a successful reply closes this page.
        submitButton = (Button)findViewById(R.id.SubmitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                refreshUserInfo();
            }
        });

        ContentValues detailValues = user.detail();
        ContentValues stationDetailValues = user.stationDetail();

        hintText = (TextView)findViewById(R.id.HintText);
        // WeChatCash is read as a string and parsed. A value of 0 means withdrawal is not enabled,
        // so the text asks the user to contact their sales manager. Any other number means
        // withdrawal is enabled but no WeChat account is bound, so the text lists the binding
        // steps using the stored Mobile.
        if (Integer.parseInt(stationDetailValues.getAsString("WeChatCash")) == 0) {
            hintText.setText("        “提现到微信”是为了方便水站将账户余额快速提现到个人微信的功能。看到此页面，说明您的水站端账号没有开通微信提现，请联系销售经理开通水站微信提现权限。\n" +
                    "\n" +
                    "        “提现到微信”立即到账，微信将收取0.6%手续费，此费用不由蓝湾公司收取。\n" +
                    "        例如:提现1000元，到账994元，扣除手续费金额6元。合计扣除1000元。手续费不到0.01元，按照0.01元扣除。\n" +
                    "\n" +
                    "        “提现到微信”功能开通后，供水站的网上订单的计算可提现金和预交货款的方式也将发生变更。具体变更内容为：每个订单完成以后，只可提现配送费用部分，配送费用=市场售价-水站到站价，其它部分为预交货款。例如您的蓝湾到站价是10.5元，以前用户用蓝湾10送2的电子水票支付，可提现金为12.3元/桶，预交货款为3.7元/桶。变更后可提现金为5.5元/桶，预交货款为10.5元/桶。即：送一桶水给客户，就相应的要留够费用向公司购买一桶水，可提现金为到站价与市场价之间的配送所得。");
        } else {
            hintText.setText("        “提现到微信”是为了方便水站将账户余额快速提现到个人微信的功能。看到此页面，说明您的水站端账号没有绑定个人微信。\n\n" +
                    "绑定步骤：\n\n" +
                    "一、使用手机号码：" + detailValues.getAsString("Mobile") + "，关注并登录微信公众号“蓝湾送水到家”；\n\n" +
                    "二、先联系销售经理更改你的水站联系人姓名，保证水站端联系人的真实姓名与微信真实姓名一致。\n\n" +
                    "三、如果已关注仍然看到本提示页面，请点击下方按钮刷新登录信息。");
        }
    }

    public void refreshUserInfo() {
        // Without a login there is no token to send, so nothing is requested and the loading
        // animation never starts.
        if (user.isLogin() == false) {
            return;
        }

        try {
            ContentValues requestDic = new ContentValues();
            requestDic.put("MainUrl", "https://api.waterstation.example/");
            requestDic.put("LessUrl", "https://api.waterstation.example/");
            requestDic.put("ScriptPath", "api/user/Refresh.php");
            requestDic.put("Token", user.loginToken());
            // The second argument names the callback method refreshUserInfoCall below, so the two
            // names must stay in step.
            apiRequest.post(requestDic, "refreshUserInfoCall");
            loadingView.startAnimation();
        } catch (Exception exception) {
        }
    }

    public void refreshUserInfoCall(ContentValues dataDic, final String returnText) {
        // The reply is handled inside a Runnable posted to myHandler, so the loading view and HUD
        // are touched from that handler's thread.
        myHandler.post(new Runnable(){
            @Override
            public void run() {
                loadingView.stopAnimation();

                // An empty reply is reported as a network failure. A reply without a Result key
                // does nothing beyond stopping the animation.
                if (returnText.length() != 0) {
                    try {
                        JSONObject returnDataDic = new JSONObject(returnText);
                        if (returnDataDic.has("Result")) {
                            if (returnDataDic.getInt("Result") == 1) {
                                if (returnDataDic.has("RowUser")) {
                                    JSONObject rowUser = returnDataDic.getJSONObject("RowUser");
                                    user.writeUserDic(rowUser);
                                }
                                closeFragment();
                            } else if (returnDataDic.getInt("Result") == -1) {
                                // A Result of -1 means the token is no longer accepted, so the
                                // stored user is cleared before checkLogin is called with the
                                // fragment manager.
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            } else {
                                dropHUD.showFailText(returnDataDic.getString("Message"));
                            }
                        }
                    } catch (JSONException exception) {
                    }
                } else {
                    dropHUD.showNetworkFail();
                }
            }
        });
    }
}
