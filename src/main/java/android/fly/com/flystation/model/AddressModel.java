/*
 * Builds request parameter maps for two address calls and hands each map, with the caller's
 * callback, to APIRequest. One call lists standard addresses a page at a time, filtered by prefix;
 * the other saves one edited entry. Both target the same server script and differ by their Action
 * value. The list is sent as GET and the save as POST.
 */
package android.fly.com.flystation.model;

import android.content.ContentValues;
import android.fly.com.flystation.data.AddressStandardItem;
import android.fly.com.flystation.http.APIRequest;
import android.fly.com.flystation.http.OnResultCallback;

import com.alibaba.fastjson.JSON;

import timber.log.Timber;

public class AddressModel {

    /**
     * Volatile, so the double-checked lazy creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private volatile static AddressModel instance;

    public static AddressModel getInstance() {
        if (instance == null) {
            synchronized (AddressModel.class) {
                if (instance == null) {
                    instance = new AddressModel();
                }
            }
        }
        return instance;
    }

    /**
     * Pages are fixed at 20 rows. page and pre are passed through unchanged under the keys Page
     * and pre@like.
     */
    public void getSubDistrictList(int page, String pre, OnResultCallback callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Page", page);
        contentValues.put("Size", 20);
        contentValues.put("Action", "page");
        contentValues.put("pre@like", pre);
        contentValues.put("ScriptPath", "api/address/Standard.php");
        APIRequest.getInstance().get(contentValues, callback);
    }

    public void changeSubDistrict(AddressStandardItem addressStandardItems, OnResultCallback callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Action", "save");
        contentValues.put("id", addressStandardItems.getId());
        contentValues.put("pre", addressStandardItems.getPre());
        contentValues.put("pro", addressStandardItems.getPro());
        contentValues.put("cit", addressStandardItems.getCit());
        contentValues.put("dis", addressStandardItems.getDis());
        contentValues.put("bul", addressStandardItems.getBul());
        contentValues.put("lat", addressStandardItems.getLat());
        contentValues.put("lng", addressStandardItems.getLng());
        contentValues.put("remark", addressStandardItems.getRemark());
        Timber.e(JSON.toJSONString(addressStandardItems.getBulSet()));
        // The building set is a collection, so it is sent as a JSON string. The same string is
        // also logged at error level just before.
        contentValues.put("bul_set", JSON.toJSONString(addressStandardItems.getBulSet()));
        contentValues.put("ScriptPath", "api/address/Standard.php");
        APIRequest.getInstance().post(contentValues, callback);
    }

}
