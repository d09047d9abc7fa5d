/*
 * Fragment that only inflates the fg_splash layout and does no setup of its own views.
 */
package android.fly.com.flystation.ui;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.view.View;

public class SplashFragment extends BaseFragment {

  @Override
  protected int getContentViewId() {
    return R.layout.fg_splash;
  }

  @Override
  protected void initViews(View rootView) {

  }
}
