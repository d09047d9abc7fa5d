/*
 * Main screen after login: it builds a bottom tab bar whose tab set depends on isStationUser, and
 * reacts to EventBus events for login, speech, push device ID and location permission. Once
 * location permission is granted, it starts a Baidu location listener that sends throttled
 * position updates to the server and also stores them in the local database. initViews binds
 * mTabEntities and mFragments, so it expects initData to have filled them already. The position
 * last sent is kept in AppConstants.latitude/longitude, and the time of the last accepted fix is
 * kept in mLastUploadLocationTime. An app update check runs a few seconds after each resume.
 */
package android.fly.com.flystation.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.TabEntity;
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
import android.fly.com.flystation.newui.fragment.AccountIndexFragment;
import android.fly.com.flystation.newui.fragment.CustomManageFragment;
import android.fly.com.flystation.newui.fragment.MeFragment;
import android.fly.com.flystation.newui.fragment.OrderIndexFragment;
import android.fly.com.flystation.ui.purchase.StationOrderIndexFragment;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.util.UpdateApp;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.popup.PopupNotifyClick;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.TimeUtils;
import com.peldevo.core.executor.AppExecutors;
import com.peldevo.core.util.LocationUtils;
import com.peldevo.core.util.TextToSpeechHelper;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MainActivity extends BaseActivity {

  private CommonTabLayout ctlContent;
  /**
   * The five station-user titles pair by index with both icon arrays and with the fragment order
   * added in initData, so a tab must be added or moved in all four places together.
   */
  private String[] STATION_USER_TITLES = {"订单", "账户", "进货", "客户", "我的"};
  private int[] STATION_USER_UNSELECT_IDS = {R.drawable.tab_item_memberorder_n, R.drawable.tab_item_stationmoney_n,
      R.drawable.tab_item_stationmoney_n, R.drawable.tab_item_article_n, R.drawable.tab_item_user_n};
  private int[] STATION_USER_SELECT_IDS = {R.drawable.tab_item_memberorder_p, R.drawable.tab_item_stationmoney_p,
      R.drawable.tab_item_stationorder_p, R.drawable.tab_item_article_p, R.drawable.tab_item_user_p};

  /**
   * Three-tab set for users who are not station users: orders, customers, and "me", matching the
   * second branch of initData.
   */
  private String[] STATION_WORKER_TITLES = {"订单", "客户", "我的"};
  private int[] STATION_WORKER_UNSELECT_IDS = {R.drawable.tab_item_memberorder_n,
      R.drawable.tab_item_article_n, R.drawable.tab_item_user_n};
  private int[] STATION_WORKER_SELECT_IDS = {R.drawable.tab_item_memberorder_p,
      R.drawable.tab_item_article_p, R.drawable.tab_item_user_p};

  /**
   * Filled in initData and handed to CommonTabLayout in initViews; the tab at index i shows the
   * fragment at index i.
   */
  private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
  private ArrayList<Fragment> mFragments = new ArrayList<>();
  private MessageReceiver messageReceiver;
  private UpdateApp updateApp;
  /**
   * Set true when the user taps the go-to-settings button of the GPS dialog, and reset at the
   * start of every checkIsGpsEnabled call.
   */
  private boolean deniedGPS = false;
  private LocationHelper locationUtils;
  private TextToSpeechHelper textToSpeechHelper;
  private CommonDialog commonDialog;
  private BasePopupView basePopupView;

  /**
   * If location permission is already granted, this only shows a short toast; otherwise it runs
   * the full explain-and-request flow.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLocationPermission(LocationPermissionEvent e) {
    if (PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission())) {
      showShort("位置权限以获取");
      return;
    }
    requestIndexPermission();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onText2Speech(Text2SpeechEvent text2SpeechEvent) {
    Timber.e("onText2Speech:" + text2SpeechEvent.getMessage());
    // textToSpeechHelper is created in initViews, so events that arrive before that are dropped.
    if (textToSpeechHelper != null) {
      // A playing event first posts NewOrderEvent and then speaks the message; a non-playing event
      // stops any speech in progress.
      if (text2SpeechEvent.isPlaying()) {
        Timber.e("NewOrderEvent:" + text2SpeechEvent.getMessage());
        EventBus.getDefault().post(new NewOrderEvent());
        textToSpeechHelper.speakText(text2SpeechEvent.getMessage());
      } else {
        textToSpeechHelper.stop();
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAliDeviceIdChange(UpdateAliDeviceIDEvent updateAliDeviceIDEvent) {
    // Sends the new push device ID to the server only when the event asks for it; the callback
    // result is ignored.
    if (updateAliDeviceIDEvent.isShouldUpdateAliDeviceID()) {
      UserModel.getInstance().updateALiDeviceID(updateAliDeviceIDEvent.getAliDeviceID(),
          s -> {
          });
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginSuccess(LoginEvent loginEvent) {
    if (loginEvent.isSuccess()) {
      // After each successful login, the stored push device ID is sent to the server again.
      UserModel.getInstance().updateALiDeviceID(SPHelper.getAliDeviceID(),
          s -> {
          });
      // The first-start flag is cleared before the dialog is shown, so the auto-wake prompt
      // appears at most once even if the user cancels it.
      if (!SPHelper.isAgreeAuthFiring() && SPHelper.isFirstStart()) {
        SPHelper.saveFirstStart(false);
        showAuthFiringDialog();
      }
      showPermissionDialog();
    }
  }

  private void showPermissionDialog() {
    // Because the flag is saved before the check runs, the GPS check runs only for the first login
    // that finds the flag unset.
    if (!SPHelper.isRequestPermission()) {
      SPHelper.saveRequestPermission(true);
      checkIsGpsEnabled();
    }
  }

  private void showAuthFiringDialog() {
    CommonDialog.newInstance()
        .setTitle("温馨提示")
        .setMessage("为了能更即时的接收到订单消息提醒，我们建议您开启APP的自动唤醒功能。" +
            "开启后您可以在“我的”-“用户设置”-“自动唤醒”关闭")
        .setPositive("开启", dialog -> {
          // The service starts before the agreement is stored, so the saved preference only
          // records the user's choice.
          startAutoFiring();
          SPHelper.saveAgreeAuthFiring(true);
        })
        .setNegative("取消", dialog -> {
        })
        .show(getSupportFragmentManager(), "AuthFiringDialog");
  }

  private void startAutoFiring() {
    // From API 26 (O) on, starting a service while the app may be in the background needs
    // startForegroundService, and the service must then call startForeground.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      startForegroundService(new Intent(getApplicationContext(), ForegroundService.class));
    } else {
      startService(new Intent(getApplicationContext(), ForegroundService.class));
    }
  }

  @Override
  protected void initData() {
    // Titles and icons are zipped by index, so the icon arrays must be at least as long as the
    // title array, or this throws ArrayIndexOutOfBoundsException.
    if (isStationUser()) {
      for (int i = 0; i < STATION_USER_TITLES.length; i++) {
        mTabEntities.add(new TabEntity(
            STATION_USER_TITLES[i],
            STATION_USER_SELECT_IDS[i],
            STATION_USER_UNSELECT_IDS[i]));
      }
      mFragments.add(OrderIndexFragment.newInstance());
      mFragments.add(AccountIndexFragment.newInstance());
      mFragments.add(StationOrderIndexFragment.newInstance());
      mFragments.add(CustomManageFragment.newInstance());
      mFragments.add(MeFragment.newInstance());
    } else {
      for (int i = 0; i < STATION_WORKER_TITLES.length; i++) {
        mTabEntities.add(new TabEntity(STATION_WORKER_TITLES[i],
            STATION_WORKER_SELECT_IDS[i], STATION_WORKER_UNSELECT_IDS[i]));
      }
      mFragments.add(OrderIndexFragment.newInstance());
      mFragments.add(CustomManageFragment.newInstance());
      mFragments.add(MeFragment.newInstance());
    }
    // Created here so that onResume can use it for the delayed update check.
    updateApp = new UpdateApp(this);
  }

  @Override
  protected int getContentViewId() {
    return R.layout.act_main;
  }

  @Override
  protected boolean useEventBus() {
    return true;
  }

  @Override
  protected void initViews() {
    ctlContent = findViewById(R.id.ctlContent);
    // The tab layout swaps the fragments inside flMainContent as tabs are selected.
    ctlContent.setTabData(mTabEntities, this, R.id.flMainContent, mFragments);
    // Location tracking starts here only if permission already exists; otherwise it starts from
    // the permission callback in requestIndexPermission.
    if (PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission())) {
      // The helper is a singleton and is initialised only once per activity; start is called each
      // time with a new listener.
      if (locationUtils == null) {
        locationUtils = LocationHelper.getInstance();
        locationUtils.init();
      }
      locationUtils.start(new MyLocationListener());
    }

    textToSpeechHelper = new TextToSpeechHelper(this);
    textToSpeechHelper.init(new TextToSpeechHelper.TTSListener() {
      @Override
      public void onFail(String msg) {
        // If speech fails to initialise, a single-button dialog shows the failure message.
        CommonDialog.newInstance()
            .setTitle("温馨提示").setMessage(msg).setAlone(true).setPositive("我知道了")
            .show(getSupportFragmentManager(), "TTS");
      }

      @Override
      public void onSuccess() {

      }
    });
    // 记录辅助通道通知的点击
    PopupNotifyClick popupNotifyClick = new PopupNotifyClick((s, s1, map) -> {
      Timber.i("onSysNoticeOpened %s,%s,%s", s, s1, JSON.toJSONString(map));
    });
    // The launching intent is passed so that a click on a notification from the assist channel is
    // parsed from it.
    popupNotifyClick.onCreate(this, getIntent());
  }

  @Override
  protected void onResume() {
    super.onResume();
    // This runs on every resume, so returning to the activity schedules another update check 3000
    // ms later.
    postDelayed(() -> updateApp.autoCheckUpdate(), 3000);
  }

  private class MyLocationListener extends BDAbstractLocationListener {
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
      // Only GPS, offline and network fixes are used; any other location type is ignored.
      if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
          || bdLocation.getLocType() == BDLocation.TypeOffLineLocation
          || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
        if (isLogin()) {
          long nowTime = System.currentTimeMillis();
          // Throttle: with a 20,000 ms interval, a fix at 0 s is accepted, a fix at 15 s only logs
          // that nothing was sent, and a fix at 25 s is accepted again.
          if (nowTime - mLastUploadLocationTime > UP_LOAD_LOCATION_INTERVAL) {
            // The time is stored before the same-position check, so a fix that has not moved still
            // starts a new 20 s window.
            mLastUploadLocationTime = nowTime;
            // Exact double comparison: only a fix with exactly the same coordinates as the last
            // stored ones is skipped.
            if (AppConstants.latitude == bdLocation.getLatitude()
                && AppConstants.longitude == bdLocation.getLongitude()) {
              return;
            }
            // The coordinates are cached before the hour check, so fixes taken outside working
            // hours still update AppConstants without being sent.
            AppConstants.latitude = bdLocation.getLatitude();
            AppConstants.longitude = bdLocation.getLongitude();
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // The hour runs from 0 to 23, so values 7 to 21 allow sending from 07:00 through
            // 21:59; at 22:00 the hour is 22 and nothing is sent.
            if (hour <= 21 && hour >= 7) {
              RowUser rowUser = getRowUser();
              UserModel.getInstance().uploadLocation(
                  rowUser.getId(),
                  bdLocation.getLongitude(),
                  bdLocation.getLatitude(),
                  s -> Timber.e(s));

              // The local copy is written on the disk-IO executor so that the database insert does
              // not run on the main thread.
              AppExecutors.getInstance().diskIO().execute(() -> {
                LocationUploadEntity locationUploadEntity = new LocationUploadEntity();
                locationUploadEntity.setAddTime(TimeUtils.getNowMills());
                locationUploadEntity.setLatitude(String.valueOf(bdLocation.getLatitude()));
                locationUploadEntity.setLongitude(String.valueOf(bdLocation.getLongitude()));
                AppDatabase.getInstance().locationUploadDao().insert(locationUploadEntity);
              });
            }
          } else {
            Timber.e("定位信息未上传");
          }
        }
      }
    }
  }

  /**
   * This is an outer-class field that the inner location listener reads and writes; 0 means the
   * first accepted fix always passes the throttle.
   */
  private long mLastUploadLocationTime = 0L;
  private final long UP_LOAD_LOCATION_INTERVAL = 20 * 1000L;

  private void requestIndexPermission() {
    // The explanation popup is built once and kept after dismiss (isDestroyOnDismiss false), so
    // later requests reuse it, anchored to the tab bar.
    if (basePopupView == null) {
      basePopupView = new XPopup.Builder(this)
          .atView(ctlContent)
          .isDestroyOnDismiss(false)
          .popupAnimation(PopupAnimation.TranslateFromTop)
          .asCustom(new NotificationMsgPopup(this, "定位权限使用说明",
              "用于用户派单、接单、送水、送达、更新水站位置等功能，方便用户在APP内进行定位,并建议您打开【精确位置】"));
    }
    // The popup is shown only while permission is missing, and the request callback below
    // dismisses it again.
    if (!PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission()))
      basePopupView.show();

    PermissionX.init(this)
        .permissions(PermissionHelper.getLocationPermission())
        .onExplainRequestReason((scope, deniedList, beforeRequest) ->
            scope.showRequestReasonDialog(deniedList, "为了您能更好的体验晨光App，" +
                "建议您开启以下权限", "我已明白", "取消"))
        .onForwardToSettings((scope, deniedList) ->
            scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启通知权限",
                "去打开", "取消"))
        .request((allGranted, grantedList, deniedList) -> {
          basePopupView.dismiss();
          // Tracking starts only when both fine and coarse location are granted, so granting
          // approximate location alone does not start it.
          if (grantedList.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)
              && grantedList.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (locationUtils == null) {
              locationUtils = LocationHelper.getInstance();
              locationUtils.init();
            }
            locationUtils.start(new MyLocationListener());
          }
        });
  }

  private void checkIsGpsEnabled() {
    deniedGPS = false;
    if (!LocationUtils.isGpsEnabled()) {
      // The dialog is created once and reused; the isShow check stops a second copy from being
      // stacked when the check runs again.
      if (commonDialog == null)
        commonDialog = CommonDialog.newInstance().setTitle("定位异常")
            .setMessage("请打开GPS和使用网络定位以提高精度")
            .setPositive("去设置", dialog -> {
              deniedGPS = true;
              LocationUtils.openGpsSettings();
            })
            .setNegative("取消", dialog -> {
            });
      if (!commonDialog.isShow()) {
        commonDialog.show(getSupportFragmentManager(), "CommonDialog");
      }
    }
  }

  //推送消息广播
  public class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The receiver handles only the custom MESSAGE_RECEIVED_ACTION and passes intents whose Type
      // extra is "ALiPush" on to doALiPushMessage.
      Timber.e("收到广播" + intent.getAction());
      if ("android.fly.com.flystation.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
        try {
          // 处理消息
          String msgType = intent.getStringExtra("Type");
          Timber.e("收到广播" + msgType);
          if (msgType.equals("ALiPush")) {
            doALiPushMessage(intent);
          }
        } catch (Exception e) {

        }
      }
    }
  }

  public void registerMessageReceiver() {
    messageReceiver = new MessageReceiver();
    IntentFilter filter = new IntentFilter();
    // Priority 1000 is the highest value normally allowed for ordered broadcasts, so this receiver
    // is placed ahead of lower-priority receivers.
    filter.setPriority(1000);
    filter.addAction("android.fly.com.flystation.MESSAGE_RECEIVED_ACTION");
    registerReceiver(messageReceiver, filter);
  }

  public void doALiPushMessage(Intent intent) {
  }

}
