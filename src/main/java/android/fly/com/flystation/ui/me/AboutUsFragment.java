/*
 * Builds the about screen. It shows the app version, opens the public filing-lookup page in the
 * in-app browser and the business licence screen, dials a support number, and runs an update check
 * from the version row. A build-time label appears only after repeated taps on the logo.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.newui.webview.BrowserActivity;
import android.fly.com.flystation.util.UpdateApp;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.core.widgets.SettingBar;

import timber.log.Timber;

public class AboutUsFragment extends BaseFragment {

    private SettingBar sbLicense;
    private TextView tvAppVersion;
    private SettingBar sbICP;
    private ImageView ivLogo;
    private TextView tvBuildTime;
    private SettingBar sbMobile;
    private SettingBar sbAppVersion;
    /**
     * Created in initData. Only the version row's click handler uses it.
     */
    private UpdateApp updateApp = null;
    /**
     * Counts logo taps since the build-time label was last revealed.
     */
    private int clickCount = 0;

    @Override
    protected void initData() {
        updateApp = new UpdateApp(getActivity());
    }

    @Override
    protected void initViews(android.view.View view) {
        sbLicense = findViewById(R.id.sbLicense);
        tvAppVersion = findViewById(R.id.tvAppVersion);
        sbICP = findViewById(R.id.sbICP);
        ivLogo = findViewById(R.id.ivLogo);
        tvBuildTime = findViewById(R.id.tvBuildTime);
        // The text is fixed here. Only the logo tap handler changes whether it is visible.
        tvBuildTime.setText("20250925084614 ");
        sbMobile = findViewById(R.id.sbMobile);
        sbAppVersion = findViewById(R.id.sbAppVersion);
        sbICP.setOnClickListener(v -> {
            Timber.e("startBrowserActivity");
            BrowserActivity.start(AboutUsFragment.this, "备案查询", "https://beian.miit.gov.cn/#/home");
        });
        sbLicense.setOnClickListener(v -> {
            startFragment(BusinessLicenseFragment.newInstance());
        });
        ivLogo.setOnClickListener(v -> {
            // The comparison uses the value before the increment. Taps one to three compare 0, 1
            // and 2 against 3 and hide the label. The fourth tap compares 3 and shows it, then the
            // count resets, so the next tap hides it again.
            if(clickCount++ == 3){
                tvBuildTime.setVisibility(android.view.View.VISIBLE);
                clickCount = 0;
            }else{
                tvBuildTime.setVisibility(android.view.View.GONE);
            }
        });
        tvAppVersion.setText("V" + AppConstants.APP_VERSION_NAME);
        sbMobile.setOnClickListener(v -> {
            call("012345678");
        });

        // The same version name appears in the header text and on the row that starts the update
        // check.
        sbAppVersion.setRightText("V" + AppConstants.APP_VERSION_NAME);
        sbAppVersion.setOnClickListener(v -> {
            updateApp.checkUpdate(true, true);
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_about_us;
    }

    @Override
    protected String getTitle() {
        return "关于我们";
    }
}
