/*
 * Fragment that only supplies the fg_webview layout to BaseFragment; initViews leaves the root
 * view untouched.
 */
package android.fly.com.flystation.base;

import android.fly.com.flystation.R;
import android.view.View;

public class WebViewFragment extends BaseFragment  {

    @Override
    protected int getContentViewId()
    {
        return R.layout.fg_webview;
    }

    @Override
    protected void initViews(View rootView)
    {


    }
}
