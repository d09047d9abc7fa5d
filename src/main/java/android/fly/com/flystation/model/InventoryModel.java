/*
 * Builds and sends requests to the station inventory server scripts, covering bucket transfers,
 * damage and sales, material loss, offline deposit returns, stock queries and adjustments, worker
 * stock, stocktaking, gift handling, lending between stations and unpacking. Each public method
 * fills a fresh ContentValues with a ScriptPath entry and that script's fields. It then hands the
 * values to APIRequest.getInstance() as a post or get, together with the caller's
 * OnResultCallback. Results reach the caller only through that callback, and no method returns
 * anything. The class keeps no per-request state; its only field is the lazily created shared
 * instance, so methods may be called in any order.
 */
package android.fly.com.flystation.model;

import android.content.ContentValues;
import android.fly.com.flystation.data.StationMaterialForm;
import android.fly.com.flystation.data.StationStockItem;
import android.fly.com.flystation.data.StationStockLendGoodsListItem;
import android.fly.com.flystation.http.APIRequest;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.newui.inventory.data.InventoryStocktakingForm;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.peldevo.core.util.BitmapUtils;

import java.util.List;

import timber.log.Timber;

public class InventoryModel {
    /**
     * Shared instance, created on the first getInstance call. It is volatile so that a thread
     * seeing a non-null reference also sees a fully constructed object, which the unlocked first
     * check in getInstance relies on.
     */
    private static volatile InventoryModel instance;

    /**
     * The constructor is public, so callers can also create their own instances. The class holds
     * no request state, so such instances send exactly the same requests as the shared one.
     */
    public InventoryModel() {
    }

    public static InventoryModel getInstance() {
        // The first null check skips the lock once the instance exists. The second check, inside
        // the lock, stops two threads that both saw null from each creating an instance.
        if (null == instance) {
            synchronized (InventoryModel.class) {
                if (null == instance) {
                    instance = new InventoryModel();
                }
            }
        }
        return instance;
    }


    //调整库存
    public void otherTransform(int otherQuantity, int quantity, String mark, OnResultCallback onResultCallback) {
        // Each call builds its own ContentValues, so concurrent requests never share parameters.
        // ScriptPath carries the relative path of the server script, and the remaining keys are
        // that script's fields.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/OtherBucketTransform.php");
        // The two counts go under separate keys, OtherBucketQuantity and BucketQuantity, so
        // swapping the two int arguments silently swaps the counts sent.
        params.put("OtherBucketQuantity", otherQuantity);
        params.put("BucketQuantity", quantity);
        params.put("Mark", mark);
        APIRequest.getInstance().post(params, onResultCallback);
    }

    //上报损坏桶
    public void bucketDamage(int quantity, String mark, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/BucketDamage.php");
        params.put("BucketQuantity", quantity);
        params.put("Mark", mark);
        APIRequest.getInstance().post(params, onResultCallback);
    }

    //转入转出记录
    public void transformList(int page, int type, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/BucketTransformList.php");
        // The type argument is sent as BusinessType to select which records come back. The page
        // size is fixed at 20, so each page holds at most 20 records.
        params.put("BusinessType", type);
        params.put("Page", page);
        params.put("PageSize", 20);
        APIRequest.getInstance().post(params, onResultCallback);
    }

    //桶处理（出售）
    public void sell(int type, int quantity, String amount, String customerName, String customerMobile, String mark, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/BucketSale.php");
        // The type argument is sent as GoodsID; sellOther and sellBad fix it to 113 and 150. The
        // amount travels as the caller's String unchanged, so any formatting or validation of the
        // price must happen before this call.
        params.put("GoodsID", type);
        params.put("Quantity", quantity);
        params.put("Amount", amount);
        params.put("CustomerName", customerName);
        params.put("CustomerMobile", customerMobile);
        params.put("Mark", mark);
        APIRequest.getInstance().post(params, onResultCallback);
    }

    /**
     * Sale with the goods ID fixed at 113; every other argument passes straight through to sell.
     */
    public void sellOther(int quantity, String amount, String customerName, String customerMobile, String mark, OnResultCallback onResultCallback) {
        sell(113, quantity, amount, customerName, customerMobile, mark, onResultCallback);
    }

    /**
     * Same as sellOther, but with the goods ID fixed at 150.
     */
    public void sellBad(int quantity, String amount, String customerName, String customerMobile, String mark, OnResultCallback onResultCallback) {
        sell(150, quantity, amount, customerName, customerMobile, mark, onResultCallback);
    }

    //出售记录
    public void getSellList(int page, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/BucketSaleList.php");
        // Sale history paged 20 at a time, with no filter beyond the page number.
        params.put("Page", page);
        params.put("PageSize", 20);
        APIRequest.getInstance().post(params, onResultCallback);
    }

    //增加站内损耗
    public void addLostMaterial(String goodsID, String quantity, String totalPrice, String mark, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationMaterialLost.php");
        // Goods ID, quantity and amount all arrive as caller-supplied strings and are sent as
        // given. The totalPrice argument goes out under the Amount key.
        params.put("GoodsID", goodsID);
        params.put("Quantity", quantity);
        params.put("Amount", totalPrice);
        params.put("Mark", mark);
        APIRequest.getInstance().post(params, onResultCallback);
    }

    //站内损耗查询
    public void getLostMaterial(int page, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationMaterialLostList.php");
        // Loss records, 20 per page, with no filter besides the page.
        params.put("Page", page);
        params.put("PageSize", 20);
        APIRequest.getInstance().post(params, onResultCallback);
    }

    /**
     * @param isDeposit        是否含押金(1 代表有带押金退货,0代表无押金桶退货)
     * @param quantity         数量(上面门店桶类型桶数量，必须为自然数)
     * @param bucketCode       桶编码
     * @param amount           扫码金额
     * @param payMobile        支付扫码用户手机号码，退货金额返的时候需要
     * @param depositPicBitmap 押金图片
     * @param bucketPicBitmap  桶图片
     */
    //申请线下退押金积分
    public void addReturnBucketOffline(int isDeposit, int quantity, String bucketCode, float amount, Bitmap depositPicBitmap, Bitmap bucketPicBitmap, Bitmap paymentPicBitmap, String payMobile, String customerMobile, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/BucketOfflineReturn.php");
        params.put("IsDeposit", isDeposit);
        params.put("Quantity", quantity);
        // The amount is a float here, so ContentValues stores it as a Float rather than as a
        // String like the amounts in sell and addLostMaterial.
        params.put("Amount", amount);
        params.put("BucketCode", bucketCode);
        params.put("CustomerMobile", customerMobile);
        // Each picture is optional, and a null bitmap leaves its key out entirely, so the request
        // carries between zero and three image fields. Each image is converted to a String by
        // BitmapUtils.bitmapToBase64 before being put.
        if (null != depositPicBitmap) {
            params.put("DepositPic", BitmapUtils.bitmapToBase64(depositPicBitmap));//退款截图（有押金退货图片才上传）
        }
        if (null != bucketPicBitmap) {
            params.put("BucketPic", BitmapUtils.bitmapToBase64(bucketPicBitmap));//桶图片
        }
        if (null != paymentPicBitmap) {
            params.put("PaymentPic", BitmapUtils.bitmapToBase64(paymentPicBitmap));//退款截图（有押金退货图片才上传）
        }
        // payMobile is sent under RedPackMobile, separate from CustomerMobile, so the two
        // phone-number arguments are not interchangeable.
        params.put("RedPackMobile", payMobile);
        APIRequest.getInstance().post(params, onResultCallback);
    }

    //审核退押金积分
    public void checkReturnBucketOffline(String orderNum, int checkStatus, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/BucketReturnOfflineCheck.php");
        // The review sends only the order number and the status code, by POST.
        params.put("OrderNum", orderNum);
        params.put("CheckStatus", checkStatus);
        APIRequest.getInstance().post(params, onResultCallback);
    }


    //查询退押金积分
    public void getReturnBucketOffline(int status, int page, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/BucketReturnOfflineList.php");
        // Filters by status and page, with the page size fixed at 20.
        params.put("Page", page);
        params.put("Status", status);
        params.put("PageSize", 20);
        APIRequest.getInstance().post(params, onResultCallback);
    }

    //查询库存
    public void getStationStock(int Page, OnResultCallback onResultCallback) {
        // Delegates to the five-argument overload with a page size of 20 and zero for both Place
        // and Type.
        getStationStock(Page, 20, 0, 0, onResultCallback);

    }

    /**
     * @param Page           当前页
     * @param PageSize       每页个数
     * @param Place          不限为0，初始化为0
     * @param Type           不限为0，初始化为0
     * @param onResultCallback 回调
     */
    public void getStationStock(int Page, int PageSize, int Place, int Type, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStock.php");
        params.put("Page", Page);
        params.put("PageSize", PageSize);
        params.put("Place", Place);
        params.put("Type", Type);
        // Sent with get, like the other pure queries in this class, while calls that create or
        // change records use post.
        APIRequest.getInstance().get(params, onResultCallback);
    }

    //查询库存
    public void getStationStock(OnResultCallback onResultCallback) {
        // Although it shares the getStationStock name, this parameterless overload calls a
        // different script, StationStockInventoryList, with no paging. Java picks the overload
        // purely from the argument list.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockInventoryList.php");
        APIRequest.getInstance().get(params, onResultCallback);
    }


    //盘点_实时库存统计
    public void getStationStockList(int page, String goodsId, int place, int stationWorkerId, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockList.php");
        // Paged 20 at a time and filtered by goods ID, place and worker ID. The goods ID is a
        // String here, while place and worker ID are ints.
        params.put("Page", page);
        params.put("PageSize", 20);
        params.put("GoodsID", goodsId);
        params.put("Place", place);
        params.put("StationWorkerID", stationWorkerId);
        APIRequest.getInstance().get(params, onResultCallback);
    }

    //盘点_实时库存统计搜索列表
    public void getStationStockListSearch(OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockListSearch.php");
        // Only the ScriptPath is sent; the request has no filters.
        APIRequest.getInstance().get(params, onResultCallback);
    }

    //盘点_实时库存统计
    public void getStationStockListStatistics(int placeID, int stationWorkerID, String goodsID, String fromDate, String toDate, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockListStatistics.php");
        // Takes the same five filters as getStationStockListStatisticsNew, and the two differ only
        // in the script they call. The order of the puts does not matter because ContentValues is
        // keyed by name.
        params.put("GoodsID", goodsID);
        params.put("StationWorkerID", stationWorkerID);
        params.put("Place", placeID);
        params.put("FromDate", fromDate);
        params.put("ToDate", toDate);
        APIRequest.getInstance().get(params, onResultCallback);
    }


//盘点_实时库存统计 New(新版)
    public void getStationStockListStatisticsNew(int placeID, int stationWorkerID, String goodsID, String fromDate, String toDate, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockListStatisticsNew.php");
        params.put("GoodsID", goodsID);
        params.put("Place", placeID);
        params.put("StationWorkerID", stationWorkerID);
        // The dates are caller-formatted strings; no parsing or range check is done here.
        params.put("FromDate", fromDate);
        params.put("ToDate", toDate);
        APIRequest.getInstance().get(params, onResultCallback);
    }
    /**
     * 调整库存列表查询
     * @param Page
     * @param Status 审核状态 0 待审核 1已通过  2已拒绝  99可查询所有信息
     * @param TagIndex 调整已完成0 ，调整中1 ， 入库成功2，入库拒绝3  99样例：
     * @param onResultCallback
     */
    public void getStationStockAdjustList(int Page, int Status, int TagIndex, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockAdjust.php");
        params.put("Page", Page);
        params.put("PageSize", 20);
        // Both Status and TagIndex are always sent, so every call filters on both values; the page
        // size is fixed at 20.
        params.put("Status", Status);
        params.put("TagIndex", TagIndex);
        APIRequest.getInstance().get(params, onResultCallback);

    }

    /**
     * @param ID          库存调整ID，必须是数字 检索列表有返回
     * @param CheckResult 审核结果 是为0 否为1
     */
    public void stationStockAdjustCheck(int ID, int CheckResult, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockAdjustCheck.php");
        // The ID identifies an adjustment record returned by the list query. It is posted together
        // with the check result.
        params.put("CheckResult", CheckResult);
        params.put("ID", ID);
        APIRequest.getInstance().post(params, onResultCallback);

    }

    /**
     * @param Page        第几页（不填默认为1）
     * @param Status      状态，1待审核，0审核通过，2拒绝转入
     * @param TagIndex
     * @param onResultCallback 回调
     */
    public void getStationWorkerStock(int Page, int Status, int TagIndex, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerStock.php");
        params.put("Page", Page);
        // This list uses a page size of 25, unlike the 20 used by the other paged queries here.
        params.put("PageSize", 25);
        params.put("Status", Status);
        params.put("TagIndex", TagIndex);
        APIRequest.getInstance().get(params, onResultCallback);
    }


    //员工转入申请确认接口
    public void stationWorkerStockCheck(int ID, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerStockCheck.php");
        // Confirms a single transfer-in request, identified only by its ID.
        params.put("ID", ID);
        APIRequest.getInstance().post(params, onResultCallback);
    }

    /**
     * @param Kind            指定材料的ID
     * @param Place           2指站转入,3是站转出,4是员工转入
     * @param StationWorkerID 员工ID
     * @param onResultCallback      回调
     */
    public void stationStockAdjustAdd(int Type, int Place, int StationWorkerID, int Kind, String GoodsID, int Quantity, String Mark, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockAdjustAdd.php");
        params.put("Type", 99);
        // The place, worker, kind, goods ID, quantity and mark pass through unchanged, and no
        // range check on the quantity is done here.
        params.put("Place", Place);
        params.put("StationWorkerID", StationWorkerID);
        params.put("Kind", Kind);
        params.put("GoodsID", GoodsID);
        params.put("Quantity", Quantity);//初始为1
        params.put("Mark", Mark);
        APIRequest.getInstance().post(params, onResultCallback);
    }

    //点击提交申请
    public void stationWorkerStockAdd(int Kind, int StationWorkerID, List<StationMaterialForm> items, OnResultCallback onResultCallback) {
        // Convenience overload that passes an empty bucket code and otherwise forwards every
        // argument to the five-argument version.
        stationWorkerStockAdd(Kind, "", StationWorkerID, items, onResultCallback);
    }

    //点击提交申请
    //同上 Kind：0 oldgun 1 newgun  2 oldbucket  3 newbucket  5水桶扫码转入
    public void stationWorkerStockAdd(int Kind, String BucketCode, int StationWorkerID, List<StationMaterialForm> items, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerStockAdd.php");
        params.put("Kind", Kind);
        params.put("BucketCode", BucketCode);
        params.put("StationWorkerID", StationWorkerID);
        // fastjson serializes the whole item list into one JSON array string, sent as the single
        // OrderArr field. For example, two forms become a two-element array.
        String orders = JSON.toJSONString(items);
        params.put("OrderArr", orders);
        APIRequest.getInstance().post(params, onResultCallback);
    }


    /**
     * 查询员工库存明细
     * @param onResultCallback
     */
    public void getStationStockDetail(int StationWorkerID, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockDetail.php");
        // Detail for a single worker, looked up by StationWorkerID with get.
        params.put("StationWorkerID", StationWorkerID);
        APIRequest.getInstance().get(params, onResultCallback);
    }

    /**
     * 实时库存统计查询统计
     * @param GoodsID  GoodsID=110，代表油品   153 代表水
     * @param FromDate 起始时间  今天的开始时间
     * @param ToDate   结束时间    开始时间+1天
     * @param onResultCallback   回调
     */
    public void getStationStockListDetail(int GoodsID, String FromDate, String ToDate, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockListDetail.php");
        // The goods ID is an int here, unlike the String goods IDs of the other statistics
        // queries.
        params.put("GoodsID", GoodsID);
        params.put("Place", 2);//固定值
        params.put("FromDate", FromDate);
        params.put("ToDate", ToDate);
        APIRequest.getInstance().get(params, onResultCallback);
    }

    /**
     * 值班员工解付日志
     * @param StationWorkerID -1代表全站， 其他输入员工ID查询对应的员工信息
     * @param FromDate        开始时间
     * @param ToDate          截止时间
     */
    public void getStationWorkerStockDaily(int StationWorkerID, String FromDate, String ToDate, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerStockDaily.php");
        // GoodsID and Place are always sent as the same fixed text, so only the date range and the
        // optional worker narrow the log.
        params.put("GoodsID", "不限");
        params.put("Place", "不限");
        params.put("FromDate", FromDate);
        params.put("ToDate", ToDate);
        // A value of -1 omits the StationWorkerID key altogether. Any other value is added as is;
        // for example, 7 becomes StationWorkerID=7.
        if (-1 != StationWorkerID) {
            params.put("StationWorkerID", StationWorkerID);
        }
        APIRequest.getInstance().get(params, onResultCallback);
    }

    //新增库存盘点
    public void addInventoryStock(List<InventoryStocktakingForm> stationStockItems, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockInventory.php");
        // The list is serialized into one JSON array string and logged through Timber at error
        // level, then sent as InventoryStockArr.
        String Arr = JSON.toJSONString(stationStockItems);
        Timber.e(Arr);
        params.put("InventoryStockArr", Arr);
        APIRequest.getInstance().post(params, onResultCallback);
    }

    //新增库存盘点 nineDevice
    public void addInventoryStock(InventoryStocktakingForm stationStockItems, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        // This single-form overload calls its own script and sends one JSON object under
        // InventoryStock. Passing a List selects the list overload, and passing a single form
        // selects this one.
        params.put("ScriptPath", "api/station/StationStockInventorySingle.php");
        String Arr = JSON.toJSONString(stationStockItems);
        Timber.e(Arr);
        params.put("InventoryStock", Arr);
        APIRequest.getInstance().post(params, onResultCallback);
    }


    //查询库存盘点详情
    @Deprecated
    public void getInventoryStock(StationStockItem stationStockItems, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockInventoryDetail.php");
        // Serializes the item to JSON, logs it, and sends it with get under the InventoryStock
        // key.
        String Arr = JSON.toJSONString(stationStockItems);
        Timber.e(Arr);
        params.put("InventoryStock", Arr);
        APIRequest.getInstance().get(params, onResultCallback);
    }


    /**
     * @param PageIndex        当前页
     * @param Time             不限/月份（如2018-01）
     * @param onResultCallback 历史记录
     */
    //查询库存盘点
    public void getStationStockInventoryHistory(int PageIndex, String Time, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        // This history query uses the key PageIndex instead of Page and sends no PageSize.
        params.put("PageIndex", PageIndex);
        params.put("Time", Time);
        params.put("ScriptPath", "api/station/StationStockInventoryHistory.php");
        APIRequest.getInstance().get(params, onResultCallback);
    }

    /**
     * @param Type        1是直接将赠品存入待选列表当中 2是自己留下赠品 3是转给指定员工赠品
     * @param Num         Type为3时，有效。0为默认转让剩余所有数量 其他为 转让剩余数量中的整数
     * @param GoodsID     赠品类型 1,7 ，110 倒包的数量，153，154 半水和全水桶，150次品桶
     * @param MemberName  接收人姓名 type为3有效
     * @param MemberMobile 接收人电话 type为3有效
     * @param Mark        备注
     * @param onResultCallback  回调
     */
    public void inventoryCover(int Type, int Num, int GoodsID, String MemberName, String MemberMobile, String Mark, Bitmap bitmap, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockInventoryReceive.php");
        // Type, Num, GoodsID, the receiver's name and phone, and the mark are always sent,
        // whatever Type is; only the photo is optional.
        params.put("Type", Type);
        params.put("Num", Num);
        params.put("GoodsID", GoodsID);
        params.put("MemberName", MemberName);//接收人姓名
        // PicMark is added only when a bitmap is supplied; otherwise the key is absent from the
        // request.
        if (null != bitmap) {
            params.put("PicMark", BitmapUtils.bitmapToBase64(bitmap));//拍照图片，使用Base64对图片进行编码，大概5~200K，选填
        }
        params.put("MemberMobile", MemberMobile);//接收人电话
        params.put("Mark", Mark);//备注
        APIRequest.getInstance().post(params, onResultCallback);
    }

    /**
     * @param GoodsID     GoodsID=110，代表油品
     *                    查询赠品接收人
     * @param Place       Place=1， 或者 Place=4 值班员工和刷卡员工的赠品
     * @param onResultCallback 回调
     */
    public void getInventoryByUser(int GoodsID, int Place, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockInventoryByUser.php");
        // Both filters go out as ints with get.
        params.put("GoodsID", GoodsID);//单选项
        params.put("Place", Place);//复选项
        APIRequest.getInstance().get(params, onResultCallback);
    }

    /**
     * @param Page             第几页（不传默认为第一页）
     * @param onResultCallback 赠品审核列表
     */
    public void getInventoryCoverHistoryGift(int Page, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockInventoryHistoryGift.php");
        // Gift review list, 20 per page.
        params.put("Page", Page);
        params.put("PageSize", 20);
        APIRequest.getInstance().get(params, onResultCallback);
    }

    /**
     * @param Page             第几页（不传默认为第一页）
     * @param onResultCallback 自己赠品审核列表
     */
    public void getInventoryCoverHistorySelf(int Page, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockInventoryHistorySelf.php");
        // Same paging as the gift list above, but for this script's own-gift records.
        params.put("Page", Page);
        params.put("PageSize", 20);
        APIRequest.getInstance().get(params, onResultCallback);
    }

    /**
     * Creates a lend to another station from the target station's ID and name. The goods list is
     * serialized with fastjson into the GoodsInfo JSON string.
     */
    public void lendAdd(int id, String name, List<StationStockLendGoodsListItem> goods, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockLendAdd.php");
        params.put("TargetStationID", id);
        params.put("TargetStationName", name);
        params.put("GoodsInfo", JSON.toJSONString(goods));
        APIRequest.getInstance().post(params, onResultCallback);
    }

    /**
     * Changes the status of a lend record. The record ID is a String here while the status is an
     * int, and both are posted along with the mark.
     */
    public void changeLend(String id, int status, String mark, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockLendChange.php");
        params.put("ID", id);
        params.put("Status", status);
        params.put("Mark", mark);
        APIRequest.getInstance().post(params, onResultCallback);
    }

    /**
     * @param onResultCallback 发送列表
     */
    public void getSendLendList(int status, int page, String keyword, OnResultCallback onResultCallback) {
        // The send and receive lists share one script and differ only in the Type value: Send
        // here, Receive in the method below.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockLendList.php");
        params.put("PageSize", 20);
        params.put("Type", "Send");
        params.put("Status", status);
        params.put("Keyword", keyword);
        params.put("Page", page);
        APIRequest.getInstance().get(params, onResultCallback);
    }

    /**
     * @param onResultCallback 接受列表
     */
    public void getReceiveLendList(int status, int page, String keyword, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockLendList.php");
        params.put("PageSize", 20);
        params.put("Type", "Receive");
        params.put("Status", status);
        params.put("Keyword", keyword);
        params.put("Page", page);
        APIRequest.getInstance().get(params, onResultCallback);
    }

    /**
     * Fetches the goods that can be lent, with no filters or paging.
     */
    public void getLendGoodsList(OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStockLendGoodsList.php");
        APIRequest.getInstance().get(params, onResultCallback);
    }

    //获取周转库可拆包材料列表
    public void getGoodsUnpackList(OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/GoodsUnpackList.php");
        // Sends only the ScriptPath; the request has no filters or paging.
        APIRequest.getInstance().get(params, onResultCallback);
    }

    /**
     * @param page             第几页
     * @param onResultCallback 拆包记录
     */
    public void getUnpackHistoryList(int page, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/GoodsUnpackRecordList.php");
        // Unpack records, 20 per page.
        params.put("PageSize", 20);
        params.put("Page", page);
        APIRequest.getInstance().get(params, onResultCallback);
    }

    /**
     * Sends the record ID as a String, together with the quantity to unpack.
     */
    public void unpackAdd(String id, int quantity, OnResultCallback onResultCallback) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/GoodsUnpack.php");
        params.put("ID", id);
        params.put("Quantity", quantity);
        APIRequest.getInstance().get(params, onResultCallback);
    }
}
