/*
 * App-wide values: fixed service endpoints, version code and name read once in the static
 * initializer, and mutable globals for the entry-page flag, the logged-in user record and the last
 * known location. The static block runs on first use of the class, so the version fields are
 * filled before any caller reads them.
 */
package android.fly.com.flystation.constants;

import android.content.ContentValues;

import com.blankj.utilcode.util.AppUtils;

public class AppConstants {

    static {
        APP_VERSION= AppUtils.getAppVersionCode();
        APP_VERSION_NAME = AppUtils.getAppVersionName();
        isShowEnter = false;
        userDic = new ContentValues();
        // Location stays at 0,0 until something assigns it.
        latitude =0;
        longitude = 0;
    }

    //应用类型
    public static final String APP_KIND = "FlyStationAndroid";

    public static final String BASE_URL ="https://api.station-service.example/";
    public static final String BASE_LESS_URL ="https://api.station-service.example/";
    //钉钉接口登录
    public static final String DING_TALK_BASE_URL ="https://oapi.dingtalk.com/";

    /**
     * Ends with SN= so callers append a serial value.
     */
    public static final String SOURCE_CODE_URL = "https://wechat.water-portal.example/source/index.php?SN=";

    //App信息
    public static final int APP_VERSION;
    public static final String APP_VERSION_NAME;
    //用户登录时，是否显示入口页面
    public static boolean isShowEnter;

    //当前用户信息
    public static ContentValues userDic;

    //位置信息
    public static double latitude ;//纬度
    public static double longitude;//经度
}
