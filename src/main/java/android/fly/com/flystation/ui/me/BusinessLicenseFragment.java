/*
 * Shows the business licence image, loaded from a remote URL with a placeholder. While the view
 * exists, the host activity's window is marked secure.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.util.ImageLoader;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class BusinessLicenseFragment extends BaseFragment {


    private ImageView ivLicense;

    public static BusinessLicenseFragment newInstance() {

        Bundle args = new Bundle();
        BusinessLicenseFragment fragment = new BusinessLicenseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_busubess_license;
    }


    @Override
    protected void initViews(View view) {
        // FLAG_SECURE makes the system block screenshots and screen recording of the window. The
        // window belongs to the activity, so the flag affects every screen it shows.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        ivLicense = findViewById(R.id.ivLicense);
        ImageLoader.with(this)
                .load("https://cdn.example//upload/file/202406/auux_1718619856.jpg")
                .placeholder(R.drawable.image_default)
                .into(ivLicense);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flag is cleared as the view goes away, so other screens in the same activity can be
        // captured again.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
