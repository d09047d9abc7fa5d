/*
 * An activity that only supplies the act_fragment layout to BaseActivity and sets up no views of
 * its own.
 */
package android.fly.com.flystation.ui;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;

public class FragmentActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.act_fragment;
    }

    @Override
    protected void initViews() {

    }

}
