/*
 * Keeps the logged-in user's details in the shared map AppConstants.userDic, which detail loads on
 * demand from an encrypted JSON record stored in DBCache under GLOBAL_USER_LOGIN_INFO. isLogin,
 * loginToken and loginUserName all read through detail, and clearUserDic wipes the map and the
 * stored login data together.
 */
package android.fly.com.flystation.data;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.db.DBCache;
import android.fly.com.flystation.util.GlobalVariables;
import android.fly.com.flystation.util.SPHelper;
import android.util.Base64;

import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.DES3Utils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 数据保存在内存中
 *
 */
@Deprecated
public class User {
    private DBCache dbCache = null;

    public User(Context context) {
        this.dbCache = new DBCache(context);
    }

    // 内存中没有时，从数据库缓存中解密读取登录信息
    public ContentValues detail() {
        // args is the same object as AppConstants.userDic, so puts made through either name show
        // up in the size and containsKey checks below.
        ContentValues args = AppConstants.userDic;
        try {
            // Even a cache miss adds the two empty defaults below, which makes size 2, so later
            // calls skip the cache until clearUserDic empties the map.
            if (args.size() <= 0) {

                String strObj = dbCache.get("GLOBAL_USER_LOGIN_INFO");

                if (strObj != null){
                    args.clear();
                    // Decodes the stored text from Base64, decrypts it, then copies each JSON key
                    // as a string. A failure here jumps to the catch and skips the defaults,
                    // leaving the map partly filled.
                    String strDes =new String( DES3Utils.decryptMode(Base64.decode(strObj.getBytes(), Base64.DEFAULT)));
                    JSONObject jsonObj = new JSONObject(strDes);
                    Iterator<?> stringIterator = jsonObj.keys();
                    while (stringIterator.hasNext()) {
                        String key = stringIterator.next().toString();
                        String Value = jsonObj.getString(key);
                        AppConstants.userDic.put(key, Value);
                    }
                }
                }

                if (!args.containsKey("UserName")) {
                    AppConstants.userDic.put("UserName", "");
                }
                if (!args.containsKey("Token")) {
                    AppConstants.userDic.put("Token", "");
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return AppConstants.userDic;
    }

    public String loginToken() {
        String Token = "";
        if (isLogin()) {
            ContentValues user = detail();
            Token = user.getAsString("Token");
        }
        return Token;
    }

    public String loginUserName() {
        String userName = "";
        if (isLogin()) {
            ContentValues user = detail();
            userName = user.getAsString("UserName");
        }
        return userName;
    }

    /**
     * Returns true only when UserName and Token are both non-empty. A null value also counts as
     * empty.
     */
    public Boolean isLogin() {
        ContentValues obj = detail();
        if (obj == null) {
            return false;
        }
        String userName = obj.getAsString("UserName");
        String Token = obj.getAsString("Token");
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(Token)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Both the map and the cached record must go. Otherwise the next detail call would reload the
     * old login.
     */
    public void clearUserDic() {
        AppConstants.userDic.clear();
        dbCache.del("GLOBAL_USER_LOGIN_INFO");
        SPHelper.setToken("");
        SPHelper.setDingTalkUserId("");

        GlobalVariables.getInstance().reset();
    }
}
