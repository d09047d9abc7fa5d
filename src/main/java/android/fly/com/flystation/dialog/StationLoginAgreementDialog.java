/*
 * A dialog showing one of two fixed texts, service agreement or privacy policy, under a
 * caller-given title; newInstance packs both into the fragment arguments and initView reads them
 * back when the view is built.
 */
package android.fly.com.flystation.dialog;

import android.fly.com.flystation.R;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the user service agreement (kind 1) or the privacy policy (kind 2) from the login and
 * consent dialogs; "我知道了" closes it.
 */
public class StationLoginAgreementDialog extends BaseDialogFragment {

    /**
     * The kind values passed to newInstance; the dialog compares only against KIND_USER_PRIVACY.
     */
    public static final int KIND_USER_AGREEMENT = 1;
    public static final int KIND_USER_PRIVACY = 2;

    /**
     * Bundle keys shared by newInstance and initView; renaming one side alone loses the value.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_KIND = "kind";

    private static final String USER_AGREEMENT = "欢迎使用供水站端应用。\n"
            + "1. 本应用供供水站及其工作人员处理订单、客户、账户与进货等业务使用。\n"
            + "2. 请妥善保管您的账号和密码，因账号使用产生的操作由账号持有人负责。\n"
            + "3. 请遵守法律法规，不得利用本应用从事违法活动。\n"
            + "4. 我们可能根据业务需要更新本协议，更新后将在应用内提示。";

    private static final String USER_PRIVACY = "我们重视您的个人信息保护。\n"
            + "1. 为完成登录、接单与配送，我们会收集您的手机号码、位置信息和设备标识。\n"
            + "2. 相机、存储、电话和录音等权限仅在您使用对应功能时申请。\n"
            + "3. 我们不会向无关第三方出售或提供您的个人信息。\n"
            + "4. 您可以在“我的”-“用户设置”中管理相关设置，或联系我们更正、删除您的信息。";

    /**
     * Putting title and kind in the arguments Bundle rather than in fields lets Android rebuild
     * the fragment after recreation with the same content.
     */
    public static StationLoginAgreementDialog newInstance(String title, int kind) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_KIND, kind);
        StationLoginAgreementDialog fragment = new StationLoginAgreementDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_station_login_agreement;
    }

    @Override
    protected void initView(View layout) {
        Bundle args = getArguments();
        // With no arguments the title is empty and the kind is the agreement, so the dialog still
        // shows text.
        String title = args == null ? "" : args.getString(ARG_TITLE, "");
        int kind = args == null ? KIND_USER_AGREEMENT : args.getInt(ARG_KIND, KIND_USER_AGREEMENT);
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        Button btnConfirm = findViewById(R.id.btnConfirm);
        tvTitle.setText(title);
        // Any kind other than 2 shows the agreement; for example kind 5 falls back to
        // USER_AGREEMENT.
        tvContent.setText(kind == KIND_USER_PRIVACY ? USER_PRIVACY : USER_AGREEMENT);
        // The only control just closes the dialog and records nothing.
        btnConfirm.setOnClickListener(v -> dismiss());
    }
}
