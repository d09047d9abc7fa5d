/*
 * Hosts the app's main tabbed screen, choosing five tabs or three by isStationUser and reporting
 * each tap as an index in a HomeTabReselectEvent over EventBus. initData starts the side work in a
 * fixed order: a broadcast receiver for push messages, Baidu location updates that are uploaded
 * and saved locally, text-to-speech, device ID sync, one-time start-up dialogs and a one-time
 * server call guarded by a stored version code. initViews then wires the tab and fragment lists
 * that initData built into the CommonTabLayout. EventBus subscribers let other code trigger
 * speech, permission requests and device ID uploads. onDestroy unregisters the receiver and stops
 * location.
 */
package android.fly.com.flystation.index;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.TabEntity;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.event.HomeTabReselectEvent;
import android.fly.com.flystation.data.event.LocationPermissionEvent;
import android.fly.com.flystation.data.event.NewOrderEvent;
import android.fly.com.flystation.data.event.OpenByLinkUrlEvent;
import android.fly.com.flystation.data.event.Text2SpeechEvent;
import android.fly.com.flystation.data.event.UpdateAliDeviceIDEvent;
import android.fly.com.flystation.db.AppDatabase;
import android.fly.com.flystation.db.entity.LocationUploadEntity;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.map.LocationHelper;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.newui.fragment.AccountIndexFragment;
import android.fly.com.flystation.newui.fragment.CustomManageFragment;
import android.fly.com.flystation.newui.fragment.MeFragment;
import android.fly.com.flystation.newui.fragment.OrderIndexFragment;
import android.fly.com.flystation.newui.fragment.PurchaseIndexFragment;
import android.fly.com.flystation.services.ForegroundService;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.util.UpdateApp;
import android.os.Build;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.sdk.android.push.popup.PopupNotifyClick;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.TimeUtils;
import com.peldevo.core.executor.AppExecutors;
import com.peldevo.core.util.LocationUtils;
import com.peldevo.core.util.TextToSpeechHelper;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * @Desc 主页
 * <p>
 */
public class Index extends BaseActivity {
    /**
     * Created in registerMessageReceiver and unregistered in onDestroy, whose null check covers
     * the case where it was never registered.
     */
    private MessageReceiver messageReceiver;
    private CommonDialog commonDialog;
    private CommonTabLayout ctlContent;
    /**
     * Stays null until initLocationUpload runs with location permission granted, so onDestroy
     * checks it before calling stop.
     */
    private LocationHelper locationUtils;
    /**
     * Number of earlier Back presses needed before the next press exits; see onKeyDown.
     */
    private final int BACK_COUNT = 1;
    /**
     * Null until initTextToSpeech runs, and onText2Speech ignores every event while it is null.
     */
    private TextToSpeechHelper textToSpeechHelper;
    private int mBackCount = 0;
    /**
     * Permission explanation popup, built on the first requestIndexPermission call and reused
     * after that.
     */
    private BasePopupView basePopupView;
    private final long UP_LOAD_LOCATION_INTERVAL = 20 * 1000;//上传定位信息间隔 20s
    private UpdateApp updateApp;


    /**
     * If location permission is already granted, this only shows a toast; otherwise
     * requestIndexPermission asks for it and may then start location upload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationPermission(LocationPermissionEvent event) {
        if (PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission())) {
            showShort("位置权限以获取");
        } else {
            requestIndexPermission();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onText2Speech(Text2SpeechEvent event) {
        Timber.e("onText2Speech:" + event.getMessage());
        // With no helper, the event is dropped entirely, including the NewOrderEvent post.
        if (textToSpeechHelper != null) {
            // A playing event posts NewOrderEvent before speaking its message; any other event
            // stops the speech in progress.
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
        // The ID is uploaded only when the event's flag is set.
        if (event.isShouldUpdateAliDeviceID()) {
            updateALiDeviceID(event.getAliDeviceID());
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_main;
    }

    @Override
    protected void initData() {
        // mTabEntities and mFragments are filled here and read by initViews, and updateApp must
        // exist before onResume's delayed update check runs.
        registerMessageReceiver();
        initLocationUpload();//定位
        initTextToSpeech();
        updateALiDeviceID(SPHelper.getAliDeviceID());
        showAuthFiringDialog();//授权自启动
        checkIsGpsEnabled();
        mTabEntities = createTitles();
        mFragments = createFragments();
        updateApp = new UpdateApp(Index.this);
        stopOrderAlert();
        startStationApp();
    }

    @Override
    protected void onDestroy() {
        Timber.i("onDestroy");
        super.onDestroy();
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
        if (locationUtils != null) {
            locationUtils.stop();
        }
    }

    private void initLocationUpload() {
        // Without permission nothing starts; requestIndexPermission calls this method again once
        // both location permissions are granted.
        if (PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission())) {
            // The singleton is fetched and initialised only once, so a repeated call only calls
            // start again with a new listener.
            if (locationUtils == null) {
                locationUtils = LocationHelper.getInstance();
                locationUtils.init();
            }
            Timber.i("initLocationUpload");
            locationUtils.start(new MyLocationListener());
        }
    }


    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, offline and network fixes are processed; fixes of any other type are
            // dropped.
            if (location.getLocType() == BDLocation.TypeGpsLocation ||
                    location.getLocType() == BDLocation.TypeOffLineLocation ||
                    location.getLocType() == BDLocation.TypeNetWorkLocation) {
                if (!isLogin()) {//未登录不上传定位
                    return;
                }
                long nowTime = System.currentTimeMillis();
                // Upload throttle of 20000 ms: after an upload window opens at t=0, a fix at
                // t=15000 is dropped and one at t=21000 passes and becomes the new reference time.
                // The time is stored before the coordinate and hour checks, so a passing fix with
                // unchanged coordinates, or one at night, still opens a new 20 s window.
                if (nowTime - mLastUploadLocationTime > UP_LOAD_LOCATION_INTERVAL) {
                    Timber.i("定位信息上传");
                    mLastUploadLocationTime = nowTime;
                } else {
                    Timber.e("定位信息未上传");
                    return;
                }
                // AppConstants.latitude and longitude hold the last accepted position for the rest
                // of the app; they are updated even outside upload hours.
                if (AppConstants.latitude != location.getLatitude() || AppConstants.longitude != location.getLongitude()) {
                    AppConstants.latitude = location.getLatitude();
                    AppConstants.longitude = location.getLongitude();
                    Calendar calendar = Calendar.getInstance();
                    int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                    // Upload hours are 7 through 21 inclusive, so a fix at 21:59 is sent while
                    // fixes at 22:00 or 6:59 only update the shared coordinates.
                    if (currentHour <= 21 && currentHour >= 7) {
                        RowUser rowUser = getRowUser();
                        //上传定位信息到服务器
                        UserModel.getInstance().uploadLocation(rowUser.getId(), location.getLongitude(), location.getLatitude()).subscribe(new ToastObserver<String>(false) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // The upload subscription is handed to addDisposable; the response
                                // body is ignored in onNext.
                                addDisposable(d);
                            }

                            @Override
                            public void onNext(String returnText) {

                            }
                        });
                        //保存数据库
                        AppExecutors.getInstance().diskIO().execute(() -> {
                            // The row is written on the diskIO executor, off the listener's
                            // thread, and its add time is read when the task runs.
                            LocationUploadEntity locationUploadEntity = new LocationUploadEntity();
                            locationUploadEntity.setAddTime(TimeUtils.getNowMills());
                            locationUploadEntity.setLatitude(String.valueOf(location.getLatitude()));
                            locationUploadEntity.setLongitude(String.valueOf(location.getLongitude()));
                            AppDatabase.getInstance().locationUploadDao().insert(locationUploadEntity);
                        });
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {
        ctlContent = findViewById(R.id.ctlContent);
        // Tab count and fragment count must match: createTitles and createFragments both branch on
        // isStationUser, giving five and five or three and three.
        ctlContent.setTabData(mTabEntities, this, R.id.flMainContent, mFragments);
        ctlContent.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Maps a tab position to the index sent in HomeTabReselectEvent. For station users
                // positions 0 to 4 give 0, 2, 3, 1, 4; for workers, who only have three tabs,
                // positions 0 to 2 give 0, 1, 4.
                int index = 0;
                switch (position) {
                    case 0:
                        index = 0;
                        break;
                    case 1:
                        //判断是客户身份还是工作者身份
                        if (isStationUser()) {
                            index = 2;
                        } else {
                            index = 1;
                        }
                        break;
                    case 2:
                        if (isStationUser()) {
                            index = 3;
                        } else {
                            index = 4;
                        }
                        break;
                    case 3:
                        index = 1;
                        break;
                    case 4:
                        index = 4;
                        break;
                }

                Timber.e("onTabReselectEvent:" + index);
                EventBus.getDefault().post(new HomeTabReselectEvent(index));
            }

            @Override
            public void onTabReselect(int position) {
                // Uses the same position-to-index mapping as onTabSelect and posts the same event
                // type.
                int index = 0;
                switch (position) {
                    case 0:
                        index = 0;
                        break;
                    case 1:
                        //判断是客户身份还是工作者身份
                        if (isStationUser()) {
                            index = 2;
                        } else {
                            index = 1;
                        }
                        break;
                    case 2:
                        if (isStationUser()) {
                            index = 3;
                        } else {
                            index = 4;
                        }
                        break;
                    case 3:
                        index = 1;
                        break;
                    case 4:
                        index = 4;
                        break;
                }

                Timber.e("onTabReselectEvent:" + index);
                EventBus.getDefault().post(new HomeTabReselectEvent(index));
            }
        });
        // Passes the launching intent to PopupNotifyClick; its callback only logs the title,
        // summary and extras as JSON.
        PopupNotifyClick popupNotifyClick = new PopupNotifyClick(
                (title, summary, extMap) -> Timber.i("onSysNoticeOpened %s,%s,%s", title, summary, JSON.toJSONString(extMap)));
        popupNotifyClick.onCreate(this, getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The update check runs 3000 ms after every resume, using the UpdateApp created in
        // initData.
        postDelayed(() -> updateApp.autoCheckUpdate(), 3000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//定义Back键的行为
        Timber.i("onKeyDown %s,%s", keyCode, mBackCount);
        // The first Back press sets mBackCount to 1, shows a toast, schedules a reset to 0 after
        // 1000 ms and consumes the key. A second press within that second finds the count equal to
        // BACK_COUNT and passes to the default handling; a slower press finds 0 and starts again.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mBackCount == BACK_COUNT) {
                mBackCount = 0;
                return super.onKeyDown(keyCode, event);
            }
            postDelayed(() -> mBackCount = 0, 1000);
            showShort("再按一次退出程序");
            mBackCount++;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Station-user tabs; the title, unselected and selected icon arrays are read in parallel by
     * index, and their order must match the fragments added in createFragments.
     */
    private final String[] STATION_USER_TITLES = {"订单", "账户", "进货", "客户", "我的"};
    private final int[] STATION_USER_UNSELECT_IDS = {R.drawable.tab_item_memberorder_n, R.drawable.tab_item_stationmoney_n,
            R.drawable.tab_item_stationorder_n, R.drawable.tab_item_article_n, R.drawable.tab_item_user_n};
    private final int[] STATION_USER_SELECT_IDS = {R.drawable.tab_item_memberorder_p, R.drawable.tab_item_stationmoney_p,
            R.drawable.tab_item_stationorder_p, R.drawable.tab_item_article_p, R.drawable.tab_item_user_p};


    /**
     * Worker tabs, read by index in the same way and matching the three-fragment branch of
     * createFragments.
     */
    private final String[] STATION_WORKER_TITLES = {"订单", "客户", "我的"};
    private final int[] STATION_WORKER_UNSELECT_IDS = {R.drawable.tab_item_memberorder_n,
            R.drawable.tab_item_article_n, R.drawable.tab_item_user_n};
    private final int[] STATION_WORKER_SELECT_IDS = {R.drawable.tab_item_memberorder_p,
            R.drawable.tab_item_article_p, R.drawable.tab_item_user_p};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Start of the current location-upload window in milliseconds; 0 lets the first fix pass.
     */
    private long mLastUploadLocationTime = 0;


    private void initTextToSpeech() {
        textToSpeechHelper = new TextToSpeechHelper(this);
        // Only failure does something: a single-button dialog showing the engine's message.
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
    }

    private void showAuthFiringDialog() {
        // Shows only when the user has not agreed yet and the first-start flag is still set.
        if (SPHelper.isAgreeAuthFiring() || !SPHelper.isFirstStart()) {
            return;
        }
        // The first-start flag is cleared before the dialog appears, so cancelling also keeps it
        // from showing again; only the positive button saves agreement and starts the service.
        SPHelper.saveFirstStart(false);
        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage("为了能更即时的接收到订单消息提醒，我们建议您开启APP的自动唤醒功能。开启后您可以在“我的”-“用户设置”-“自动唤醒”关闭")
                .setPositive("开启", dialog -> {
                    startAutoFiring();//授权自启动
                    SPHelper.saveAgreeAuthFiring(true);
                }).setNegative("取消", dialog -> {

        }).show(getSupportFragmentManager(), "AuthFiringDialog");
    }

    private void startAutoFiring() {
        // API 26 and above start the service through startForegroundService; older versions use
        // startService.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(new Intent(getApplicationContext(), ForegroundService.class));
        } else {
            startService(new Intent(getApplicationContext(), ForegroundService.class));
        }
    }

    private void updateALiDeviceID(String aliDeviceId) {
        // The server's reply is ignored; the subscription goes to addDisposable like the other
        // calls.
        UserModel.getInstance().updateALiDeviceID(aliDeviceId).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(String returnText) {
                //ignore
            }
        });
    }

    private void startStationApp() {
        // The call is made while the stored version code differs from 60616. A success response
        // stores that value, so later launches skip it; a failed or unparseable reply leaves it to
        // run again on the next launch.
        if (60616 != SPHelper.getVersionCode()) {

            UserModel.getInstance().startStationApp().subscribe(new ToastObserver<String>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(String returnText) {
                    try {
                        BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                        if (result.isSuccess()) {
                            Timber.i("startStationApp success");
                            SPHelper.setVersionCode(60616);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    private void stopOrderAlert() {
        // The dialog shows when the user's station exists and its status is not 1. It cannot be
        // cancelled and does not close on its own, so only the positive button dismisses it.
        RowStation rowStation = getRowUser().getRowStation();
        if (rowStation != null && rowStation.getStatus() != 1) {
            CommonDialog.newInstance().setTitle("重要提醒").setMessage("您的水站因长时间未订水被暂停服务，在此期间不能线上接单，您可在订水后联系400-000-0000恢复正常运营！")
                    .setAlone(true).setCanCancelable(false).setAutoDismiss(false)
                    .setPositive("我知道了", dialog -> {
                        dialog.dismiss();
                    }).show(getSupportFragmentManager(), "CommonDialog");
        }
    }

    private void requestIndexPermission() {
        if (basePopupView == null) {
            // isDestroyOnDismiss(false) keeps the popup alive after dismissal, so later requests
            // can show it again.
            basePopupView = new XPopup.Builder(this)
                    .atView(ctlContent)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(this, "定位权限使用说明", "用于用户派单、接单、送水、送达、更新水站位置等功能，方便用户在APP内进行定位,并建议您打开【精确位置】"));
        }
        // The explanation above the tab bar shows only while permission is still missing.
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission())) {
            basePopupView.show();
        }
        // PermissionX runs the request, showing an explanation dialog and a go-to-settings dialog
        // for denied permissions; the result callback dismisses the popup whatever the outcome.
        PermissionX.init(this)
                .permissions(PermissionHelper.getLocationPermission())
                .onExplainRequestReason((scope, deniedList, beforeRequest) -> scope.showRequestReasonDialog(deniedList, "为了您能更好的体验蓝泉水站App，建议您开启以下权限", "我已明白", "取消"))
                .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启通知权限", "去打开", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    basePopupView.dismiss();
                    // Location starts only when both fine and coarse location are granted; a
                    // coarse-only grant leaves it off.
                    if (grantedList.contains(Manifest.permission.ACCESS_FINE_LOCATION) && grantedList.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        initLocationUpload();
                    }
                });
    }

    private void checkIsGpsEnabled(){
        // The flag is saved before GPS is checked, so this check happens only once and later
        // starts skip the dialog even if GPS is still off.
        if (!SPHelper.isRequestPermission()) {
            SPHelper.saveRequestPermission(true);
            if (!LocationUtils.isGpsEnabled()) {
                // The dialog is built once and cached, and the isShow check keeps it from being
                // shown twice.
                if (commonDialog == null) {
                    commonDialog = CommonDialog.newInstance().setTitle("定位异常").setMessage("请打开GPS和使用网络定位以提高精度")
                            .setPositive("去设置", dialog -> LocationUtils.openGpsSettings()).setNegative("取消", dialog -> {
                            });
                }
                if (!commonDialog.isShow()) {
                    commonDialog.show(getSupportFragmentManager(), "CommonDialog");
                }

            }
        }
    }


    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Listens at high priority for the single app action that onReceive checks for again.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("android.fly.com.flystation.MESSAGE_RECEIVED_ACTION");
        registerReceiver(messageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.e("收到广播" + intent.getAction());
            if ("android.fly.com.flystation.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                try {
                    // Only a Type of "ALiPush" is handled; a missing Type extra throws inside the
                    // try block and the broadcast is dropped.
                    String type = intent.getStringExtra("Type");
                    Timber.e("收到广播" + type);
                    if (type.equals("ALiPush")) {
                        doALiPushMessage(intent);
                    }
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * The list order matches the tab titles, because the tab layout pairs each tab position with
     * the fragment at the same index.
     */
    private ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> list = new ArrayList<>();
        if (isStationUser()) {
            list.add(OrderIndexFragment.newInstance());
            list.add(AccountIndexFragment.newInstance());
            list.add(PurchaseIndexFragment.newInstance());
            list.add(CustomManageFragment.newInstance());
            list.add(MeFragment.newInstance());
        } else {
            list.add(OrderIndexFragment.newInstance());
            list.add(CustomManageFragment.newInstance());
            list.add(MeFragment.newInstance());
        }
        return list;
    }

    private ArrayList<CustomTabEntity> createTitles() {
        ArrayList<CustomTabEntity> list = new ArrayList<>();
        //判断是客户身份还是工作者身份
        if (isStationUser()) {
            // Relies on the three parallel arrays having the same length, which is five for
            // station users and three for workers.
            for (int i = 0; i < STATION_USER_TITLES.length; i++) {
                list.add(new TabEntity(STATION_USER_TITLES[i], STATION_USER_SELECT_IDS[i], STATION_USER_UNSELECT_IDS[i]));
            }
        } else {
            for (int i = 0; i < STATION_WORKER_TITLES.length; i++) {
                list.add(new TabEntity(STATION_WORKER_TITLES[i], STATION_WORKER_SELECT_IDS[i], STATION_WORKER_UNSELECT_IDS[i]));
            }
        }
        return list;
    }

    /**
     * The intent's contents are not read; subscribers of OpenByLinkUrlEvent get an empty event.
     */
    public void doALiPushMessage(Intent intent) {
        EventBus.getDefault().post(new OpenByLinkUrlEvent());
    }

}
