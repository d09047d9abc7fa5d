/*
 * Each write clears and refills the shared AppConstants.userDic and replaces the encrypted cache
 * entry, so memory and storage describe the same user after a successful write. The station
 * readers parse nested JSON text out of detail() on every call, and checkLogin relies on the
 * inherited isLogin().
 */
package android.fly.com.flystation.mode;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.db.DBCache;
import android.fly.com.flystation.user.UserLogin;
import android.util.Base64;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peldevo.core.util.DES3Utils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The logged-in user of the older screens. It reads and clears the login info as data.User does
 * (AppConstants.userDic in memory, the DES3-encrypted copy under GLOBAL_USER_LOGIN_INFO in
 * DBCache) and adds writing it after a login or refresh, the station parts of it, and the login
 * check that opens UserLogin.
 */
public class User extends android.fly.com.flystation.data.User {

    /**
     * Only writeUserDic writes through it.
     */
    private DBCache dbCache = null;

    public User(Context context) {
        super(context);
        this.dbCache = new DBCache(context);
    }

    /**
     * Stores the server's RowUser: each key as text in AppConstants.userDic, and the whole object
     * encrypted in the cache, so the next detail() after a restart reads it back.
     */
    public void writeUserDic(JSONObject rowUser) {
        try {
            // Clearing first keeps keys of a previous user from lingering when the new RowUser
            // lacks them.
            AppConstants.userDic.clear();
            Iterator<?> keys = rowUser.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                // getString gives nested objects such as RowStation as their JSON text, which
                // stationDetail later parses again.
                AppConstants.userDic.put(key, rowUser.getString(key));
            }
            // The whole object is encrypted with DES3Utils and Base64-encoded so it can be stored
            // as text; if anything throws, memory may be partly refilled while the cache keeps its
            // old value.
            String strDes = Base64.encodeToString(DES3Utils.encryptMode(rowUser.toString().getBytes()), Base64.DEFAULT);
            dbCache.set("GLOBAL_USER_LOGIN_INFO", strDes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** The user's station (RowUser's RowStation), or an empty set when there is none. */
    public ContentValues stationDetail() {
        // Parses the RowStation text on each call; with no RowStation, jsonToContentValues returns
        // an empty set.
        return jsonToContentValues(detail().getAsString("RowStation"));
    }

    /** The station's money figures (RowStation's StationMoneyArr: TotalLeft, Amount1Left, ...). */
    public ContentValues stationMoneyArrDetail() {
        // Chained on stationDetail: with no station the StationMoneyArr text is null too, so the
        // result is empty.
        return jsonToContentValues(stationDetail().getAsString("StationMoneyArr"));
    }

    /**
     * True when logged in. Otherwise the login page (UserLogin, tag "UserLogin") is put over the
     * index page and false is returned.
     */
    public boolean checkLogin(FragmentManager fragmentManager) {
        if (isLogin()) {
            return true;
        }
        // The tag check keeps a second login page from being stacked when checkLogin runs again
        // before the first one closes.
        if (fragmentManager.findFragmentByTag("UserLogin") == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            fragmentTransaction.add(R.id.IndexPageFrameLayout, new UserLogin(), "UserLogin");
            // Allowing state loss lets this run after the state has been saved; the added page may
            // then be missing after a restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
        return false;
    }

    private static ContentValues jsonToContentValues(String text) {
        ContentValues values = new ContentValues();
        // Null or empty text gives an empty set without parsing; malformed text prints a stack
        // trace and returns what was read so far.
        if (text == null || text.length() == 0) {
            return values;
        }
        try {
            JSONObject jsonObj = new JSONObject(text);
            Iterator<?> keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                values.put(key, jsonObj.getString(key));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return values;
    }
}
