/*
 * Builds the parameter sets for member, bucket, coupon, order and member-code requests and sends
 * them through the shared APIRequest singleton. Each method creates a fresh ContentValues and
 * stores the server script under the ScriptPath key next to its own fields. It then passes that
 * set, with the caller's OnResultCallback, to either post or get on APIRequest. Nothing is
 * returned or parsed here, so the outcome reaches the caller only through that callback. The only
 * state the class holds is its lazily created singleton, and the methods can be called in any
 * order.
 */
package android.fly.com.flystation.model;

import android.content.ContentValues;
import android.fly.com.flystation.http.APIRequest;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.model.form.OrderOperationForm;

public class MemberModel
{
    /**
     * Declared volatile so that a thread reading a non-null reference outside the lock also sees a
     * fully constructed object; the double-checked locking in getInstance depends on this.
     */
    private static volatile MemberModel instance;

    /**
     * Returns the single shared instance, creating it on the first call; the methods keep no
     * per-call fields, so threads can share the instance without further locking.
     */
    public static MemberModel getInstance()
    {
        // This first check skips the lock once the instance exists, so only callers that race on
        // the very first access ever synchronize.
        if (instance == null)
        {
            synchronized (MemberModel.class)
            {
                // Checked again under the lock because another thread may have created the
                // instance between the unlocked check and entering the monitor; without this
                // check, two instances could be built.
                if (instance == null)
                    instance = new MemberModel();
            }
        }
        return instance;
    }

    /**
     * 赠送优惠券
     */
    public void addCouponOrderWithoutPay(int memberID,int couponPackageID,int quantity,OnResultCallback onResultCallback)
    {
        // Quantity is sent exactly as given; nothing here checks its range, so the server decides
        // whether a zero or negative count is accepted.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/member/CouponOrderWithoutPay.php");
        contentValues.put("MemberID",memberID);
        contentValues.put("CouponPackageID",couponPackageID);
        contentValues.put("Quantity",quantity);

        // The callback is handed to APIRequest unchanged, and this method itself returns nothing.
        APIRequest.getInstance().post(contentValues,onResultCallback);
    }

    /**
     * 订单桶管理
     */
    public void orderBucketOperation(int memberID,int memberOrderID,int memberAddressID,String address,int stationWorkerID
                                     ,int quantity,int type,OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/member/MemberOrderBucketOperation.php");
        // The op value is fixed to add, so this call can only send that operation to
        // MemberOrderBucketOperation.php; any variation is carried by Type and Quantity alone.
        contentValues.put("op","add");
        contentValues.put("MemberOrderID",memberOrderID);
        contentValues.put("MemberID",memberID);
        contentValues.put("MemberAddressID",memberAddressID);
        contentValues.put("Address",address);
        contentValues.put("Quantity",quantity);
        contentValues.put("Type",type);
        contentValues.put("StationWorkerID",stationWorkerID);
        APIRequest.getInstance().post(contentValues,onResultCallback);
    }

    /**
     * 加桶操作
     */
    public void addOrderBucketOperation(int memberID,String memberAddressID,String address,int stationWorkerID
        ,int quantity,int type,OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        // This variant uses the same script and op as the order-bound calls, but it sends no
        // MemberOrderID, and it sends the address ID under the key AddressID instead of
        // MemberAddressID, as the String it was given.
        contentValues.put("ScriptPath","api/member/MemberOrderBucketOperation.php");
        contentValues.put("op","add");
        contentValues.put("MemberID",memberID);
        contentValues.put("Address",address);
        contentValues.put("AddressID",memberAddressID);
        contentValues.put("Type",type);
        contentValues.put("Quantity",quantity);
        contentValues.put("StationWorkerID",stationWorkerID);
        APIRequest.getInstance().post(contentValues,onResultCallback);
    }

    /**
     * This overload takes an order ID and sends the same keys and values as orderBucketOperation,
     * with MemberOrderID and MemberAddressID stored as integers.
     */
    public void addOrderBucketOperation(int memberID,int memberOrderID,int memberAddressID,String address,int stationWorkerID
            ,int quantity,int type,OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/member/MemberOrderBucketOperation.php");
        contentValues.put("op","add");
        contentValues.put("MemberOrderID",memberOrderID);
        contentValues.put("MemberID",memberID);
        contentValues.put("MemberAddressID",memberAddressID);
        contentValues.put("Address",address);
        contentValues.put("Quantity",quantity);
        contentValues.put("Type",type);
        contentValues.put("StationWorkerID",stationWorkerID);
        APIRequest.getInstance().post(contentValues,onResultCallback);
    }

    /**
     * 订单操作
     */
    public void orderOperation(OrderOperationForm orderForm, OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/member/OrderOperation.php");
        // Each field is copied from the form through its getter; the ContentValues.put overload is
        // chosen at compile time from each getter's return type, so changing a getter's type
        // changes the type of value stored.
        contentValues.put("Operation",orderForm.getOperation());
        contentValues.put("MemberOrderID",orderForm.getMemberOrderID());
        contentValues.put("IsRangeAddressMap",orderForm.getIsRangeAddressMap());
        contentValues.put("Data",orderForm.getData());
        contentValues.put("Kind",orderForm.getKind());
        contentValues.put("RainValue",orderForm.getRainValue());
        contentValues.put("MinuteValue",orderForm.getMinutevalue());
        contentValues.put("Latitude",orderForm.getLatitude());
        contentValues.put("Longitude",orderForm.getLongitude());
        // BackBucketValue is sent, as 0, only when the form's IsBucketManage is 1; for any other
        // value the key is left out of the request rather than sent as 0.
        if(orderForm.getIsBucketManage() == 1){
            contentValues.put("BackBucketValue",0);
        }
        // OtherBucketValue and IsMaterialMovement are sent no matter what IsBucketManage holds.
        contentValues.put("OtherBucketValue",orderForm.getOtherBucketValue());
        contentValues.put("IsMaterialMovement",orderForm.getIsMaterialMovement());
        APIRequest.getInstance().post(contentValues,onResultCallback);
    }


    /**
     * Requests a page of bucket statistics filtered by member mobile, 25 rows per page; the mobile
     * string is put as given, so a null is stored as a null value under MemberMobile.
     */
    public void getMemberOrderBucketStatistic(int pageIndex,String Mobile,OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/member/MemberOrderBucketStatistic.php");
        contentValues.put("MemberMobile",Mobile);
        contentValues.put("Page",pageIndex);
        contentValues.put("PageSize",25);
        APIRequest.getInstance().get(contentValues,onResultCallback);

    }
    /**
     * Both dates are passed through as plain strings; no parsing or format check happens here.
     */
    public void getWorkerOrderBucketStatistic(String startTime,String endTime,OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/member/MemberOrderBucketWorkerStatistic.php");
        contentValues.put("StartDate",startTime);
        contentValues.put("EndDate",endTime);
        APIRequest.getInstance().get(contentValues,onResultCallback);

    }
    /**
     * Requests pages of 20 rows; the page index is forwarded as given, with no adjustment for a
     * zero or one base.
     */
    public void getMemberOrderBucketCheckList(int pageIndex,OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/member/MemberOrderBucketCheckList.php");
        contentValues.put("Page",pageIndex);
        contentValues.put("PageSize",20);
        APIRequest.getInstance().get(contentValues,onResultCallback);
    }


    /**
     * CheckResult and ID are sent as raw integers; this method does not interpret what each result
     * value means.
     */
    public void memberOrderBucketCheck(int id,int result,OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/member/MemberOrderBucketCheck.php");
        contentValues.put("CheckResult",result);
        contentValues.put("ID",id);
        APIRequest.getInstance().post(contentValues,onResultCallback);
    }
    /**
     * Sends only the ScriptPath key, so no record ID or filter accompanies the request.
     */
    public void memberOrderBucketCheckAll(OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/member/MemberOrderBucketCheckAll.php");
        APIRequest.getInstance().post(contentValues,onResultCallback);

    }
    /**
     * Uses a page size of 10, smaller than the 20 used by most other lists in this class.
     */
    public void getMemberOrderErrorList(int pageIndex,OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/member/MemberOrderErrorList.php");
        contentValues.put("Page",pageIndex);
        contentValues.put("PageSize",10);
        APIRequest.getInstance().get(contentValues,onResultCallback);
    }

    /**
     * Three overloads share MemberCodeInfo.php: this one sends only Action and uses get, while the
     * StationID and MemberID variants add that field and use post instead.
     */
    public void getMemberCodeInfo(String action,OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/station/MemberCodeInfo.php");
        contentValues.put("Action",action);
        APIRequest.getInstance().get(contentValues,onResultCallback);
    }
    /**
     * StationID is taken as a String and stored as text.
     */
    public void getMemberCodeInfo(String stationID,String action,OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/station/MemberCodeInfo.php");
        contentValues.put("StationID",stationID);
        contentValues.put("Action",action);
        APIRequest.getInstance().post(contentValues,onResultCallback);
    }
    /**
     * MemberID is stored as an Integer here, unlike the text StationID in the other post overload.
     */
    public void getMemberCodeInfo(int memberID, String action, OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/station/MemberCodeInfo.php");
        contentValues.put("MemberID",memberID);
        contentValues.put("Action",action);
        APIRequest.getInstance().post(contentValues,onResultCallback);
    }
    /**
     * Requests a page of 20 rows; no search term is sent, so only the page index varies between
     * calls.
     */
    public void getMemberAddressCodeSearchList(int pageIndex,OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/station/MemberAddressCodeSearchList.php");
        contentValues.put("Page",pageIndex);
        contentValues.put("PageSize",20);
        APIRequest.getInstance().get(contentValues,onResultCallback);
    }
    /**
     * Selects one member's records by MemberID and returns them 20 per page.
     */
    public void getMemberOrderBucketList(int memberID,int pageIndex,OnResultCallback onResultCallback){
        // 回桶历史记录
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/member/MemberOrderBucketList.php");
        contentValues.put("MemberID",memberID);
        contentValues.put("Page",pageIndex);
        contentValues.put("PageSize",20);
        APIRequest.getInstance().get(contentValues,onResultCallback);
    }
    /**
     * The tag argument is sent under the key Kind and the keyword under APIKeyword; ScriptPath
     * being added last has no effect, because ContentValues is a keyed map.
     */
    public void getBucketImpawnRefundList(int tag,int pageIndex,String keyword,OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        contentValues.put("Kind",tag);
        contentValues.put("Page",pageIndex);
        contentValues.put("PageSize",20);
        contentValues.put("APIKeyword",keyword);
        contentValues.put("ScriptPath","api/station/BucketImpawnRefundList.php");
        APIRequest.getInstance().get(contentValues,onResultCallback);
    }
    /**
     * IsPass is forwarded as an int without any check on its value.
     */
    public void bucketImpawnRefundFinish(int id,int isPass,OnResultCallback onResultCallback){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/station/BucketImpawnRefundFinish.php");
        contentValues.put("IsPass",isPass);
        contentValues.put("ID",id);
        APIRequest.getInstance().post(contentValues,onResultCallback);
    }
    /**
     * The script path is the only parameter; no member ID goes with this request.
     */
    public void getMemberOwnBucketCount(OnResultCallback onResultCallback){
        // 获取会员桶个数
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/member/MemberOrderPailCount.php");
        APIRequest.getInstance().get(contentValues,onResultCallback);
    }
    /**
     * Requests the member list 20 per page with no filter, so results differ only by page index.
     */
    public void getMemberList(int pageIndex,OnResultCallback onResultCallback){
        // 获取会员列表
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/member/MemberList.php");
        contentValues.put("Page",pageIndex);
        contentValues.put("PageSize",20);
        APIRequest.getInstance().get(contentValues,onResultCallback);
    }
    /**
     * Both the ID and the Mobile go with the delete request; the ID arrives as a String and is
     * stored as text.
     */
    public void deleteMember(String Memberid,String mobile,OnResultCallback onResultCallback){
        // 删除会员
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/member/MemberDelete.php");
        contentValues.put("Mobile",mobile);
        contentValues.put("ID",Memberid);
        APIRequest.getInstance().post(contentValues,onResultCallback);
    }
    public void addMemberNormal(String Mobile,String code,String Name
            ,int Sex
            ,int floor
            ,String addressKind
            ,String Province
            ,String City
            ,String Area
            ,String Town
            ,String OtherDetail
            ,String AddressTitle
            ,double latitude
            ,double longitude
            ,OnResultCallback onResultCallback){
        // 新增会员
        ContentValues contentValues = new ContentValues();
        // For ordinary members, CustomerType is fixed to 1 here, whereas addMemberBig takes it
        // from its Type argument.
        contentValues.put("ScriptPath","api/member/MemberNormalAdd.php");
        contentValues.put("Mobile",Mobile);
        contentValues.put("Code",code);
        contentValues.put("Name",Name);
        // Several parameter names differ from the request keys: Sex is sent as Gender, Area as
        // District and OtherDetail as AddressDetails, so keep these mappings when adding fields.
        contentValues.put("Gender",Sex);
        contentValues.put("CustomerType",1);
        // Coordinates are stored as doubles; 0.0 is sent like any other value, since nothing here
        // checks whether a location was actually set.
        contentValues.put("Latitude",latitude);
        contentValues.put("Longitude",longitude);
        contentValues.put("Floor",floor);
        contentValues.put("Province",Province);
        contentValues.put("City",City);
        contentValues.put("District",Area);
        contentValues.put("Town",Town);
        contentValues.put("AddressDetails",OtherDetail);
        contentValues.put("AddressTitle",AddressTitle);
        contentValues.put("AddressKind",addressKind);
        APIRequest.getInstance().post(contentValues,onResultCallback);
    }

    public void addMemberBig(String SN
                            ,String CompanyName
                            ,int Type
                            ,String Province
                            ,String City
                            ,String Area
                            ,String Town
                            ,String OtherDetail
                            ,String AddressTitle
                            ,double latitude
                            ,double longitude
                            ,int floor
                            ,String addressKind
                            ,String memberMobile
                            ,String memberName
                            ,String code
                            ,OnResultCallback onResultCallback)
    {
        // 新增大客户
        ContentValues contentValues = new ContentValues();
        // Uses the same address keys as addMemberNormal, including Area as District and
        // OtherDetail as AddressDetails, but sends the contact as MemberName and MemberMobile and
        // adds SN and CompanyName.
        contentValues.put("ScriptPath","api/member/MemberBigAdd.php");
        contentValues.put("SN",SN);
        contentValues.put("CustomerType",Type);
        contentValues.put("CompanyName",CompanyName);
        contentValues.put("Province",Province);
        contentValues.put("City",City);
        contentValues.put("District",Area);
        contentValues.put("Town",Town);
        contentValues.put("AddressDetails",OtherDetail);
        contentValues.put("AddressTitle",AddressTitle);
        contentValues.put("AddressKind",addressKind);
        contentValues.put("Latitude",latitude);
        contentValues.put("Longitude",longitude);
        contentValues.put("Floor",floor);
        contentValues.put("MemberName",memberName);
        contentValues.put("MemberMobile",memberMobile);
        contentValues.put("Code",code);
        APIRequest.getInstance().post(contentValues,onResultCallback);
    }

    public void getMemberSN(int type,OnResultCallback onResultCallback){
        // 获取会员编号
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/member/MemberSnGet.php");
        // The type argument is sent under the key Kind.
        contentValues.put("Kind",type);
        APIRequest.getInstance().get(contentValues,onResultCallback);
    }

}
