/*
 * Shows a static about page. The view is inflated from its layout, and once the activity exists
 * the navigation title and the default back button are set.
 */
package android.fly.com.flystation.user;

import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class UserAbout extends MyFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_about, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setNavigationTitle("关于我们");
        setBackButtonDefault();
    }

}
