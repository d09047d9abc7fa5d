/*
 * Static helpers for the station app. They check the user's role and whether a station is
 * direct-run, and which goods IDs are stock-controlled. They also read the stock-control setting
 * JSON from the logged-in user's station, and gate screens behind login by showing LoginFragment.
 * Two small helpers format the session token for web use and test whether a ticket is on paper.
 */
package android.fly.com.flystation.util;

import android.content.ContentValues;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.ui.user.LoginFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonSyntaxException;

import timber.log.Timber;

public class StationUtils {

    public static boolean isStationUser(RowUser user) {
        if (user == null) return false;
        return StringUtils.equals(user.getRole(), "StationUser");
    }

    /**
     * "ID" must be present: getAsInteger returns an Integer that is unboxed here. Stations 4884,
     * 4728 and 107 count as direct whatever their Kind is; any other station only when Kind is
     * "直营站".
     */
    public static boolean isDirectStation(ContentValues station) {
        int StationID = station.getAsInteger("ID");
        String stationKind = station.getAsString("Kind");
        return StationID == 4884
                || StationID == 4728
                || StationID == 107
                || StringUtils.equals(stationKind, "直营站");
    }

    /**
     * Same rule as the ContentValues overload; a null station is not direct.
     */
    public static boolean isDirectStation(RowStation station) {
        if (station == null) return false;
        int StationID = station.getId();
        String stationKind = station.getKind();
        return StationID == 4884
                || StationID == 4728
                || StationID == 107
                || StringUtils.equals(stationKind, "直营站");
    }

    /**
     * The string must be a plain integer, or parseInt throws NumberFormatException.
     */
    public static boolean isStockControlGoods(String goodsID) {
        return isStockControlGoods(Integer.parseInt(goodsID));
    }

    /**
     * Goods 1, 3 and 5 are stock-controlled; these are the same IDs SourceCodeHelper.isSameGoods
     * maps to code prefixes.
     */
    public static boolean isStockControlGoods(int goodsID) {
        return goodsID == 1 || goodsID == 3 || goodsID == 5;
    }

    /**
     * Returns null when there is no user, no station, an empty setting, JSON that Gson cannot
     * parse, or a null parse result. Callers must handle null.
     */
    public static RowStation.StockControlSettingDTO getStockControlSetting() {
        RowUser user = MyApplication.getInstance().getUser_2();
        if (user != null && user.getRowStation() != null) {
            RowStation station = user.getRowStation();
            if (!StringUtils.isEmpty(station.getStockControlSetting())) {
                try {
                    RowStation.StockControlSettingDTO settingDTO = GsonUtils.fromJson(station.getStockControlSetting(), RowStation.StockControlSettingDTO.class);
                    if (settingDTO != null) {
                        return settingDTO;
                    }
                } catch (
                        JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Returns true when logged in. Otherwise it puts LoginFragment in IndexPageFrameLayout with a
     * bottom slide animation, reusing an existing instance found by tag, and returns false. commit
     * is asynchronous, so the login screen appears after this returns.
     */
    public static boolean checkLogin(FragmentManager fragmentManager) {
        Timber.e("checkLogin" + MyApplication.getInstance().isLogin());
        if (!MyApplication.getInstance().isLogin()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            Fragment loginFragment = fragmentManager.findFragmentByTag(LoginFragment.TAG);
            if (loginFragment == null) {
                fragmentTransaction.replace(R.id.IndexPageFrameLayout, new LoginFragment(), LoginFragment.TAG);
            } else {
                fragmentTransaction.replace(R.id.IndexPageFrameLayout, loginFragment, LoginFragment.TAG);
            }
            fragmentTransaction.commit();

            return false;
        }

        return true;
    }

    /**
     * Every "+" becomes "@", e.g. "ab+c+d" becomes "ab@c@d"; a null or empty token gives "".
     */
    public static String getSessionToken4Web() {

        String SessionToken = SPHelper.getSessionToken();
        if (!StringUtils.isEmpty(SessionToken)) {
            SessionToken = SessionToken.replace("+", "@");
            return SessionToken;
        }
        return "";
    }

    /**
     * 是否是纸质票
     */
    public static boolean isPaperTicket(String TicketNo) {
        // Any non-empty ticket number counts as a paper ticket; null or "" does not.
        return !StringUtils.isEmpty(TicketNo);
    }
}
