/*
 * Builds request parameter sets for customer-related server calls, one method per endpoint, and
 * hands each set to the shared APIRequest instance along with the caller's callback. Every method
 * creates a fresh ContentValues, names the target script under the ScriptPath key, and adds paging
 * and filter fields. It then calls either get or post, and no state is kept between calls. Callers
 * reach the methods through the lazily created single instance.
 */
package android.fly.com.flystation.model;

import android.content.ContentValues;
import android.fly.com.flystation.http.APIRequest;
import android.fly.com.flystation.http.OnResultCallback;

public class CustomModel {
    /**
     * Volatile so a thread that reads it outside the lock sees a fully constructed object.
     */
    private static volatile CustomModel instance;

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static CustomModel getInstance() {
        if (instance == null) {
            synchronized (CustomModel.class) {
                if (instance == null) {
                    instance = new CustomModel();
                }
            }
        }
        return instance;
    }

    public void searchMember(String MemberID,OnResultCallback callback) {
        ContentValues param = new ContentValues();
        param.put("ScriptPath", "station_app/ticket/search_member");
        param.put("Page", 1);
        // A page size of 9999 on page 1 asks for every match in a single request.
        param.put("PageSize", 9999);
        param.put("MemberID", MemberID);

        APIRequest.getInstance().post(param, callback);

    }

    public void getFamilyList(int page,int PageSize,int StationID, String SearchKey,OnResultCallback callback) {
        ContentValues param = new ContentValues();
        param.put("ScriptPath", "api/station/FamilyAddressList.php");
        param.put("StationID", StationID);
        param.put("Page", page);
        param.put("SearchKey", SearchKey);
        param.put("PageSize", PageSize);
        APIRequest.getInstance().get(param, callback);
    }
    public void getFamilyList(int page,int StationID,OnResultCallback callback) {
        // Defaults to 30 rows per page and an empty search key, so getFamilyList(2, 5, cb)
        // requests page 2 of station 5 with 30 rows.
        getFamilyList(page,30,StationID,"",callback);
    }
    public void getStationMember(int Page,int Kind,String Keyword,OnResultCallback callback){
        ContentValues param = new ContentValues();
        param.put("ScriptPath", "api/station/StationMember.php");
        param.put("Page", Page);
        param.put("PageSize", 20);
        param.put("Kind",Kind);
        param.put("Keyword",Keyword);
        APIRequest.getInstance().get(param, callback);
    }



    public void addMemberAddressCode(String MemberAddressID,OnResultCallback callback){
        ContentValues param = new ContentValues();
        param.put("ScriptPath", "api/station/MemberAddressCodeAdd.php");
        param.put("MemberAddressID",MemberAddressID);
        APIRequest.getInstance().post(param, callback);
    }

    public void getMemberLost(int Page,OnResultCallback callback){
        ContentValues param = new ContentValues();
        param.put("ScriptPath", "api/station/MemberLost.php");
        param.put("Page", Page);
        param.put("PageSize", 20);
         APIRequest.getInstance().get(param, callback);
    }

    public void getCustomCompanyList(int page,OnResultCallback callback){
        ContentValues param = new ContentValues();
        param.put("ScriptPath", "api/station/BigCustomerList.php");
        param.put("Page", page);
        param.put("PageSize", 20);
        APIRequest.getInstance().get(param, callback);
    }


}
