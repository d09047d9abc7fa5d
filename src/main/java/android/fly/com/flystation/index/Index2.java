/*
 * Hosts the main tab screen of the station app after login and coordinates the app-wide work that
 * hangs off it. On creation it plays a one-time splash fade, registers the in-app message receiver
 * and the EventBus subscriber, and, once the user is logged in, builds tabs whose set depends on
 * the user's role and station kind. A one-second self-rescheduling loop rebuilds tabs when the
 * stored token changes and toggles the unread dot on the last tab. Location fixes from the
 * location helper are throttled and uploaded, then recorded in the local database. onNewIntent
 * turns WeChat SDK payment callbacks into fragment navigation and broadcasts.
 */
package android.fly.com.flystation.index;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.AbstractFragment;
import android.fly.com.flystation.base.MyFragmentActivity;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.event.LocationPermissionEvent;
import android.fly.com.flystation.data.event.LoginEvent;
import android.fly.com.flystation.data.event.NewOrderEvent;
import android.fly.com.flystation.data.event.Text2SpeechEvent;
import android.fly.com.flystation.data.event.UpdateAliDeviceIDEvent;
import android.fly.com.flystation.db.AppDatabase;
import android.fly.com.flystation.db.entity.LocationUploadEntity;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.map.LocationHelper;
import android.fly.com.flystation.model.UserModel;
import android.fly.com.flystation.services.ForegroundService;
import android.fly.com.flystation.services.ReadPhoneStateReceiver;
import android.fly.com.flystation.newui.fragment.AccountIndexFragment;
import android.fly.com.flystation.ui.account.RechargeSuccessFragment;
import android.fly.com.flystation.newui.fragment.CustomManageFragment;
import android.fly.com.flystation.newui.fragment.MeFragment;
import android.fly.com.flystation.ui.order.OrderFragmentOld;
import android.fly.com.flystation.ui.purchase.StationOrderIndexFragment;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.util.StationUtils;
import android.fly.com.flystation.util.UpdateApp;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTabHost;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.popup.PopupNotifyClick;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldevo.core.base.ToastAction;
import com.peldevo.core.executor.AppExecutors;
import com.peldevo.core.util.LocationUtils;
import com.peldevo.core.util.TextToSpeechHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressLint("Registered")
public class Index2 extends MyFragmentActivity implements ToastAction {

    /**
     * Action string that MessageReceiver listens for; since the receiver is registered as not
     * exported, only broadcasts from inside this app reach it.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "android.fly.com.flystation.MESSAGE_RECEIVED_ACTION";
    public FragmentTabHost mTabHost;

    /**
     * Minimum gap between location uploads: 20 * 1000 = 20000 ms, compared against
     * mLastUploadLocationTime in MyLocationListener.
     */
    private final long UP_LOAD_LOCATION_INTERVAL = 20 * 1000;
    public Class<?>[] mFragmentArray = null;
    private UpdateApp updateApp = null;
    private RelativeLayout enterContent = null;
    private int[] mImageArray = null;
    private String[] mTextArray = null;
    private LocationHelper locationUtils;
    /**
     * Token captured when the tabs were last built; autoRunPerSeconds compares it with the stored
     * token and rebuilds the tabs when they differ.
     */
    private String thisLoginToken = null;
    /**
     * Set to true when the user taps the go-to-settings button in the GPS dialog, and reset at the
     * start of each checkIsGpsEnabled; onResume reads it to decide whether to call
     * showPermissionDialog again.
     */
    private boolean deniedGPS = false;
    private final boolean deniedLocation = false;
    /**
     * Location-permission explanation popup, built once in requestIndexPermission and reused
     * because it is not destroyed on dismiss.
     */
    private BasePopupView basePopupView;
    private CommonDialog commonDialog;

    /**
     * Wall-clock time in milliseconds of the last fix that passed the interval check; it starts at
     * 0, so the first qualifying fix always passes.
     */
    private long mLastUploadLocationTime = 0;
    private ReadPhoneStateReceiver readPhoneStateReceiver;
    private MessageReceiver messageReceiver;
    private TextToSpeechHelper textToSpeechHelper;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationPermission(LocationPermissionEvent event) {
        // When location permission is already granted, the event only produces a toast and no
        // request is made.
        if (PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission())) {
            showShort("位置权限已获取");
            return;
        }
        requestIndexPermission();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onText2Speech(Text2SpeechEvent event) {
        Timber.e("onText2Speech:" + event.getMessage());
        if (textToSpeechHelper != null) {
            // For a playing event, a NewOrderEvent is posted first so that subscribers react
            // before speech starts; any other event stops speech that is in progress.
            if (event.isPlaying()) {
                Timber.e("NewOrderEvent:" + event.getMessage());
                EventBus.getDefault().post(new NewOrderEvent());
                textToSpeechHelper.speakText(event.getMessage());
            } else {
                textToSpeechHelper.stop();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliDeviceIdChange(UpdateAliDeviceIDEvent event) {
        if (event.isShouldUpdateAliDeviceID()) {
            // The result callback is empty, so the outcome of the device ID update is ignored
            // here.
            UserModel.getInstance().updateALiDeviceID(event.getAliDeviceID(), s -> {
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent event) {
        if (event.isSuccess()) {
            // Tabs and the one-second refresh loop start here for a login that happens while the
            // activity is open; onCreate covers a user who is already logged in.
            myInit();

            UserModel.getInstance().updateALiDeviceID(SPHelper.getAliDeviceID(), s -> {
            });

            // The auto-wake prompt appears only on the first start and only if the user has not
            // agreed yet; the first-start flag is cleared before the dialog is shown, so
            // cancelling it does not bring it back.
            if (!SPHelper.isAgreeAuthFiring() && SPHelper.isFirstStart()) {
                SPHelper.saveFirstStart(false);
                showAuthFiringDialog();
            }

            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        // The GPS check runs only once, because the request flag is saved as true before
        // checkIsGpsEnabled is called.
        if (!SPHelper.isRequestPermission()) {
            SPHelper.saveRequestPermission(true);
            checkIsGpsEnabled();
        }
    }

    private void showAuthFiringDialog() {
        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage("为了能更即时的接收到订单消息提醒，我们建议您开启APP的自动唤醒功能。开启后您可以在“我的”-“用户设置”-“自动唤醒”关闭")
                .setPositive("开启", dialog -> {
                    // Tapping the positive button starts the foreground service at once and stores
                    // the agreement, so myInit starts the service on later launches.
                    startAutoFiring();
                    SPHelper.saveAgreeAuthFiring(true);
                })
                .setNegative("取消", dialog -> {

                })
                .show(getSupportFragmentManager(), "AuthFiringDialog");
    }

    private void startAutoFiring() {
        // From Android 8.0 on, a background start must go through startForegroundService; earlier
        // versions use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0及以上
            Intent service = new Intent(getApplicationContext(), ForegroundService.class);
            startForegroundService(service);
        } else {
            Intent service = new Intent(getApplicationContext(), ForegroundService.class);
            startService(service);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.e("onCreate");
        // Registering before the login check lets a LoginEvent posted during checkLogin reach
        // onLoginSuccess.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(128);

        //检查更新
        updateApp = new UpdateApp(this);

        enterContent = findViewById(R.id.EnterContent);
        // The splash overlay fades on its own timer while login and location setup continue below.
        startEnterAnim();
        registerMessageReceiver();

        //检查登录情况
        Timber.e("checkLogin");
        // isLogin is checked right after this call; when the user is not yet logged in, setup is
        // left to onLoginSuccess.
        StationUtils.checkLogin(getSupportFragmentManager());
        if (isLogin()) {
            myInit();
            showPermissionDialog();
        }
        // Location tracking starts here only if permission was granted earlier; otherwise it
        // starts from the request callback in requestIndexPermission.
        if (PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission())) {
            // LocationHelper is a shared instance; init is called only the first time this
            // activity obtains it.
            if (locationUtils == null) {
                locationUtils = LocationHelper.getInstance();
                locationUtils.init();
            }
            locationUtils.start(new MyLocationListener());
        }

        textToSpeechHelper = new TextToSpeechHelper(this);
        textToSpeechHelper.init(new TextToSpeechHelper.TTSListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(String message) {
                CommonDialog.newInstance()
                        .setTitle("温馨提示")
                        .setMessage(message)
                        .setAlone(true)
                        .setPositive("我知道了")
                        .show(getSupportFragmentManager(), "TTS");
            }
        });

        // Handles a notification that opened this activity; the click callback only logs the
        // title, summary and extras.
        PopupNotifyClick popupNotifyClick = new PopupNotifyClick((title, summary, extMap) -> {
            Timber.i("onSysNoticeOpened %s,%s,%s", title, summary, JSON.toJSONString(extMap));
        });
        popupNotifyClick.onCreate(this, getIntent());
    }

    private void registerReadPhoneStateReceiver() {
        readPhoneStateReceiver = new ReadPhoneStateReceiver();
        IntentFilter intentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(readPhoneStateReceiver, intentFilter);
    }

    private void unregisterReadPhoneStateReceiver() {
        // The null check lets onDestroy call this even when registerReadPhoneStateReceiver was
        // never run.
        if (readPhoneStateReceiver != null) {
            unregisterReceiver(readPhoneStateReceiver);
        }
    }

    private void requestIndexPermission() {
        // The popup is anchored to the splash container and built only on the first call.
        if (basePopupView == null) {
            basePopupView = new XPopup.Builder(this)
                    .atView(enterContent)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(this, "定位权限使用说明", "用于用户派单、接单、送水、送达、更新水站位置等功能，方便用户在APP内进行定位,并建议您打开【精确位置】"));
        }
        // The explanation banner is shown only while permission is missing, and the request
        // callback dismisses it whatever the result.
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission())) {
            basePopupView.show();
        }
        PermissionX.init(this)
                .permissions(PermissionHelper.getLocationPermission())
                .onExplainRequestReason((scope, deniedList, beforeRequest) -> {
                    scope.showRequestReasonDialog(deniedList, "为了您能更好的体验清泉供水站App，建议您开启以下权限", "我已明白", "取消");
                })
                .onForwardToSettings((scope, deniedList) -> {
                    scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启通知权限", "去打开", "取消");
                })
                .request((allGranted, grantedList, deniedList) -> {
                    basePopupView.dismiss();
                    // Location starts only when both fine and coarse location are in the granted
                    // list; a partial grant returns early without starting it.
                    if (!grantedList.contains("android.permission.ACCESS_FINE_LOCATION") || !grantedList.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                        return;
                    }

                    if (locationUtils == null) {
                        locationUtils = LocationHelper.getInstance();
                        locationUtils.init();
                    }
                    locationUtils.start(new MyLocationListener());
                });
    }

    private void checkIsGpsEnabled() {
        deniedGPS = false;
        // Nothing is shown when GPS is already on. The dialog is created once, and the isShow
        // check stops a second copy from being shown while one is visible.
        if (!LocationUtils.isGpsEnabled()) {
            if (commonDialog == null) {
                commonDialog = CommonDialog.newInstance()
                        .setTitle("定位异常")
                        .setMessage("请打开GPS和使用网络定位以提高精度")
                        .setPositive("去设置", (dialog -> {
                            deniedGPS = true;
                            LocationUtils.openGpsSettings();
                        }))
                        .setNegative("取消", (dialog -> {

                        }));
            }
            if (!commonDialog.isShow()) {
                commonDialog.show(getSupportFragmentManager(), "CommonDialog");
            }
        }
    }

    private void myInit() {
        // Order matters: tabs must exist before autoRunPerSeconds, which reads mTabHost and
        // mTextArray on its first run.
        initTabHost();
        if (SPHelper.isAgreeAuthFiring()) {
            startAutoFiring();
        }
        autoRunPerSeconds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //自动更新检查
        postDelayed(() -> updateApp.autoCheckUpdate(), 3000);
        if (deniedGPS && isLogin()) {
            showPermissionDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped, receivers are unregistered and the EventBus subscription
        // is dropped before the superclass tears down the activity.
        if (locationUtils != null)
            locationUtils.stop();
        unregisterReadPhoneStateReceiver();
        unregisterReceiver(messageReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void startEnterAnim() {
        try {
            // AppConstants.isShowEnter is a static flag, so the splash fades only the first time
            // per process; a recreated activity hides it at once.
            if (AppConstants.isShowEnter) {
                enterContent.setVisibility(View.GONE);
            } else {
                // The fade runs from opacity 1 to 0 over 1000 ms after a 2000 ms offset, so the
                // overlay disappears about 3 seconds in. fillAfter keeps it transparent until
                // onAnimationEnd sets it to GONE.
                AlphaAnimation myAlphaAnimation = new AlphaAnimation(1, 0);
                myAlphaAnimation.setFillAfter(true);
                myAlphaAnimation.setDuration(1000L);
                myAlphaAnimation.setStartOffset(2000);
                enterContent.setAnimation(myAlphaAnimation);
                myAlphaAnimation.start();

                myAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        enterContent.setVisibility(View.GONE);
                        AppConstants.isShowEnter = true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTabHost() {
        // The user and station are read from the application; the current token is recorded so
        // later token changes can be detected.
        RowUser user_2 = MyApplication.getInstance().getUser_2();
        thisLoginToken = SPHelper.getToken();
        RowStation rowStation = user_2.getRowStation();

        // StationUser roles get five tabs, or four when the station kind equals the given string,
        // which drops the customer tab; every other role gets three tabs. The fragment, icon and
        // label arrays must keep the same length and order, because the loop below indexes all
        // three with one i.
        if (StringUtils.equals(user_2.getRole(), "StationUser")) {
            if (!StringUtils.equals(rowStation.getKind(), "瓶水经销商")) {
                mFragmentArray = new Class[]{
                        OrderFragmentOld.class,
                        AccountIndexFragment.class,
                        StationOrderIndexFragment.class,
                        CustomManageFragment.class,
                        MeFragment.class
                };
                mImageArray = new int[]{
                        R.drawable.selector_tab_item_memberorder,
                        R.drawable.selector_tab_item_stationmoney,
                        R.drawable.selector_tab_item_stationorder,
                        R.drawable.selector_tab_item_article,
                        R.drawable.selector_tab_item_user
                };
                mTextArray = new String[]{"订单", "账户", "进货", "客户", "我的"};
            } else {
                mFragmentArray = new Class[]{
                        OrderFragmentOld.class,
                        AccountIndexFragment.class,
                        StationOrderIndexFragment.class,
                        MeFragment.class
                };
                mImageArray = new int[]{
                        R.drawable.selector_tab_item_memberorder,
                        R.drawable.selector_tab_item_stationmoney,
                        R.drawable.selector_tab_item_stationorder,
                        R.drawable.selector_tab_item_user
                };
                mTextArray = new String[]{"订单", "账户", "进货", "我的"};
            }
        } else {
            mFragmentArray = new Class[]{
                    OrderFragmentOld.class,
                    CustomManageFragment.class,
                    MeFragment.class
            };
            mImageArray = new int[]{
                    R.drawable.selector_tab_item_memberorder,
                    R.drawable.selector_tab_item_article,
                    R.drawable.selector_tab_item_user
            };
            mTextArray = new String[]{"订单", "客户", "我的"};
        }
        // setup binds the host to this activity's fragment manager and container; clearAllTabs
        // lets a rebuild after a token change start from an empty tab set.
        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.IndexFrameLayout);
        mTabHost.clearAllTabs();
        for (int i = 0, leng = mFragmentArray.length; i < leng; ++i) {
            // The label doubles as the tab tag, so labels within one layout must be unique.
            @SuppressLint("ResourceType") TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
        }
        // Switching to the last tab and then to the first makes the first tab's selection happen
        // through an actual tab change rather than a call on the already current index.
        mTabHost.setCurrentTab(mFragmentArray.length - 1);
        mTabHost.setCurrentTab(0);

    }

    /**
     * 初始化Tab
     */
    private View getTabItemView(int indextab) {
        // Builds one tab indicator from the icon and label at the same index; indextab must lie
        // within both arrays.
        View view = getLayoutInflater().inflate(R.layout.index_tab_item, null);
        //获取tab图片
        ImageView tabIcon = view.findViewById(R.id.imageview);
        //给tab图片赋值
        tabIcon.setImageResource(mImageArray[indextab]);
        //获取到tab名字文字
        TextView tabName = view.findViewById(R.id.textview);
        //给tab名字文字赋值
        tabName.setText(mTextArray[indextab]);
        return view;
    }


    /**
     * Runs once a second by posting itself again with a 1000 ms delay. While the activity is
     * flagged paused by the base class, the checks are skipped but the loop keeps rescheduling. An
     * exception before postDelayed is swallowed and ends the loop.
     */
    public void autoRunPerSeconds() {
        try {
            if (!isPause) {
                if (isLogin()) {
                    if (!StringUtils.equals(SPHelper.getToken(), this.thisLoginToken)) {
                        initTabHost();
                    }
                }
                // The red dot lives in the last tab's view. It is hidden first and shown again
                // only when the logged-in user's station has a no-reply message count above 0, for
                // example 3 shows it and 0 leaves it hidden.
                View mTipPoint = (((LinearLayout) mTabHost.getTabWidget().getChildTabViewAt(mTextArray.length - 1)).findViewById(R.id.redpoint));
                mTipPoint.setVisibility(View.GONE);
                if (isLogin()) {
                    if (MyApplication.getInstance().getUser_2().getRowStation() != null) {
                        if (MyApplication.getInstance().getUser_2().getRowStation().getStationMessageNoReplyCount() > 0) {
                            mTipPoint.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            postDelayed(this::autoRunPerSeconds, 1000);
        } catch (Exception ignored) {

        }
    }

    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Gives this receiver the highest filter priority; RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps away from it.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public void doALiPushMessage(Intent intent) {
        // Link handling is delegated to the topmost fragment; when there is none, a bare
        // AbstractFragment wired to this activity stands in.
        AbstractFragment thisFragment = (AbstractFragment) FragmentUtils.getTop(getSupportFragmentManager());
        if (thisFragment == null) {
            thisFragment = createNewFragment();
        }
        try {
            // A link is opened only when the intent has a Kind extra and a non-empty LinkUrl; any
            // exception thrown while opening it is ignored.
            if (intent != null && intent.hasExtra("Kind")) {
                String linkUrl = intent.getStringExtra("LinkUrl");
                if (!StringUtils.isEmpty(linkUrl)) {
                    thisFragment.openLinkUrl(linkUrl);
                }
            }
        } catch (Exception ignored) {

        }

    }

    private AbstractFragment createNewFragment() {
        AbstractFragment thisFragment;
        thisFragment = new AbstractFragment();
        thisFragment.myContext = this;
        thisFragment.fragmentManager = getSupportFragmentManager();
        return thisFragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //处理微信支付回调
        Timber.e("onNewIntent");
        super.onNewIntent(intent);
        // A notification click that arrives while the activity is already running is handled
        // through onNewIntent rather than onCreate.
        PopupNotifyClick popupNotifyClick = new PopupNotifyClick((title, summary, extMap) -> {
            Timber.i("onSysNoticeOpened %s,%s,%s", title, summary, JSON.toJSONString(extMap));
        });
        popupNotifyClick.onNewIntent(intent);

        try {
            // All extras are copied into a JSONObject so the WeChat keys can be tested with has
            // and getInt. Intents without extras make the copy throw, which the inner catch
            // absorbs, leaving the object empty so no branch below runs.
            Bundle bundle1 = intent.getExtras();
            JSONObject json1 = new JSONObject();
            try {
                for (String str : bundle1.keySet()) {
                    json1.put(str, bundle1.get(str));
                }
            } catch (Exception ignored) {
            }
            AbstractFragment thisFragment = (AbstractFragment) FragmentUtils.getTop(getSupportFragmentManager());
            if (thisFragment == null) {
                thisFragment = createNewFragment();
            }
            if (json1.has("_wxapi_command_type")) {
                // Payment results are routed by error code: success checks the ext data, while
                // user cancel and general error only show a toast. Other codes do nothing.
                if (json1.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    if (json1.getInt("_wxapi_baseresp_errcode") == BaseResp.ErrCode.ERR_OK) {
                        if (json1.has("_wxapi_payresp_extdata")) {
                            // Ext data "Recharge" broadcasts a recharge success, closes the
                            // current fragment and opens the recharge success screen; "ScanPay"
                            // does the same with the collection-code action and opens the order
                            // fragment instead.
                            if (json1.getString("_wxapi_payresp_extdata").equals("Recharge")) {

                                Intent intent1 = new Intent();
                                intent1.setAction("android.fly.com.flystation.StationRecharge");
                                intent1.putExtra("Result", "Success");
                                thisFragment.sendBroadcast(intent1);
                                thisFragment.closeFragment(false);

                                thisFragment.startFragment(new RechargeSuccessFragment());

                            }
                            if (json1.getString("_wxapi_payresp_extdata").equals("ScanPay")) {

                                Intent intent1 = new Intent();
                                intent1.setAction("android.fly.com.flystation.StationCollectionCodeSetAmount");
                                intent1.putExtra("Result", "Success");
                                thisFragment.sendBroadcast(intent1);
                                thisFragment.closeFragment(false);
                                thisFragment.startFragment(new OrderFragmentOld());
                            }
                        }
                    } else if (json1.getInt("_wxapi_baseresp_errcode") == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        Toast.makeText(this, "支付已取消", Toast.LENGTH_LONG).show();
                    } else if (json1.getInt("_wxapi_baseresp_errcode") == BaseResp.ErrCode.ERR_COMM) {
                        Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
                    }
                } else if (json1.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // For a mini program launch, the ext message value 1 is treated as a paid
                    // recharge and handled like the Recharge branch, 0 shows the cancel toast and
                    // 2 shows the failure toast.
                    if (json1.getInt("_launch_wxminiprogram_ext_msg") == 1) {

                        Intent intent1 = new Intent();
                        intent1.setAction("android.fly.com.flystation.StationRecharge");
                        intent1.putExtra("Result", "Success");
                        thisFragment.sendBroadcast(intent1);
                        thisFragment.closeFragment(false);

                        thisFragment.startFragment(new RechargeSuccessFragment());

                    } else if (json1.getInt("_launch_wxminiprogram_ext_msg") == 0) {
                        Toast.makeText(this, "支付已取消", Toast.LENGTH_LONG).show();
                    } else if (json1.getInt("_launch_wxminiprogram_ext_msg") == 2) {
                        Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception ee) {
            // Any JSON or navigation failure ends up here and is only printed, so the intent is
            // otherwise dropped.
            System.out.println("Index onNewIntent Exception:" + ee);
        }
    }

    /**
     * 监听服务：消息提醒
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.e("收到广播" + intent.getAction());
            // Only broadcasts with the in-app action are handled. A missing Type extra throws
            // inside the try and is ignored, and only the type "ALiPush" is forwarded to
            // doALiPushMessage.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                try {
                    String type = intent.getStringExtra("Type");
                    Timber.e("收到广播" + type);
                    if (type.equals("ALiPush")) {
                        doALiPushMessage(intent);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, offline and network fix types are handled; other location types are
            // ignored entirely.
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeOffLineLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                if (!isLogin()) {
                    return;
                }
                long currentTimeMills = System.currentTimeMillis();
                // Throttle check, for example with a last upload at 100000 ms: a fix at 115000 ms
                // (gap 15000) is skipped and one at 125000 ms (gap 25000) goes ahead. The
                // timestamp is updated before the same-position check, so an unchanged fix still
                // starts a new 20-second window.
                if (currentTimeMills - Index2.this.mLastUploadLocationTime > UP_LOAD_LOCATION_INTERVAL) {
                    Index2.this.mLastUploadLocationTime = currentTimeMills;
                    // An exact match with the last stored coordinates means no movement, so
                    // nothing is uploaded; otherwise the shared AppConstants coordinates are
                    // updated before the time-of-day check.
                    if (AppConstants.latitude == location.getLatitude()
                            && AppConstants.longitude == location.getLongitude()) {
                        return;
                    }

                    AppConstants.latitude = location.getLatitude();
                    AppConstants.longitude = location.getLongitude();

                    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    // Hours 22 through 23 and 0 through 6 return early, so only hours 7 to 21
                    // upload; the stored coordinates have already been updated by then.
                    if (hour > 21 || hour < 7) {
                        //22点至次日7点前不上传位置信息
                        return;
                    }
                    RowUser user_2 = MyApplication.getInstance().getUser_2();
                    if (user_2 == null) {
                        return;
                    }
                    Timber.e("定位信息上传" + user_2.getId() + " " + location.getLongitude() + " " + location.getLatitude());
                    // The server upload logs its result with Timber; the local record is written
                    // separately on the disk IO executor, so the database insert stays off the
                    // main thread.
                    UserModel.getInstance().uploadLocation(user_2.getId(), location.getLongitude(), location.getLatitude(), Timber::e);
                    AppExecutors.getInstance().diskIO().execute(() -> {
                        LocationUploadEntity entity = new LocationUploadEntity();
                        entity.setAddTime(TimeUtils.getNowMills());
                        entity.setLatitude(String.valueOf(location.getLatitude()));
                        entity.setLongitude(String.valueOf(location.getLongitude()));
                        AppDatabase.getInstance().locationUploadDao().insert(entity);
                    });
                } else {
                    Timber.e("定位信息未上传");
                }
            }
        }
    }
}
