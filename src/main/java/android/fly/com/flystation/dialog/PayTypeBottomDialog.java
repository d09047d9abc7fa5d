/*
 * A bottom sheet for choosing a payment method: bank card, WeChat or Alipay. The payKind value
 * decides which rows are visible. Rows whose app is not installed are disabled and labelled as not
 * installed. Each row calls its listener method and then dismisses the sheet, while the cancel
 * text only dismisses.
 */
package android.fly.com.flystation.dialog;

import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.constants.WeiChatConstants;
import android.fly.com.flystation.util.PayUtils;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.core.BottomPopupView;

public class PayTypeBottomDialog extends BottomPopupView {

    public interface OnDialogClickListener {

        void onBankPay();

        void onWeiChatPay();

        void onAliPay();
    }

    private OnDialogClickListener clickListener;
    /**
     * Used when the two-argument constructor is called, so by default the WeChat and Alipay rows
     * show and the bank row is hidden.
     */
    private int payKind = 5;

    public PayTypeBottomDialog(Context context, OnDialogClickListener listener) {
        super(context);
        clickListener = listener;
    }

    public PayTypeBottomDialog(Context context,int payKind, OnDialogClickListener listener) {
        super(context);
        this.clickListener = listener;
        this.payKind=payKind;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_pay_type_bottom;
    }

    @Override
    protected int getPopupWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        SettingBar wechatBar = (SettingBar) findViewById(R.id.sbWechat);
        SettingBar aliBar = (SettingBar) findViewById(R.id.sbAli);
        SettingBar bankBar = (SettingBar) findViewById(R.id.sbBank);

        // 3：微信和银行卡；5：微信和支付宝；其他保持布局默认
        switch (payKind){
            case 3:
                wechatBar.setVisibility(View.VISIBLE);
                aliBar.setVisibility(View.GONE);
                bankBar.setVisibility(View.VISIBLE);
                break;
            case 5:
                bankBar.setVisibility(View.GONE);
                aliBar.setVisibility(View.VISIBLE);
                wechatBar.setVisibility(View.VISIBLE);
                break;
        }

        // The install checks run after visibility is set and apply to hidden rows as well; the
        // WeChat check goes through the shared wechatAPI instance from WeiChatConstants.
        if (!WeiChatConstants.wechatAPI.isWXAppInstalled()) {
            wechatBar.setEnabled(false);
            wechatBar.setRightText("未安装");
        }

        if (!PayUtils.isAlipayInstalled()) {
            aliBar.setEnabled(false);
            aliBar.setRightText("未安装");
        }

        // Each row reports the choice to the listener first and only then dismisses the sheet.
        wechatBar.setOnClickListener(view -> {
            clickListener.onWeiChatPay();
            dismiss();
        });
        aliBar.setOnClickListener(view -> {
            clickListener.onAliPay();
            dismiss();
        });
        bankBar.setOnClickListener(view -> {
            clickListener.onBankPay();
            dismiss();
        });
        // Cancel closes the sheet without calling any listener method.
        findViewById(R.id.tvCancel).setOnClickListener(view -> dismiss());
    }
}
