/*
 * About screen showing the app version and a hidden build-time label. Its rows open a public
 * filing lookup page in a browser, the business license screen, a phone call and an update check.
 * initData creates the UpdateApp that the version row's click handler uses, and repeated taps on
 * the logo reveal the build label.
 */
package android.fly.com.flystation.newui.me;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.newui.webview.BrowserActivity;
import android.fly.com.flystation.util.UpdateApp;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.core.widgets.SettingBar;

import timber.log.Timber;

public class AboutUsActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    private SettingBar sbMobile;
    private ImageView ivLogo;

    private TextView tvAppVersion;

    private TextView tvBuildTime;
    private SettingBar sbAppVersion;

    private SettingBar sbLicense;

    private SettingBar sbICP;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_about_us;
    }

    @Override
    protected String getNavTitle() {
        return "关于我们";
    }

    /**
     * Logo taps since the build label was last revealed.
     */
    private int clickCount = 0;

    /**
     * Created in initData; the version row's click handler dereferences it, so initData must run
     * before that row is tapped.
     */
    private UpdateApp updateApp = null;

    @Override
    protected void initViews() {
        sbLicense = findViewById(R.id.sbLicense);
        tvAppVersion = findViewById(R.id.tvAppVersion);
        sbICP = findViewById(R.id.sbICP);
        ivLogo = findViewById(R.id.ivLogo);
        tvBuildTime = findViewById(R.id.tvBuildTime);
        tvBuildTime.setText("20250925084614 ");
        sbMobile = findViewById(R.id.sbMobile);
        sbAppVersion = findViewById(R.id.sbAppVersion);

        sbICP.setOnClickListener(v -> {
            Timber.e("startBrowserActivity");
            BrowserActivity.start(this, "备案查询", "https://beian.miit.gov.cn/#/home");
        });

        sbLicense.setOnClickListener(v -> BusinessLicenseActivity.start(this));

        ivLogo.setOnClickListener(v -> {
            // The post-increment compares the old count. Taps one to three see 0, 1 and 2 and hide
            // the label. The fourth tap sees 3, shows the label and resets to 0, so the next tap
            // hides it again.
            if (clickCount++ == 3) {
                tvBuildTime.setVisibility(View.VISIBLE);
                clickCount = 0;
            } else {
                tvBuildTime.setVisibility(View.GONE);
            }
        });

        // The header text and the version row both show the same version constant with a V prefix.
        tvAppVersion.setText("V" + AppConstants.APP_VERSION_NAME);
        sbMobile.setOnClickListener(v -> call("012345678", v));
        sbAppVersion.setRightText("V" + AppConstants.APP_VERSION_NAME);
        sbAppVersion.setOnClickListener(v -> updateApp.checkUpdate(true, true));
    }

    @Override
    protected void initData() {
        updateApp = new UpdateApp(getThis());
    }
}
