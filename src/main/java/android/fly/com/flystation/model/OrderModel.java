/*
 * Builds the request parameters for the station app's order, credit-order, payment-log and
 * collection-code server scripts, and hands them to the shared APIRequest singleton. Each public
 * method creates a fresh ContentValues and sets ScriptPath to choose the server script. It then
 * copies its arguments in under the key names that script reads, and finishes with a single get or
 * post call that passes the caller's OnResultCallback straight through. The class keeps no
 * per-call state, so calls can be made in any order. The only values read from outside the
 * arguments are the latitude and longitude in AppConstants, which are read at the moment an order
 * operation is built.
 */
package android.fly.com.flystation.model;

import android.content.ContentValues;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.db.entity.OrderSourceCodeScanEntity;
import android.fly.com.flystation.http.APIRequest;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.model.form.CreditOrderForm;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.BitmapUtils;
import com.peldevo.core.util.StringHelper;

import java.util.List;

/**
 * Apart from the singleton reference, the class has no fields, and every method builds its own
 * ContentValues. Two calls therefore never share or overwrite each other's parameters.
 */
public class OrderModel {

    /**
     * volatile makes the reference written inside the lock visible to threads that read it in the
     * unsynchronized first check. Without it, they could see a reference before construction is
     * visible.
     */
    private static volatile OrderModel instance;

    public static OrderModel getInstance() {
        // The first null check lets callers skip the lock once the instance exists. The second
        // check, inside the lock, stops two threads that both saw null from each creating an
        // instance.
        if (instance == null) {
            synchronized (OrderModel.class) {
                if (instance == null) {
                    instance = new OrderModel();
                }
            }
        }
        return instance;
    }

    /**
     * 获取工单列表
     */
    public void getOrderList(int Kind, int OrderByKind, int mPageIndex, String keyword, OnResultCallback callback) {
        // This is the only list call that sends IsOpenCache=1 and takes Kind and OrderByKind from
        // the caller. Pages hold 20 items, so page 3 covers items 41 to 60. The search text goes
        // under APIKeyword here, while the year-based list calls below send it under Keyword.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/OrderList.php");
        values.put("IsOpenCache", 1);
        values.put("Kind", Kind);
        values.put("OrderByKind", OrderByKind);
        values.put("Page", mPageIndex);
        values.put("PageSize", 20);
        values.put("APIKeyword", keyword);
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 已签收列表
     */
    public void getOrderListRemarked(String year, int mPageIndex, String keyWord, OnResultCallback callback) {
        // The three year-based list calls share this script, Kind 2 and a page size of 20. They
        // differ only in one extra flag: HasRemarks=1 here, IsArrivedPayment=1 in the next method,
        // and no flag in getOrderList(String, ...).
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/OrderList.php");
        values.put("Kind", 2);
        values.put("HasRemarks", 1);
        values.put("Page", mPageIndex);
        values.put("Year", year);
        values.put("PageSize", 20);
        values.put("Keyword",keyWord);
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 购票订单列表
     */
    public void getOrderListArrivedPayment(String year, int mPageIndex, String keyWord, OnResultCallback callback) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/OrderList.php");
        values.put("Kind", 2);
        values.put("Year", year);
        values.put("IsArrivedPayment", 1); /*购票订单 状态2已签收*/
        values.put("Page", mPageIndex);
        values.put("PageSize", 20);
        values.put("Keyword",keyWord);
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 获取每年已签收与未签收列表
     * @param year
     * @param mPageIndex
     * @param keyWord
     * @param callback
     */
    public void getOrderList(String year, int mPageIndex, String keyWord, OnResultCallback callback) {
        // This overload is picked when the first argument is a String year. An int first argument
        // resolves to the Kind-based getOrderList above, which has five parameters.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/OrderList.php");
        values.put("Kind", 2);/*1是未签收列表，2是每年已签收*/
        values.put("Year", year);
        values.put("Page", mPageIndex);
        values.put("PageSize", 20);
        values.put("Keyword",keyWord);
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 维护关系
     */
    public void getOrderMemberRelationship(String OrderNum, OnResultCallback callback) {
        // Reads the relationship details for one order. changeOrderMemberRelationship posts to the
        // same script with Action "Change", so the Action value alone decides whether the script
        // reads or writes.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/OrderMemberRelationship.php");
        values.put("Action", "Details");
        values.put("OrderNum", OrderNum);
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 修改维护关系
     * @param Status
     * @param Remark
     */
    public void changeOrderMemberRelationship(String orderNum, int Status, String Remark, OnResultCallback callback) {
        // Status and Remark travel together with the order number, and the change is sent through
        // get rather than post.
        ContentValues values = new ContentValues();
        values.put("ScriptPath","api/member/OrderMemberRelationship.php");
        values.put("Action","Change");
        values.put("Status",Status);
        values.put("Remark",Remark);
        values.put("OrderNum",orderNum);
        APIRequest.getInstance().get(values,callback);
    }

    /**
     * 新型家庭地址修改
     * @param newFamilyAddressType
     * @param callback
     */
    public void changeMemberAddressNewFamilyStatus(int memberAddressID,int newFamilyAddressType,OnResultCallback callback) {
        // Both values are ints and are sent without checks, so the server script is the only place
        // their range is enforced.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/MemberAddressNewFamilyStatusChange.php");
        values.put("NewFamilyAddressType", newFamilyAddressType);
        values.put("MemberAddressID", memberAddressID);
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 获取水站任务类型
     */
    public void getOrderMemberTaskTypes(OnResultCallback callback){
        // Sends no filter, only the script path. The task types it returns are what a caller would
        // pass as TaskType to the operation and completion calls, where they go out under Kind.
        ContentValues values=new ContentValues();
        values.put("ScriptPath","api/member/OrderMemberTaskTypes.php");
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 对订单进行操作 具体看文档
     */
    public void orderOperation(String MemberOrderID,String operation,int IsRangeAddressMap,int TaskType,String Data,String MinuteValue,String RainValue,String BackBucketValue,String OtherBucketValue,int isBucketManage,OnResultCallback callback) {
        // Generic entry point for OrderOperation.php, where the caller names the Operation.
        // TaskType is sent under the key Kind, and Data holds free text such as a reason. Latitude
        // and Longitude are read from AppConstants when this runs, so they carry whatever position
        // was stored last.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/OrderOperation.php");
        values.put("Operation", operation);
        values.put("MemberOrderID", MemberOrderID);
        values.put("IsRangeAddressMap", IsRangeAddressMap);//是否非区域范围 0：在范围内，1：不在范围内，没有可不传
        values.put("Data", Data);  //原因
        values.put("Kind", TaskType);
        values.put("RainValue", RainValue);
        values.put("MinuteValue", MinuteValue);
        values.put("Latitude", AppConstants.latitude);
        values.put("Longitude", AppConstants.longitude);
        values.put("BackBucketValue", BackBucketValue);
        values.put("OtherBucketValue", OtherBucketValue);
        // IsMaterialMovement is added only when isBucketManage is exactly 1, and then always with
        // value 0. For any other value, such as 0 or 2, the key is left out entirely.
        if (isBucketManage == 1)
            values.put("IsMaterialMovement", 0);
        APIRequest.getInstance().post(values, callback);
    }

    /**
     * 新的订单分账能
     * @param OrderId
     * @param OrderNum
     * @param callback
     */
    public void getOrderAccountBook(int OrderId, String OrderNum, OnResultCallback callback){
        // Sends both the numeric id and the order number, so the caller must supply both for one
        // order.
        ContentValues values=new ContentValues();
        values.put("OrderNum",OrderNum);
        values.put("OrderId",OrderId);
        values.put("ScriptPath","api/member/MemberOrderFundDetails.php");
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 工作人员接单
     */
    public void orderAccept(int orderId,String MinuteValue,OnResultCallback callback) {
        // Differs from orderAcceptNew only in the Operation name. Both post an empty Data string
        // and send MinuteValue as the caller's text unchanged.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/OrderOperation.php");
        values.put("Operation", "OrderAccept");
        values.put("Data", "");
        values.put("MinuteValue",MinuteValue);
        values.put("MemberOrderID", orderId);
        APIRequest.getInstance().post(values, callback);
    }

    /**
     * 无r情况下接单
     */
    public void orderAcceptNew(int orderId,String minutevalue,OnResultCallback callback) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/OrderOperation.php");
        values.put("Operation", "OrderAcceptNew");
        values.put("MinuteValue",minutevalue);
        values.put("Data", "");
        values.put("MemberOrderID", orderId);
        APIRequest.getInstance().post(values, callback);
    }

    /**
     * 退回订单
     *
     * @param orderId
     * @param reason
     * @param callback
     */
    public void orderBack(int orderId, String reason, OnResultCallback callback) {
        // For OrderBack, Data carries the caller's reason text. The same key holds a worker id in
        // orderSend and an empty string in the accept calls.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/OrderOperation.php");
        values.put("Operation", "OrderBack");
        values.put("MemberOrderID", orderId);
        values.put("Data", reason);
        APIRequest.getInstance().post(values, callback);
    }

    /**
     * Hands an order to a worker through the OrderSend operation. Here Data is the int worker id,
     * stored as an Integer in the ContentValues, where the other operations put a String.
     */
    public void orderSend(int memberOrderId, int workerId, OnResultCallback callbackModel) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/OrderOperation.php");
        values.put("Operation", "OrderSend");
        values.put("MemberOrderID", memberOrderId);
        values.put("Data", workerId);
        APIRequest.getInstance().post(values, callbackModel);
    }

    /**
     * 退单
     */
    public void orderMemberOrderTransmitLogOrderBack(int MemberOrderID, OnResultCallback callback){
        // Uses the transmit-log back operation with an empty Data, so the order id is the only
        // value the script receives.
        ContentValues values=new ContentValues();
        values.put("ScriptPath","api/member/OrderOperation.php");
        values.put("Operation","MemberOrderTransmitLogOrderBack");
        values.put("MemberOrderID",MemberOrderID);
        values.put("Data","");
        APIRequest.getInstance().post(values, callback);
    }

    /**
     * 用餐卷订单应约
     * @param OrderID
     * @param callback
     */
    public void orderMemberReturn(int OrderID,int mCardID,OnResultCallback callback){
        // Unlike the other OrderOperation calls, this one is sent with get. Data carries the card
        // id passed in as mCardID.
        ContentValues values=new ContentValues();
        values.put("ScriptPath","api/member/OrderOperation.php");
        values.put("Operation","MemberReturnOrder");
        values.put("MemberOrderID",OrderID);
        values.put("Data",mCardID);
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 完成订单  没有photo
     */
    public void orderComplete(String OrderID,
                              int IsRangeAddressMap,
                              int TaskType,
                              int MinuteValue,
                              String RainValue,
                              String BackBucketValue,
                              String OtherBucketValue,
                              int isBucketManage,
                              List<OrderSourceCodeScanEntity> orderSourceCodeScanEntityList,
                              final OnResultCallback callback) {
        // This is the ten-parameter completion that includes TaskType, sent under Kind.
        // MinuteValue is an int here but a String in orderOperation, so callers pass a number
        // rather than text.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/OrderOperation.php");
        values.put("Operation", "OrderComplete");
        values.put("MemberOrderID", OrderID);
        values.put("IsRangeAddressMap", IsRangeAddressMap);//是否非区域范围 0：在范围内，1：不在范围内，没有可不传
        values.put("Data", "");
        values.put("Kind", TaskType);
        values.put("RainValue", RainValue);
        values.put("MinuteValue", MinuteValue);
        values.put("Latitude", AppConstants.latitude);
        values.put("Longitude", AppConstants.longitude);
        // BucketCode is sent only for a non-null, non-empty scan list. An empty list leaves the
        // key out instead of sending an empty string.
        if (CollectionUtils.isNotEmpty(orderSourceCodeScanEntityList))
            values.put("BucketCode", orderSourceCodeScanEntityList2String(orderSourceCodeScanEntityList));
        values.put("BackBucketValue", BackBucketValue);
        values.put("OtherBucketValue", OtherBucketValue);
        // Same rule as in orderOperation: the key is present with value 0 only when isBucketManage
        // is 1.
        if (isBucketManage == 1)
            values.put("IsMaterialMovement", 0);
        APIRequest.getInstance().post(values, callback);
    }

    /**
     * 完成订单
     */
    public void orderComplete(String OrderID,
                              int IsRangeAddressMap,
                              int MinuteValue,
                              String RainValue,
                              String BackBucketValue,
                              String OtherBucketValue,
                              int isBucketManage,
                              List<OrderSourceCodeScanEntity> orderSourceCodeScanEntityList,
                              final OnResultCallback callback) {
        // This version has the same body as the previous one but without TaskType, so no Kind key
        // is sent. The two are told apart by parameter count: nine here against ten.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/OrderOperation.php");
        values.put("Operation", "OrderComplete");
        values.put("MemberOrderID", OrderID);
        /*是否非区域范围 0：在范围内，1：不在范围内，没有可不传*/
        values.put("IsRangeAddressMap", IsRangeAddressMap);
        values.put("Data", "");
        values.put("RainValue", RainValue);
        values.put("MinuteValue", MinuteValue);
        values.put("Latitude", AppConstants.latitude);
        values.put("Longitude", AppConstants.longitude);
        if (CollectionUtils.isNotEmpty(orderSourceCodeScanEntityList))
            values.put("BucketCode", orderSourceCodeScanEntityList2String(orderSourceCodeScanEntityList));
        values.put("BackBucketValue", BackBucketValue);
        values.put("OtherBucketValue", OtherBucketValue);
        if (isBucketManage == 1)
            values.put("IsMaterialMovement", 0);
        APIRequest.getInstance().post(values, callback);
    }

    /**
     * 完成订单
     */
    @Deprecated
    public void orderComplete(String OrderID, int IsRangeAddressMap, int TaskType, int BackBucketValue, int OtherBucketValue, int isBucketManage, List<OrderSourceCodeScanEntity> orderSourceCodeScanEntityList, String sign, Bitmap checkbitmap, final OnResultCallback callback) {
        // Sends bucket values as ints, and sends no Data, RainValue or MinuteValue. The sign text
        // becomes Reason only when it is non-null and non-empty. The check bitmap becomes a
        // PicFile string only when it is not null.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/OrderOperation.php");
        values.put("Operation", "OrderComplete");
        values.put("MemberOrderID", OrderID);
        values.put("IsRangeAddressMap", IsRangeAddressMap);//是否非区域范围 0：在范围内，1：不在范围内，没有可不传
        values.put("Kind", TaskType);
        values.put("Latitude", AppConstants.latitude);
        values.put("Longitude", AppConstants.longitude);
        if (!StringUtils.isEmpty(sign))
            values.put("Reason", sign);
        if (checkbitmap != null)
            values.put("PicFile", BitmapUtils.bitmapToBase64(checkbitmap));
        if (CollectionUtils.isNotEmpty(orderSourceCodeScanEntityList))
            values.put("BucketCode", orderSourceCodeScanEntityList2String(orderSourceCodeScanEntityList));
        values.put("BackBucketValue", BackBucketValue);
        values.put("OtherBucketValue", OtherBucketValue);
        if (isBucketManage == 1)
            values.put("IsMaterialMovement", 0);
        APIRequest.getInstance().post(values, callback);
    }

    /**
     * 完成订单  不带分类垃账
     *
     * @param OrderID
     * @param IsRangeAddressMap
     * @param BackBucketValue
     * @param OtherBucketValue
     * @param isBucketManage
     * @param orderSourceCodeScanEntityList
     * @param sign
     * @param checkbitmap
     * @param callback
     */
    public void orderComplete(String OrderID, int IsRangeAddressMap, int BackBucketValue, int OtherBucketValue, int isBucketManage, List<OrderSourceCodeScanEntity> orderSourceCodeScanEntityList, String sign, Bitmap checkbitmap, final OnResultCallback callback) {
        // Same as the deprecated overload minus TaskType/Kind. It also has nine parameters, like
        // the String-valued completion, but differs from it in parameter types: int buckets, a
        // Bitmap, and the list placed before the sign.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/OrderOperation.php");
        values.put("Operation", "OrderComplete");
        values.put("MemberOrderID", OrderID);
        values.put("IsRangeAddressMap", IsRangeAddressMap);//是否非区域范围 0：在范围内，1：不在范围内，没有可不传
        values.put("Latitude", AppConstants.latitude);
        values.put("Longitude", AppConstants.longitude);
        if (!StringUtils.isEmpty(sign))
            values.put("Reason", sign);
        if (checkbitmap != null)
            values.put("PicFile", BitmapUtils.bitmapToBase64(checkbitmap));
        if (CollectionUtils.isNotEmpty(orderSourceCodeScanEntityList))
            values.put("BucketCode", orderSourceCodeScanEntityList2String(orderSourceCodeScanEntityList));
        values.put("BackBucketValue", BackBucketValue);
        values.put("OtherBucketValue", OtherBucketValue);
        if (isBucketManage == 1)
            values.put("IsMaterialMovement", 0);
        APIRequest.getInstance().post(values, callback);
    }

    /**
     * 完成订单：只传OrderID，其余参数取默认值0
     */
    public void orderComplete(int OrderID, OnResultCallback callback) {
        // Takes an int id, unlike the other completions, and fixes IsRangeAddressMap, both bucket
        // values and IsMaterialMovement at 0. No Data, Kind or BucketCode is sent.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/OrderOperation.php");
        values.put("Operation", "OrderComplete");
        values.put("MemberOrderID", OrderID);
        values.put("IsRangeAddressMap", 0);
        values.put("Latitude", AppConstants.latitude);
        values.put("Longitude", AppConstants.longitude);
        values.put("BackBucketValue", 0);
        values.put("OtherBucketValue", 0);
        values.put("IsMaterialMovement", 0);
        APIRequest.getInstance().post(values, callback);
    }

    /**
     * Joins the source codes of the scanned entities with commas for the BucketCode parameter.
     * Codes are appended in list order.
     */
    private String orderSourceCodeScanEntityList2String(List<OrderSourceCodeScanEntity> orderSourceCodeScanEntityList) {
        // A null or empty list returns "" instead of throwing. The callers already skip the call
        // for those cases, so this guard only matters for new callers.
        if (orderSourceCodeScanEntityList != null && !orderSourceCodeScanEntityList.isEmpty()) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < orderSourceCodeScanEntityList.size(); i++) {
                buffer.append(orderSourceCodeScanEntityList.get(i).getSourceCode());
                // A comma follows every element except the last. For codes "A1", "B2", "C3" the
                // loop yields "A1,B2,C3", and a single code yields it with no comma.
                if (i < orderSourceCodeScanEntityList.size() - 1) {
                    buffer.append(",");
                }
            }
            return buffer.toString();
        }
        return "";
    }


    /*===============-------start------购票订单接口-------start-----===========================================*/

    /**
     * 增加一个购票订单
     */
    public void addCreditOrder(CreditOrderForm creditOrderForm, OnResultCallback callback) {
        // creditOrderForm and its getAddress() result must be non-null. Otherwise the first getter
        // call throws NullPointerException before any request is sent.
        ContentValues values = new ContentValues();
        values.put("MemberID", creditOrderForm.getMemberId());/*客户ID*/
        values.put("GoodsID", creditOrderForm.getGoodsId());/*产品ID*/
        values.put("Quantity", creditOrderForm.getQuantity());/*桶装数量 ，必须大于0*/
        values.put("BucketQuantity", creditOrderForm.getBucketQuantity());/*设置需要购买的空桶数或者总桶数,ChangeQuantity=false,表示几个桶；true，表示购买空桶的数量*/
        values.put("Province", creditOrderForm.getAddress().getProvince()); /*地址所属省份-名称,必填项，其中一项不填，发货地址就不存在*/
        values.put("City", creditOrderForm.getAddress().getCity());/*地址所属市-名称,必填项，其中一项不填，发货地址就不存在*/
        values.put("District", creditOrderForm.getAddress().getDistrict());/*地址所属区/县-名称,必填项，其中一项不填，发货地址就不存在*/
        values.put("Address", creditOrderForm.getAddress().getAddress());/*地址的详细信息,必填项，其中一项不填，发货地址就不存在*/
        // A null or empty reason leaves the Reason key out.
        if (!StringUtils.isEmpty(creditOrderForm.getOwnReason()))
            values.put("Reason", creditOrderForm.getOwnReason());/*自备桶原因*/
        values.put("IsMaterialMovement", creditOrderForm.getIsMaterialMovement());/*是否物料移动，0表示赊销订单，1表示物料移动单*/
        // The value sent as IsMaterialMovement also picks which extra data goes out. At 1,
        // PicOnSite is sent, along with PicMemberSignature when that is non-empty. Any other value
        // sends the history data instead.
        if (creditOrderForm.getIsMaterialMovement() == 1) {
            values.put("PicOnSite", creditOrderForm.getPicOnSite());/*上门照片文字图片化串,为物料转移单的时候，必填项"*/
            if (!StringUtils.isEmpty(creditOrderForm.getPicMemberSignature()))
                values.put("PicMemberSignature", creditOrderForm.getPicMemberSignature());/*客户签字文字图片化串,为物料转移单的时候，非必填项*/
        }else {
            // The history data object is turned into a JSON string by fastjson, because
            // ContentValues holds only simple values.
            values.put("PicHistoricalRecordData",JSON.toJSONString(creditOrderForm.getPicHistoricalRecordData()));/*上传的历史记录*/
        }
        // ScriptPath is put last here rather than first. ContentValues is keyed, so the position
        // of the put changes no value.
        values.put("ScriptPath", "api/station/CreditOrderAdd.php");
        APIRequest.getInstance().post(values, callback);
    }

    /**
     * 水站匹配已存在的客户列表
     */
    public void getCreditCustomerList(OnResultCallback callback) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/CreditCustomerList.php");
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 水站匹配已存在的客户产品列表
     */
    public void getCreditCustomerGoods(String memberId, OnResultCallback callback) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/CreditCustomerGoods.php");
        // The member id is sent as a String here. The same key in getCreditCustomerAddress also
        // takes a String.
        values.put("MemberID",memberId);
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 水站匹配已存在的客户送水的地址列表
     */
    public void getCreditCustomerAddress(String memberId, OnResultCallback callback) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/CreditCustomerAddress.php");
        values.put("MemberID",memberId);
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 获取客户地址信息
     */
    public void getMemberAddressCodeDetail(String addressCodeId, OnResultCallback callback) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/MemberAddressCodeDetail.php");
        // The caller's addressCodeId goes out under the key AddressCode.
        values.put("AddressCode", addressCodeId);
        APIRequest.getInstance().get(values, callback);
    }

    /*===============-------end------购票订单接口-------end-------===========================================*/

    /*===============-------start------删除付款订单接口-------start------===========================================*/

    /**
     * 作废订单
     */
    public void voidPayment(String mOrderNum, OnResultCallback callback) {
        ContentValues values = new ContentValues();
        // The order number is sent under TicketOrderNum, through get.
        values.put("ScriptPath", "api/umspay/VoidPayment.php");
        values.put("TicketOrderNum",mOrderNum);
        APIRequest.getInstance().get(values, callback);
    }


    /*===============-------end------删除付款订单接口-------end-------===========================================*/


    /*==============--------start-------赊销订单接口----------start--------====================================================*/

    /**
     * 赠送桶装水
     */
    public void getTicketOrderListFromStation(int mPageIndex, OnResultCallback callback) {
        // Status is fixed at -1 and the page size is 10, half the size used by the other paged
        // lists in this class.
        ContentValues values = new ContentValues();
        values.put("ScriptPath","api/station/TicketOrderListFromStation.php");
        values.put("Status",-1);
        values.put("Page", mPageIndex);
        values.put("PageSize", 10);
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 获取赊销订单列表
     */
    public void getCreditOrderList(String id, OnResultCallback callback) {
        // Always asks for page 1 with up to 100 rows. A pay record with more credit orders than
        // that returns only the first 100 from this call.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/CreditOrderList.php");
        values.put("CreditPayID", id);/*购票单的ID*/
        values.put("Page", 1);
        values.put("PageSize", 100);
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 获取赊销订单列表
     */
    public void getCreditOrderList(int mPageIndex, int PayStatus, String CreditPayID, OnResultCallback callback) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/CreditOrderList.php");
        // CreditPayID is sent as the caller's String, even when it is null or empty. The
        // seven-argument overload instead leaves the key out for the int value -1.
        values.put("CreditPayID", CreditPayID);/*购票单的ID*/
        values.put("PayStatus", PayStatus);/*支付状态，2表示已经支付，1表示未支付,未知表示所有*/
        values.put("Page", mPageIndex);
        values.put("PageSize", 20);
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 获取赊销订单列表
     */
    public void getCreditOrderList(int mPageIndex, String mMemberID, int CreditPayID, String keyWord, String mGoodsId, int mPayStatus, OnResultCallback callback) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/CreditOrderList.php");
        // MemberID, UserKW and GoodsID are each sent only when non-null and non-empty, so an empty
        // filter is left out rather than sent as "".
        if (!StringUtils.isEmpty(mMemberID)) {
            values.put("MemberID", mMemberID);/*客户ID*/
        }
        if (!StringUtils.isEmpty(keyWord)) {
            values.put("UserKW", keyWord);
        }
        if (!StringUtils.isEmpty(mGoodsId)) {
            values.put("GoodsID", mGoodsId);/*产品ID*/
        }
        // -1 means "no pay record filter" and leaves CreditPayID out. Any other value, including
        // 0, is sent.
        if (-1 != CreditPayID) {
            values.put("CreditPayID", CreditPayID);/*购票单的ID*/
        }
        // PayStatus is always sent, whatever value the caller gives.
        values.put("PayStatus", mPayStatus);/*支付状态，2表示已经支付，1表示未支付,未知表示所有*/
        values.put("Page", mPageIndex);
        values.put("PageSize", 20);
        APIRequest.getInstance().get(values, callback);
    }


    /*==============--------end-------赊销订单接口----------end-------========================================================*/


    /*==============--------start-------水站集码----------start--------====================================================*/

    /**
     * 水站集码信息
     */
    public void getCollectionInfoData(int StationID, OnResultCallback callback) {
        ContentValues values = new ContentValues();
        // The station id is the only parameter, so the collection info returned depends only on
        // which station is asked.
        values.put("StationID",StationID);
        values.put("ScriptPath", "api/station_collection_code/CollectionInfoData.php");
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 水站集码下单
     */
    public void addCollectionOrder(int StationID, int StationUserID, int userId, float Amount, String GoodsID, int Quantity, String MemberMobile, String Address, OnResultCallback callback) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station_collection_code/AddOrder.php");
        // Amount is stored as a Float, so its value goes out with float precision.
        values.put("Amount",Amount);
        values.put("GoodsID",GoodsID);
        values.put("Quantity",Quantity);
        values.put("StationID",StationID);
        values.put("StationUserID",StationUserID);
        values.put("MemberMobile",MemberMobile);
        // Address is optional: a null or empty address leaves the key out, while MemberMobile is
        // always sent.
        if (!StringUtils.isEmpty(Address))
            values.put("Address", Address);
        values.put("UserID",userId);
        APIRequest.getInstance().post(values, callback);
    }

    /*==============--------end-------水站集码----------end-------========================================================*/

    /**
     * 水站拒单备注列表
     */
    public void getMemberOrderRemarks(int memberOrderID, OnResultCallback callback) {
        ContentValues values = new ContentValues();
        // Reads the remarks of one order. addOrderMark posts new ones to a companion script.
        values.put("MemberOrderID", memberOrderID);
        values.put("ScriptPath", "api/station/MemberOrderRemarks.php");
        APIRequest.getInstance().get(values, callback);
    }

    /**
     * 添加水站拒单备注
     */
    public void addOrderMark(int memberOrderID, String mark, Bitmap FileStr1, Bitmap FileStr2, Bitmap FileStr3, OnResultCallback callback) {
        ContentValues values = new ContentValues();
        values.put("MemberOrderID", memberOrderID);
        // Each of the three images is optional and checked on its own. For example, passing null,
        // a bitmap and null sends only FileStr2.
        if (FileStr1 != null)
            values.put("FileStr1", BitmapUtils.bitmapToBase64(FileStr1));
        if (FileStr2 != null)
            values.put("FileStr2", BitmapUtils.bitmapToBase64(FileStr2));
        if (FileStr3 != null)
            values.put("FileStr3", BitmapUtils.bitmapToBase64(FileStr3));
        // Mark and Action "Add" are always sent, even when no image is attached.
        values.put("Mark", mark);
        values.put("Action", "Add");
        values.put("ScriptPath", "api/station/MemberOrderRemarksAdd.php");
        APIRequest.getInstance().post(values, callback);
    }

    /**
     * 订单退单用
     */
    public void memberOrderTransmitAddNew(int MemberOrderID,int newStationID, int type, String mReason, OnResultCallback callback) {
        ContentValues values = new ContentValues();
        // The order goes to newStationID under ToStationID, with the caller's reason as Mark.
        // Action is the lowercase "add".
        values.put("MemberOrderID", MemberOrderID);
        values.put("ToStationID", newStationID);
        values.put("Mark", mReason);/*退订*/
        values.put("Type", type);/*在水站里**/
        values.put("ScriptPath", "api/station/MemberOrderTransmitAddNew.php");
        values.put("Action", "add");
        APIRequest.getInstance().post(values, callback);
    }

    /**
     * 订单找零用
     */
    public void stationReplacePay(String money, String mOrderNum, OnResultCallback callback) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station_replace_pay/StationReplacePay.php");
        // The amount is sent as the caller's String, unparsed, so formatting and validation are
        // left to the server script.
        values.put("Amount",money);
        values.put("OrderNum",mOrderNum);
        APIRequest.getInstance().post(values, callback);
    }

    /**
     *  PayLog -- Update
     */
    public void creditPayLogUpdate(String OrderID, String StartDate, String EndDate, String PayKind, String TotalAmount, String TotalCount, List<String> removeOnCreditOrderList, OnResultCallback callback) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/CreditPaylogUpdate.php");
        // The id passed as OrderID is sent under CreditPayID. The other values are passed through
        // as Strings without parsing.
        values.put("CreditPayID",OrderID);/*赊销单ID*/
        values.put("StartDate",StartDate);
        values.put("EndDate",EndDate);
        values.put("PayKind",PayKind);/*支付类型,1微信支付，2支付宝支付，3现金支付,4POS机支付,5机构返款*/
        values.put("TotalAmount",TotalAmount);
        values.put("TotalCount",TotalCount);
        // The ids of the credit orders to remove are combined by StringHelper.list2String with a
        // comma separator into one OnCreditID value.
        values.put("OnCreditID", StringHelper.list2String(removeOnCreditOrderList, ","));//非必填
        APIRequest.getInstance().get(values, callback);
    }

    /**
     *  PayLog -- Add
     */
    public void creditPayLogAdd(List<String> orderNumList, OnResultCallback callback) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/CreditPaylogAdd.php");
        // fastjson turns the list into a JSON array string, so ["N1","N2"] is sent as that text
        // under OrderNumS.
        values.put("OrderNumS", JSON.toJSONString(orderNumList)); //多个赊销订单号，JSON数组
        APIRequest.getInstance().post(values, callback);
    }

    /**
     *  收账周期列表
     */
    public void getCreditPayLogList(int mPageIndex, int status, int PayStatus, String mMemberID, String keyWord, String mGoodsId, OnResultCallback callback){
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/CreditPaylogList.php");
        // The same optional-filter rule as getCreditOrderList applies: null or empty member,
        // keyword or goods id leaves that key out.
        if (!StringUtils.isEmpty(mMemberID)) {
            values.put("MemberID", mMemberID);/*客户ID*/
        }
        if (!StringUtils.isEmpty(keyWord)) {
            values.put("UserKW", keyWord);
        }
        if (!StringUtils.isEmpty(mGoodsId)) {
            values.put("GoodsID", mGoodsId);/*产品ID*/
        }
        // Status and PayStatus are always sent, and pages hold 20 rows.
        values.put("Status",status);/*状态,1 未审核，2已经审核*/
        values.put("PayStatus", PayStatus);/*支付状态，2表示已经支付，1表示未支付,未知表示所有*/
        values.put("Page", mPageIndex);
        values.put("PageSize", 20);
        APIRequest.getInstance().get(values, callback);
    }

    /**
     *  删除收账订单
     */
    public void creditPayLogCancel(String id, OnResultCallback callback){
        ContentValues values = new ContentValues();
        // The record id is sent under ID, through post.
        values.put("ID", id);
        values.put("ScriptPath", "api/station/CreditPaylogCancel.php");
        APIRequest.getInstance().post(values, callback);
    }

    /**
     *  赠送桶装水
     */
    public void giftTicket(int memberId, OnResultCallback callback) {
        ContentValues values = new ContentValues();
        // Only the member id goes with this post, so the gift is aimed at that one member.
        values.put("MemberID", memberId);
        values.put("ScriptPath", "api/station/StationOneClickFreeWater.php");
        APIRequest.getInstance().post(values, callback);
    }
}
