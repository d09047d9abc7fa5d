/*
 * Provides the base class for the app's screens, which are fragments stacked in one container. It
 * ties per-fragment resources to the lifecycle: an RxJava CompositeDisposable, optional EventBus
 * registration, a back-stack listener and a local broadcast receiver. Navigation adds fragments to
 * the parent manager's back stack under their class name. Link URLs become a JSON object whose
 * Controller names a fragment class; that class is created by reflection and given the JSON as its
 * LinkUrl argument, which its first onResume passes to openByLinkUrl. Subclasses change behaviour
 * by overriding the empty hook methods.
 */
package android.fly.com.flystation.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.db.DBCache;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.CommonPopupDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.newui.activity.LoginActivity;
import android.fly.com.flystation.util.StationUtils;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.base.HandlerAction;
import com.peldevo.core.base.ToastAction;
import com.peldevo.core.util.MobileUtils;
import com.google.gson.JsonSyntaxException;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ForwardScope;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AbstractFragment extends Fragment implements ToastAction, HandlerAction {

    /**
     * Package prefixes that findClass tries in this order; the first prefix under which the class
     * loads wins.
     */
    public static final String[] allActivityPaths = new String[]{
            "android.fly.com.flystation.member",
            "android.fly.com.flystation.station",
            "android.fly.com.flystation.article",
            "android.fly.com.flystation.user"
    };

    /**
     * Uses the runtime class, so each subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected final int MIN_PAGE_INDEX = 1;

    public LayoutInflater mInflater;
    public FragmentManager fragmentManager;
    /**
     * Set by startFragment on the new fragment to the fragment that started it.
     */
    public AbstractFragment fromFragment = null;
    public Boolean isNeedToRefresh = false;
    public Context myContext = null;
    public DBCache dbCache = null;
    /**
     * True until the first onResume. It guards the one-time setup in onCreate and the single
     * LinkUrl dispatch.
     */
    public boolean isFirstStart = true;
    /**
     * Created lazily by registerBroadcast and unregistered in onDestroy.
     */
    protected BroadcastReceiver receiver = null;

    /**
     * Built once on the first noLoginCheck and reused, so repeated checks never stack dialogs.
     */
    private CommonPopupDialog noLoginDialog = null;

    protected CompositeDisposable mCompositeDisposable;

    /**
     * Created on the first showLoading and kept for reuse.
     */
    private LoadingPopupView loadingPopupView;
    /**
     * Shared by call and callAndUpload; whichever runs first builds it, and its explanation text
     * stays fixed after that.
     */
    private BasePopupView callNoteView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh container on each onCreate. onDestroyView only clears it, so later addDisposable
        // calls still work.
        mCompositeDisposable = new CompositeDisposable();
        // Subclasses opt in through useEventBus; the matching unregister is in onDestroyView.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }

        // Setup done only while isFirstStart is still true. The back-stack listener registered
        // here is the one onDestroy removes.
        if (isFirstStart) {
            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dbCache = new DBCache(getActivity());
            // Stored as a method reference so a subclass override of
            // onFragmentManagerBackStackChanged receives the callbacks and the same instance can
            // be removed later.
            onBackStackChangedListener = this::onFragmentManagerBackStackChanged;
            getParentFragmentManager().addOnBackStackChangedListener(onBackStackChangedListener);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        Timber.i(TAG + "#onAttach");
        super.onAttach(context);
        myContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The LinkUrl argument is handled at most once. isFirstStart is cleared before parsing, so
        // missing arguments or invalid JSON end in the empty catch and are not retried.
        try {
            if (isFirstStart) {
                isFirstStart = false;
                Bundle args = getArguments();
                if (args.containsKey("LinkUrl")) {
                    openByLinkUrl(new JSONObject(args.getString("LinkUrl")));
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        Timber.i(TAG + "#onDestroyView");
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Disposes subscriptions added through addDisposable so their callbacks stop reaching a
        // destroyed view.
        mCompositeDisposable.clear();
        super.onDestroyView();
    }

    /**
     * Return true in a subclass to be registered with EventBus in onCreate; the value must stay
     * the same for the unregister to match.
     */
    protected boolean useEventBus() {
        return false;
    }

    protected void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    /**
     * True only when the fragment is visible and sits on top of the back stack, or when the stack
     * is empty. Because startFragment adds fragments rather than replacing them, lower fragments
     * stay visible. For example, with the stack [A, B], A gets false because the top entry's name
     * is B's class name. Any exception gives false.
     */
    public boolean isTrueVisible() {
        try {
            if (isVisible()) {
                if (getParentFragmentManager().getBackStackEntryCount() == 0) {
                    return true;
                }
                String tag = getParentFragmentManager()
                        .getBackStackEntryAt(getParentFragmentManager().getBackStackEntryCount() - 1).getName();
                if (StringUtils.equals(tag, getClass().getName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private FragmentManager.OnBackStackChangedListener onBackStackChangedListener = null;

    @Override
    public void onDestroy() {
        // Null unless the first-start setup in onCreate ran.
        if (onBackStackChangedListener != null) {
            getParentFragmentManager().removeOnBackStackChangedListener(onBackStackChangedListener);
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Hook called on every back-stack change of the parent manager; empty by default.
     */
    public void onFragmentManagerBackStackChanged() {

    }

    protected Fragment getThis() {
        return this;
    }

    protected RowUser getRowUser() {
        return MyApplication.getInstance().getUser_2();
    }

    protected void setRowUser(RowUser user) {
        MyApplication.getInstance().setUser(user);
    }

    /**
     * Reads the RowUser object from result with fastjson and stores it app-wide. Returns null, and
     * leaves the stored user unchanged, when the key is absent or the JSON is malformed.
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
     * Parses the current station's stock control JSON with Gson. Returns null when there is no
     * station, the setting is empty, parsing fails or the result is null.
     */
    protected RowStation.StockControlSettingDTO getStockControlSetting() {
        RowStation station = getRowStation();
        if (station != null && !StringUtils.isEmpty(station.getStockControlSetting())) {
            try {
                RowStation.StockControlSettingDTO controlDTO = GsonUtils.fromJson(station.getStockControlSetting(), RowStation.StockControlSettingDTO.class);
                if (controlDTO != null) {
                    return controlDTO;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Idempotent: a second call finds receiver set and does nothing. Registration goes through
     * LocalBroadcastManager, so only in-process broadcasts, such as those from sendBroadcast,
     * arrive.
     */
    protected void registerBroadcast() {
        try {
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        // Routes each of the three registered actions to its overridable hook; any
                        // other action is ignored.
                        switch (action) {
                            case "android.fly.com.flystation.UserLogin":
                                receiveBroadcastUserLogin(context, intent);
                                break;
                            case "android.fly.com.flystation.StationRecharge":
                                receiveBroadcastStationRecharge(context, intent);
                                break;
                            case "android.fly.com.flystation.StationCollectionCodeSetAmount":
                                broadcastActionStationCollectionCodeSetAmount(context, intent);
                                break;
                        }
                    }
                };
                LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getContext());
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.fly.com.flystation.UserLogin");
                intentFilter.addAction("android.fly.com.flystation.StationRecharge");
                intentFilter.addAction("android.fly.com.flystation.StationCollectionCodeSetAmount");
                instance.registerReceiver(receiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void receiveBroadcastUserLogin(Context context, Intent intent) {

    }

    protected void receiveBroadcastStationRecharge(Context context, Intent intent) {

    }

    protected void broadcastActionStationCollectionCodeSetAmount(Context context, Intent intent) {

    }

    /**
     * Only a back key-down is passed to onBackPressed; every other key event returns true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            return onBackPressed();
        }
        return true;
    }

    /**
     * Default result for the back key; subclasses override it to decide how back is handled.
     */
    protected boolean onBackPressed() {
        return true;
    }


    /**
     * Hook that receives the parsed LinkUrl JSON from the first onResume or from openLinkUrl's
     * arguments; empty by default.
     */
    public void openByLinkUrl(JSONObject paramObj) {

    }

    /**
     * Fills in the current station id (0 without a station) and the user id, which needs a
     * logged-in user.
     */
    public void openByDialRecord(String tel, int dialRecord, String sourceOrderNum) {
        callAndUpload(getCurrentStationId(), getCurrentUerId(), tel, dialRecord, sourceOrderNum);
    }

    /**
     * Rejects numbers that MobileUtils.isMobile refuses, with a toast. The explanation popup
     * appears only while CALL_PHONE is missing, and it is dismissed in every request outcome. When
     * the permission is granted, the dial record is uploaded and the dialer opens.
     */
    protected void callAndUpload(int stationId, int userId, String tel, int dialRecord, String sourceOrderNum) {
        if (!MobileUtils.isMobile(tel)) {
            showShort("请检查电话完整性");
            return;
        }
        if (callNoteView == null) {
            callNoteView = new XPopup.Builder(getContext())
                    .atView(getView())
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getContext(), "拨打电话权限使用说明", "用于拨打客户电话"));
        }

        if (!PermissionX.isGranted(getContext(), Manifest.permission.CALL_PHONE)) {
            callNoteView.show();
        }
        PermissionX.init(this)
                .permissions(Manifest.permission.CALL_PHONE)
                .onExplainRequestReason((explanationScope, deniedList, beforeRequest) ->
                        explanationScope.showRequestReasonDialog(deniedList,
                                "拨打电话须依赖以下权限", "我已明白", "取消"))
                .onForwardToSettings((ForwardScope forwardScope, List<String> deniedList) ->
                        forwardScope.showForwardToSettingsDialog(deniedList,
                                "到应用程序手动开启以下权限", "去开启", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    callNoteView.dismiss();
                    if (allGranted) {
                        // The upload subscription goes into mCompositeDisposable, so it is cleared
                        // with the view; its result is not used here.
                        UserModel.getInstance().uploadUserDialRecord(stationId, userId, tel, dialRecord, sourceOrderNum)
                                .subscribe(new ToastObserver<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        addDisposable(d);
                                    }

                                    @Override
                                    public void onNext(String s) {

                                    }
                                });
                        // Dials straight away without waiting for the upload to finish.
                        PhoneUtils.dial(tel);
                    }
                });
    }

    /**
     * Same validation and permission flow as callAndUpload, but it only dials and uploads nothing.
     */
    protected void call(String tel) {
        if (!MobileUtils.isMobile(tel)) {
            showShort("请检查电话完整性");
            return;
        }
        if (callNoteView == null) {
            callNoteView = new XPopup.Builder(getContext())
                    .atView(getView())
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getContext(), "拨打电话权限使用说明", "用于拨打客户、客服电话等需要拨打电话的场景"));
        }

        if (!PermissionX.isGranted(getContext(), Manifest.permission.CALL_PHONE)) {
            callNoteView.show();
        }
        PermissionX.init(this)
                .permissions(Manifest.permission.CALL_PHONE)
                .onExplainRequestReason((explanationScope, deniedList, beforeRequest) ->
                        explanationScope.showRequestReasonDialog(deniedList,
                                "拨打电话须依赖以下权限", "我已明白", "取消"))
                .onForwardToSettings((ForwardScope forwardScope, List<String> deniedList) ->
                        forwardScope.showForwardToSettingsDialog(deniedList,
                                "到应用程序手动开启以下权限", "去开启", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    callNoteView.dismiss();
                    if (allGranted) {
                        PhoneUtils.dial(tel);
                    }
                });
    }

    /**
     * The dialog cannot be cancelled. Its only button clears the stored user and hands the parent
     * manager to StationUtils.checkLogin. The isShow check keeps it from opening twice.
     */
    protected void noLoginCheck() {
        Timber.i("noLoginCheck" + getThis().getClass().getSimpleName());
        if (noLoginDialog == null) {
            noLoginDialog = CommonPopupDialog.newInstance(getContext())
                    .setTitle("下线提醒")
                    .setMessage("您的账号已在其他设备登录，请重新登录，如非本人操作，请联系90000处理！")
                    .setAlone(true)
                    .setPositive("我知道了", (dialog) -> {
                        MyApplication.getInstance().clearUser();
                        StationUtils.checkLogin(getParentFragmentManager());
                    })
                    .setCanCancelable(false);
        }
        if (!noLoginDialog.isShow()) {
            noLoginDialog.showDialog();
        }
    }

    /**
     * Clears the user and starts the login screen before finishing all activities.
     */
    protected void startLoginActivityWithOutLogin() {
        MyApplication.getInstance().clearUser();
        LoginActivity.start(getActivity());
        ActivityUtils.finishAllActivities();
    }

    /**
     * A null view gives an empty string; otherwise the text is trimmed.
     */
    protected String getTextString(TextView tv) {
        return tv == null ? "" : tv.getText().toString().trim();
    }

    protected int getCompatColor(int colorId) {
        return ContextCompat.getColor(getThis().getActivity(), colorId);
    }

    protected Drawable getCompatDrawable(int drawableId) {
        return ContextCompat.getDrawable(getThis().getActivity(), drawableId);
    }

    //默认1，动画。
    public void startFragment(AbstractFragment newFragment) {
        startFragment(newFragment, null, 1, false);
    }

    public void startFragment(AbstractFragment newFragment, Bundle args) {
        startFragment(newFragment, args, 1, false);
    }

    /**
     * Does nothing when a fragment tagged with the new fragment's class name already exists,
     * unless allowRepeat is true. An animKind of 2 picks the bottom slide; any other value picks
     * the default. The same class name serves as tag and back-stack name, which isTrueVisible
     * relies on. Exceptions are printed and nothing opens.
     */
    public void startFragment(AbstractFragment newFragment, Bundle args, Integer animKind, Boolean allowRepeat) {
        try {
            if (getParentFragmentManager().findFragmentByTag(newFragment.getClass().getName()) == null || allowRepeat) {
                if (args != null) {
                    newFragment.setArguments(args);
                }
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                if (animKind == 2) {
                    transaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit, R.anim.bottom_enter, R.anim.bottom_exit);
                } else {
                    transaction.setCustomAnimations(R.anim.anim_enter, R.anim.back_exit, R.anim.anim_enter, R.anim.back_exit);
                }
                newFragment.fromFragment = this;
                transaction.addToBackStack(newFragment.getClass().getName());
                // add rather than replace, so the current fragment stays in the container under
                // the new one.
                transaction.add(R.id.IndexPageFrameLayout, newFragment, newFragment.getClass().getName());
                // Allowing state loss lets navigation run even after the activity has saved its
                // state.
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            System.out.println("startFragment Exception" + e);
        }
    }


    public void closeFragment() {
        closeFragment(true);
    }

    /**
     * Hides the keyboard first. With anim false, this fragment is removed directly and the top
     * entry popped synchronously. With anim true, the pop is asynchronous and plays the
     * transaction's pop animations. Errors are swallowed.
     */
    public void closeFragment(Boolean anim) {
        KeyboardUtils.hideSoftInput(getActivity());
        try {
            if (!anim) {
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.remove(this);
                transaction.commitAllowingStateLoss();
                getParentFragmentManager().popBackStackImmediate();
            } else {
                getParentFragmentManager().popBackStack();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Local broadcast, received by fragments that called registerBroadcast; failures are ignored.
     */
    public void sendBroadcast(Intent intent) {
        try {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        } catch (Exception e) {

        }
    }


    /**
     * Assumes getRowUser is not null.
     */
    protected int getCurrentUerId() {
        return getRowUser().getId();
    }

    /**
     * Gives 0 when there is no current station.
     */
    protected int getCurrentStationId() {
        return getRowStation() == null ? 0 : getRowStation().getId();
    }

    protected RowStation getRowStation() {
        return getRowUser() != null ? getRowUser().getRowStation() : null;
    }

    protected int getStationID() {
        return MyApplication.getInstance().getStationID();
    }

    protected String getStationName() {
        return getRowStation() == null ? "--" : getRowStation().getName();
    }

    protected boolean isLogin() {
        return MyApplication.getInstance().isLogin();
    }

    /**
     * False when not logged in; otherwise compares the user's role string.
     */
    protected boolean isStationUser() {
        return isLogin() ? StringUtils.equals(getRowUser().getRole(), "StationUser") : false;
    }

    protected boolean isStationWorker() {
        return isLogin() ? StringUtils.equals(getRowUser().getRole(), "StationWorker") : false;
    }

    /**
     * Requires a login and a station, then compares the station kind string.
     */
    protected boolean isBottleStation() {
        return isLogin() && getRowStation() != null ? StringUtils.equals(getRowStation().getKind(), "瓶水经销商") : false;
    }

    /********************************************Toast提示*************************************************/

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

    /*************************************分页列表列表异常视图*******************************************/

    protected View getEmptyView() {
        return getEmptyView(R.mipmap.ic_recycler_no_data, null);
    }

    protected View getEmptyView(String des) {
        return getEmptyView(R.mipmap.ic_recycler_no_data, des);
    }

    protected View getNoImageEmptyView(String des) {
        return getEmptyView(0, des);
    }

    protected View getEmptyView(int resId) {
        return getEmptyView(resId, null);
    }

    /**
     * Returns null when the fragment has no context. The layout is inflated without a parent so
     * callers can attach it anywhere. An empty des keeps the layout's own text, and a resId of 0
     * hides the image, as getNoImageEmptyView does.
     */
    protected View getEmptyView(int resId, String des) {
        if (getContext() == null) {
            return null;
        }
        LinearLayout container = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.include_no_data, null);
        if (!com.blankj.utilcode.util.StringUtils.isEmpty(des)) {
            TextView textView = container.findViewById(R.id.tvNoData);
            textView.setText(des);
        }
        ImageView iv = container.findViewById(R.id.ivNoData);
        if (resId != 0) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(resId);
        } else {
            iv.setVisibility(View.GONE);
        }
        return container;
    }

    /**
     * Tries each prefix in order. For "Foo" it tries member.Foo, then station.Foo and so on, and
     * returns the first that loads. Each miss prints its stack trace; returns null if none load.
     */
    public Class<?> findClass(String className) {
        for (int i = 0; i < allActivityPaths.length; ++i) {
            try {
                return Class.forName(allActivityPaths[i] + "." + className);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A link containing "http" but not "ontroller" (this matches either case of Controller) opens
     * in an external viewer. Otherwise the JSON part is extracted and passed to a new fragment.
     */
    public void openLinkUrl(String linkUrl) {
        try {
            if (linkUrl.indexOf("http") != -1 && !linkUrl.contains("ontroller")) {
                Uri uri = Uri.parse(linkUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                String realUrl = linkUrl;
                // Backslashes are stripped unless the text holds a literal backslash-n sequence.
                if (linkUrl.indexOf("\\n") == -1) {
                    realUrl = realUrl.replace("\\", "");
                }
                // Decodes braces and quotes and normalises the key, for example
                // "x?%7B%22controller%22:%22Foo%22%7D" becomes "x?{"Controller":"Foo"}".
                realUrl = realUrl.replace("%7B", "{");
                realUrl = realUrl.replace("%22", "\"");
                realUrl = realUrl.replace("&quot;", "\"");
                realUrl = realUrl.replace("%7D", "}");
                realUrl = realUrl.replace("controller", "Controller");
                // Keeps the text from the first "{" to the last "}". Any failure later in this
                // branch, such as no braces, no Controller or no matching class, is printed and
                // nothing opens.
                String linkJson = realUrl.substring(realUrl.indexOf("{"), realUrl.lastIndexOf("}") + 1);
                JSONObject detail = new JSONObject(linkJson);
                String controller = detail.getString("Controller");
                Class clazz = findClass(controller);
                AbstractFragment newFragment = (AbstractFragment) clazz.newInstance();
                Bundle args = new Bundle();
                args.putString("LinkUrl", linkJson);
                startFragment(newFragment, args);
            }
        } catch (Exception e) {
            System.out.println("openLinkUrl Exception" + e);
        }
    }

    /**
     * The first call builds and shows the popup; later calls reset the style and show the same
     * instance again.
     */
    protected void showLoading() {
        if (loadingPopupView == null) {
            loadingPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("加载中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingPopupView.show();
    }

    /**
     * No-op if showLoading never ran.
     */
    protected void hideLoading() {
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

    protected void showNoteMessage(String message, CommonDialog.OnDialogClickListener onDialogClickListener) {
        showNoteMessage("温馨提示", message, onDialogClickListener);
    }

    /**
     * Dismisses after calling the optional listener. showNow commits synchronously, so the dialog
     * is attached when this returns.
     */
    protected void showNoteMessage(String title, String message, CommonDialog.OnDialogClickListener onDialogClickListener) {
        CommonDialog.newInstance()
                .setTitle(title)
                .setMessage(message)
                .setAlone(true)
                .setPositive("我知道了", (dialog) -> {
                    if (onDialogClickListener != null) {
                        onDialogClickListener.onClick(dialog);
                    }
                    dialog.dismiss();
                }).showNow(getParentFragmentManager(), "CommonDialog");
    }
}
