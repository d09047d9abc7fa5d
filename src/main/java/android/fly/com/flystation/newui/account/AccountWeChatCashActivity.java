/*
 * Shows why a station cannot yet withdraw its balance to WeChat, and lets the user re-fetch their
 * account state. initViews picks one of two explanatory texts from the station's WeChat-cash flag
 * and wires the button to refreshUserInfo. That method shows a lazily built loading popup,
 * subscribes to UserModel's refresh, and parses the reply as a CommonResult. On success the
 * activity finishes and returns to the previous screen. A not-logged-in reply goes to
 * noLoginCheck, and any other reply is toasted. Layout and title come from the BaseActivity
 * overrides at the end.
 */
package android.fly.com.flystation.newui.account;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.UserModel;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.disposables.Disposable;

public class AccountWeChatCashActivity extends BaseActivity {

    /**
     * Uses the fragment's host activity as the Intent context, so it should be called while the
     * fragment is attached.
     */
    public static void start(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), AccountWeChatCashActivity.class));
    }

    private TextView hintText;
    private Button submitButton;

    @Override
    protected void initViews() {
        hintText = (TextView) findViewById(R.id.HintText);
        submitButton = findViewById(R.id.SubmitButton);

        // The button's only job is to re-fetch the user info; the shown text does not change until
        // the screen is reopened.
        submitButton.setOnClickListener(v -> refreshUserInfo());

        // The user row is only read in the second branch, where its mobile number is embedded in
        // the binding steps.
        RowUser rowUser = getRowUser();

        // A flag of 0 shows the "not enabled" explanation with the fee rules; any other value
        // shows the steps for binding a personal WeChat.
        if (getRowStation().getWeChatCash() == 0) {
            hintText.setText("        " + "“提现到微信”是为了方便水站将账户余额快速提现到个人微信的功能。" +
                    "看到此页面，说明您的水站端账号没有开通微信提现，请联系销售经理开通水站微信提现权限。\n" +
                    "\n" +
                    "        “提现到微信”立即到账，微信将收取0.6%手续费，此费用不由清泉公司收取。\n" +
                    "        例如:提现1000元，到账994元，扣除手续费金额6元。合计扣除1000元。手续费不到0.01元，按照0.01元扣除。\n" +
                    "\n" +
                    "        “提现到微信”功能开通后，供水站的网上订单的计算可提现金和预交货款的方式也将发生变更。具体变更内容为：每个订单完成以后，只可提现配送费用部分，配送费用=市场售价-水站到站价，其它部分为预交货款。例如您的清泉到站价是10.5元，以前用户用清泉10送2的电子水票支付，可提现金为12.3元/桶，预交货款为3.7元/桶。变更后可提现金为5.5元/桶，预交货款为10.5元/桶。即：送一桶水给客户，就相应的要留够费用向公司购买一桶水，可提现金为到站价与市场价之间的配送所得。");
        } else {
            hintText.setText("        “提现到微信”是为了方便水站将账户余额快速提现到个人微信的功能。看到此页面，说明您的水站端账号没有绑定个人微信。\n" +
                    "\n" +
                    "绑定步骤：\n" +
                    "\n" +
                    "一、使用手机号码：" + rowUser.getMobile() + "，关注并登录微信公众号“清泉饮水”；\n" +
                    "\n" +
                    "二、先联系销售经理更改你的水站联系人姓名，保证水站端联系人的真实姓名与微信真实姓名一致。\n" +
                    "\n" +
                    "三、如果已关注仍然看到本提示页面，请点击下方按钮刷新登录信息。");
        }
    }

    private void refreshUserInfo() {
        // Shown before subscribing so the popup is already up while the request runs.
        showRefreshLoading();

        UserModel.getInstance().refresh().subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registers the subscription with the activity through addDisposable rather than
                // keeping it here.
                AccountWeChatCashActivity.this.addDisposable(d);
            }

            @Override
            public void onFinish() {
                // The popup is hidden from this finish hook as well as from onNext.
                hideRefreshLoading();
            }

            @Override
            public void onNext(String returnText) {
                hideRefreshLoading();

                try {
                    CommonResult result = JSON.parseObject(returnText, CommonResult.class);

                    // On success the server message is toasted and the screen closes; otherwise
                    // the message is toasted and the user stays on this page.
                    if (result.isSuccess()) {
                        showShort(result.getMessage());
                        AccountWeChatCashActivity.this.finish();
                    } else if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    /**
     * Created on the first refresh and reused by later ones.
     */
    private LoadingPopupView loadingRefreshPopupView;

    protected void showRefreshLoading() {
        if (this.loadingRefreshPopupView == null) {
            // Back press does not dismiss the popup, so the user cannot cancel it while a refresh
            // is running.
            this.loadingRefreshPopupView = (LoadingPopupView) new XPopup.Builder(this.getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("刷新中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }

        // Runs on every call, so later refreshes re-show the same popup instance.
        this.loadingRefreshPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        this.loadingRefreshPopupView.show();
    }

    protected void hideRefreshLoading() {
        if (this.loadingRefreshPopupView != null) {
            this.loadingRefreshPopupView.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_wechat_cash;
    }

    @Override
    protected String getNavTitle() {
        return "提现到微信";
    }
}
