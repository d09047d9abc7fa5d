/*
 * Shows one non-cancelable forced-logout popup over whichever activity is on top, using one shared
 * helper instance. show builds or reuses the popup and shows it unless it is already up. The
 * popup's only button clears the stored user, opens the login screen and finishes all activities.
 */
package android.fly.com.flystation.dialog;

import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.newui.activity.LoginActivity;

import com.blankj.utilcode.util.ActivityUtils;

public class NoLoginDialogHelper {

    private static NoLoginDialogHelper instance;
    private CommonPopupDialog noLoginDialog = null;

    private void initLoginDialog() {
        // The popup is built against the activity on top whenever none is showing, and is reused
        // while it shows.
        if (noLoginDialog == null || !noLoginDialog.isShow()) {
            noLoginDialog = CommonPopupDialog.newInstance(ActivityUtils.getTopActivity())
                    .setTitle("下线提醒")
                    .setMessage("您的账号已在其他设备登录，请重新登录，如非本人操作，请联系00000处理！")
                    .setAlone(true)
                    .setPositive("我知道了", dialog -> startLoginActivityWithOutLogin())
                    .setCanCancelable(false);
        }
    }

    private NoLoginDialogHelper() {
    }

    /**
     * Lazy creation under a class lock; the null check is repeated inside the lock so that only
     * one instance is created.
     */
    public static NoLoginDialogHelper getInstance() {
        if (instance == null) {
            synchronized (NoLoginDialogHelper.class) {
                if (instance == null) {
                    instance = new NoLoginDialogHelper();
                }
            }
        }
        return instance;
    }

    public void show() {
        initLoginDialog();
        // Skipping a popup that is already showing keeps repeated calls from stacking dialogs.
        if (!noLoginDialog.isShow())
            noLoginDialog.showDialog();
    }

    protected void startLoginActivityWithOutLogin() {
        MyApplication.getInstance().clearUser();
        // Dropping the reference makes the next show build a fresh popup on whichever activity is
        // on top at that moment.
        noLoginDialog = null;
        LoginActivity.start(ActivityUtils.getTopActivity());
        ActivityUtils.finishAllActivities();
    }
}
