/*
 * Base activity that the app's screens extend: onCreate fixes portrait orientation, sets the
 * layout from getContentViewId and then calls overridable hooks in a fixed order (status bar,
 * slide-back, intent, data, adapter, nav bar, views), so subclasses only fill in those steps. It
 * also holds shared helpers: the logged-in RowUser and its station read through MyApplication,
 * role checks, phone calls behind a CALL_PHONE permission flow (optionally uploading a dial record
 * first), a forced re-login dialog, empty-list views, a reusable loading popup and note dialogs.
 * Rx subscriptions passed to addDisposable are cleared in onDestroy, and EventBus registration is
 * opt-in through useEventBus.
 */
package android.fly.com.flystation.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.CommonPopupDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.newui.activity.LoginActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.base.HandlerAction;
import com.peldevo.core.base.ToastAction;
import com.peldevo.core.util.MobileUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.permissionx.guolindev.PermissionX;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public abstract class BaseActivity extends FragmentActivity implements ToastAction, HandlerAction {
    protected FragmentActivity mActivity;
    /**
     * Per-class log prefix, e.g. a subclass named LoginActivity logs "LoginActivity_TAG#onCreate".
     */
    protected final String TAG = this.getClass().getSimpleName() + "_TAG#";
    protected final int MIN_PAGE_INDEX = 1;
    /**
     * Collects subscriptions from addDisposable; it is created first in onCreate so the hooks run
     * later in onCreate can already add to it, and it is cleared in onDestroy.
     */
    protected CompositeDisposable mCompositeDisposable;

    /**
     * True from onPause until the next onResume; false before the first onResume.
     */
    private boolean pause;
    /**
     * Permission-explanation popup built by the first call or callAndUpload and reused afterwards,
     * so it keeps the anchor view and text of whichever method built it.
     */
    private BasePopupView callNoteView;
    /**
     * Single loading popup created lazily by showLoading and reused for every later show and hide.
     */
    private LoadingPopupView loadingPopupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i(TAG + "onCreate");
        mCompositeDisposable = new CompositeDisposable();
        // Registration happens before the init hooks so events posted while they run can reach
        // subscriber methods; subclasses opt in by returning true from useEventBus.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        mActivity = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The true flag makes the callbacks recurse into child fragment managers, so nested
        // fragments are logged too.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentLifecycle(), true);
        // The layout must be set before the hooks below, since initNavbar and subclass initViews
        // look up views by id.
        setContentView(getContentViewId());
        initStatusBar();
        initSlide();
        // handleIntent runs before initData so data setup can rely on values read from the launch
        // intent; onNewIntent later repeats only this step.
        handleIntent(getIntent());
        initData();
        initAdapter();
        initNavbar();
        initViews();
    }

    /**
     * 初始化状态栏
     */
    protected void initStatusBar() {

    }

    /**
     * 初始化侧滑返回
     */
    protected void initSlide() {

    }


    /**
     * 初始化动画效果
     */
    protected void initAnimation() {

    }

    /**
     * 初始化导航栏
     */
    protected void initNavbar() {
        // When the layout has no includeNav view, neither branch changes anything.
        if (showNavBar()) {
            if (findViewById(R.id.includeNav) != null) {
                findViewById(R.id.includeNav).setVisibility(View.VISIBLE);
                ImageView ivBack = findViewById(R.id.ivBack);
                if (ivBack != null) {
                    ivBack.setOnClickListener(view -> onNavBarBackClick());
                }
                // With the default empty getNavTitle, setNavTitle leaves the title text from the
                // layout untouched.
                setNavTitle(getNavTitle());
            }
        } else {
            if (findViewById(R.id.includeNav) != null) {
                findViewById(R.id.includeNav).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default action of the nav bar back arrow; subclasses override it to intercept going back.
     */
    protected void onNavBarBackClick() {
        onBackPressed();
    }

    protected String getNavTitle() {
        return "";
    }

    protected void setNavTitle(String title) {
        TextView tvTitle = findViewById(R.id.tvTitle);
        // Null or empty titles are ignored rather than clearing the existing text.
        if (tvTitle != null && !StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    /**
     * 处理Intent
     */
    protected void handleIntent(Intent intent) {

    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 初始化所有控件
     */
    protected abstract void initViews();

    /**
     * 初始化适配器
     */
    protected void initAdapter() {
    }

    /**
     * 设置布局
     */
    protected abstract int getContentViewId();

    /**
     * 是否显示导航栏
     */
    protected boolean showNavBar() {
        return true;
    }

    /**
     * 是否使用EventBus
     */
    protected boolean useEventBus() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        pause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        pause = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.i(TAG + "onDestroy");
        if (mCompositeDisposable != null) {
            // clear disposes every added subscription, including uploads still in flight from
            // callAndUpload.
            mCompositeDisposable.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    protected void addDisposable(Disposable disposable) {
        // Null disposables are ignored; adding relies on onCreate having created
        // mCompositeDisposable.
        if (disposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when the activity is reused with a new intent; only handleIntent is repeated, so
        // views and data set up in onCreate are not rebuilt.
        handleIntent(intent);
    }

    protected boolean isPause() {
        return pause;
    }

    protected FragmentActivity getThis() {
        return this;
    }

    /**
     * Reads the current user from the application singleton via getUser_2; the result may be null
     * when nobody is logged in, which getRowStation checks for.
     */
    protected RowUser getRowUser() {
        return MyApplication.getInstance().getUser_2();
    }

    protected void setRowUser(RowUser rowUser) {
        MyApplication.getInstance().setUser(rowUser);
    }


    /**
     * Parses the "RowUser" object of a server response with fastjson and stores it as the current
     * user. It returns null and leaves the stored user unchanged when the key is missing or
     * org.json throws while reading it.
     */
    protected RowUser changeRowUser(JSONObject result) {
        RowUser rowUser = null;
        try {
            if (result.has("RowUser")) {
                rowUser = JSON.parseObject(result.getJSONObject("RowUser").toString(), RowUser.class);
                setRowUser(rowUser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rowUser;
    }

    /**
     * Dereferences getRowUser directly, so it needs a logged-in user.
     */
    protected int getCurrentUerId() {
        return getRowUser().getId();
    }

    /**
     * Falls back to 0 when there is no user or the user has no station, e.g. logged out gives 0.
     */
    protected int getCurrentStationId() {
        return getRowStation() == null ? 0 : getRowStation().getId();
    }

    protected RowStation getRowStation() {
        if (getRowUser() == null) {
            return null;
        } else {
            return getRowUser().getRowStation();
        }
    }

    /**
     * Reads the station id kept by MyApplication, which is separate from the station of the
     * current RowUser used by getCurrentStationId.
     */
    protected int getStationID() {
        return MyApplication.getInstance().getStationID();
    }

    protected String getStationName() {
        // Shows "--" when there is no user or no station.
        return getRowStation() == null ? "--" : getRowStation().getName();
    }


    /**
     * 是否已登录
     */
    protected boolean isLogin() {
        RowUser rowUser = getRowUser();
        // Logged in means a user exists with both a non-empty user name and a non-empty token; a
        // user with a name but an empty token counts as logged out.
        return rowUser != null && !StringUtils.isEmpty(rowUser.getUserName()) && !StringUtils.isEmpty(rowUser.getToken());
    }

    /**
     * 客户账号
     */
    protected boolean isStationUser() {
        RowUser rowUser = getRowUser();
        // The role is compared exactly against "StationUser"; a null role yields false.
        return rowUser != null && isLogin() && StringUtils.equals("StationUser", rowUser.getRole());
    }

    /**
     * 员工账号
     */
    protected boolean isStationWorker() {
        RowUser rowUser = getRowUser();
        return rowUser != null && isLogin() && StringUtils.equals("StationWorker", rowUser.getRole());
    }


    /**
     * Validates the number, then dials it once CALL_PHONE is granted. The explanation popup is
     * shown only while the permission is missing and is dismissed in the request callback whatever
     * the outcome; dialling happens only when every requested permission was granted.
     */
    protected void call(String mobile, View parent) {
        // Invalid numbers stop here with a toast, before any popup or permission request.
        if (!MobileUtils.isMobile(mobile)) {
            showShort("请检查电话完整性");
            return;
        }
        if (callNoteView == null) {
            callNoteView = new XPopup.Builder(getThis())
                    .atView(parent)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getThis(),
                            "拨打电话权限使用说明",
                            "用于拨打客户、客服电话等需要拨打电话的场景"));
        }
        if (!PermissionX.isGranted(getThis(), Manifest.permission.CALL_PHONE)) {
            callNoteView.show();
        }
        // PermissionX shows its own rationale dialog and, for permanently denied permissions, a
        // dialog that leads to the app settings.
        PermissionX.init(this).permissions(Manifest.permission.CALL_PHONE)
                .onExplainRequestReason((scope, deniedList, beforeRequest) -> scope.showRequestReasonDialog(deniedList, "拨打电话须依赖以下权限", "我已明白", "取消"))
                .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去开启", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    callNoteView.dismiss();
                    if (allGranted) {
                        PhoneUtils.dial(mobile);
                    }
                });
    }

    /**
     * 拨打电话并上传拨号记录（当前站点、当前用户）
     */
    public void openByDialRecord(View parent, final String mobile, final int type, final String sourceOrderNum) {
        // Uses the current station and user ids; getCurrentUerId needs a logged-in user.
        callAndUpload(parent, getCurrentStationId(), getCurrentUerId(), mobile, type, sourceOrderNum);
    }

    /**
     * Same permission flow as call, but after a full grant it first fires the dial-record upload
     * and then dials at once, without waiting for the upload to finish.
     */
    protected void callAndUpload(View parent, int stationId, int stationWorkerId,
                                 final String mobile, final int type, final String sourceOrderNum) {
        if (!MobileUtils.isMobile(mobile)) {
            showShort("请检查电话完整性");
            return;
        }
        if (callNoteView == null) {
            callNoteView = new XPopup.Builder(getThis())
                    .atView(parent)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getThis(),
                            "拨打电话权限使用说明",
                            "用于拨打客户电话"));
        }
        if (!PermissionX.isGranted(getThis(), Manifest.permission.CALL_PHONE)) {
            callNoteView.show();
        }
        PermissionX.init(this).permissions(Manifest.permission.CALL_PHONE)
                .onExplainRequestReason((scope, deniedList, beforeRequest) -> scope.showRequestReasonDialog(deniedList, "拨打电话须依赖以下权限", "我已明白", "取消"))
                .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去开启", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    callNoteView.dismiss();
                    if (allGranted) {
                        // The subscription is tracked through addDisposable so it is cleared in
                        // onDestroy; onNext ignores the result and error reporting is left to
                        // ToastObserver.
                        UserModel.getInstance().uploadUserDialRecord(stationId, stationWorkerId, mobile, type, sourceOrderNum)
                                .subscribe(new ToastObserver<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        addDisposable(d);
                                    }

                                    @Override
                                    public void onNext(String s) {
                                    }
                                });
                        PhoneUtils.dial(mobile);
                    }
                });
    }

    /**
     * Built once by noLoginCheck and reused for later checks.
     */
    private CommonPopupDialog noLoginDialog = null;

    /**
     * 显示下线提醒，确认后重新登录
     */
    protected void noLoginCheck() {
        if (noLoginDialog == null) {
            // The dialog cannot be cancelled, so its only exit is the confirm button, which forces
            // a new login.
            noLoginDialog = CommonPopupDialog.newInstance(getThis())
                    .setTitle("下线提醒")
                    .setMessage("您的账号已在其他设备登录，请重新登录，如非本人操作，请联系90000处理！")
                    .setAlone(true)
                    .setPositive("我知道了", dialog -> startLoginActivityWithOutLogin())
                    .setCanCancelable(false);
        }
        // Repeated calls, e.g. several requests rejected at once, show the dialog only once while
        // it is already visible.
        if (!noLoginDialog.isShow()) {
            noLoginDialog.showDialog();
        }
    }


    protected void startLoginActivityWithOutLogin() {
        // Clears the stored user, opens the login screen from whatever activity is on top, then
        // finishes all activities ActivityUtils tracks so no logged-in screen stays on the back
        // stack.
        MyApplication.getInstance().clearUser();
        LoginActivity.start(ActivityUtils.getTopActivity());
        ActivityUtils.finishAllActivities();
    }

    /*
     *
     * 获取输入框的内容
     * */
    protected String getTextString(TextView textView) {
        // A null view gives an empty string; otherwise surrounding whitespace is trimmed.
        if (textView == null) {
            return "";
        } else {
            return textView.getText().toString().trim();
        }
    }

    /*
     * 获取color
     *
     * */
    protected int getCompatColor(int id) {
        return ContextCompat.getColor(getThis(), id);
    }

    protected void showNetworkFail() {
        showShort("网络加载失败，请稍后再试！");
    }

    protected void showParseFail() {
        showShort("网络结果解析失败，请稍后再试！");
    }

    protected void showNoNetworkFail() {
        showShort("网络没有连接，请稍后再试！");
    }

    protected void showNoWifiFail() {
        showShort("该功能只能在WIFI环境下使用！");
    }

    protected View getEmptyView() {
        return getEmptyView(R.mipmap.ic_recycler_no_data, null);
    }

    protected View getEmptyView(String text) {
        return getEmptyView(R.mipmap.ic_recycler_no_data, text);
    }

    protected View getNoImageEmptyView(String text) {
        return getEmptyView(0, text);
    }

    protected View getEmptyView(int resId) {
        return getEmptyView(resId, null);
    }

    /**
     * Builds a fresh view from include_no_data on every call and inflates it without a parent,
     * leaving attachment to the caller. A null or empty text keeps the layout's default message,
     * and resId 0 hides the image, which is how getNoImageEmptyView works.
     */
    protected View getEmptyView(int resId, String text) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(getThis()).inflate(R.layout.include_no_data, null);
        if (!StringUtils.isEmpty(text)) {
            TextView tvNoData = view.findViewById(R.id.tvNoData);
            tvNoData.setText(text);
        }
        ImageView ivNoData = view.findViewById(R.id.ivNoData);
        if (resId != 0) {
            ivNoData.setVisibility(View.VISIBLE);
            ivNoData.setImageResource(resId);
        } else {
            ivNoData.setVisibility(View.GONE);
        }
        return view;
    }


    protected void showLoading() {
        // The first call builds, shows and caches the popup; back presses and outside touches do
        // not close it, so hideLoading is the way to dismiss it.
        if (loadingPopupView == null) {
            loadingPopupView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("加载中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        // The style is reset on every call before showing.
        loadingPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingPopupView.show();
    }

    protected void hideLoading() {
        // Does nothing when showLoading was never called.
        if (loadingPopupView != null) {
            loadingPopupView.dismiss();
        }
    }

    protected void showNoteMessage(String message) {
        showNoteMessage("温馨提示", message, null);
    }

    protected void showNoteMessage(String title, String message) {
        showNoteMessage(title, message, null);
    }

    protected void showNoteMessage(String message, CommonDialog.OnDialogClickListener clickListener) {
        showNoteMessage("温馨提示", message, clickListener);
    }

    /**
     * Creates a new CommonDialog on each call, shown under the tag "CommonDialog"; its single
     * button runs the optional listener first and then dismisses the dialog.
     */
    protected void showNoteMessage(String title, String message, CommonDialog.OnDialogClickListener clickListener) {
        CommonDialog.newInstance()
                .setTitle(title)
                .setMessage(message)
                .setAlone(true)
                .setPositive("我知道了", dialog -> {
                    if (clickListener != null) {
                        clickListener.onClick(dialog);
                    }
                    dialog.dismiss();
                })
                .show(getSupportFragmentManager(), "CommonDialog");
    }


    /**
     * fragment 生命周期记录
     */
    private static class FragmentLifecycle extends FragmentManager.FragmentLifecycleCallbacks {
        @Override
        public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
            Timber.i("onFragmentCreated#" + f.getClass().getSimpleName());
        }

        @Override
        public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            Timber.i("onFragmentViewDestroyed#" + f.getClass().getSimpleName());
        }
    }
}
