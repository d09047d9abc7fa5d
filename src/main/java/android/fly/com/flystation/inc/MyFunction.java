/*
 * Keeps a few process-wide static values and a set of helpers that hold no state of their own, so
 * any new MyFunction() behaves like any other. The helpers convert between JSON arrays, lists and
 * joined text, format remarks and dates, turn dp into pixels, check the network and storage, hash
 * and encode data, read asset text and find page classes by name. The static fields are filled
 * from the system and from Utils.getApp() the first time the class is touched.
 */
package android.fly.com.flystation.inc;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.fly.com.flystation.base.AbstractFragment;
import android.fly.com.flystation.imageloader.ImageLoader;
import android.fly.com.flystation.util.ReflectUtils;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Base64;
import android.view.View;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.Utils;
import com.peldevo.core.util.JSONUtils;
import com.peldevo.core.util.TimeUtilsHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Shared helpers of the older screens (myui.MyFragment, myui.MyAdapter and their pages), and the
 * app-wide values they read: the screen width, the last location, the vibrator that rings with a
 * new order, and the WeChat API.
 */
public class MyFunction {

    /**
     * Read once from the system display metrics when the class loads, so it keeps that width
     * unless something reassigns it.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * Latitude and longitude start at 0 and stay there until other code stores a location, so 0,0
     * means no position has been set yet.
     */
    public static double latitude = 0;
    public static double longitude = 0;
    public static Vibrator shaker = (Vibrator) Utils.getApp().getSystemService(Context.VIBRATOR_SERVICE);
    public static IWXAPI wechatAPI = WXAPIFactory.createWXAPI(Utils.getApp(), null);

    public ImageLoader getImageLoader(Context context) {
        return new ImageLoader(context);
    }

    /**
     * Returns false when the connectivity service is missing or there is no active network, and
     * only true when that network reports it is connected.
     */
    public boolean isEnableInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public ContentValues jsonObjectToContentValues(JSONObject jsonObject) {
        return JSONUtils.jsonObjectToContentValues(jsonObject);
    }

    /**
     * optString turns every entry into text (5 becomes "5"), and order is kept; the array itself
     * must not be null.
     */
    public List<String> jsonArrToList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public JSONArray listToJSONArr(List<String> list) {
        JSONArray array = new JSONArray();
        for (String item : list) {
            array.put(item);
        }
        return array;
    }

    /**
     * Copies into a new ArrayList because Arrays.asList alone is fixed-size and would throw on add
     * or remove.
     */
    public List<String> strArrToList(String[] arr) {
        return new ArrayList<>(Arrays.asList(arr));
    }

    /**
     * Comma by default: ["a","b","c"] gives "a,b,c", and an empty list gives "".
     */
    public String joinArr(List<String> list) {
        return joinArr(list, ",");
    }

    public String joinArr(List<String> list, String separator) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // The separator goes only before items after the first, so there is never a leading or
            // trailing one.
            if (i > 0) {
                text.append(separator);
            }
            text.append(list.get(i));
        }
        return text.toString();
    }

    /** Index of text in list, or -1. */
    public int getListIndex(List<String> list, String text) {
        return list.indexOf(text);
    }

    /** A remark as shown in a cell: "无" when there is none. */
    public String getMarkText(String mark) {
        // Trimming is only for the test, so " ok " comes back untrimmed; the literal "null"
        // catches a missing value that was turned into text.
        if (mark == null || mark.trim().length() == 0 || mark.equals("null")) {
            return "无";
        }
        return mark;
    }

    /** "2020-01-02 08:00:00" gives "2020-01-02". */
    public String timeToDate(String time) {
        return TimeUtilsHelper.timeToDate(time);
    }

    /** Today as year, month (1-12) and day. */
    public ContentValues getNowTime() {
        Calendar calendar = Calendar.getInstance();
        ContentValues nowTime = new ContentValues();
        nowTime.put("year", calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so January's 0 becomes 1.
        nowTime.put("month", calendar.get(Calendar.MONTH) + 1);
        nowTime.put("day", calendar.get(Calendar.DAY_OF_MONTH));
        return nowTime;
    }

    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 is 28.0, giving 28.
        return (int) (dipValue * scale + 0.5f);
    }

    public boolean hasSdcard() {
        // Only a fully mounted state counts; read-only or removed storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Lower-case hex MD5 of the text, as the login script expects the password. */
    public String md5(String text) {
        return EncryptUtils.encryptMD5ToString(text).toLowerCase();
    }

    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100 drops any transparency, and Base64.DEFAULT breaks the text into
        // lines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** The text of a file under assets, or "" when it can't be read. */
    public String getAsset(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // All bytes are gathered before decoding, so a UTF-8 character split across two
            // 4096-byte reads is still decoded whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /** Calls callObject's public method of that name that takes the View. */
    public void callMethod(Object callObject, String method, View view) {
        ReflectUtils.callMethod(callObject, method, view);
    }

    /** The page class of a link's Controller name, looked up in the older screens' packages. */
    public Class<?> findClass(String className) {
        // Tries each package in allActivityPaths in order and returns the first class that loads,
        // so the list order decides between equal names; null when none matches.
        for (String path : AbstractFragment.allActivityPaths) {
            try {
                return Class.forName(path + "." + className);
            } catch (Exception e) {
            }
        }
        return null;
    }
}
