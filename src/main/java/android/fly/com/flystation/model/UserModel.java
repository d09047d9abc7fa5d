/*
 * Every method builds a ContentValues of "ScriptPath" plus that request's fields and hands it with
 * the callback to the shared http.APIRequest singleton, by GET or POST. No state is kept besides
 * the singleton itself, so calls are independent and answers come back in whatever order the
 * network gives.
 */
package android.fly.com.flystation.model;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.fly.com.flystation.http.APIRequest;
import android.fly.com.flystation.http.OnResultCallback;
import android.os.Build;

import com.blankj.utilcode.util.EncryptUtils;
import com.peldevo.core.util.BitmapUtils;

/**
 * The older form of newmodel.UserModel: the same requests, the answer handed to an
 * OnResultCallback on the main thread (an empty string when the request failed).
 */
public class UserModel {

    /**
     * volatile is needed for the double-checked creation below, so no thread sees a half-built
     * instance.
     */
    private volatile static UserModel instance;

    public static UserModel getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (UserModel.class) {
                if (instance == null)
                    instance = new UserModel();
            }
        }
        return instance;
    }

    /**
     * Passwords travel as the MD5 of the typed text, never in plain text.
     */
    static String md5(String password) {
        // Lower-cased because the library returns upper-case hex, matching MyFunction.md5.
        return EncryptUtils.encryptMD5ToString(password).toLowerCase();
    }

    /**
     * @brief 账号密码登录
     */
    public void login(String userName, String password, String aliDeviceID, OnResultCallback callback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/Login.php");
        params.put("UserName", userName);
        // Only the hash goes into the parameters; the typed password is never put in them.
        params.put("Password", md5(password));
        params.put("ALiDeviceID", aliDeviceID);
        // Brand and model come from android.os.Build and describe the device making the login.
        params.put("Brand", Build.BRAND);
        params.put("Model", Build.MODEL);
        APIRequest.getInstance().post(params, callback);
    }

    /**
     * @brief 刷新当前用户信息
     */
    public void refresh(OnResultCallback callback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/Refresh.php");
        // No user field is sent; the overload below adds RefreshToken to refresh with another
        // account's token.
        APIRequest.getInstance().get(params, callback);
    }

    /**
     * @brief 以另一账号的Token刷新（切换站点）
     */
    public void refresh(String token, OnResultCallback callback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/Refresh.php");
        params.put("RefreshToken", token);
        APIRequest.getInstance().get(params, callback);
    }

    /**
     * @brief 发送短信验证码
     * @param kind 1 登录 2 添加客户 3 自提
     */
    public void sendCheckCode(int kind, String mobile, OnResultCallback callback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/CheckCodeSend.php");
        // Kind and Mobile go by POST with the purpose codes listed above.
        params.put("Kind", kind);
        params.put("Mobile", mobile);
        APIRequest.getInstance().post(params, callback);
    }

    /**
     * @brief 检查手机号是否可注册（IsRegAllowed 1 可注册）
     */
    public void checkRegister(String mobile, OnResultCallback callback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/CheckRegister.php");
        params.put("Mobile", mobile);
        APIRequest.getInstance().get(params, callback);
    }

    /**
     * @brief 同步阿里云推送设备号
     */
    public void updateALiDeviceID(String aliDeviceID, OnResultCallback callback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/ALiDeviceIDUpdate.php");
        params.put("ALiDeviceID", aliDeviceID);
        APIRequest.getInstance().post(params, callback);
    }

    /**
     * @brief 上传配送员定位
     */
    public void uploadLocation(int userID, double longitude, double latitude, OnResultCallback callback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/LocationUpdate.php");
        params.put("UserID", userID);
        // The parameter order is longitude then latitude, unlike most callers' habit, so arguments
        // are easy to swap without a compile error.
        params.put("Longitude", longitude);
        params.put("Latitude", latitude);
        APIRequest.getInstance().post(params, callback);
    }

    /**
     * @brief 上传头像（Base64）
     */
    public void uploadAvatar(Bitmap photo, OnResultCallback callback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/PhotoUpload.php");
        // The photo travels as Base64 text from BitmapUtils inside the POST fields, not as a file
        // part.
        params.put("Photo", BitmapUtils.bitmapToBase64(photo));
        APIRequest.getInstance().post(params, callback);
    }

    /**
     * @brief 实名认证：姓名、身份证号、身份证照片（Base64）
     */
    public void realNameAuth(String name, String IDCard, Bitmap IDCardPic, OnResultCallback callback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/RealNameAuth.php");
        params.put("Name", name);
        // The keys differ from the argument names: IDCard is sent as CardID and the picture as
        // IDCardFile.
        params.put("CardID", IDCard);
        params.put("IDCardFile", BitmapUtils.bitmapToBase64(IDCardPic));
        APIRequest.getInstance().post(params, callback);
    }

    /**
     * @brief 修改姓名和手机号
     */
    public void updateUserInfo(String name, String mobile, String token, OnResultCallback callback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/UserInfoUpdate.php");
        params.put("Name", name);
        params.put("Mobile", mobile);
        // The token is passed in explicitly rather than left to the request layer.
        params.put("Token", token);
        APIRequest.getInstance().post(params, callback);
    }

    /**
     * @brief 报告本版本App已启动
     */
    public void startStationApp(OnResultCallback callback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/StartStationApp.php");
        APIRequest.getInstance().get(params, callback);
    }

    /**
     * @brief 配送员积分流水
     */
    public void getWorkerScoreList(int page, int stationID, int userID, OnResultCallback callback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerScoreList.php");
        params.put("StationID", stationID);
        params.put("UserID", userID);
        params.put("Page", page);
        // Page size is fixed at 20, so callers only advance Page.
        params.put("PageSize", 20);
        APIRequest.getInstance().get(params, callback);
    }

    /**
     * @brief 渠道推荐人详情
     */
    public void getCouponChannelRefereeDetail(String channelSign, int memberID, OnResultCallback callback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/CouponChannelRefereeDetail.php");
        params.put("ChannelSign", channelSign);
        params.put("MemberID", memberID);
        // Sent by GET with the channel sign and member ID as query values.
        APIRequest.getInstance().get(params, callback);
    }
}
