/*
 * Builds and sends the station's inventory, bucket, lending, unpacking and container requests.
 * Each request method fills a fresh ContentValues with a ScriptPath naming a server script plus
 * that call's fields, hands it to APIRequestNew.getInstance() through post or get, and returns the
 * resulting Observable<String> unchanged. Nothing here parses the reply. The class keeps no state
 * besides its lazily created singleton, so the methods can be called in any order. Lists and forms
 * are turned into JSON text with fastjson, and bitmaps into strings with
 * BitmapUtils.bitmapToBase64. Optional fields are left out when they are null or empty, and
 * several overloads only pin some of the arguments.
 */
package android.fly.com.flystation.newmodel;

import android.content.ContentValues;
import android.fly.com.flystation.data.StationMaterialForm;
import android.fly.com.flystation.data.StationStockItem;
import android.fly.com.flystation.data.StationStockLendGoodsListItem;
import android.fly.com.flystation.http.APIRequestNew;
import android.fly.com.flystation.newui.inventory.data.InventoryStocktakingForm;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.BitmapUtils;

import io.reactivex.Observable;

import java.util.List;

import timber.log.Timber;

public class InventoryModel {

    /**
     * Holds the one shared instance. It is volatile so that a thread which sees it as non-null
     * also sees it fully constructed, which the unlocked first check in getInstance relies on.
     */
    private static volatile InventoryModel instance;

    /**
     * Creates the instance lazily with double-checked locking. The first null test skips the lock
     * once the instance exists. The second test, inside the lock, stops two threads that both saw
     * null from each building an instance.
     */
    public static InventoryModel getInstance() {
        if (instance == null) {
            synchronized (InventoryModel.class) {
                if (instance == null) {
                    instance = new InventoryModel();
                }
            }
        }
        return instance;
    }


    /**
     * Posts the two counts and the note exactly as given to OtherBucketTransform.php. Nothing is
     * checked here, so zero or negative counts reach the request unchanged.
     */
    public Observable<String> otherTransform(int otherBucketQuantity, int bucketQuantity, String mark) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/OtherBucketTransform.php");
        values.put("OtherBucketQuantity", otherBucketQuantity);
        values.put("BucketQuantity", bucketQuantity);
        values.put("Mark", mark);
        return APIRequestNew.getInstance().post(values);
    }

    /**
     * 桶报损
     * @return
     */
    public Observable<String> bucketDamage(int bucketQuantity, String mark) {
        // Sends only the count and the note; neither is checked before the post.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/BucketDamage.php");
        values.put("BucketQuantity", bucketQuantity);
        values.put("Mark", mark);
        return APIRequestNew.getInstance().post(values);
    }

    /**
     * 半盖子桶调整列表
     * @return
     */
    public Observable<String> transformList(int page, int businessType) {
        // PageSize is fixed at 20, as in most list calls in this class, so callers choose only the
        // page number and the BusinessType filter.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/BucketTransformList.php");
        values.put("BusinessType", businessType);
        values.put("Page", page);
        values.put("PageSize", 20);
        return APIRequestNew.getInstance().post(values);
    }




    /**
     * 网点销售
     * @return
     */
    public Observable<String> sell(int goodsID, int bucketQuantity, String price, String
            customerName, String customerMobile, String mark) {
        // The keys differ from the parameter names: bucketQuantity goes out as Quantity and price
        // as Amount. Because price stays a String, whatever text the caller formatted is sent as
        // it is.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/BucketSale.php");
        values.put("GoodsID", goodsID);
        values.put("Quantity", bucketQuantity);
        values.put("Amount", price);
        values.put("CustomerName", customerName);
        values.put("CustomerMobile", customerMobile);
        values.put("Mark", mark);
        return APIRequestNew.getInstance().post(values);
    }

    /**
     * 销售其他桶
     * @param bucketQuantity
     * @param price
     * @param customerName
     * @param customerMobile
     * @param mark
     * @return
     */
    public Observable<String> sellOther(int bucketQuantity, String price, String customerName,
                                        String customerMobile, String mark) {
        // Pins GoodsID to 113 and forwards every other argument to sell. The resulting request
        // differs from a direct sell call only in that field.
        return sell(113, bucketQuantity, price, customerName, customerMobile, mark);
    }

    /**
     * 销售废桶
     * @param bucketQuantity
     * @param price
     * @param customerName
     * @param customerMobile
     * @param mark
     * @return
     */
    public Observable<String> sellBad(int bucketQuantity, String price, String customerName,
                                        String customerMobile, String mark) {
        // Pins GoodsID to 150 and otherwise behaves exactly like sell and sellOther.
        return sell(150, bucketQuantity, price, customerName, customerMobile, mark);
    }

    /**
     * 获取销售记录
     * @param page
     * @return
     */
    public Observable<String> getSellList(int page) {
        // Like the other bucket lists above, this uses post rather than get, with 20 rows per
        // page.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/BucketSaleList.php");
        values.put("Page", page);
        values.put("PageSize", 20);
        return APIRequestNew.getInstance().post(values);
    }

    /**
     * 补录遗失
     * @param goodsID
     * @param bucketQuantity
     * @param price
     * @param mark
     * @return
     */
    public Observable<String> addLostMaterial(String goodsID, String bucketQuantity, String price, String mark) {
        // All four values arrive as Strings and are sent as text, whereas sell takes goodsID and
        // quantity as ints. bucketQuantity goes under Quantity and price under Amount.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationMaterialLost.php");
        values.put("GoodsID", goodsID);
        values.put("Quantity", bucketQuantity);
        values.put("Amount", price);
        values.put("Mark", mark);
        return APIRequestNew.getInstance().post(values);
    }

    /**
     * 获取补录遗失记录
     * @param page
     * @return
     */
    public Observable<String> getLostMaterial(int page) {
        // Posts the page number with a fixed page size of 20.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationMaterialLostList.php");
        values.put("Page", page);
        values.put("PageSize", 20);
        return APIRequestNew.getInstance().post(values);
    }


    /**
     * 手动输入胶带重新回桶
     * @param isDeposit
     * @param quantity 数量
     * @param bucketCode
     * @param amount
     * @param DepositPic
     * @param BucketPic
     * @param PaymentPic 收款截图
     * @param RedPackMobile
     * @param customerMobile
     * @return
     */
    public Observable<String> addReturnBucketOffline(int isDeposit, int quantity, String bucketCode, float amount, Bitmap DepositPic, Bitmap BucketPic, Bitmap PaymentPic, String RedPackMobile, String customerMobile) {
        // Each of the three pictures is optional. It is encoded with BitmapUtils.bitmapToBase64
        // and added only when it is not null, so a missing picture leaves its key out of the
        // request rather than sending an empty value. The remaining fields, including
        // RedPackMobile, are always put.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/BucketOfflineReturn.php");
        values.put("IsDeposit", isDeposit);
        values.put("Quantity", quantity);
        // Amount is a float here, while sell sends Amount as a String.
        values.put("Amount", amount);
        values.put("BucketCode", bucketCode);
        values.put("CustomerMobile", customerMobile);
        if (null != DepositPic) {
            values.put("DepositPic", BitmapUtils.bitmapToBase64(DepositPic));
        }

        if (null != BucketPic) {
            values.put("BucketPic", BitmapUtils.bitmapToBase64(BucketPic));
        }

        if (null != PaymentPic) {
            values.put("PaymentPic", BitmapUtils.bitmapToBase64(PaymentPic));
        }
        values.put("RedPackMobile", RedPackMobile);
        return APIRequestNew.getInstance().post(values);
    }

    /**
     * Posts one order number with a CheckStatus value. The allowed CheckStatus values are not
     * limited in this class.
     */
    public Observable<String> checkReturnBucketOffline(String orderNum, int CheckStatus) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/BucketReturnOfflineCheck.php");
        values.put("OrderNum", orderNum);
        values.put("CheckStatus", CheckStatus);
        return APIRequestNew.getInstance().post(values);
    }

    public Observable<String> getReturnBucketOffline(int Status, int page) {
        // Uses post even though it is a list query. It sends the Status filter with 20 rows per
        // page.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/BucketReturnOfflineList.php");
        values.put("Page", page);
        values.put("Status", Status);
        values.put("PageSize", 20);
        return APIRequestNew.getInstance().post(values);
    }

    public Observable<String> getStationStock(int page) {
        // Shortcut to the four-argument overload with 20 rows per page and both Place and Type set
        // to 0.
        return getStationStock(page, 20, 0, 0);
    }

    public Observable<String> getStationStock(int page, int pageSize, int Place, int Type) {
        // Unlike the bucket lists above, stock queries go through get.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStock.php");
        values.put("Page", page);
        values.put("PageSize", pageSize);
        values.put("Place", Place);
        values.put("Type", Type);
        return APIRequestNew.getInstance().get(values);
    }


    public Observable<String> getStationStock() {
        // This no-argument overload reaches a different script, StationStockInventoryList.php,
        // instead of StationStock.php. Choosing the overload by argument count therefore also
        // chooses the endpoint.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockInventoryList.php");
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> getStationStockList(int page, String goodsId, int place, int StationWorkerId) {
        // goodsId is sent as text under GoodsID, while page and place are ints, with 20 rows per
        // page.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockList.php");
        values.put("Page", page);
        values.put("PageSize", 20);
        values.put("GoodsID", goodsId);
        values.put("Place", place);
        values.put("StationWorkerID", StationWorkerId); //0 所有工人 -1 站点库存
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> getStationStockListSearch() {
        // Sends nothing besides ScriptPath.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockListSearch.php");
        return APIRequestNew.getInstance().get(values);
    }

    //站点进出货统计
    public Observable<String> getStationStockListStatistics(int place, int StationWorkerId, String goodsId, String fromTime, String toTime) {
        // This call is not paged; the range is set only by the two time strings, which go out
        // under FromDate and ToDate in whatever format the caller built.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockListStatistics.php");
        values.put("GoodsID", goodsId);
        values.put("StationWorkerID", StationWorkerId);
        values.put("Place", place);
        values.put("FromDate", fromTime);
        values.put("ToDate", toTime);
        return APIRequestNew.getInstance().get(values);
    }

    //站点进出货统计
    public Observable<String> getStationStockListStatisticsNew(int place, int StationWorkerId, int kind, String goodsId, String fromTime,
                                                               String toTime) {
        // Same fields as getStationStockListStatistics, plus Kind, sent to the script whose name
        // ends in New.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockListStatisticsNew.php");
        values.put("GoodsID", goodsId);
        values.put("Place", place);
        values.put("StationWorkerID", StationWorkerId);
        values.put("Kind", kind);
        values.put("FromDate", fromTime);
        values.put("ToDate", toTime);
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> getStationStockAdjustList(int page, int check, int Tag) {
        // The check argument is sent under the key Status, and Tag under TagIndex.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockAdjust.php");
        values.put("Page", page);
        values.put("PageSize", 20);
        values.put("Status", check);
        values.put("TagIndex", Tag);
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> stationStockAdjustCheck(int ID, int CheckResult) {
        // Posts the result for a single adjustment, named by its int ID.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockAdjustCheck.php");
        values.put("CheckResult", CheckResult);
        values.put("ID", ID);
        return APIRequestNew.getInstance().post(values);
    }

    /**
     * 站点工人存货确认
     *
     * @param status   1 待确认 2 已确认 3 全部
     * @param page
     * @param tagIndex 状态0不限 1 调入 2 调出 3 回桶 4 报损 5 零售 6 转单
     * @return
     */
    public Observable<String> getStationWorkerStock(int page, int status, int tagIndex) {
        // This list uses 25 rows per page, not the 20 used by the other list calls.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationWorkerStock.php");
        values.put("Page", page);
        values.put("PageSize", 25);
        values.put("Status", status);
        values.put("TagIndex", tagIndex);
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> stationWorkerStockCheck(int ID) {
        // Posts only the record ID.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationWorkerStockCheck.php");
        values.put("ID", ID);
        return APIRequestNew.getInstance().post(values);
    }

    //站点库存调整
    public Observable<String> stationStockAdjustAdd(int type, int place, int StationWorkerID, int Kind, String GoodsID, int
            Quantity, String Mark) {
        // Place, StationWorkerID, Kind, GoodsID, Quantity and Mark come straight from the
        // arguments and are posted to StationStockAdjustAdd.php.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockAdjustAdd.php");
        values.put("Type", 99);
        values.put("Place", place);
        values.put("StationWorkerID", StationWorkerID);
        values.put("Kind", Kind);
        values.put("GoodsID", GoodsID);
        values.put("Quantity", Quantity);
        values.put("Mark", Mark);
        return APIRequestNew.getInstance().post(values);
    }

    /**
     * 站点工人库存本人调整 调出
     *
     * @param kind       1 转单 2 调出
     * @param materialSN
     * @param StationWorkerID
     * @param StationMaterials
     * @return
     */
    public Observable<String> stationWorkerStockAdd(int kind, String materialSN, int StationWorkerID, List<StationMaterialForm> StationMaterials) {
        // The material list is serialized by fastjson into one JSON string under OrderArr, and
        // materialSN is sent under the key BucketCode.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationWorkerStockAdd.php");
        values.put("Kind", kind);
        values.put("BucketCode", materialSN);
        values.put("StationWorkerID", StationWorkerID);
        values.put("OrderArr", JSON.toJSONString(StationMaterials));
        return APIRequestNew.getInstance().post(values);
    }

    public Observable<String> stationWorkerStockAdd(int kind, int StationWorkerID, List<StationMaterialForm> StationMaterials) {
        // Overload for calls without a material code. It passes an empty string, so BucketCode is
        // still present in the request but empty.
        return stationWorkerStockAdd(kind, "", StationWorkerID, StationMaterials);
    }

    /**
     * Queries by worker ID alone.
     */
    public Observable<String> getStationStockDetail(int StationWorkerID) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockDetail.php");
        values.put("StationWorkerID", StationWorkerID);
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> getStationStockListDetail(int GoodsID, String FromDate, String ToDate) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockListDetail.php");
        values.put("GoodsID", GoodsID);
        // Place is fixed at 2, so callers cannot choose another place for this detail query.
        values.put("Place", 2);
        values.put("FromDate", FromDate);
        values.put("ToDate", ToDate);
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> getStationWorkerStockDaily(int StationWorkerID, String FromDate, String ToDate) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationWorkerStockDaily.php");
        // GoodsID and Place are sent as the literal text 不限 rather than as numbers, so callers
        // cannot narrow this query by goods or place from here.
        values.put("GoodsID", "不限");
        values.put("Place", "不限");
        values.put("FromDate", FromDate);
        values.put("ToDate", ToDate);
        // -1 is the marker for leaving StationWorkerID out of the request. Any other value,
        // including 0, is sent.
        if (StationWorkerID != -1) {
            values.put("StationWorkerID", StationWorkerID);
        }
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> addInventoryStock(List<InventoryStocktakingForm> stationStockItems) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockInventory.php");
        // The whole list is serialized into one JSON string, logged at error level through Timber,
        // then posted under InventoryStockArr. An empty list still produces a request, carrying an
        // empty JSON array.
        String s = JSON.toJSONString(stationStockItems);
        Timber.e(s);
        values.put("InventoryStockArr", s);
        return APIRequestNew.getInstance().post(values);
    }

    /**
     * Single-form overload. It posts one serialized form under InventoryStock to the Single
     * script, instead of an array under InventoryStockArr.
     */
    public Observable<String> addInventoryStock(InventoryStocktakingForm stationStockItem) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockInventorySingle.php");
        String s = JSON.toJSONString(stationStockItem);
        Timber.e(s);
        values.put("InventoryStock", s);
        return APIRequestNew.getInstance().post(values);
    }

    /**
     * Sends a whole stock item, serialized to JSON, as a get parameter under InventoryStock, and
     * logs it through Timber like the add methods.
     */
    @Deprecated
    public Observable<String> getInventoryStock(StationStockItem stationStockItem) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockInventoryDetail.php");
        String s = JSON.toJSONString(stationStockItem);
        Timber.e(s);
        values.put("InventoryStock", s);
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> getStationStockInventoryHistory(int PageIndex, String time) {
        // This history call pages with PageIndex and sends no PageSize, unlike the Page and
        // PageSize pair used elsewhere. ScriptPath is put last, which changes nothing because
        // ContentValues is keyed by name.
        ContentValues values = new ContentValues();
        values.put("PageIndex", PageIndex);
        values.put("Time", time);
        values.put("ScriptPath", "api/station/StationStockInventoryHistory.php");
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> inventoryCover(int Type, int Num, int GoodsID, String MemberName, String
            MemberMobile, String Mark, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockInventoryReceive.php");
        values.put("Type", Type); // 1 扣量 2 覆盖
        values.put("Num", Num);
        values.put("GoodsID", GoodsID);
        values.put("MemberName", MemberName);
        // The picture is optional. Only a non-null bitmap is encoded and sent as PicMark;
        // otherwise the key is absent.
        if (null != bitmap) {
            values.put("PicMark", BitmapUtils.bitmapToBase64(bitmap));
        }
        values.put("MemberMobile", MemberMobile);
        values.put("Mark", Mark);
        return APIRequestNew.getInstance().post(values);
    }

    // 获取待盘点订单
    public Observable<String> getInventoryByUser(int GoodsID, int Place) {
        // Sends both filters as ints.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockInventoryByUser.php");
        values.put("GoodsID", GoodsID);
        values.put("Place", Place); // 2 待店主核实列表 3 被覆盖列表
        return APIRequestNew.getInstance().get(values);
    }

    // 获取回桶被覆盖记录
    public Observable<String> getInventoryCoverHistoryGift(int page) {
        // This call and getInventoryCoverHistorySelf differ only in the script they name; both
        // send 20 rows per page.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockInventoryHistoryGift.php");
        values.put("Page", page);
        values.put("PageSize", 20);
        return APIRequestNew.getInstance().get(values);
    }

    // 获取回扣量记录
    public Observable<String> getInventoryCoverHistorySelf(int page) {
        // Same request shape as the Gift history call, sent to the Self script.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockInventoryHistorySelf.php");
        values.put("Page", page);
        values.put("PageSize", 20);
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> lendAdd(int TargetStationID, String TargetStationName, List<StationStockLendGoodsListItem>
            StationStockLendGoodsListItem) {
        // The goods list goes out as a single fastjson string under GoodsInfo, next to the target
        // station's ID and name.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockLendAdd.php");
        values.put("TargetStationID", TargetStationID);
        values.put("TargetStationName", TargetStationName);
        values.put("GoodsInfo", JSON.toJSONString(StationStockLendGoodsListItem));
        return APIRequestNew.getInstance().post(values);
    }

    public Observable<String> changeLend(String ID, int Status, String Mark) {
        // ID is text here, unlike the int IDs used by the adjust and worker-stock checks.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockLendChange.php");
        values.put("ID", ID);
        values.put("Status", Status); // 99 取消 1 已收货
        values.put("Mark", Mark);
        return APIRequestNew.getInstance().post(values);
    }

    public Observable<String> getSendLendList(int Status, int page, String Keyword) {
        // The send and receive lists share one script and differ only in the Type text, Send or
        // Receive. Status, Keyword and page pass through unchanged.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockLendList.php");
        values.put("PageSize", 20);
        values.put("Type", "Send");
        values.put("Status", Status); // 0 不限 1 待收货 2 待发货 3 已完成 4 已取消
        values.put("Keyword", Keyword);
        values.put("Page", page);
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> getReceiveLendList(int Status, int page, String Keyword) {
        // Receiving side of getSendLendList: same script and fields, with Type set to Receive.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockLendList.php");
        values.put("PageSize", 20);
        values.put("Type", "Receive");
        values.put("Status", Status); // 0 不限 1 待收货 2 待发货 3 已完成 4 已取消
        values.put("Keyword", Keyword);
        values.put("Page", page);
        return APIRequestNew.getInstance().get(values);
    }

    // 库存借调-商品列表
    public Observable<String> getLendGoodsList() {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockLendGoodsList.php");
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> getGoodsUnpackList() {
        // Sends nothing besides ScriptPath.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/GoodsUnpackList.php");
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> getUnpackHistoryList(int page) {
        // Pages through unpack records, 20 per page.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/GoodsUnpackRecordList.php");
        values.put("PageSize", 20);
        values.put("Page", page);
        return APIRequestNew.getInstance().get(values);
    }

    /**
     * 拆包
     * @param goodsID
     * @param quantity
     * @return
     */
    public Observable<String> goodsUnpack(String goodsID, int quantity) {
        ContentValues values = new ContentValues();
        // goodsID is sent under the key ID, as in goodsPack, and quantity passes through
        // unchecked.
        values.put("ScriptPath", "api/station/GoodsUnpack.php");
        values.put("ID", goodsID);
        values.put("Quantity", quantity);
        return APIRequestNew.getInstance().post(values);
    }

    /**
     * 拼包
     * @param goodsID
     * @param quantity
     * @return
     */
    public Observable<String> goodsPack(String goodsID, int quantity) {
        ContentValues values = new ContentValues();
        // Mirror of goodsUnpack aimed at GoodsPack.php, using the same ID and Quantity keys.
        values.put("ScriptPath", "api/station/GoodsPack.php");
        values.put("ID", goodsID);
        values.put("Quantity", quantity);
        return APIRequestNew.getInstance().post(values);
    }

    public Observable<String> getContainerList(int page) {
        // Lists containers, 20 per page.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationContainerList.php");
        values.put("PageSize", 20);
        values.put("Page", page);
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> getContainerGoodsList(String ContainerID, int page) {
        // Filters the goods list by the ContainerID text, 20 per page.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationContainerGoodsList.php");
        values.put("ContainerID", ContainerID);
        values.put("PageSize", 20);
        values.put("Page", page);
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> getContainerOrderList(int page, String containerID, String containerGoodsID) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationContainerOrderList.php");
        values.put("PageSize", 20);
        values.put("Page", page);
        values.put("ContainerID", containerID);
        // containerGoodsID is optional. When StringUtils.isEmpty reports it null or empty, the key
        // is left out; containerID is always put.
        if (!StringUtils.isEmpty(containerGoodsID)) {
            values.put("ContainerGoodsID", containerGoodsID);
        }
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> getContainerAdjustList(int page, String ContainerID, String ContainerGoodsID) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationContainerAdjustList.php");
        values.put("PageSize", 20);
        values.put("Page", page);
        // Same optional rule as getContainerOrderList. Putting ContainerID after this check does
        // not matter, because ContentValues is keyed by name.
        if (!StringUtils.isEmpty(ContainerGoodsID)) {
            values.put("ContainerGoodsID", ContainerGoodsID);
        }
        values.put("ContainerID", ContainerID);
        return APIRequestNew.getInstance().get(values);
    }

    // 容器商品添加
    public Observable<String> addContainerGoods(String ContainerID, int Quantity) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationContainerGoodsAdd.php");
        // The container ID is sent under the key ID, not ContainerID.
        values.put("ID", ContainerID);
        values.put("Quantity", Quantity);
        return APIRequestNew.getInstance().post(values);
    }

    //容器商品盘点
    public Observable<String> stocktakingContainerGoods(String ID, int Quantity) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationContainerGoodsStocktaking.php");
        // ID passes through as text, with Quantity as an int.
        values.put("ID", ID);
        values.put("Quantity", Quantity);
        return APIRequestNew.getInstance().post(values);
    }

    // 获取用户非公司桶出入库记录
    public Observable<String> getMemberNonCompanyBucketRecordList(int page, int StationWorkerID, String FromTime, String ToTime) {
        ContentValues values = new ContentValues();
        // Sends no PageSize. The time keys here are FromTime and ToTime, not the FromDate and
        // ToDate used by the stock statistics calls.
        values.put("ScriptPath", "api/station/MemberNonCompanyBucketRecordList.php");
        values.put("Page", page);
        values.put("StationWorkerID", StationWorkerID);
        values.put("FromTime", FromTime);
        values.put("ToTime", ToTime);
        return APIRequestNew.getInstance().get(values);
    }

    /**
     * 获取桶调拨记录
     * @param page
     * @param stockID 1、表示调仓  2、表示调金 3、表示剩余物资回退 4、表示取消到店配送 5、领取平台配发物资派送购买物资  //默认为 0
     * @param fromTime
     * @param toTime
     * @return
     */
    public Observable<String> getBucketTransferLogs(int page, int stockID, String fromTime, String
                                                    toTime) {
        ContentValues values = new ContentValues();
        // stockID is sent under StockID along with FromTime, ToTime and a fixed page size of 20.
        values.put("ScriptPath", "api/station/BucketTransferLogList.php");
        values.put("PageSize", 20);
        values.put("Page", page);
        values.put("StockID", stockID);
        values.put("FromTime", fromTime);
        values.put("ToTime", toTime);
        return APIRequestNew.getInstance().get(values);
    }
}
