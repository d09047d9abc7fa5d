/*
 * Sends station-side requests for goods, the tied-sale policy, orders, truck-driver order lists
 * and a truck driver's position through the shared APIRequest singleton. Each method builds a
 * fresh ContentValues holding a ScriptPath key and its own fields, then forwards it to get or post
 * with the caller's callback, returning nothing itself. Three list calls switch page size on their
 * Tag value, asking for 500 rows when it is 0. The only shared state is the singleton reference.
 */
package android.fly.com.flystation.model;

import android.content.ContentValues;
import android.fly.com.flystation.http.APIRequest;
import android.fly.com.flystation.http.OnResultCallback;

public class StationOrderModel
{
    private static volatile StationOrderModel instance;

    /**
     * Made private so that getInstance is the only way to obtain an object of this class.
     */
    private StationOrderModel() {}

    /**
     * 获取单例对象实例。
     *
     * @return 返回单例对象。
     */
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

    /**
     * 获取商品信息列表
     */
    public void getGoodsList(int page, String kind,int Tag, OnResultCallback onResultCallback)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/station/GoodsList.php");
        contentValues.put("Page",page);
        contentValues.put("Tag",Tag);
        contentValues.put("GoodsKind",kind);           //查询品类下对应的商品
        // Tag 0 asks for 500 goods per page and any other Tag asks for 20; for example, Tag 0 with
        // page 1 requests up to 500 rows in one call.
        contentValues.put("PageSize",Tag == 0 ? 500 : 20);
        APIRequest.getInstance().post(contentValues,onResultCallback);
    }
    public void getStationTiedSalePolicyDetail(OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/station/StationTiedSalePolicyDetail.php");
        APIRequest.getInstance().get(contentValues,onResultCallback);
    }
    public void addOrder(String orderArr,int tiedGoodsID, OnResultCallback onResultCallback)
    {
        //添加订单
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/OrderAdd.php");
        // The order details string is sent exactly as the caller built it; no encoding or checking
        // happens here.
        contentValues.put("OrderArr", orderArr); //订单详情字符串
        // TiedGoodsID is left out entirely when it is 0, so 0 means no tied goods rather than
        // being sent as an ID.
        if (tiedGoodsID != 0) {
            contentValues.put("TiedGoodsID", tiedGoodsID);
        }
        APIRequest.getInstance().post(contentValues, onResultCallback);
    }
    public void getTruckUserOrderList(String status, int tag, int Page, OnResultCallback onResultCallback){
        //获取联单状态与订单列表
        ContentValues contentValues = new ContentValues();
        contentValues.put("Status",status);
        contentValues.put("ScriptPath", "api/station/TruckUserOrderList.php");
        contentValues.put("Tag",tag);
        contentValues.put("Page",Page);
        // Follows the same rule as getOrderList: Tag 0 gives 500 rows per page and any other Tag
        // gives 10.
        contentValues.put("PageSize",tag == 0 ? 500 : 10);
        APIRequest.getInstance().get(contentValues,onResultCallback);
    }
    public void getOrderList(int tag,int page,OnResultCallback onResultCallback){
        //  获取订单列表
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/station/OrderList.php");
        contentValues.put("Tag",tag);
        contentValues.put("Page",page);
        contentValues.put("PageSize",tag == 0 ? 500 : 10);
        APIRequest.getInstance().get(contentValues,onResultCallback);
    }
    public void getTruckUserPosition(int truckUserID,OnResultCallback onResultCallback){
        //  获取此货车驾驶员的位置
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/GetTruckUserPosition.php");
        contentValues.put("TruckUserID", truckUserID);
        APIRequest.getInstance().get(contentValues,onResultCallback);
    }
}
