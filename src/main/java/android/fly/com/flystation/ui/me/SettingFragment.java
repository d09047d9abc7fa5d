/*
 * Settings menu in which each SettingBar row opens another fragment through startFragment, except
 * the contact row, which places a call through the base class. All views are looked up and their
 * click listeners attached in initViews. Apart from these view references, the fragment keeps no
 * state.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.ui.user.RealNameProveFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.peldevo.core.widgets.SettingBar;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment {
    private SettingBar sbRealName;
    private SettingBar sbProtocol;
    private SettingBar sbAdvice;
    private SettingBar sbAboutUs;
    private SettingBar sbPermissionSetting;
    private SettingBar sbConnectUs;
    private LinearLayout llMan;
    private SettingBar sbCommonQuestion;
    private SettingBar sbLocationUploadLog;
    /**
     * The Bundle attached here is empty, so getArguments returns a non-null but empty Bundle.
     */
    public static SettingFragment newInstance() {
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "设置";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_setting;
    }

    @Override
    protected void initViews(View rootView) {
        llMan = findViewById(R.id.llMan);
        sbRealName = findViewById(R.id.sbRealName);
        sbProtocol = findViewById(R.id.sbProtocol);
        sbAdvice = findViewById(R.id.sbAdvice);
        sbAboutUs = findViewById(R.id.sbAboutUs);
        sbConnectUs = findViewById(R.id.sbConnectUs);
        sbCommonQuestion = findViewById(R.id.sbCommonQuestion);
        sbPermissionSetting = findViewById(R.id.sbPermissionSetting);
        sbLocationUploadLog = findViewById(R.id.sbLocationUploadLog);
        // Setting a listener, even an empty one, makes the row clickable, so it takes taps without
        // doing anything.
        llMan.setOnClickListener(v -> {
        });
        sbRealName.setOnClickListener(v -> {
            // Some targets are built with a constructor and others with newInstance; the two are
            // used as they stand.
            startFragment(new RealNameProveFragment());
        });
        sbProtocol.setOnClickListener(v -> {
            startFragment(new AppPrivacyPolicyFragment());
        });
        sbAdvice.setOnClickListener(v -> {
            startFragment(new StationComplainIndexFragment());
        });
        sbAboutUs.setOnClickListener(v -> {
            startFragment(new AboutUsFragment());
        });
        sbPermissionSetting.setOnClickListener(v -> {
            startFragment(new PermissionSettingFragment());
        });
        sbConnectUs.setOnClickListener(v -> {
            // The number is passed as a String to the base class's call helper.
            call("012345678");
        });
        sbCommonQuestion.setOnClickListener(v -> {
            startFragment(CommonQuestionFragment.newInstance());
        });
        sbLocationUploadLog.setOnClickListener(v -> {
            startFragment(LocationUploadLogFragment.newInstance());
        });
    }
}
