/*
 * Builds request parameters for member, bucket, member-code and deposit-refund calls on the
 * station backend, then hands each set to the APIRequestNew singleton and returns its
 * Observable<String> unchanged. Every method fills a fresh ContentValues with a "ScriptPath" key
 * naming the server script and the fields that script reads, then calls get or post. The class
 * keeps no state besides its lazily created instance, so its methods can be called in any order.
 * Reading the response string is left to the subscriber.
 */
package android.fly.com.flystation.newmodel;

import android.content.ContentValues;
import android.fly.com.flystation.http.APIRequestNew;
import android.fly.com.flystation.model.form.OrderOperationForm;

import io.reactivex.Observable;

public class MemberModel {

    /**
     * Volatile so that a thread which reads a non-null reference also sees a fully constructed
     * object under the double-checked locking in getInstance.
     */
    private static volatile MemberModel instance = null;

    /**
     * The first, unlocked check skips locking once the instance exists. The second check, inside
     * the lock, stops two threads that both saw null from each creating an instance.
     */
    public static MemberModel getInstance() {
        if (instance == null) {
            synchronized (MemberModel.class) {
                if (instance == null) {
                    instance = new MemberModel();
                }
            }
        }
        return instance;
    }

    /**
     * 未支付劵包转订单
     *
     * @param memberID          购买人ID
     * @param couponPackageID   购买的劵包ID
     * @param quantity          购买的劵包数量
     * @return
     */
    public Observable<String> addCouponOrderWithoutPay(int memberID, int couponPackageID, int quantity){
        ContentValues contentValues = new ContentValues();
        // The key strings must match what the server script reads, so renaming a key here changes
        // the request, not just the code.
        contentValues.put("ScriptPath", "api/member/CouponOrderWithoutPay.php");
        contentValues.put("MemberID", memberID);
        contentValues.put("CouponPackageID", couponPackageID);
        contentValues.put("Quantity", quantity);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * 后台添加桶订单
     *
     * @param memberID          余桶人ID
     * @param memberOrderID     父订单号
     * @param addressID         地址ID
     * @param address           地址代码
     * @param stationWorkerID   员工ID
     * @param quantity          桶数量
     * @param type              余桶类型
     * @return
     */
    public Observable<String> orderBucketOperation(int memberID, int memberOrderID, int addressID, String address,
                                                   int stationWorkerID, int quantity, int type){
        ContentValues contentValues = new ContentValues();
        // Sends the same keys and values as the seven-argument addOrderBucketOperation overload
        // below, with op fixed to add. MemberOrderID links the bucket record to its parent order.
        contentValues.put("ScriptPath", "api/member/MemberOrderBucketOperation.php");
        contentValues.put("op", "add");
        contentValues.put("MemberOrderID", memberOrderID);
        contentValues.put("MemberID", memberID);
        contentValues.put("MemberAddressID", addressID);
        contentValues.put("Address", address);
        contentValues.put("Quantity", quantity);
        contentValues.put("Type", type);
        contentValues.put("StationWorkerID", stationWorkerID);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * 桶积累或欠桶充值
     *
     * @param memberID          余桶人ID
     * @param addressID         地址ID
     * @param addressCode       地址代码
     * @param stationWorkerID   员工ID
     * @param quantity          桶数量
     * @param type              余桶类型
     * @return
     */
    public Observable<String> addOrderBucketOperation(int memberID, String addressID, String addressCode,
                                                       int stationWorkerID, int quantity, int type){
        // Differs from the int overload in three ways: it sends no MemberOrderID, it puts the
        // address ID under AddressID instead of MemberAddressID, and it fills Address with the
        // address code. Calls with six arguments resolve to this variant.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/MemberOrderBucketOperation.php");
        contentValues.put("op", "add");
        contentValues.put("MemberID", memberID);
        contentValues.put("Address", addressCode);
        contentValues.put("AddressID", addressID);
        contentValues.put("Type", type);
        contentValues.put("Quantity", quantity);
        contentValues.put("StationWorkerID", stationWorkerID);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Calls with seven arguments resolve to this overload rather than the six-argument one above.
     * It adds MemberOrderID and sends the address ID as an int under MemberAddressID.
     */
    public Observable<String> addOrderBucketOperation(int memberID, int memberOrderID, int addressID, String address,
                                                      int stationWorkerID, int quantity, int type){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/MemberOrderBucketOperation.php");
        contentValues.put("op", "add");
        contentValues.put("MemberOrderID", memberOrderID);
        contentValues.put("MemberID", memberID);
        contentValues.put("MemberAddressID", addressID);
        contentValues.put("Address", address);
        contentValues.put("Quantity", quantity);
        contentValues.put("Type", type);
        contentValues.put("StationWorkerID", stationWorkerID);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Copies the OrderOperationForm field by field into the request. The return type of each
     * getter decides which ContentValues.put overload stores the value.
     */
    public Observable<String> orderOperation(OrderOperationForm form){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/OrderOperation.php");
        contentValues.put("Operation", form.getOperation());
        contentValues.put("MemberOrderID", form.getMemberOrderID());
        contentValues.put("IsRangeAddressMap", form.getIsRangeAddressMap());
        contentValues.put("Data", form.getData());
        contentValues.put("Kind", form.getKind());
        contentValues.put("RainValue", form.getRainValue());
        contentValues.put("MinuteValue", form.getMinutevalue());
        contentValues.put("Latitude", form.getLatitude());
        contentValues.put("Longitude", form.getLongitude());
        // BackBucketValue is only included, and then always as 0, when the form's IsBucketManage
        // is 1. For any other value the key is missing from the request rather than zero.
        if (form.getIsBucketManage() == 1){
            contentValues.put("BackBucketValue", 0);
        }
        contentValues.put("OtherBucketValue", form.getOtherBucketValue());
        contentValues.put("IsMaterialMovement", form.getIsMaterialMovement());
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * 获取个人欠桶详情
     *
     * @param page      页码
     * @param memberMobile 会员mobile
     * @return
     */
    public Observable<String> getMemberOrderBucketStatistic(int page, String memberMobile){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/MemberOrderBucketStatistic.php");
        contentValues.put("MemberMobile", memberMobile);
        contentValues.put("Page", page);
        // Requests 25 rows per page, unlike the 20 or 10 used by the other list calls in this
        // class.
        contentValues.put("PageSize", 25);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 获取水工订单欠余桶子列表
     *
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @return
     */
    public Observable<String> getWorkerOrderBucketStatistic(String startDate, String endDate){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/MemberOrderBucketWorkerStatistic.php");
        // Both dates are passed through as the caller's strings with no parsing or checks. No
        // paging fields are sent for this list.
        contentValues.put("StartDate", startDate);
        contentValues.put("EndDate", endDate);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 获取欠桶校正列表
     *
     * @param page
     * @return
     */
    public Observable<String> getMemberOrderBucketCheckList(int page){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/MemberOrderBucketCheckList.php");
        contentValues.put("Page", page);
        // Each page asks for 20 entries; page is sent as given.
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }


    /**
     * 欠桶校正
     *
     * @param id    欠桶校正列表ID
     * @param checkResult  -1 未通过 1 通过
     * @return
     */
    public Observable<String> memberOrderBucketCheck(int id, int checkResult){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/MemberOrderBucketCheck.php");
        // checkResult is not checked here, so a value other than -1 or 1 still reaches the server
        // unchanged.
        contentValues.put("CheckResult", checkResult);
        contentValues.put("ID", id);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * 欠桶校正 全部通过
     *
     *
     * @return
     */
    public Observable<String> memberOrderBucketCheckAll(){
        ContentValues contentValues = new ContentValues();
        // Only ScriptPath is sent: no ID or result travels with this call.
        contentValues.put("ScriptPath", "api/member/MemberOrderBucketCheckAll.php");
        return APIRequestNew.getInstance().post(contentValues);
    }

    public Observable<String> getMemberOrderErrorList(int page){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/MemberOrderErrorList.php");
        contentValues.put("Page", page);
        // Requests 10 error entries per page.
        contentValues.put("PageSize", 10);
        return APIRequestNew.getInstance().get(contentValues);
    }


    /**
     * 获取会员码信息
     * @param action 动作 DelMemberCodeInfo 删除 其他获取默认
     * @return
     */
    public Observable<String> getMemberCodeInfo(String action){
        ContentValues values = new ContentValues();
        // This method and the three that follow all target MemberCodeInfo.php, and the Action
        // field tells them apart. Here the caller supplies the action; the other three fix it.
        values.put("ScriptPath", "api/station/MemberCodeInfo.php");
        values.put("Action", action);
        return APIRequestNew.getInstance().get(values);
    }

    /**
     * 获取扫码设别详情
     * @param station
     * @return
     */
    public Observable<String> getImpawnBucketCode(int station){
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/MemberCodeInfo.php");
        values.put("Station", station);
        // Station is sent as given, alongside the fixed ImpawnBucketCode action.
        values.put("Action", "ImpawnBucketCode");
        return APIRequestNew.getInstance().get(values);
    }


    /**
     * 编码申请
     * @return
     */
    public Observable<String> stationCodeApply(){
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/MemberCodeInfo.php");
        // No fields besides the fixed action are sent, and the call goes out as a post.
        values.put("Action", "ApplyStationCode");
        return APIRequestNew.getInstance().post(values);
    }

    /**
     * 绑定码
     * @param memberId 会员ID
     * @return
     */
    public Observable<String> stationCodeBind(int memberId){
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/MemberCodeInfo.php");
        values.put("MemberID", memberId);
        // Sends MemberID with the fixed BindStationCode action, as a post.
        values.put("Action", "BindStationCode");
        return APIRequestNew.getInstance().post(values);
    }

    /**
     * 获取绑定码列表
     * @param page
     * @return
     */
    public Observable<String> getMemberAddressCodeSearchList(int page){
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/MemberAddressCodeSearchList.php");
        values.put("Page", page);
        // Requests 20 bound codes per page.
        values.put("PageSize", 20);
        return APIRequestNew.getInstance().get(values);
    }

    public Observable<String> getMemberOrderBucketList(int MemberID, int Page){
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/MemberOrderBucketList.php");
        // Lists bucket records for one member, 20 per page.
        values.put("MemberID", MemberID);
        values.put("Page", Page);
        values.put("PageSize", 20);
        return APIRequestNew.getInstance().get(values);
    }


    /**
     * 获取桶押金账户列表
     * @param kind 0 未审核 1  审核
     * @param page 页码
     * @param APIKeyWord 关键字
     * @return
     */
    public Observable<String> getBucketImpawnRefundList(int kind, int page,String APIKeyWord){
        ContentValues values = new ContentValues();
        values.put("Kind", kind);
        values.put("Page", page);
        values.put("PageSize", 20);
        // The parameter APIKeyWord is sent under the key APIKeyword, with a lower-case w.
        values.put("APIKeyword", APIKeyWord);
        // ScriptPath is set last here. ContentValues is keyed, so the order of put calls does not
        // affect the request.
        values.put("ScriptPath", "api/station/BucketImpawnRefundList.php");
        return APIRequestNew.getInstance().get(values);
    }


    public Observable<String> bucketImpawnRefundFinish(int id, int isPass){
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/BucketImpawnRefundFinish.php");
        // isPass and id are forwarded unchecked as IsPass and ID in a post.
        values.put("IsPass", isPass);
        values.put("ID", id);
        return APIRequestNew.getInstance().post(values);
    }


    public Observable<String> getMemberOwnBucketCount(){
        ContentValues values = new ContentValues();
        // No fields besides ScriptPath are sent.
        values.put("ScriptPath", "api/member/MemberOrderPailCount.php");
        return APIRequestNew.getInstance().get(values);
    }



    public Observable<String> getMemberList(int Page){
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/MemberList.php");
        // Requests 20 members per page.
        values.put("Page", Page);
        values.put("PageSize", 20);
        return APIRequestNew.getInstance().get(values);
    }


    public Observable<String> deleteMember(String ID, String Mobile){
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/MemberDelete.php");
        // Both identifiers are sent as strings exactly as the caller gives them.
        values.put("Mobile", Mobile);
        values.put("ID", ID);
        return APIRequestNew.getInstance().post(values);
    }


    /**
     * Fourteen positional parameters, mostly Strings, so swapped arguments still compile. Check
     * the order against the signature when calling.
     */
    public Observable<String> addMemberNormal(String Mobile, String Code, String Name, int Gender, int Floor,
                                              String AddressKind,
                                              String Province, String City, String District, String Town,String AddressDetails,
                                              String AddressTitle, double Latitude, double Longitude){
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/MemberNormalAdd.php");
        values.put("Mobile", Mobile);
        values.put("Code", Code);
        values.put("Name", Name);
        values.put("Gender", Gender);
        // CustomerType is always 1 for this call, whereas addMemberBig takes it from the caller.
        values.put("CustomerType", 1 );
        // Latitude and Longitude are stored as doubles, not strings.
        values.put("Latitude", Latitude);
        values.put("Longitude", Longitude);
        values.put("Floor", Floor);
        values.put("Province", Province);
        values.put("City", City );
        values.put("District", District);
        values.put("Town", Town);
        values.put("AddressDetails", AddressDetails);
        values.put("AddressTitle", AddressTitle);
        values.put("AddressKind", AddressKind);
        return APIRequestNew.getInstance().post(values);
    }



    /**
     * Sixteen positional parameters, many of them Strings, so swapped arguments still compile. The
     * order of the put calls below differs from the parameter order, so match keys by name, not by
     * position.
     */
    public Observable<String> addMemberBig(String SN, String CompanyName, int CustomerType, String Province,
                                           String City, String District, String Town, String AddressDetails, String AddressTitle,
                                           double Latitude, double Longitude, int Floor, String AddressKind, String MemberMobile, String MemberName, String Code){
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/member/MemberBigAdd.php");
        values.put("SN", SN);
        values.put("CustomerType", CustomerType);
        values.put("CompanyName", CompanyName);
        values.put("Province", Province);
        values.put("City", City);
        values.put("District", District);
        values.put("Town", Town);
        values.put("AddressDetails", AddressDetails);
        values.put("AddressTitle", AddressTitle);
        values.put("AddressKind", AddressKind);
        values.put("Latitude", Latitude);
        values.put("Longitude", Longitude);
        values.put("Floor", Floor);
        values.put("MemberName", MemberName);
        values.put("MemberMobile", MemberMobile);
        values.put("Code", Code);
        return APIRequestNew.getInstance().post(values);
    }


    public Observable<String> getMemberSN(int Kind){
      ContentValues values = new ContentValues();
      values.put("ScriptPath", "api/member/MemberSnGet.php");
      // Kind is forwarded unchanged to MemberSnGet.php, read through get.
      values.put("Kind", Kind);
      return APIRequestNew.getInstance().get(values);
    }
}
