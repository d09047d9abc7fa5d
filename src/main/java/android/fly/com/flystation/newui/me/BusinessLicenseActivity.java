/*
 * Shows the business license image, loaded from a fixed remote address through ImageLoader with a
 * default drawable while it loads. The window is marked secure in initViews and the flag is
 * cleared in onDestroy, so screen capture is blocked only while this screen exists.
 */
package android.fly.com.flystation.newui.me;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.util.ImageLoader;
import android.view.WindowManager;
import android.widget.ImageView;

public class BusinessLicenseActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, BusinessLicenseActivity.class));
    }

    private ImageView ivLicense;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_busubess_license;
    }

    @Override
    protected void initViews() {
        // 防止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        ivLicense = findViewById(R.id.ivLicense);
        ImageLoader.with(this)
                .load("https://cdn.app.example//upload/file/202406/auux_1718619856.jpg")
                .placeholder(R.drawable.image_default).into(ivLicense);
    }

    @Override
    protected void onDestroy() {
        // 恢复截屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onDestroy();
    }
}
