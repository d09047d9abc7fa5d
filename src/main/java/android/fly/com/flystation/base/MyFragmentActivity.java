/*
 * Base for fragment screens. onResume and onPause keep a pause flag up to date, and HandlerAction
 * lets the screen post work to the main thread. The user comes from MyApplication, and isLogin
 * applies the same test as MyApplication.isLogin to that user.
 */
package android.fly.com.flystation.base;

import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.data.RowUser;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.base.HandlerAction;

/**
 * The older index screen's base (Index2): a FragmentActivity that posts on the main thread and
 * knows whether a user is logged in, as BaseActivity does.
 */
public class MyFragmentActivity extends FragmentActivity implements HandlerAction {

    // Kept in step with onResume and onPause, as in BaseActivity, so periodic work can skip while
    // the screen is in the background.
    protected boolean isPause = false;

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    /**
     * Returns null when nobody is logged in or after clearUser.
     */
    protected RowUser getRowUser() {
        return MyApplication.getInstance().getUser_2();
    }

    protected boolean isLogin() {
        RowUser rowUser = getRowUser();
        // A null user, or one with an empty name or token, counts as logged out.
        return rowUser != null && !StringUtils.isEmpty(rowUser.getUserName()) && !StringUtils.isEmpty(rowUser.getToken());
    }
}
