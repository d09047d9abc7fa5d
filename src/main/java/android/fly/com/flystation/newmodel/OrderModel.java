/*
 * Builds request parameter maps for the station's work-order, credit-sale, collection-code and
 * voucher endpoints and hands each map to the shared APIRequestNew instance, returning its
 * Observable<String> without changing it. Each request builder creates a fresh ContentValues, sets
 * ScriptPath to pick the server script, adds the fields that script reads, and then calls either
 * get or post. Many builders target the same script and differ only in fixed values such as
 * Operation, Kind, Action or Status, so those constants decide what the server does. The class
 * holds no per-request state: apart from the singleton reference, the only outside state read is
 * the latitude and longitude in AppConstants, taken when a completion or operation map is built.
 */
package android.fly.com.flystation.newmodel;

import android.content.ContentValues;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.db.entity.OrderSourceCodeScanEntity;
import android.fly.com.flystation.http.APIRequestNew;
import android.fly.com.flystation.model.form.CreditOrderForm;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.BitmapUtils;
import com.peldevo.core.util.StringHelper;

import io.reactivex.Observable;

import java.util.List;

/**
 * Stateless facade, so one shared instance can serve every caller. The methods only build maps, so
 * they can be called from any thread; what happens to the map after it is handed over is up to
 * APIRequestNew.
 */
public class OrderModel {


    /**
     * Volatile so that a thread reading a non-null reference without taking the lock sees a fully
     * constructed object, which the double-checked creation in getInstance depends on.
     */
    private volatile static OrderModel instance = null;


    /**
     * Lazily creates the single instance with double-checked locking: the common path after the
     * first call is one volatile read and no lock.
     */
    public static OrderModel getInstance() {
        // First check without the lock keeps later calls cheap once the instance exists.
        if (instance == null) {
            synchronized (OrderModel.class) {
                // Second check inside the lock stops two threads that both passed the first check
                // from each creating an instance.
                if (instance == null) {
                    instance = new OrderModel();
                }
            }
        }
        return instance;
    }


    /**
     * 工单列表
     * @param kind
     * @param orderByKind
     * @param page
     * @return
     */
    public Observable<String> getOrderList(int kind,int orderByKind,int page,String keyWord) {
        // Paged order list by category and sort kind; page size is fixed at 20, so page n covers
        // rows 20*(n-1)+1 to 20*n if the server counts pages from 1.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderList.php");
        // Only this list request sets IsOpenCache; the year-based list requests below leave it
        // out.
        contentValues.put("IsOpenCache", 1);
        contentValues.put("Kind", kind);
        contentValues.put("OrderByKind", orderByKind);
        contentValues.put("Page", page);
        contentValues.put("PageSize",20);

        // The search text goes under APIKeyword here, while the three year-based OrderList
        // requests below send it as Keyword.
        contentValues.put("APIKeyword",keyWord);
        return APIRequestNew.getInstance().get(contentValues);
    }


    /**
     * 尾款或未入账
     * @param year
     * @param page
     * @param keyWord
     * @return
     */
    public Observable<String> getOrderListRemarked(String year, int page,String keyWord) {
        // Same OrderList script with Kind fixed at 2 and HasRemarks set to 1, so only remarked
        // orders for the given year are asked for.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderList.php");
        contentValues.put("Kind", 2);
        contentValues.put("HasRemarks", 1);
        contentValues.put("Page", page);
        contentValues.put("Year", year);
        contentValues.put("PageSize",20);
        // The keyword is sent even when it is null or empty; no empty check is made here, unlike
        // the credit list filters further down.
        contentValues.put("Keyword",keyWord);//工单号、客户姓名或手机尾号

        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 尾款(厂家代交)
     * @param year
     * @param page
     * @param keyWord
     * @return
     */
    public Observable<String> getOrderListArrivedPayment(String year, int page,String keyWord) {
        // Kind 2 plus IsArrivedPayment 1 on the OrderList script selects orders whose balance was
        // paid on the member's behalf, per the Javadoc.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderList.php");
        contentValues.put("Kind", 2);
        contentValues.put("Year", year);
        contentValues.put("IsArrivedPayment", 1);
        contentValues.put("Page", page);
        contentValues.put("PageSize",20);
        contentValues.put("Keyword",keyWord);//工单号、客户姓名或手机尾号

        return APIRequestNew.getInstance().get(contentValues);
    }



    /**
     * 往期列表
     * @param year
     * @param page
     * @param keyWord
     * @return
     */
    public Observable<String> getOrderList(String year, int page,String keyWord) {
        // Overload of getOrderList chosen by a String year as first argument instead of the int
        // kind; it sends Kind 2 with no remark or payment flag, so it is the unfiltered
        // past-orders list for that year.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderList.php");
        contentValues.put("Kind", 2);
        contentValues.put("Year", year);
        contentValues.put("Page", page);
        contentValues.put("PageSize",20);
        contentValues.put("Keyword",keyWord);//工单号、客户姓名或手机尾号

        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 工单详情
     * @param orderId
     * @return
     */
    public Observable<String> getOrderDetail(int orderId,String year) {
        // The year is sent with the ID, so a detail fetch for an order listed under a given year
        // should pass that same year.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderDetail.php");
        contentValues.put("OrderID", orderId);
        contentValues.put("Year", year);
        return APIRequestNew.getInstance().get(contentValues);
    }


    /**
     * 工单的移交详情
     * @param orderNum
     * @return
     */
    public Observable<String> getOrderMemberRelationship(String orderNum) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderMemberRelationship.php");
        // Action selects the sub-command of OrderMemberRelationship.php: Details here reads the
        // handover, while changeOrderMemberRelationship sends Change to the same script.
        contentValues.put("Action", "Details");
        contentValues.put("OrderNum", orderNum);


        return APIRequestNew.getInstance().get(contentValues);
    }





    /**
     * 修改移交结果
     * @param orderNum
     * @return
     */
    public Observable<String> changeOrderMemberRelationship(String orderNum,int status,String remark) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderMemberRelationship.php");
        // Status and Remark are only meaningful with Action Change; the order is identified by its
        // number, not its numeric ID.
        contentValues.put("Action", "Change");
        contentValues.put("Status", status);
        contentValues.put("Remark", remark);
        contentValues.put("OrderNum", orderNum);


        return APIRequestNew.getInstance().get(contentValues);
    }


    /**
     * 修改7天转新梳
     * @param memberAddressID
     * @param newFamilyAddressType
     * @return
     */
    public Observable<String> changeMemberAddressNewFamilyStatus(int memberAddressID,int newFamilyAddressType) {
        // Two integers are sent as they are: the address ID and the new family-address type value
        // to store for it.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/MemberAddressNewFamilyStatusChange.php");
        contentValues.put("NewFamilyAddressType", newFamilyAddressType);
        contentValues.put("MemberAddressID", memberAddressID);

        return APIRequestNew.getInstance().get(contentValues);
    }



    /**
     * 操作工单-获取任务类型
     * @return
     */
    public Observable<String> getOrderMemberTaskTypes() {
        ContentValues contentValues = new ContentValues();
        // Only ScriptPath is sent; the list of task types is whatever the server returns for the
        // current session.
        contentValues.put("ScriptPath", "api/member/OrderMemberTaskTypes.php");

        return APIRequestNew.getInstance().get(contentValues);
    }





    /**
     * 操作工单
     * @param memberOrderID
     * @param operation
     * @param isRangeAddressMap
     * @param columnIndex
     * @param data
     * @param minutevalue
     * @return
     */
    public Observable<String> orderOperation(String memberOrderID, String operation, int isRangeAddressMap, int columnIndex, String data, String minutevalue,String rainValue, String backBucketValue,String OtherBucketValue,int isBucketManage) {
        // This is the generic operation call. The caller chooses the Operation and its Data. The
        // columnIndex value is sent as "Kind".
        ContentValues contentValues = new ContentValues();
        // Unlike the dedicated wrappers below, this fills every optional field, so callers must
        // pass values for rain, minutes and bucket counts even when the chosen Operation ignores
        // them.
        contentValues.put("ScriptPath", "api/member/OrderOperation.php");
        contentValues.put("Operation", operation);
        contentValues.put("MemberOrderID", memberOrderID);
        contentValues.put("IsRangeAddressMap", isRangeAddressMap);
        contentValues.put("Data", data);
        contentValues.put("Kind", columnIndex);
        contentValues.put("RainValue", rainValue);
        contentValues.put("MinuteValue", minutevalue);
        // Latitude and longitude are read from the static AppConstants fields at the moment the
        // map is built, so the request carries whatever position was last stored there.
        contentValues.put("Latitude", AppConstants.latitude);
        contentValues.put("Longitude", AppConstants.longitude);
        contentValues.put("BackBucketValue", backBucketValue);
        contentValues.put("OtherBucketValue", OtherBucketValue);
        // IsMaterialMovement is added only when isBucketManage is 1, and then always as 0; for any
        // other value the key is absent from the request.
        if (isBucketManage==1){
            contentValues.put("IsMaterialMovement", 0);
        }

        // Order operations that change state go through post; the read-only queries above use get.
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * 获取代交尾款
     * @param orderNum
     * @return
     */
    public Observable<String> getOrderAccountBook( int orderId,String orderNum) {
        // Both the numeric ID and the order number are sent, under OrderId and OrderNum, for the
        // fund details lookup.
        ContentValues contentValues = new ContentValues();
        contentValues.put("OrderNum", orderNum);
        contentValues.put("OrderId", orderId);
        contentValues.put("ScriptPath", "api/member/MemberOrderFundDetails.php");

        return APIRequestNew.getInstance().get(contentValues);
    }




    /**
     * 接单
     * @param memberOrderID
     * @return
     */
    public Observable<String> orderAccept(int memberOrderID,String minuteValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderOperation.php");
        // Accept sends only Operation, an empty Data and the minute value; it carries no location,
        // Kind or bucket fields, unlike the completion requests.
        contentValues.put("Operation", "OrderAccept");
        contentValues.put("Data","");
        contentValues.put("MinuteValue", minuteValue);
        contentValues.put("MemberOrderID", memberOrderID);
        return APIRequestNew.getInstance().post(contentValues);
    }
    /**
     * 接单(转新自动完工)
     * @param memberOrderID
     * @return
     */
    public Observable<String> orderAcceptNew(int memberOrderID,String minuteValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderOperation.php");
        // Same shape as orderAccept except for the Operation name OrderAcceptNew, which the
        // Javadoc ties to automatic completion after conversion.
        contentValues.put("Operation", "OrderAcceptNew");
        contentValues.put("MinuteValue", minuteValue);
        contentValues.put("Data", "");
        contentValues.put("MemberOrderID", memberOrderID);

        return APIRequestNew.getInstance().post(contentValues);
    }


    /**
     * 退单
     * @param memberOrderID
     * @return
     */
    public Observable<String> orderBack(int memberOrderID,String returnReason) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderOperation.php");
        contentValues.put("Operation", "OrderBack");
        contentValues.put("MemberOrderID", memberOrderID);
        // For OrderBack the Data field carries the free-text return reason.
        contentValues.put("Data", returnReason);
        return APIRequestNew.getInstance().post(contentValues);
    }


    /**
     * 派单
     * @param memberOrderID
     * @param stationWorkerId
     * @return
     */
    public Observable<String> orderSend(int memberOrderID,int stationWorkerId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderOperation.php");
        contentValues.put("Operation", "OrderSend");
        contentValues.put("MemberOrderID", memberOrderID);
        // For OrderSend Data carries the worker's numeric ID, put as an Integer rather than a
        // string.
        contentValues.put("Data",stationWorkerId );
        return APIRequestNew.getInstance().post(contentValues);
    }


    /**
     * 发工单
     * @param memberOrderID

     * @return
     */
    public Observable<String> orderMemberOrderTransmitLogOrderBack(int memberOrderID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderOperation.php");
        // Only the operation name and order ID matter here; Data is sent empty.
        contentValues.put("Operation", "MemberOrderTransmitLogOrderBack");
        contentValues.put("MemberOrderID", memberOrderID);
        contentValues.put("Data", "");
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * 会员工单退单
     * @param memberOrderId
     * @param memberOrderReturnLogID
     * @return
     */
    public Observable<String> orderMemberReturn(int memberOrderId, int memberOrderReturnLogID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderOperation.php");
        // Data carries the return-log ID that identifies which return request applies to this
        // order.
        contentValues.put("Operation", "MemberReturnOrder");
        contentValues.put("MemberOrderID", memberOrderId);
        contentValues.put("Data",memberOrderReturnLogID);
        // This operation goes through get, while the other OrderOperation.php requests in this
        // class use post.
        return APIRequestNew.getInstance().get(contentValues);
    }


    /**
     * 完工
     * @param memberOrderID
     * @param IsRangeAddressMap
     * @param columnIndex
     * @param minuteValue
     * @return
     */
    public Observable<String> orderComplete(String memberOrderID, int IsRangeAddressMap, int columnIndex,int minuteValue,String rainValue,String backBucketValue,String otherBucketValue,int isBucketManage, List<OrderSourceCodeScanEntity> scanEntities) {
        // Completion overload that includes Kind (from columnIndex) and sends MinuteValue as an
        // int; Data is sent empty because OrderComplete needs no payload.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderOperation.php");
        contentValues.put("Operation", "OrderComplete");
        contentValues.put("MemberOrderID", memberOrderID);
        contentValues.put("IsRangeAddressMap", IsRangeAddressMap);
        contentValues.put("Data", "");
        contentValues.put("Kind", columnIndex);
        contentValues.put("RainValue", rainValue);
        contentValues.put("MinuteValue", minuteValue);
        contentValues.put("Latitude", AppConstants.latitude);
        contentValues.put("Longitude", AppConstants.longitude);
        // BucketCode is sent only for a non-empty scan list; with a null or empty list the key is
        // left out entirely rather than sent as an empty string.
        if (CollectionUtils.isNotEmpty(scanEntities)){
            contentValues.put("BucketCode", orderSourceCodeScanEntityList2String(scanEntities));
        }
        contentValues.put("BackBucketValue", backBucketValue);
        contentValues.put("OtherBucketValue", otherBucketValue);
        if (isBucketManage==1){
            contentValues.put("IsMaterialMovement", 0);
        }
        return APIRequestNew.getInstance().post(contentValues);
    }



    /**
     * 完工
     * @param memberOrderID
     * @param IsRangeAddressMap
     * @param minuteValue
     * @return
     */
    public Observable<String> orderComplete(String memberOrderID, int IsRangeAddressMap,int minuteValue,String rainValue,String backBucketValue,String otherBucketValue,int isBucketManage, List<OrderSourceCodeScanEntity> scanEntities) {
        // Same as the previous completion overload but with no Kind key; Java picks between them
        // by argument count, 8 parameters here against 9 there.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderOperation.php");
        contentValues.put("Operation", "OrderComplete");
        contentValues.put("MemberOrderID", memberOrderID);
        contentValues.put("IsRangeAddressMap", IsRangeAddressMap);
        contentValues.put("Data", "");
        contentValues.put("RainValue", rainValue);
        contentValues.put("MinuteValue", minuteValue);
        contentValues.put("Latitude", AppConstants.latitude);
        contentValues.put("Longitude", AppConstants.longitude);
        if (CollectionUtils.isNotEmpty(scanEntities)){
            contentValues.put("BucketCode", orderSourceCodeScanEntityList2String(scanEntities));
        }
        contentValues.put("BackBucketValue", backBucketValue);
        contentValues.put("OtherBucketValue", otherBucketValue);
        if (isBucketManage==1){
            contentValues.put("IsMaterialMovement", 0);
        }
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * 完工 （合并后）
     * @param memberOrderID
     * @param IsRangeAddressMap
     * @param columnIndex
     * @param backBucketValue 退水单位
     * @param otherBucketValue 其他单位
     * @param scanEntities 扫描记录
     * @param reason 无法完成理由
     * @param picMemberSignature 主客户签字照片
     * @return
     */
    @Deprecated
    public Observable<String> orderComplete(String memberOrderID, int IsRangeAddressMap, int columnIndex, int backBucketValue, int otherBucketValue,int isBucketManage, List<OrderSourceCodeScanEntity> scanEntities,String reason, Bitmap picMemberSignature) {
        // Deprecated merged completion: bucket values are ints, and it sends no Data, RainValue or
        // MinuteValue, but may add Reason and a Base64 signature picture.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderOperation.php");
        contentValues.put("Operation", "OrderComplete");
        contentValues.put("MemberOrderID", memberOrderID);
        contentValues.put("IsRangeAddressMap", IsRangeAddressMap);
        contentValues.put("Kind", columnIndex);
        contentValues.put("Latitude", AppConstants.latitude);
        contentValues.put("Longitude", AppConstants.longitude);
        // Reason is added only when non-empty, so a null or blank reason leaves the key out
        // instead of sending an empty value.
        if (!StringUtils.isEmpty(reason)) {
            contentValues.put("Reason", reason);
        }
        if (picMemberSignature!=null) {
            // The signature bitmap is converted to a Base64 string by BitmapUtils and sent in the
            // PicFile field; no picture means no PicFile key.
            contentValues.put("PicFile", BitmapUtils.bitmapToBase64(picMemberSignature));
        }
        if (CollectionUtils.isNotEmpty(scanEntities)){
            contentValues.put("BucketCode", orderSourceCodeScanEntityList2String(scanEntities));
        }
        contentValues.put("BackBucketValue", backBucketValue);
        contentValues.put("OtherBucketValue", otherBucketValue);
        if (isBucketManage==1){
            contentValues.put("IsMaterialMovement", 0);
        }
        return APIRequestNew.getInstance().post(contentValues);
    }
    /**
     * 完工 （合并后，不上传水量字段）
     * @param memberOrderID
     * @param IsRangeAddressMap
     * @param backBucketValue 退水单位
     * @param otherBucketValue 其他单位
     * @param scanEntities 扫描记录
     * @param reason 无法完成理由
     * @param picMemberSignature 主客户签字照片
     * @return
     */
    public Observable<String> orderComplete(String memberOrderID, int IsRangeAddressMap, int backBucketValue, int otherBucketValue,int isBucketManage, List<OrderSourceCodeScanEntity> scanEntities,String reason, Bitmap picMemberSignature) {
        // Current merged completion: identical to the deprecated one except that Kind is not sent,
        // so the server sees no column or category value.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderOperation.php");
        contentValues.put("Operation", "OrderComplete");
        contentValues.put("MemberOrderID", memberOrderID);
        contentValues.put("IsRangeAddressMap", IsRangeAddressMap);
        contentValues.put("Latitude", AppConstants.latitude);
        contentValues.put("Longitude", AppConstants.longitude);
        if (!StringUtils.isEmpty(reason)) {
            contentValues.put("Reason", reason);
        }
        if (picMemberSignature!=null) {
            contentValues.put("PicFile", BitmapUtils.bitmapToBase64(picMemberSignature));
        }
        if (CollectionUtils.isNotEmpty(scanEntities)){
            contentValues.put("BucketCode", orderSourceCodeScanEntityList2String(scanEntities));
        }
        contentValues.put("BackBucketValue", backBucketValue);
        contentValues.put("OtherBucketValue", otherBucketValue);
        if (isBucketManage==1){
            contentValues.put("IsMaterialMovement", 0);
        }
        return APIRequestNew.getInstance().post(contentValues);
    }



    /**
     * 一键完成
     * @param memberOrderID
     * @return
     */
    public Observable<String> orderComplete(int memberOrderID) {
        // One-tap completion: the int parameter distinguishes this overload from the String-ID
        // ones, and every optional value is fixed at 0.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderOperation.php");
        contentValues.put("Operation", "OrderComplete");
        contentValues.put("MemberOrderID", memberOrderID);
        contentValues.put("IsRangeAddressMap", 0);
        contentValues.put("Latitude", AppConstants.latitude);
        contentValues.put("Longitude", AppConstants.longitude);
        contentValues.put("BackBucketValue", 0);
        contentValues.put("OtherBucketValue", 0);
        // Unlike the other completion requests, IsMaterialMovement 0 is always sent here, with no
        // bucket-management check.
        contentValues.put("IsMaterialMovement", 0);
        return APIRequestNew.getInstance().post(contentValues);
    }


    /**
     * Joins the source codes of the scans with commas for the BucketCode field, e.g. scans with
     * codes A1, B2 and C3 give "A1,B2,C3".
     */
    private String orderSourceCodeScanEntityList2String(List<OrderSourceCodeScanEntity> scanEntities) {
        // The callers already skip this on an empty list; this guard still returns an empty string
        // for null or empty input instead of throwing.
        if (scanEntities == null || scanEntities.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder=new StringBuilder();
        for (int i = 0; i < scanEntities.size(); i++) {
            // A null source code is appended by StringBuilder as the text "null", so it would
            // reach the server inside the joined string.
            stringBuilder.append(scanEntities.get(i).getSourceCode());
            // The comma is written only between items, so a single scan gives just its code with
            // no trailing separator.
            if (i < scanEntities.size() - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }



    /**
     * 增加充值水订单
     * @param creditOrderForm
     * @return
     */
    public Observable<String> addCreditOrder(CreditOrderForm creditOrderForm) {
        // Builds a credit-sale order; getAddress() must not return null, because four address
        // fields are read from it with no check.
        ContentValues contentValues = new ContentValues();
        contentValues.put("MemberID", creditOrderForm.getMemberId());
        contentValues.put("GoodsID", creditOrderForm.getGoodsId());
        contentValues.put("Quantity", creditOrderForm.getQuantity());//n桶
        contentValues.put("BucketQuantity", creditOrderForm.getBucketQuantity());
        contentValues.put("Province", creditOrderForm.getAddress().getProvince());  //省
        contentValues.put("City", creditOrderForm.getAddress().getCity());        //市
        contentValues.put("District",creditOrderForm.getAddress().getDistrict()); //区
        contentValues.put("Address",creditOrderForm.getAddress().getAddress());   //详细地址
        // The caller's own reason is sent only when non-empty.
        if (!StringUtils.isEmpty(creditOrderForm.getOwnReason())) {
            contentValues.put("Reason", creditOrderForm.getOwnReason());
        }

        // The IsMaterialMovement flag is always sent, and its value decides which evidence fields
        // follow.
        contentValues.put("IsMaterialMovement", creditOrderForm.getIsMaterialMovement());

        // When the flag is 1, the on-site picture is sent and the member signature is added only
        // if present; for any other value only the historical-record data is sent, serialized by
        // fastjson.
        if (creditOrderForm.getIsMaterialMovement()==1) {
            contentValues.put("PicOnSite", creditOrderForm.getPicOnSite());
            if (!StringUtils.isEmpty(creditOrderForm.getPicMemberSignature())) {
                contentValues.put("PicMemberSignature", creditOrderForm.getPicMemberSignature());
            }
        }else {
            contentValues.put("PicHistoricalRecordData", JSON.toJSONString(creditOrderForm.getPicHistoricalRecordData()));

        }

        // ScriptPath can be set last because the map is only read once it reaches APIRequestNew.
        contentValues.put("ScriptPath", "api/station/CreditOrderAdd.php");

        return APIRequestNew.getInstance().post(contentValues);
    }


    /**
     * 退单
     * @param id
     * @return
     */
    public Observable<String> creditOrderReturn(String id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", id);
        // Returns a credit order by its string ID through the CreditOrderReturn script; it is a
        // different script from the OrderBack operation above.
        contentValues.put("ScriptPath", "api/station/CreditOrderReturn.php");
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * 可选择的客户
     * @return
     */
    public Observable<String> getCreditCustomerList() {
        ContentValues contentValues = new ContentValues();
        // No filters or paging are sent, so the server decides how many customers come back.
        contentValues.put("ScriptPath", "api/station/CreditCustomerList.php");
        return APIRequestNew.getInstance().get(contentValues);
    }



    /**
     * 获取客户赊销商品
     * @param memberId
     * @return
     */
    public Observable<String> getCreditCustomerGoods(String memberId) {
        ContentValues contentValues = new ContentValues();
        // Goods available on credit for one member, keyed by the member ID string.
        contentValues.put("ScriptPath","api/station/CreditCustomerGoods.php");
        contentValues.put("MemberID", memberId);
        return APIRequestNew.getInstance().get(contentValues);

    }

    /**
     * 获取客户的赊销地址
     * @param memberId
     * @return
     */
    public Observable<String> getCreditCustomerAddress(String memberId) {
        ContentValues contentValues = new ContentValues();
        // Credit-sale addresses for one member, keyed by the member ID string.
        contentValues.put("ScriptPath","api/station/CreditCustomerAddress.php");
        contentValues.put("MemberID", memberId);
        return APIRequestNew.getInstance().get(contentValues);

    }


    /**
     * 获取客户地址标签详情
     * @param addressCodeId
     * @return
     */
    public Observable<String> getMemberAddressCodeDetail(String addressCodeId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/station/MemberAddressCodeDetail.php");
        // The parameter goes under the key AddressCode, not an ID key.
        contentValues.put("AddressCode", addressCodeId);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 取消代金券支付
     * @param orderNum
     * @return
     */
    public Observable<String> Payment(String orderNum) {
        ContentValues contentValues = new ContentValues();
        // Sends the same script and field as voidPayment below, so the two methods produce
        // identical requests.
        contentValues.put("ScriptPath","api/umspay/VoidPayment.php");
        contentValues.put("TicketOrderNum", orderNum);
        return APIRequestNew.getInstance().get(contentValues);
    }


    /**
     * 代金券订单
     * @param page
     * @return
     */
    public Observable<String> getTicketOrderListFromStation(int page) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/station/TicketOrderListFromStation.php");
        // Status -1 sends no status filter value other than -1, and the page size here is 10, not
        // the 20 used by most lists.
        contentValues.put("Status", -1);
        contentValues.put("Page", page);
        contentValues.put("PageSize", 10);
        return APIRequestNew.getInstance().get(contentValues);
    }


    /**
     * 获取待支付账单
     * @return
     */
    public Observable<String> getCreditOrderList(String creditPayID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/station/CreditOrderList.php");
        contentValues.put("CreditPayID", creditPayID);
        // Always page 1 with page size 100, so at most 100 orders of the given credit pay ID come
        // back in one call, with no paging.
        contentValues.put("Page", 1);
        contentValues.put("PageSize", 100);
        return APIRequestNew.getInstance().get(contentValues);

    }

    /**
     * 获取赊销列表-支付
     * @param page
     * @return
     */
    public Observable<String> getCreditOrderList(int page,int payState,String orderID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/station/CreditOrderList.php");
        contentValues.put("CreditPayID", orderID);
        // PayStatus 1 selects unpaid orders and 2 paid ones; this overload always sends
        // CreditPayID, even when it is null or empty.
        contentValues.put("PayStatus", payState);//1是未付款 2是已付款
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 赊销订单列表
     * @param mPageIndex
     * @param mMemberID
     * @param CreditPayID
     * @param keyWord
     * @param mGoodsId
     * @param status
     * @param mPayStatus
     * @return
     */
    public Observable<String> getCreditOrderList(int mPageIndex, String mMemberID, int CreditPayID, String keyWord, String mGoodsId, int status, int mPayStatus) {
        // Each optional filter is added only when set: empty strings leave MemberID, UserKW and
        // GoodsID out, and CreditPayID is left out when it equals -1.
        ContentValues contentValues=new ContentValues();
        contentValues.put("ScriptPath","api/station/CreditOrderList.php");
        if (!StringUtils.isEmpty(mMemberID)) {
            contentValues.put("MemberID", mMemberID);
        }
        if (!StringUtils.isEmpty(keyWord)) {
            contentValues.put("UserKW", keyWord);
        }
        if (!StringUtils.isEmpty(mGoodsId)) {
            contentValues.put("GoodsID",mGoodsId);
        }
        // -1 is the 'no pay ID' marker here; for example passing -1 sends no CreditPayID, while 0
        // would be sent as a real value.
        if (-1!=CreditPayID) {
            contentValues.put("CreditPayID", CreditPayID);
        }
        // PayStatus and Status are always sent, so to list all orders the caller must pass -1 for
        // PayStatus rather than leave it out.
        contentValues.put("PayStatus", mPayStatus); //1待付款 2已付款 -1全部

        contentValues.put("Page", mPageIndex);
        contentValues.put("PageSize", 20);
        contentValues.put("Status", status);//1同意扣款
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 获取站点收款账户数据
     * @param stationID
     * @return
     */
    public Observable<String> getCollectionInfoData(int stationID) {
        ContentValues contentValues = new ContentValues();
        // Collection account data for one station, keyed by its numeric ID.
        contentValues.put("StationID", stationID);
        contentValues.put("ScriptPath", "api/station_collection_code/CollectionInfoData.php");
        return APIRequestNew.getInstance().get(contentValues);
    }


    /**
     * 增加站点收款订单
     * @param stationId
     * @param stationUserId
     * @param userId
     * @param amount
     * @param goodsId
     * @param quantity
     * @param mobile
     * @param address
     * @return
     */
    public Observable<String> addCollectionOrder(int stationId, int stationUserId, int userId, float amount, String goodsId, int quantity, String mobile, String address
    ) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station_collection_code/AddOrder.php");
        // The amount is put as a Float, so its text form on the wire follows float rounding, not a
        // fixed two-decimal format.
        contentValues.put("Amount", amount);
        contentValues.put("GoodsID", goodsId);
        contentValues.put("Quantity", quantity);
        contentValues.put("StationID", stationId);
        contentValues.put("StationUserID", stationUserId);
        contentValues.put("MemberMobile", mobile);
        // Address is optional and left out when empty; every other field, including the mobile
        // number, is always sent.
        if (!StringUtils.isEmpty(address)) {
            contentValues.put("Address", address);
        }
        contentValues.put("UserID", userId);
        return APIRequestNew.getInstance().post(contentValues);

    }


    public Observable<String> getMemberOrderRemarks(int memberOrderID) {
        // Fetches the remark records of one member order by its numeric ID.
        ContentValues contentValues = new ContentValues();
        contentValues.put("MemberOrderID", memberOrderID);
        contentValues.put("ScriptPath", "api/station/MemberOrderRemarks.php");
        return APIRequestNew.getInstance().get(contentValues);
    }





    /**
     * 增加工单标注
     * @param memberOrderID
     * @param remark
     * @param imgFile1
     * @param imgFile2
     * @param imgFile3
     * @return
     */
    public Observable<String> addOrderMark(int memberOrderID,String remark,Bitmap imgFile1,Bitmap imgFile2,Bitmap imgFile3) {
        // Each of the three bitmaps is Base64-encoded into its own FileStr slot only when
        // non-null; passing only imgFile2 sends FileStr2 alone, so slot numbers keep their
        // positions.
        ContentValues contentValues = new ContentValues();
        contentValues.put("MemberOrderID", memberOrderID);
        if (imgFile1!=null) {
            contentValues.put("FileStr1", BitmapUtils.bitmapToBase64(imgFile1));
        }
        if (imgFile2!=null) {
            contentValues.put("FileStr2", BitmapUtils.bitmapToBase64(imgFile2));
        }
        if (imgFile3!=null) {
            contentValues.put("FileStr3", BitmapUtils.bitmapToBase64(imgFile3));
        }
        // Mark and Action Add are always sent, even with no images.
        contentValues.put("Mark",remark );
        contentValues.put("Action","Add" );
        contentValues.put("ScriptPath","api/station/MemberOrderRemarksAdd.php");
        return APIRequestNew.getInstance().post(contentValues);

    }

    /**
     * 移交工单步骤一
     * @param memberOrderID 工单ID
     * @param newStationID 移交月台ID
     * @param type 移交类型
     * @param mark 备注
     * @return
     */
    public Observable<String> memberOrderTransmitAddNew(int memberOrderID, int newStationID, int type, String mark) {
        ContentValues values = new ContentValues();
        // Step one of a handover: the target station goes in ToStationID and the handover type in
        // Type, with Action set to lowercase add.
        values.put("MemberOrderID", memberOrderID);
        values.put("ToStationID", newStationID);
        values.put("Mark", mark);
        values.put("Type", type);
        values.put("ScriptPath", "api/station/MemberOrderTransmitAddNew.php");
        values.put("Action", "add");
        return APIRequestNew.getInstance().post(values);
    }

    /**
     * Station pays on the customer's behalf: the amount is passed through as the caller's string,
     * not parsed or formatted here.
     */
    public Observable<String> stationReplacePay(String replacePayAmount, String orderNum) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station_replace_pay/StationReplacePay.php");
        values.put("Amount", replacePayAmount);
        values.put("OrderNum", orderNum);
        return APIRequestNew.getInstance().post(values);
    }

    /**
     * 实体店收银
     * @param orderId 账单ID
     * @param payStartTime 支付开始时间
     * @param payEndTime
     * @param payKind 支付方式
     * @param payTotalAmount 支付金额
     * @param num 支付瓶数
     * @param removeOnCreditOrderList 移除支付地址
     * @return
     */
    public Observable<String> creditPayLogUpdate(String orderId, String payStartTime, String payEndTime, String payKind, String payTotalAmount, String num, List<String> removeOnCreditOrderList) {
        // Updates a credit pay log with a date range, pay kind, total amount and bottle count, all
        // passed on as the caller's strings.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/CreditPaylogUpdate.php");
        contentValues.put("CreditPayID", orderId);
        contentValues.put("StartDate", payStartTime);
        contentValues.put("EndDate", payEndTime);
        contentValues.put("PayKind", payKind);
        contentValues.put("TotalAmount", payTotalAmount);
        contentValues.put("TotalCount", num);
        // The IDs removed from the bill are joined by StringHelper.list2String with a comma
        // separator into the single OnCreditID field.
        contentValues.put("OnCreditID", StringHelper.list2String(removeOnCreditOrderList,","));

        // This update request goes through get even though it changes data.
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 实体店收银-支付宝支付
     * @param orderNumList
     * @return
     */
    public Observable<String> creditPayLogAdd(List<String> orderNumList) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/station/CreditPaylogAdd.php");
        // The order numbers are sent as one JSON array string, for example a list of A and B
        // becomes ["A","B"] in OrderNumS.
        contentValues.put("OrderNumS", JSON.toJSONString(orderNumList));

        return APIRequestNew.getInstance().post(contentValues);
    }
    /**
     * 赊销账单列表
     * @param mPageIndex
     * @param status -1是全部 1是待对账 3是未通过 2是已对账
     * @param payStatus -1是全部 1是待支付 2是已支付
     * @param mMemberID
     * @param keyWord
     * @param mGoodsId
     * @return
     */
    public Observable<String> getCreditPayLogList(int mPageIndex,int status, int payStatus, String mMemberID, String keyWord, String mGoodsId) {
        // Same optional-filter pattern as the credit order list: empty member, keyword or goods
        // values are left out, while Status and PayStatus are always sent.
        ContentValues contentValues=new ContentValues();
        contentValues.put("ScriptPath","api/station/CreditPaylogList.php");
        if (!StringUtils.isEmpty(mMemberID)) {
            contentValues.put("MemberID", mMemberID);
        }
        if (!StringUtils.isEmpty(keyWord)) {
            contentValues.put("UserKW", keyWord);
        }
        if (!StringUtils.isEmpty(mGoodsId)) {
            contentValues.put("GoodsID",mGoodsId);
        }
        contentValues.put("Status", status);
        contentValues.put("PayStatus", payStatus); //1待付款 2已付款 -1全部

        contentValues.put("Page", mPageIndex);
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 取消赊销账单
     * @param id
     * @return
     */
    public Observable<String> creditPayLogCancel(String id) {
        ContentValues contentValues = new ContentValues();
        // Cancels a credit bill by its string ID through a post request.
        contentValues.put("ID", id);
        contentValues.put("ScriptPath", "api/station/CreditPaylogCancel.php");
        return APIRequestNew.getInstance().post(contentValues);

    }

    /**
     * 一键赠送桶装水（送代金券）
     * @param memberId
     * @return
     */
    public Observable<String> giftTicket(int memberId) {
        ContentValues contentValues = new ContentValues();
        // Sends only the member ID; what is given out is decided by the StationOneClickFreeWater
        // script.
        contentValues.put("MemberID", memberId);
        contentValues.put("ScriptPath", "api/station/StationOneClickFreeWater.php");
        return APIRequestNew.getInstance().post(contentValues);
    }
    /**
     * 取消代金券
     * @param orderNum
     * @return
     */
    public Observable<String>  voidPayment(String orderNum) {
        // Voids a voucher payment by its ticket order number through a get request on the umspay
        // VoidPayment script.
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/umspay/VoidPayment.php");
        values.put("TicketOrderNum", orderNum);
        return APIRequestNew.getInstance().get(values);

    }

}
