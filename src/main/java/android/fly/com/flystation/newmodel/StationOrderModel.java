/*
 * Builds station-side requests for goods lists, order placement, tied-sale policy, truck orders
 * and truck position. Each method passes a ContentValues set, holding a ScriptPath key plus the
 * script's fields, to APIRequestNew and returns its Observable<String>. The constructor is
 * private, so getInstance, which uses double-checked locking on a volatile field, is the only way
 * to obtain an object. The methods share no state.
 */
package android.fly.com.flystation.newmodel;

import android.content.ContentValues;
import android.fly.com.flystation.http.APIRequestNew;

import com.blankj.utilcode.util.StringUtils;

import io.reactivex.Observable;

public class StationOrderModel {

    private static volatile StationOrderModel instance = null;

    private StationOrderModel() {
    }

    public static StationOrderModel getInstance() {
        if (instance == null) {
            synchronized (StationOrderModel.class) {
                if (instance == null) {
                    instance = new StationOrderModel();
                }
            }
        }
        return instance;
    }

    public Observable<String> getGoodsList(String ManufacturerID) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/GoodsListNew.php");
        // StringUtils.isEmpty is true for both null and a zero-length string, so either one leaves
        // out the manufacturer filter entirely.
        if (!StringUtils.isEmpty(ManufacturerID) ){
            values.put("ManufacturerID", ManufacturerID);
        }
        // Asks for page 1 with a PageSize of 999 so the goods list arrives in a single request.
        values.put("Page", 1);
        values.put("PageSize", 999);
        return APIRequestNew.getInstance().get(values);
    }


    /**
     * 获取商品列表
     *
     * @param page
     * @return
     */
    public Observable<String> getGoodsList(int page, String kind, int tag) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/GoodsList.php");
        values.put("Page", page);
        values.put("Tag", tag);
        values.put("GoodsKind", kind);
        // Tag 0 requests 500 items per page and any other tag requests 20. For example,
        // getGoodsList(2, kind, 0) asks for page 2 at 500 per page.
        if (tag == 0){
            values.put("PageSize", 500);
        } else {
            values.put("PageSize", 20);
        }
        // Sent with post, while the other list calls in this class use get.
        return APIRequestNew.getInstance().post(values);
    }

    /**
     * 获取配套优惠信息
     *
     * @return
     */
    public Observable<String> getStationTiedSalePolicyDetail() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationTiedSalePolicyDetail.php");
        return APIRequestNew.getInstance().get(contentValues);
    }

    public Observable<String> addOrder(String OrderArr, int TiedGoodsID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/OrderAdd.php");
        // OrderArr is forwarded as an already built string; this method does not build or check
        // its content.
        contentValues.put("OrderArr", OrderArr);
        // A TiedGoodsID of 0 means no tied-sale item, so the key is left out instead of being sent
        // as 0.
        if (TiedGoodsID != 0) {
            contentValues.put("TiedGoodsID", TiedGoodsID);
        }
        return APIRequestNew.getInstance().post(contentValues);
    }


    /**
     * 获取水车起送的订单
     *
     * @param status 0 所有 1 已发货 2 未发货
     * @param page   页码
     * @return
     */
    public Observable<String> getTruckUserOrderList(int status, int page) {
        ContentValues contentValues = new ContentValues();
        // status is forwarded unchecked, so values outside 0, 1 and 2 still reach the server.
        contentValues.put("Status", status);
        contentValues.put("ScriptPath", "api/station/TruckUserOrderList.php");
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 获取订单列表
     *
     * @param page 页码
     * @return
     */
    public Observable<String> getOrderList(int page) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/OrderList.php");
        contentValues.put("Page", page);
        // Requests 10 orders per page.
        contentValues.put("PageSize", 10);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 获取水车位置
     *
     * @param TruckUserID
     * @return
     */
    public Observable<String> getTruckUserPosition(int TruckUserID) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/GetTruckUserPosition.php");
        values.put("TruckUserID", TruckUserID);
        return APIRequestNew.getInstance().get(values);
    }


}
