package android.fly.com.flystation;

import android.app.Application;
import android.fly.com.flystation.constants.WeiChatConstants;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.event.UpdateAliDeviceIDEvent;
import android.fly.com.flystation.util.GlobalVariables;
import android.fly.com.flystation.util.SPHelper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * The application: holds the logged-in user (RowUser) for every screen, and starts the outside
 * services (cloud push, map and location, crash report, WeChat) once the user has agreed to the
 * privacy policy: at start when the consent is already saved, otherwise when SplashActivity or
 * LoginActivity records it.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    static {
        // The lists' pull-to-refresh and load-more show the classic header and footer.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    /**
     * The logged-in user, null when nobody is logged in. Kept in memory only: a new process logs
     * in again with the saved token (SplashActivity's auto-login).
     */
    private RowUser user;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        // No outside service starts before the consent.
        if (SPHelper.isAgreeUserPrivacy()) {
            initCloudChannel();
            initMap();
            initBugly();
            initWechat();
        }
    }

    public RowUser getUser_2() {
        return user;
    }

    /**
     * Stores the user and keeps its token (sent with every request, used for auto-login), its
     * session token (for the web pages) and its DingTalk ID.
     */
    public void setUser(RowUser rowUser) {
        this.user = rowUser;
        if (rowUser != null) {
            SPHelper.setToken(rowUser.getToken());
            SPHelper.setSessionToken(rowUser.getSessionToken());
            SPHelper.setDingTalkUserId(rowUser.getDingTalkUserID());
        }
    }

    /**
     * Logs out: forgets the user, its saved tokens and DingTalk ID, and the shared screen state.
     */
    public void clearUser() {
        this.user = null;
        SPHelper.removeToken();
        SPHelper.removeSessionToken();
        SPHelper.removeDingTalkUserId();
        GlobalVariables.getInstance().reset();
    }

    /**
     * Logged in means a user with a non-empty user name and token, as BaseActivity reads it.
     */
    public boolean isLogin() {
        return user != null && !StringUtils.isEmpty(user.getUserName()) && !StringUtils.isEmpty(user.getToken());
    }

    /**
     * The logged-in user's station, 0 without a user or station.
     */
    public int getStationID() {
        if (user == null || user.getRowStation() == null) {
            return 0;
        }
        return user.getRowStation().getId();
    }

    /**
     * 初始化云推送通道. The device ID it gets is saved; when it differs from the saved one an
     * UpdateAliDeviceIDEvent asks the main screen to send it to the server.
     */
    public void initCloudChannel() {
        PushServiceFactory.init(this);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                String deviceId = pushService.getDeviceId();
                Timber.i("init cloudchannel success, deviceId: %s", deviceId);
                boolean changed = !StringUtils.equals(deviceId, SPHelper.getAliDeviceID());
                SPHelper.saveAliDeviceID(deviceId);
                EventBus.getDefault().post(new UpdateAliDeviceIDEvent(changed, deviceId));
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Timber.e("init cloudchannel failed, errorCode: %s, errorMessage: %s", errorCode, errorMessage);
            }
        });
    }

    /**
     * 初始化百度地图和定位
     */
    public void initMap() {
        SDKInitializer.setAgreePrivacy(this, true);
        LocationClient.setAgreePrivacy(true);
        SDKInitializer.initialize(this);
    }

    /**
     * 客户端崩溃统计. The crash report SDK (Tencent Bugly) is not part of this build: crashes are
     * left to the system and the log.
     */
    public void initBugly() {
        Timber.i("crash report: no SDK in this build");
    }

    /**
     * 注册到微信
     */
    public void initWechat() {
        WeiChatConstants.wechatAPI = WXAPIFactory.createWXAPI(this, WeiChatConstants.wechatAppID, true);
        WeiChatConstants.wechatAPI.registerApp(WeiChatConstants.wechatAppID);
    }
}
