/*
 * Each method maps one server script to a set of named form fields, with the script path under
 * ScriptPath. It returns the raw response text from APIRequestNew and parses nothing. Login,
 * password, profile, upload and record calls go through post; auto-login, refresh, the register
 * check, app start and the two lookups use get.
 */
package android.fly.com.flystation.newmodel;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.fly.com.flystation.http.APIRequestNew;
import android.os.Build;

import com.blankj.utilcode.util.EncryptUtils;
import com.peldevo.core.util.BitmapUtils;

import io.reactivex.Observable;

/**
 * The logged-in user's own requests: login, auto-login and refresh (all answer with RowUser),
 * password, profile, device and location. Singleton holding no state; each method builds a fresh
 * ContentValues for APIRequestNew, which adds the Token, AppKind and Version.
 */
public class UserModel {

    /**
     * Volatile ensures that another thread which skips the lock sees a fully built instance.
     */
    private volatile static UserModel instance;

    public static UserModel getInstance() {
        // Double-checked locking: the outer test avoids locking once the instance exists. The
        // inner test stops two threads that both saw null from each creating their own instance.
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
        // Lowercased so the hex digest always has one letter case, whatever case the library
        // returns.
        return EncryptUtils.encryptMD5ToString(password).toLowerCase();
    }

    /**
     * @brief 账号密码登录
     * Result 2 in the answer asks for a check code (sendCheckCode kind 1), sent back here as
     * checkCode; empty on the first attempt.
     */
    public Observable<String> login(String userName, String password, String checkCode, String aliDeviceID) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/Login.php");
        params.put("UserName", userName);
        // Login and changePassword use the same helper, so the server receives passwords in one
        // format.
        params.put("Password", md5(password));
        params.put("CheckCode", checkCode);
        params.put("ALiDeviceID", aliDeviceID);
        // Brand and model are read from the running device's Build constants.
        params.put("Brand", Build.BRAND);
        params.put("Model", Build.MODEL);
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 用保存的Token自动登录
     */
    public Observable<String> autoLogin(String token) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/AutoLogin.php");
        // The token comes from the caller instead of being read from anything stored in this
        // class.
        params.put("Token", token);
        return APIRequestNew.getInstance().get(params);
    }

    /**
     * @brief 刷新当前用户信息
     */
    public Observable<String> refresh() {
        // Sends nothing but the script path, so the server must identify the user from what
        // APIRequestNew attaches.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/Refresh.php");
        return APIRequestNew.getInstance().get(params);
    }

    /**
     * @brief 以另一账号的Token刷新（切换站点）
     */
    public Observable<String> refresh(String token) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/Refresh.php");
        // The other account's token goes under its own key, RefreshToken, kept apart from the
        // Token field.
        params.put("RefreshToken", token);
        return APIRequestNew.getInstance().get(params);
    }

    /**
     * @brief 发送短信验证码
     * @param kind 1 登录 2 添加客户 3 自提
     */
    public Observable<String> sendCheckCode(int kind, String mobile) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/CheckCodeSend.php");
        // Kind 1 requests the code that login later expects back as checkCode.
        params.put("Kind", kind);
        params.put("Mobile", mobile);
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 检查手机号是否可注册（IsRegAllowed 1 可注册）
     */
    public Observable<String> checkRegister(String mobile) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/CheckRegister.php");
        params.put("Mobile", mobile);
        return APIRequestNew.getInstance().get(params);
    }

    /**
     * @brief 修改登录密码
     */
    public Observable<String> changePassword(String passwordOld, String passwordNew) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/Password.php");
        params.put("PasswordOld", md5(passwordOld));
        // Both the old and the new password are digested the same way as at login.
        params.put("PasswordNew", md5(passwordNew));
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 修改登录验证方式
     */
    public Observable<String> changeLoginType(int loginType) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/LoginVerificationTypeChange.php");
        params.put("LoginVerificationType", loginType);
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 同步阿里云推送设备号
     */
    public Observable<String> updateALiDeviceID(String aliDeviceID) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/ALiDeviceIDUpdate.php");
        params.put("ALiDeviceID", aliDeviceID);
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 上传配送员定位
     */
    public Observable<String> uploadLocation(int userID, double longitude, double latitude) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/LocationUpdate.php");
        params.put("UserID", userID);
        // Both coordinates are stored as doubles, longitude before latitude.
        params.put("Longitude", longitude);
        params.put("Latitude", latitude);
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 上传头像（Base64）
     */
    public Observable<String> uploadAvatar(Bitmap photo) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/PhotoUpload.php");
        // The whole bitmap is encoded into one Base64 string inside the form, so the request body
        // grows with the photo's size.
        params.put("Photo", BitmapUtils.bitmapToBase64(photo));
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 实名认证：姓名、身份证号、身份证照片（Base64）
     */
    public Observable<String> realNameAuth(String name, String IDCard, Bitmap IDCardPic) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/RealNameAuth.php");
        params.put("Name", name);
        params.put("CardID", IDCard);
        // As with the avatar, the card photo is sent whole as Base64 next to the two text fields.
        params.put("IDCardFile", BitmapUtils.bitmapToBase64(IDCardPic));
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 修改姓名和手机号
     */
    public Observable<String> updateUserInfo(String name, String mobile, String token) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/UserInfoUpdate.php");
        params.put("Name", name);
        params.put("Mobile", mobile);
        // Unlike most calls here, the caller passes the Token for this request explicitly.
        params.put("Token", token);
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 记录拨打客户电话
     */
    public Observable<String> uploadUserDialRecord(int stationID, int userID, String mobile, int kind, String sourceOrderNum) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/DialRecordAdd.php");
        // The station, user, number dialled, kind and source order together describe one dial
        // record.
        params.put("StationID", stationID);
        params.put("UserID", userID);
        params.put("Mobile", mobile);
        params.put("Kind", kind);
        params.put("SourceOrderNum", sourceOrderNum);
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 报告本版本App已启动
     */
    public Observable<String> startStationApp() {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/user/StartStationApp.php");
        return APIRequestNew.getInstance().get(params);
    }

    /**
     * @brief 配送员积分流水
     */
    public Observable<String> getWorkerScoreList(int page, int stationID, int userID) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerScoreList.php");
        params.put("StationID", stationID);
        params.put("UserID", userID);
        params.put("Page", page);
        // The page size is fixed at 20 rows. Only the page number, station and user change between
        // requests.
        params.put("PageSize", 20);
        return APIRequestNew.getInstance().get(params);
    }

    /**
     * @brief 渠道推荐人详情
     */
    public Observable<String> getCouponChannelRefereeDetail(String channelSign, int memberID) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/CouponChannelRefereeDetail.php");
        params.put("ChannelSign", channelSign);
        params.put("MemberID", memberID);
        return APIRequestNew.getInstance().get(params);
    }
}
