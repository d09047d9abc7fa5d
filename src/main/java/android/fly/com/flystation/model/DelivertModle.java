/*
 * Builds request parameter sets for delivery-fee and delivery-price server calls and sends each
 * through the shared APIRequest instance, passing the caller's callback along. Listing methods use
 * get with a fixed page size of 20, and methods that change data use post. Three list variants
 * target the same fee-list script with different filter fields. Four operation methods target the
 * same fee-operate script, told apart by the Operation value and by whether the record is named by
 * ID or by order number. No state is kept beyond the singleton itself.
 */
package android.fly.com.flystation.model;

import android.content.ContentValues;
import android.fly.com.flystation.http.APIRequest;
import android.fly.com.flystation.http.OnResultCallback;

import timber.log.Timber;

public class DelivertModle {
    /**
     * Volatile so threads that skip the lock in getInstance still see a fully built object.
     */
    private static volatile DelivertModle instance;



    /**
     * Double-checked locking creates the instance at most once; the inner null test handles two
     * threads racing past the outer one.
     */
    public static DelivertModle getInstance() {
        if (instance == null) {
            synchronized (DelivertModle.class) {
                if (instance == null) {
                    instance = new DelivertModle();
                }
            }
        }
        return instance;
    }


    public void getFeeList(int Page, int StationWorkerID, String MemberOrderNum, int MemberID, int IsAdjusted,int OperateType, OnResultCallback callback) {
        ContentValues param = new ContentValues();
        param.put("ScriptPath", "api/station/MemberOrderDeliveryFeeList.php");
        param.put("Page", Page);
        param.put("PageSize", 20);
        param.put("StationWorkerID", StationWorkerID);
        param.put("MemberOrderNum", MemberOrderNum);
        param.put("MemberID", MemberID);
        param.put("IsAdjusted", IsAdjusted);
        param.put("OperateType", OperateType);
        APIRequest.getInstance().get(param, callback);
    }

    /**
     * Filters by Status and Keyword only, and sends none of the worker, member or adjustment
     * fields of the overload above.
     */
    public void getFeeList(int Page, int status, String keyword, OnResultCallback callback) {
        ContentValues param = new ContentValues();
        param.put("ScriptPath", "api/station/MemberOrderDeliveryFeeList.php");
        param.put("Page", Page);
        param.put("PageSize", 20);
        param.put("Keyword", keyword);
        param.put("Status", status);

        APIRequest.getInstance().get(param, callback);
    }

    public void getFeeOperateTypeList(int Page, int OperateType, int status, int StationWorkerID, String Keyword, OnResultCallback callback) {
        ContentValues param = new ContentValues();
        param.put("ScriptPath", "api/station/MemberOrderDeliveryFeeList.php");
        // -1 means no worker filter: the StationWorkerID key is then left out entirely rather than
        // sent, so getFeeOperateTypeList(1, 2, 0, -1, "", cb) carries only paging, Keyword, Status
        // and OperateType.
        if (StationWorkerID != -1)
            param.put("StationWorkerID", StationWorkerID);
        param.put("Page", Page);
        param.put("PageSize", 20);
        param.put("Keyword", Keyword);
        param.put("Status", status);

        param.put("OperateType", OperateType);
        APIRequest.getInstance().get(param, callback);
    }

    public void changeDeliveryFloor(int feeID,int floor, OnResultCallback callback) {
        ContentValues param = new ContentValues();
        param.put("ScriptPath", "api/station/MemberOrderDeliveryFeeOperate.php");
        param.put("Operation", "ChangeFloor");
        // Identifies the fee record by its ID; the String overload below uses the order number
        // instead.
        param.put("ID", feeID);
        param.put("Floor", floor);

        APIRequest.getInstance().post(param, callback);
    }

    public void changeDeliveryFloor(String orderNum,int floor, OnResultCallback callback) {
        ContentValues param = new ContentValues();
        param.put("ScriptPath", "api/station/MemberOrderDeliveryFeeOperate.php");
        param.put("Operation", "ChangeFloor");
        param.put("MemberOrderNum", orderNum);
        param.put("Floor", floor);
        // Logs at error level each time it is called, before sending.
        Timber.e("changeDeliveryFloor");
        APIRequest.getInstance().post(param, callback);
    }
    public void checkDeliveryFloor(String orderNum,int floor, OnResultCallback callback) {
        ContentValues param = new ContentValues();
        param.put("ScriptPath", "api/station/MemberOrderDeliveryFeeOperate.php");
        // Sends the same ChangeFloor operation and fields as changeDeliveryFloor(String, ...),
        // without the log line.
        param.put("Operation", "ChangeFloor");
        param.put("MemberOrderNum", orderNum);
        param.put("Floor", floor);

        APIRequest.getInstance().post(param, callback);
    }
    public void discardDeliveryFloor(String orderNum,int floor, OnResultCallback callback) {
        ContentValues param = new ContentValues();
        param.put("ScriptPath", "api/station/MemberOrderDeliveryFeeOperate.php");
        // Fail is the Operation value here; the floor is still sent alongside the order number.
        param.put("Operation", "Fail");
        param.put("MemberOrderNum", orderNum);
        param.put("Floor", floor);

        APIRequest.getInstance().post(param, callback);
    }

    public void getDeliveryPrice(int Page,int IsCommon, OnResultCallback callback) {
        ContentValues param = new ContentValues();
        param.put("ScriptPath", "api/station/StationDeliveryPrice.php");
        param.put("Page", Page);
        param.put("PageSize", 20);
        param.put("IsCommon", IsCommon);

        APIRequest.getInstance().get(param, callback);
    }

    public void deleteDeliveryPrice( int ID,OnResultCallback callback) {
        ContentValues param = new ContentValues();
        param.put("ScriptPath", "api/station/StationDeliveryPriceDelete.php");
        param.put("ID", ID);

        APIRequest.getInstance().post(param, callback);
    }
    public void addDeliveryPrice(String Name, int IsCommon, String GoodsList, String BasePriceList, String FloorPriceList, String MemberIDList,String Mark,OnResultCallback callback) {
        // Reuses the update path with ID 0, so addDeliveryPrice("A", 1, ...) posts the same fields
        // as updateDeliveryPrice(0, "A", 1, ...).
        updateDeliveryPrice(0,Name,IsCommon,GoodsList,BasePriceList,FloorPriceList,MemberIDList,Mark,callback);
    }
    public void updateDeliveryPrice(int ID,String Name, int IsCommon, String GoodsList, String BasePriceList, String FloorPriceList, String MemberIDList,String Mark,OnResultCallback callback) {
        ContentValues param = new ContentValues();
        param.put("ScriptPath", "api/station/StationDeliveryPriceUpdate.php");
        param.put("ID", ID);
        param.put("Name", Name);
        param.put("IsCommon", IsCommon);
        // The list arguments are passed as ready-made strings; no formatting or checking is done
        // here.
        param.put("GoodsList", GoodsList);
        param.put("BasePriceList", BasePriceList);
        param.put("FloorPriceList", FloorPriceList);
        param.put("MemberIDList", MemberIDList);
        param.put("Mark",Mark);
        APIRequest.getInstance().post(param, callback);
    }



}
