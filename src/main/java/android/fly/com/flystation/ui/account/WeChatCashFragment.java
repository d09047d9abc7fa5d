/*
 * Shows a hint page about withdrawing to WeChat, with a button that refreshes the user's login
 * info. initViews picks one of two texts from the station's getWeChatCash flag. The button calls
 * UserModel.refresh under a loading popup and parses the reply as a CommonResult. Success shows
 * its message and closes the fragment, no-login goes to noLoginCheck, and any other result shows
 * the message. The popup is built on first use and reused afterwards.
 */
package android.fly.com.flystation.ui.account;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.model.UserModel;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

public class WeChatCashFragment extends BaseFragment {
    private TextView hintText;
    private Button submitButton;
    /**
     * Null until the first refresh, then kept and reused.
     */
    private LoadingPopupView loadingRefreshPopupView;


    @Override
    protected void initViews(View v) {
        hintText = (TextView) findViewById(R.id.HintText);
        submitButton = (Button) findViewById(R.id.SubmitButton);

        submitButton.setOnClickListener(view -> {
            refreshUserInfo();
        });

        RowUser rowUser = getRowUser();
        // A value of 0 gives the text saying the feature is not enabled, with a fee example. Any
        // other value gives binding steps that include the mobile number from getRowUser.
        if(getRowStation().getWeChatCash() == 0){
            hintText.setText("        “提现到微信”是为了方便水站将账户余额快速提现到个人微信的功能。看到此页面，说明您的水站端账号没有开通微信提现，请联系销售经理开通水站微信提现权限。\n\n        “提现到微信”立即到账，微信将收取0.6%手续费，此费用不由清泉源公司收取。\n" +
                    "        例如:提现1000元，到账994元，扣除手续费金额6元。合计扣除1000元。手续费不到0.01元，按照0.01元扣除。\n\n        “提现到微信”功能开通后，供水站的网上订单的计算可提现金和预交货款的方式也将发生变更。具体变更内容为：每个订单完成以后，只可提现配送费用部分，配送费用=市场售价-水站到站价，其它部分为预交货款。例如您的清泉源到站价是10.5元，以前用户用清泉源10送2的电子水票支付，可提现金为12.3元/桶，预交货款为3.7元/桶。变更后可提现金为5.5元/桶，预交货款为10.5元/桶。即：送一桶水给客户，就相应的要留够费用向公司购买一桶水，可提现金为到站价与市场价之间的配送所得。");
        } else {
            hintText.setText("        “提现到微信”是为了方便水站将账户余额快速提现到个人微信的功能。看到此页面，说明您的水站端账号没有绑定个人微信。\n\n" +
                    "绑定步骤：\n\n" +
                    "一、使用手机号码：" + rowUser.getMobile() + "，关注并登录微信公众号“清泉源送水到家”；\n\n" +
                    "二、先联系销售经理更改你的水站联系人姓名，保证水站端联系人的真实姓名与微信真实姓名一致。\n\n" +
                    "三、如果已关注仍然看到本提示页面，请点击下方按钮刷新登录信息。");
        }
    }


    private void refreshUserInfo(){
        showRefreshLoading();
        UserModel.getInstance().refresh(s -> {
            // The popup is hidden before the reply is checked, so every outcome closes it. A null
            // or empty reply counts as a network failure.
            hideRefreshLoading();
            if(StringUtils.isEmpty(s)){
                showNetworkFail();
                return;
            }
            try {
                CommonResult commonResult = JSON.parseObject(s,CommonResult.class);
                if(commonResult.isSuccess()){
                    showShort(commonResult.getMessage());
                    closeFragment();
                } else if(commonResult.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(commonResult.getMessage());
                }
            }catch (JSONException e){
                e.printStackTrace();
                showParseFail();
            }
        });
    }

    protected void showRefreshLoading() {
        if(loadingRefreshPopupView == null){
            // The builder's show() already displays the popup on first use. setStyle and show
            // below run on every call, so a reused popup reappears with the progress-bar style.
            // dismissOnBackPressed(false) keeps the back key from closing it while the refresh
            // runs.
            loadingRefreshPopupView = (LoadingPopupView) new XPopup.Builder(getContext()).dismissOnBackPressed(false).isLightNavigationBar(true).asLoading("刷新中...", LoadingPopupView.Style.ProgressBar).show();
        }

        loadingRefreshPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingRefreshPopupView.show();
    }

    protected void hideRefreshLoading() {
        // Does nothing if the popup was never created.
        if(loadingRefreshPopupView != null) loadingRefreshPopupView.dismiss();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fg_wechat_cash;
    }

    @Override
    protected String getTitle() {
        return "提现到微信";
    }
}
