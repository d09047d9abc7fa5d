/*
 * Keeps small app settings and session values, such as the privacy consent flag, login tokens, the
 * DingTalk ID, the font size and the version code, behind static getters and setters on the
 * default SPUtils instance. Every method reads and writes that same preference store. Each getter
 * and setter pair shares one key, so a getter returns what its setter last wrote, or a default
 * when nothing was written or the entry was removed. Some keys are constants and others are string
 * literals inside the methods, and renaming either leaves values saved under the old string
 * unread.
 */
package android.fly.com.flystation.util;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.blankj.utilcode.util.SPUtils;

public class SPHelper {

    public static final String SP_NAME = "flystation";
    public static final String SP_KEY_AGREE_USER_PRIVACY = "agree_user_privacy";

    public static final String SP_KEY_USER_DIC = "user_dic";
    public static final String SP_KEY_ALI_DEVICE_ID = "_SP_KEY_ALI_DEVICE_ID_";
    public static final String SP_KEY_FIRST_START = "_SP_KEY_FIRST_START_";
    public static final String SP_KEY_AGREE_AUTH_FIRING = "_SP_KEY_AGREE_AUTH_FIRING_";
    public static final String SP_KEY_REQUEST_PERMISSION = "_SP_KEY_REQUEST_PERMISSION_";
    public static final String SP_KEY_LAST_LOGIN_NAME = "_SP_KEY_LAST_LOGIN_NAME_";

    public static void saveUserDic(String userDic) {
        SPUtils.getInstance().put(SP_KEY_USER_DIC, userDic);
    }

    public static void saveAgreeUserPrivacy(boolean agree) {
        SPUtils.getInstance().put(SP_KEY_AGREE_USER_PRIVACY, agree);
    }

    /**
     * No default is passed, so an absent key reads as false and consent counts as not given until
     * saveAgreeUserPrivacy(true) is stored.
     */
    public static boolean isAgreeUserPrivacy() {
        return SPUtils.getInstance().getBoolean(SP_KEY_AGREE_USER_PRIVACY);
    }

    public static void saveAliDeviceID(String aliDeviceID) {
        SPUtils.getInstance().put(SP_KEY_ALI_DEVICE_ID, aliDeviceID);
    }

    /**
     * The fallback ID is fetched from the push service on every call, even when an ID is stored,
     * because Java evaluates the argument before getString looks up the key; a stored value wins
     * when present.
     */
    public static String getAliDeviceID() {
        return SPUtils.getInstance().getString(SP_KEY_ALI_DEVICE_ID, PushServiceFactory.getCloudPushService().getDeviceId());
    }

    /**
     * Defaults to true, so a fresh install reports a first start until saveFirstStart(false) is
     * written.
     */
    public static boolean isFirstStart() {
        return SPUtils.getInstance().getBoolean(SP_KEY_FIRST_START, true);
    }

    public static void saveFirstStart(boolean isFirstStart) {
        SPUtils.getInstance().put(SP_KEY_FIRST_START, isFirstStart);
    }

    public static void saveAgreeAuthFiring(boolean agree) {
        SPUtils.getInstance().put(SP_KEY_AGREE_AUTH_FIRING, agree);
    }

    /**
     * As with the privacy flag, an absent key reads as false, both here and in
     * isRequestPermission.
     */
    public static boolean isAgreeAuthFiring() {
        return SPUtils.getInstance().getBoolean(SP_KEY_AGREE_AUTH_FIRING);
    }

    public static boolean isRequestPermission() {
        return SPUtils.getInstance().getBoolean(SP_KEY_REQUEST_PERMISSION);
    }

    public static void saveRequestPermission(boolean requestPermission) {
        SPUtils.getInstance().put(SP_KEY_REQUEST_PERMISSION, requestPermission);
    }

    /**
     * Uses a literal key and defaults to true, so new orders show unless saveShowNewOrder(false)
     * was stored.
     */
    public static boolean showNewOrder() {
        return SPUtils.getInstance().getBoolean("showNewOrder", true);
    }

    public static void saveShowNewOrder(boolean showNewOrder) {
        SPUtils.getInstance().put("showNewOrder", showNewOrder);
    }

    public static String getUserName() {
        return SPUtils.getInstance().getString("userName");
    }

    public static void setUserName(String userName) {
        SPUtils.getInstance().put("userName", userName);
    }

    /**
     * Removing the entry, instead of writing an empty value, makes getToken fall back to the
     * library's default for a missing string.
     */
    public static void removeToken() {
        SPUtils.getInstance().remove("token");
    }

    public static String getToken() {
        return SPUtils.getInstance().getString("token");
    }

    public static void setToken(String token) {
        SPUtils.getInstance().put("token", token);
    }

    public static void removeSessionToken() {
        SPUtils.getInstance().remove("sessionToken");
    }

    public static String getSessionToken() {
        return SPUtils.getInstance().getString("sessionToken");
    }

    public static void setSessionToken(String sessionToken) {
        SPUtils.getInstance().put("sessionToken", sessionToken);
    }

    /**
     * Returns 0 when no version code has ever been stored.
     */
    public static int getVersionCode() {
        return SPUtils.getInstance().getInt("versionCode", 0);
    }

    public static void setVersionCode(int versionCode) {
        SPUtils.getInstance().put("versionCode", versionCode);
    }

    public static void saveDriverList(String driverList) {
        SPUtils.getInstance().put("driverList", driverList);
    }

    public static String getDriverList() {
        return SPUtils.getInstance().getString("driverList");
    }

    /**
     * Falls back to 14 until a size is saved.
     */
    public static int getNewsFontSize() {
        return SPUtils.getInstance().getInt("newsFontSize", 14);
    }

    public static void setNewsFontSize(int newsFontSize) {
        SPUtils.getInstance().put("newsFontSize", newsFontSize);
    }

    /**
     * The DingTalk user ID and token are removed separately, so clearing one leaves the other
     * stored.
     */
    public static void removeDingTalkUserId() {
        SPUtils.getInstance().remove("dingTalkUserID");
    }

    public static String getDingTalkUserId() {
        return SPUtils.getInstance().getString("dingTalkUserID");
    }

    public static void setDingTalkUserId(String dingTalkUserID) {
        SPUtils.getInstance().put("dingTalkUserID", dingTalkUserID);
    }

    public static void removeDingTalkToken() {
        SPUtils.getInstance().remove("dingTalkToken");
    }

    public static String getDingTalkToken() {
        return SPUtils.getInstance().getString("dingTalkToken");
    }

    public static void setDingTalkToken(String dingTalkToken) {
        SPUtils.getInstance().put("dingTalkToken", dingTalkToken);
    }

    /**
     * The time is kept as the caller's string, with no parsing or format check.
     */
    public static void saveStockNoteTime(String time) {
        SPUtils.getInstance().put("stockNoteTime", time);
    }

    public static String getStockNoteTime() {
        return SPUtils.getInstance().getString("stockNoteTime");
    }

}
