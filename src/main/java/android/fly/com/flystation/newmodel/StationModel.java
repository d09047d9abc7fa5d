/*
 * Builds the request parameters for the station app's server scripts and hands each set to the
 * shared APIRequestNew instance, returning the Observable<String> that its get or post call
 * yields. Every method creates a fresh ContentValues map, puts a "ScriptPath" entry naming the
 * server script plus that call's own fields, and chooses GET or POST. No response is parsed here,
 * so callers receive the raw string. StationModel keeps no state apart from its lazily created
 * singleton, so no call depends on another having run first. Several scripts serve more than one
 * method, and an "Action", "Operation" or "op" value picks the behaviour.
 */
package android.fly.com.flystation.newmodel;

import android.content.ContentValues;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.http.APIRequestNew;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.BitmapUtils;

import io.reactivex.Observable;

import java.util.List;

import timber.log.Timber;

/**
 * Each method builds its parameter map from scratch, so no values carry over between calls. Since
 * the class declares no constructor, the default public one also exists; with no per-instance
 * state, an extra instance behaves the same as the shared one.
 */
public class StationModel {
    /**
     * volatile is what makes the double-checked locking in getInstance work: without it, another
     * thread could see a non-null reference before the constructor's writes became visible to it.
     */
    private static volatile StationModel instance;

    /**
     * The first null check skips locking once the instance exists. The lock and second check
     * handle the first call, so that two threads racing on it create only one object.
     */
    public static StationModel getInstance() {
        if (instance == null) {
            synchronized (StationModel.class) {
                // The check is repeated inside the lock because another thread may have created
                // the instance between the outer check and acquiring the monitor.
                if (instance == null) {
                    instance = new StationModel();
                }
            }
        }
        return instance;
    }

    /**
     * 搜索商户
     */
    public Observable<String> stationSearch(int page, String keyWord) {
        // The page number goes out exactly as the caller passes it, with no conversion between
        // 0-based and 1-based numbering. PageSize is fixed at 20, as in most list calls here.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationSearch.php");
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        // ContentValues accepts a null String value, so a null keyWord is stored as a null entry;
        // how that entry is sent is up to APIRequestNew.
        contentValues.put("SearchStr", keyWord);
        return APIRequestNew.getInstance().get(contentValues);
    }


    /**
     * 获取商户用户列表
     */
    public Observable<String> getUserList(int page) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationUserList.php");
        contentValues.put("Page", page);
        // This list asks for 99 rows per page instead of the usual 20.
        contentValues.put("PageSize", 99);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 商户跟进记录分页
     */
    public Observable<String> getStationGroupList(int page) {
        // Same paging pattern as the search: page from the caller, PageSize 20, sent over GET.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationGroupList.php");
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }


    public Observable<String> stationWorkerChange(int stationId, String token) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationWorkerChange.php");
        contentValues.put("StationID", stationId);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 获取用户职位列表
     */
    public Observable<String> getPositionList() {
        // Apart from the script path, no parameters are sent.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/PositionList.php");
        return APIRequestNew.getInstance().get(contentValues);
    }


    /**
     * 添加充值记录
     */
    public Observable<String> rechargeAdd(String Amount) {
        // Amount is a String and is passed through without parsing or formatting, so "100.50" goes
        // out exactly as typed.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/RechargeAdd.php");
        contentValues.put("Amount", Amount);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 添加充值记录  新接口
     */
    public Observable<String> rechargeAddNew(String Amount, String payType) {
        // This variant uses a different script from rechargeAdd and adds a pay type. Both methods
        // remain callable. Key names are sent exactly as written, so "payType" keeps a lower-case
        // first letter, unlike most keys in this class. Changing the case would send a different
        // parameter name.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/RechargeAddNew.php");
        contentValues.put("Amount", Amount);
        contentValues.put("payType", payType);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 充值送产品
     */
    public Observable<String> eventRechargeAdd(int id, String Amount, String payType) {
        // Combines the recharge amount and pay type with the id of the activity being joined, sent
        // as EventID.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/EventRechargeAdd.php");
        contentValues.put("Amount", Amount);
        contentValues.put("EventID", id);
        contentValues.put("payType", payType);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 赠送活动列表
     */
    public Observable<String> loadChargeActivityList() {
        // The activity list takes no parameters other than the script path.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationRechargeEventList.php");
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 赠送活动详情
     */
    public Observable<String> loadChargeActivityDetails(int id) {
        // The activity id goes under the key "ID", not "EventID" as in eventRechargeAdd.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationRechargeEventDetail.php");
        contentValues.put("ID", id);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 赠送活动 订单历史列表
     */
    public Observable<String> loadChargeHistoryList(int page) {
        // This script and the plan-page script below use lower-case "page" and "size" keys rather
        // than the "Page"/"PageSize" pair used elsewhere. Copying a key from another method here
        // would change what the server receives.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationRechargeEventOrderPage.php");
        contentValues.put("page", page);
        contentValues.put("size", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 计划赠送活动实际产品列表
     */
    public Observable<String> loadChargeCrashHistoryList(int page) {
        // Same paging keys and page size as the order history call; only the script path differs.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationRechargeEventOrderPlanPage.php");
        contentValues.put("page", page);
        contentValues.put("size", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }


    /**
     * 更新商户位置地图信息
     */
    public Observable<String> updateAddressInfo(String address, double longitude, double latitude, String fileNewName) {
        // Sent by POST. Longitude and latitude are stored as Double values, not strings, so their
        // text form depends on how APIRequestNew converts them. PicFile carries the file name
        // string, not image data.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationLocationUpdate.php");
        contentValues.put("Address", address);
        contentValues.put("Longitude", longitude);
        contentValues.put("Latitude", latitude);
        contentValues.put("PicFile", fileNewName);
        return APIRequestNew.getInstance().post(contentValues);
    }


    /**
     * The selected tab index is sent directly as the Status filter, so tab 0 sends Status 0, tab 1
     * sends Status 1, and so on. Reordering the tabs changes which status is requested.
     */
    public Observable<String> stationPresentEventList(int pageIndex, int currentTabIndex) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationPresentEventList.php");
        contentValues.put("Page", pageIndex);
        contentValues.put("PageSize", 20);
        contentValues.put("Status", currentTabIndex);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * 需要线上确认的绑定授权
     */
    public Observable<String> stationPresentOwnerAdd(String eventID, Bitmap bitmap) {
        // The signature bitmap is Base64-encoded synchronously inside this method, on the caller's
        // thread, before any Observable exists. A large bitmap therefore costs time at call time,
        // not at subscription. The encoded text is sent by POST.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationPresentOwnerAdd.php");
        contentValues.put("EventID", eventID);
        contentValues.put("SignaturePic", BitmapUtils.bitmapToBase64(bitmap));
        return APIRequestNew.getInstance().post(contentValues);
    }


    /**
     * 送手机会员意向绑定授权
     */
    public Observable<String> stationPresentMemberList(int page, int memberType, String keyword, String timeAll, int pageType) {
        // Parameter names differ from the keys: memberType goes out as Status, timeAll as Date,
        // and pageType as CallbackStatus, together with the usual Page/PageSize of 20.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationPresentMemberList.php");
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        contentValues.put("Status", memberType);
        contentValues.put("Keyword", keyword);
        contentValues.put("Date", timeAll);
        contentValues.put("CallbackStatus", pageType);
        return APIRequestNew.getInstance().get(contentValues);
    }


    /**
     * 回访状态更改
     */
    public Observable<String> stationPresentMemberCallbackStatusChange(int presentId, int callbackStatus) {
        // Sends the record id and its new callback status by POST. The status value is not checked
        // here.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationPresentMemberCallbackStatusChange.php");
        contentValues.put("ID", presentId);
        contentValues.put("CallbackStatus", callbackStatus);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     *备注修改
     */
    public Observable<String> stationPresentMemberRemarkChange(int presentId, String remark) {
        // Same record key as the callback-status change, with the new remark text.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationPresentMemberRemarkChange.php");
        contentValues.put("ID", presentId);
        contentValues.put("Remark", remark);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * 可创建送手机订单的次数
     */
    public Observable<String> stationPresentCouponCount(String memberId) {
        // The member id is sent as a String here, unlike the int ids in most other calls.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationPresentCouponCount.php");
        contentValues.put("MemberID", memberId);
        return APIRequestNew.getInstance().post(contentValues);
    }


    /**
     * confirmStatus goes out as CheckStatus and the free-text input as CheckReason, keyed by the
     * order number.
     */
    public Observable<String> stationPresentMemberCheck(String orderNum, int confirmStatus, String input) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationPresentMemberCheck.php");
        contentValues.put("OrderNum", orderNum);
        contentValues.put("CheckReason", input);
        contentValues.put("CheckStatus", confirmStatus);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * 现金流水列表
     */
    public Observable<String> getStationScoreList(int page, int stationID) {
        // Cash flow list for one station, with the station id sent along with the page and a
        // PageSize of 20.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "/api/station/StationScoreList.php");
        contentValues.put("StationID", stationID);
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 获取商户配送员当日的一些流水信息
     */
    public Observable<String> getStationWorkerScoreLastDayList(int page, int stationID, int userID) {
        // UserID is optional here; see the check below.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "/api/station/StationWorkerScoreLastdayList.php");
        contentValues.put("StationID", stationID);
        // -1 acts as a marker that leaves the UserID key out entirely. For example, userID -1
        // sends only StationID, Page and PageSize, while any other value, including 0, is sent as
        // UserID.
        if (userID != -1) {
            contentValues.put("UserID", userID);
        }
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 获取配送员当日配送成功的回桶订单明细
     */
    public Observable<String> getStationWorkerReturnMemberOrderList(int page, int stationID, int userID) {
        // Here the worker id goes under the key StationWorkerID, not UserID, and there is no -1
        // check: every value, including -1, is sent.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "/api/station/StationWorkerReturnMemberOrderList.php");
        contentValues.put("StationID", stationID);
        contentValues.put("StationWorkerID", userID);
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Same parameter shape as the return-order list above (StationID, StationWorkerID, Page,
     * PageSize 20), sent to a different script.
     */
    public Observable<String> getStationWorkerMemberScoreList(int page, int stationID, int userID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "/api/station/StationWorkerMemberScoreList.php");
        contentValues.put("StationID", stationID);
        contentValues.put("StationWorkerID", userID);
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * ScriptPath is put after the other fields here. Order does not matter, because ContentValues
     * is a map keyed by name and a later put with the same key would replace the earlier value.
     */
    public Observable<String> addMemberOrderChangeProposalOperation(int newStationID, String markEditText, String openTime, String closeTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("NewStationID", newStationID);
        contentValues.put("Mark", markEditText);
        contentValues.put("OpenTime", openTime);
        contentValues.put("CloseTime", closeTime);
        contentValues.put("ScriptPath", "api/station/MemberOrderChangeProposalOperation.php");
        // One script serves add, list, acceptReplace and stopReplace; the "Action" value selects which.
        contentValues.put("Action", "add");
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Reads the proposal list through the same POST script as the add call, choosing "list" and
     * adding paging.
     */
    public Observable<String> getMemberOrderChangeProposalOperationList(int page) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/MemberOrderChangeProposalOperation.php");
        contentValues.put("Action", "list");
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * The caller's op string is sent as the Action without any check, so only values the script
     * understands have any effect.
     */
    public Observable<String> checkMemberOrderChangeProposalOperation(int id, String op) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/MemberOrderChangeProposalOperation.php");
        // Sends op as the Action: acceptReplace or stopReplace.
        contentValues.put("Action", op);
        contentValues.put("ID", id);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * The scanned QR text is sent as QRUrl by POST.
     */
    public Observable<String> getMemberQRCodeDetail(String urlKey) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/MemberQRCodeDetail.php");
        contentValues.put("QRUrl", urlKey);
        return APIRequestNew.getInstance().post(contentValues);
    }


    /**
     * 自动认证确认  1--开启 确认 0--取消
     */
    public Observable<String> stationPresentOwnerAuthCheck(String eventID, int auth) {
        // auth is sent unchecked, so any int the caller passes reaches the server as
        // IsAutoConfirm.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationPresentAutoConfirmChange.php");
        contentValues.put("EventID", eventID);
        contentValues.put("IsAutoConfirm", auth);
        return APIRequestNew.getInstance().post(contentValues);
    }


    /**
     * 获取修改MemberAddress备注
     */
    public Observable<String> getMemberAddressMark(int memberAddressId){
        // The read and the edit use the same script. This read sends no "Operation" key at all,
        // while changeMemberAddressMark adds Operation "Edit", so that key is what tells them
        // apart.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/MemberAddressMarkOperation.php");
        contentValues.put("MemberAddressID", memberAddressId);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * 修改MemberAddress备注
     */
    public Observable<String> changeMemberAddressMark(int memberAddressId, String mark) {
        // The new mark text goes under the key "Mark2", not "Mark".
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/MemberAddressMarkOperation.php");
        contentValues.put("Operation", "Edit");
        contentValues.put("MemberAddressID", memberAddressId);
        contentValues.put("Mark2", mark);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Convenience overload that fixes the page size at 20 and delegates to the two-argument
     * version.
     */
    public Observable<String> getStationWorkerList(int page) {
        return getStationWorkerList(page, 20);
    }

    /**
     * The page size is passed through from the caller, so this is the one worker-list call that
     * can request more or fewer than 20 rows.
     */
    public Observable<String> getStationWorkerList(int page, int pageSize) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationWorkerList.php");
        contentValues.put("Page", page);
        contentValues.put("PageSize", pageSize);
        return APIRequestNew.getInstance().get(contentValues);
    }


    /**
     * Shares its script with editStationWorker; op "delete" with only the ID selects removal.
     */
    public Observable<String> deleteStationWorker(int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationWorkerOperation.php");
        contentValues.put("op", "delete");
        contentValues.put("ID", id);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * The operation string comes from the caller and is sent as "op", so this one method covers
     * whichever non-delete operations the script accepts. All six fields are posted every time,
     * including the password.
     */
    public Observable<String> editStationWorker(String operation, int stationWorkerID, String name, String phone, String IdNum, String password) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationWorkerOperation.php");
        contentValues.put("op", operation);
        contentValues.put("ID", stationWorkerID);
        contentValues.put("Name", name);
        contentValues.put("Mobile", phone);
        contentValues.put("CardID", IdNum);
        contentValues.put("Password", password);
        return APIRequestNew.getInstance().post(contentValues);
    }


    /**
     * Recruitment list, paged 20 at a time over GET.
     */
    public Observable<String> getStationWorkerRecruitList(int page) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationWorkerRecruitList.php");
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Takes no parameters beyond the script path.
     */
    public Observable<String> getStationWorkerRecruitInitData() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationWorkerRecruitInitData.php");
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Every field is a String, including the yes/no ones such as IsCar, so the caller must format
     * them. The Distinct parameter goes out under "District" and Mark under "Content".
     */
    public Observable<String> addStationWorkerRecruit(String RecruitNum, String Province, String City, String Distinct, String ExpectWage,
                                                      String MonthlyDelivery, String IsCar, String IsRoom, String IsFood, String Mark) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationWorkerRecruitAdd.php");
        contentValues.put("RecruitNum", RecruitNum);
        contentValues.put("Province", Province);
        contentValues.put("City", City);
        contentValues.put("District", Distinct);
        contentValues.put("ExpectWage", ExpectWage);
        contentValues.put("MonthlyDelivery", MonthlyDelivery);
        contentValues.put("IsCar", IsCar);
        contentValues.put("IsRoom", IsRoom);
        contentValues.put("IsFood", IsFood);
        contentValues.put("Content", Mark);

        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * This list read goes by POST, not GET, with the usual Page/PageSize of 20.
     */
    public Observable<String> getComplainList(int page) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/ComplainList.php");
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * item is sent as Kind and reduceName as Respondent.
     */
    public Observable<String> addComplain(String item, String reduceName, String edContent) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/ComplainAdd.php");
        contentValues.put("Kind", item);
        contentValues.put("Respondent", reduceName);
        contentValues.put("Content", edContent);
        return APIRequestNew.getInstance().post(contentValues);
    }


    /**
     * Reward list, paged 20 at a time over GET.
     */
    public Observable<String> getMemberWorkerRewardList(int page) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/MemberWorkerReward.php");
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Year and month are Strings and are sent without validation, so their format is whatever the
     * caller builds.
     */
    public Observable<String> getMemberOrderCount(String year,String month){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/MemberOrderCount.php");
        contentValues.put("Year", year);
        contentValues.put("Month", month);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * The time range is sent as two caller-formatted strings, FromTime and ToTime.
     */
    public Observable<String> getMemberOrderTrans(String fromTime,String toTime){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/MemberOrderTrans.php");
        contentValues.put("FromTime", fromTime);
        contentValues.put("ToTime", toTime);
        return APIRequestNew.getInstance().get(contentValues);
    }


    /**
     * Search results are paged 20 at a time, with the search text sent as Keyword.
     */
    public Observable<String> getStationWorkerSearchList(int page, String searchKey) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationWorkerSearchList.php");
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        contentValues.put("Keyword", searchKey);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Filters by both station and member id alongside paging. The Keyword entry is always the
     * fixed literal.
     */
    public Observable<String> getMemberAddressSearchList(int page, int stationID, int memberID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/MemberAddressSearchList.php");
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        contentValues.put("StationID", stationID);
        contentValues.put("MemberID", memberID);
        contentValues.put("Keyword", "");
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * IsThird "station" and IsSelling 1 are fixed, so every call asks for the same filtered set;
     * only the page varies.
     */
    public Observable<String> getTicketPackageList(int page) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/TicketPackageList.php");
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        contentValues.put("IsThird", "station");
        contentValues.put("IsSelling", 1);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * The package id is an int here but a String in getTicketPackageBoughtCount.
     */
    public Observable<String> getTicketPackageDetails(int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/TicketPackageDetail.php");
        contentValues.put("TicketPackageID", id);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Asks how many of one package a member, identified by mobile number, has already bought.
     */
    public Observable<String> getTicketPackageBoughtCount(String tpID, String memberMobile) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/TicketPackageBoughtCount.php");
        contentValues.put("MemberMobile", memberMobile);
        contentValues.put("TicketPackageID", tpID);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Message list, paged 20 at a time over GET.
     */
    public Observable<String> getMessageList(int page) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/MessageList.php");
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * bankAccount is sent under the key BankNum.
     */
    public Observable<String> changeBankInfo(String bankName, String bankAccount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/ChangeBankInfo.php");
        contentValues.put("BankName", bankName);
        contentValues.put("BankNum", bankAccount);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Cash list, paged 20 at a time over GET.
     */
    public Observable<String> getCashList(int page) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/CashList.php");
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * The amount is stored as a Double, so its text form depends on APIRequestNew's conversion
     * rather than on any formatting here.
     */
    public Observable<String> cashAdd(double amount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/CashAdd.php");
        contentValues.put("Amount", amount);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Both values are sent as given, under the upper-case keys CEBSN and Mobile, by POST.
     */
    public Observable<String> getCebPayToken(String cebsn, String mobile) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/GetCebPayToken.php");
        contentValues.put("CEBSN", cebsn);
        contentValues.put("Mobile", mobile);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Caller values map to differently named keys: toAccount to ToID, targetKind to ToType,
     * cashUserID to FromUserID and cash to Amount. FromType and Info are fixed literals, so every
     * transfer made through this method carries the same source type and description.
     */
    public Observable<String> transferAdd(String toAccount, String targetKind, int cashUserID, String cash, String mark) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/TransferAdd.php");
        contentValues.put("ToID", toAccount);
        contentValues.put("ToType", targetKind);
        contentValues.put("FromUserID", cashUserID);
        contentValues.put("FromType", "配送站");
        contentValues.put("Amount", cash);
        contentValues.put("Info", "转账");
        contentValues.put("Mark", mark);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Transfer history is filtered by UserID and paged 20 at a time.
     */
    public Observable<String> getTransferList(int userID, int page) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/TransferList.php");
        contentValues.put("UserID", userID);
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Candidate list filtered by kind and search text, paged 20 at a time.
     */
    public Observable<String> getStationToUserList(int page, String kind, String keyword) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationToUserList.php");
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        contentValues.put("Kind", kind);
        contentValues.put("SearchStr", keyword);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * WeChatPay.php serves three methods, chosen by Action: "Create" here by POST, and
     * "WeChatInfo" and "List" below by GET. money is sent as PayAmount.
     */
    public Observable<String> weChatPay(int stationID, String money) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/WeChatPay.php");
        contentValues.put("StationID", stationID);
        contentValues.put("Action", "Create");
        contentValues.put("PayAmount", money);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Reads settings from the same script with Action "WeChatInfo" and no other parameters.
     */
    public Observable<String> getWeChatPayInfo() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/WeChatPay.php");
        contentValues.put("Action", "WeChatInfo");
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Paged history from the same script, selected by Action "List".
     */
    public Observable<String> getWeChatPayList(int page) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/WeChatPay.php");
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        contentValues.put("Action", "List");
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * The caller's special value becomes the Action, so one scan script handles whatever modes the
     * caller passes.
     */
    public Observable<String> getStationScan(String qrcode, String special) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationScan.php");
        contentValues.put("Code", qrcode);
        contentValues.put("Action", special);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * tag is sent as Kind to filter the ticket list.
     */
    public Observable<String> getStationTicketList(int page, int tag) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Kind", tag);
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        contentValues.put("ScriptPath", "api/station/StationTicketList.php");
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Same Kind/page filters as the ticket list, plus a FromTime/ToTime range sent as
     * caller-formatted strings.
     */
    public Observable<String> getStationTicketExchangeList(int page, int tag, String startTime, String endTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Kind", tag);
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        contentValues.put("ScriptPath", "api/station/StationTicketExchangeList.php");
        contentValues.put("FromTime", startTime);
        contentValues.put("ToTime", endTime);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * This list uses a PageSize of 10, not 20.
     */
    public Observable<String> getStationTicketDispatchList(int page, int tag) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Kind", tag);
        contentValues.put("Page", page);
        contentValues.put("PageSize", 10);
        contentValues.put("ScriptPath", "api/station/StationTicketDispatchList.php");
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Latitude and longitude are read from AppConstants' static fields at call time, so the
     * request carries whatever position was last stored there. "location" labels them with the
     * fixed coordinate-system name "BD09". MemberOrderTaskID is always sent.
     */
    public Observable<String> stationScanPay(String payCode, String ticketPackageID, String number, String mobile, int orderID) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/umspay/StationScanPay.php");
        contentValues.put("PayCode", payCode);
        contentValues.put("latitude", AppConstants.latitude);
        contentValues.put("longitude", AppConstants.longitude);
        contentValues.put("location", "BD09");
        contentValues.put("MemberOrderTaskID", orderID);

        contentValues.put("TicketPackageID", ticketPackageID);
        contentValues.put("Quantity", number);
        contentValues.put("MemberMobile", mobile);

        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Convenience overload with no order task: it passes 0, so MemberOrderTaskID still goes out,
     * with the value 0.
     */
    public Observable<String> stationScanPay(String payCode, String ticketPackageID, String number, String mobile) {
        return stationScanPay(payCode, ticketPackageID, number, mobile, 0);
    }

    /**
     * Same script and location fields as the five-argument version, but for an existing order: it
     * sends PayAmount and MemberOrderNum instead of package id, quantity and mobile, and has no
     * MemberOrderTaskID. Java chooses between this and the four-argument overload by argument
     * count alone, since all of their parameters are Strings.
     */
    public Observable<String> stationScanPay(String payCode, String payAmount, String memberOrderNum) {


        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/umspay/StationScanPay.php");
        contentValues.put("PayCode", payCode);
        contentValues.put("latitude", AppConstants.latitude);
        contentValues.put("longitude", AppConstants.longitude);
        contentValues.put("location", "BD09");
        contentValues.put("PayAmount", payAmount);
        contentValues.put("MemberOrderNum", memberOrderNum);


        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Paged 10 at a time, filtered by kind, info text, a time range, and an order number sent as
     * OrderNum.
     */
    public Observable<String> getMoneyList(int kind, String info, int page, String startTime, String endTime, String number) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/MoneyList.php");
        contentValues.put("Kind", kind);
        contentValues.put("Info", info);
        contentValues.put("Page", page);
        contentValues.put("PageSize", 10);
        contentValues.put("FromTime", startTime);
        contentValues.put("ToTime", endTime);
        contentValues.put("OrderNum", number);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Only the kind is sent.
     */
    public Observable<String> getMoneyKind(int kind) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/MoneyKind.php");
        contentValues.put("Kind", kind);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Posts a single order number to the print-check script.
     */
    public Observable<String> checkPrint(String orderNum) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/CheckPrint.php");
        contentValues.put("OrderNum", orderNum);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * timeAll is sent as TodayTime, the only filter on this daily statistics call.
     */
    public Observable<String> getStationStatisticsDaily(String timeAll) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationStatisticsDaily.php");
        contentValues.put("TodayTime", timeAll);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Same daily statistics shape, plus currentType sent as Kind.
     */
    public Observable<String> getStationTicketStatisticsDaily(int currentType, String timeAll) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationTicketStatisticsDaily.php");
        contentValues.put("Kind", currentType);
        contentValues.put("TodayTime", timeAll);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Promotion member list, paged 10 at a time.
     */
    public Observable<String> getTicketPromotionMemberList(int pageIndex) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/TicketPromotionMemberList.php");
        contentValues.put("Page", pageIndex);
        contentValues.put("PageSize", 10);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Despite the get prefix, this sends a record ID to the flag-contacted script over GET, and no
     * other fields.
     */
    public Observable<String> getTicketPromotionFlagContacted(int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/TicketPromotionFlagContacted.php");
        contentValues.put("ID", id);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * POST with no parameters other than the script path.
     */
    public Observable<String> getTicketPromotionStationTarget() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/TicketPromotionStationTarget.php");
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * After-service list, paged 20 at a time over GET.
     */
    public Observable<String> getMemberAfterServiceList(int page) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/MemberAfterServiceList.php");
        contentValues.put("Page", page);
        contentValues.put("PageSize", 20);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Caller names map to different keys: tpId to GoodsID, info to FailureMode, isSeal to
     * IsSealed, isReturned to IsGetBack and isSend to IsReplaced.
     */
    public Observable<String> addMemberAfterService(String tpId, int amount, String info, int isSeal, int isReturned, int isLeakage, int isSend, String mark, String bucketCode, String mobile, String address, String orderNum, List<String> picList) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/MemberAfterServiceAdd.php");
        contentValues.put("GoodsID", tpId);
        contentValues.put("Quantity", amount);
        contentValues.put("FailureMode", info);
        contentValues.put("IsSealed", isSeal);
        contentValues.put("IsGetBack", isReturned);
        contentValues.put("IsLeakage", isLeakage);
        contentValues.put("IsReplaced", isSend);
        contentValues.put("Mark", mark);

        // BucketCode is added only when the blankj isEmpty check fails, meaning the code is
        // neither null nor zero-length. Otherwise the key is left out rather than sent empty.
        if (!StringUtils.isEmpty(bucketCode)) {
            contentValues.put("BucketCode", bucketCode);
        }


        // fastjson turns the picture list into one JSON array string, for example
        // ["a.jpg","b.jpg"], so the whole list travels as a single IssuePicArr value. The string
        // is logged through Timber at error level before it is sent.
        String s = JSON.toJSONString(picList);
        Timber.e("addMemberAfterService:" + s);
        contentValues.put("IssuePicArr", s);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * StationGridChange.php serves add, change and delete, chosen by Operation. Add sends no ID.
     * The type parameter goes under the key "IsOpenGird", spelled exactly as written.
     */
    public Observable<String> addStationGrid(String name, int mainUserId, int backupUserId, int type, String instructions) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationGridChange.php");
        contentValues.put("Operation", "Add");
        contentValues.put("Name", name);
        contentValues.put("MainUserID", mainUserId);
        contentValues.put("BackupUserID", backupUserId);
        contentValues.put("IsOpenGird", type);
        contentValues.put("Mark", instructions);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Same fields as the add call, plus the grid ID, with Operation "Change".
     */
    public Observable<String> updateStationGrid(int id, String name, int mainUserId, int backupUserId, int type, String instructions) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationGridChange.php");
        contentValues.put("Operation", "Change");
        contentValues.put("ID", id);
        contentValues.put("Name", name);
        contentValues.put("MainUserID", mainUserId);
        contentValues.put("BackupUserID", backupUserId);
        contentValues.put("IsOpenGird", type);
        contentValues.put("Mark", instructions);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * This overload always sends AddType "Temporary" and passes a caller-built string of worker
     * ids as WorkerIds. Its key is "GridId", with a lower-case d, unlike the "GridID" used by
     * other grid calls.
     */
    public Observable<String> addStationGridWorkers(int gridId, String userIdArr) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationGridWorkersAdd.php");
        contentValues.put("GridId", gridId);
        contentValues.put("AddType", "Temporary");
        contentValues.put("WorkerIds", userIdArr);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Signs the current user into a grid. Here the key is "GridID", not "GridId".
     */
    public Observable<String> signToGrid(int gridId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationGridSign.php");
        contentValues.put("GridID", gridId);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Uses the same script as the other overload, but the caller chooses AddType and a single id
     * goes under "WorkerId" (singular), not "WorkerIds".
     */
    public Observable<String> addStationGridWorkers(int gridId, int mId, String type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationGridWorkersAdd.php");
        contentValues.put("GridId", gridId);
        contentValues.put("AddType", type);
        contentValues.put("WorkerId", mId);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Delete through the shared grid-change script: only Operation "Delete" and the ID are sent.
     */
    public Observable<String> deleteStationGrid(int gridId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationGridChange.php");
        contentValues.put("Operation", "Delete");
        contentValues.put("ID", gridId);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Adds a Type filter. The no-argument overload below sends no Type key at all rather than a
     * default value.
     */
    public Observable<String> getStationGridList(int type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Type", type);
        contentValues.put("ScriptPath", "api/station/StationGridList.php");
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Requests the grid list with nothing but the script path.
     */
    public Observable<String> getStationGridList() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationGridList.php");
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Address list for one grid, keyed by GridID.
     */
    public Observable<String> getStationGridAddressList(int stationGridId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("GridID", stationGridId);
        contentValues.put("ScriptPath", "api/station/StationGridAddressList.php");
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Reads one worker's settings, identified by station id and user id.
     */
    public Observable<String> stationWorkerAttribute(int stationId, int workerId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationWorkerAttributeSetting.php");
        contentValues.put("StationID", stationId);
        contentValues.put("UserID", workerId);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * StationWorkerAttributeSettingOperation.php handles four methods, chosen by Operation.
     * "Change" identifies the record by its ID, while the "Add", "ChangeGoldRate" and
     * "ChangeBucket" calls below identify the worker by UserID and UserName.
     */
    public Observable<String> changeStationWorkerAttribute(int id, int stockControl, int sea) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationWorkerAttributeSettingOperation.php");
        contentValues.put("Operation", "Change");
        contentValues.put("IsStockControl", stockControl);
        contentValues.put("IsOpenSeaHide", sea);
        contentValues.put("ID", id);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Creates the settings for a worker, with the stock-control and hide flags given as ints.
     */
    public Observable<String> addStationWorkerAttribute(int userId, String userName, int stockControl, int seaHide) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationWorkerAttributeSettingOperation.php");
        contentValues.put("Operation", "Add");
        contentValues.put("IsStockControl", stockControl);
        contentValues.put("IsOpenSeaHide", seaHide);
        contentValues.put("UserID", userId);
        contentValues.put("UserName", userName);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * reward is sent as GoldServiceRate.
     */
    public Observable<String> changeGoldServiceReward(int userId, String userName, int reward) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationWorkerAttributeSettingOperation.php");
        contentValues.put("Operation", "ChangeGoldRate");
        contentValues.put("GoldServiceRate", reward);
        contentValues.put("UserID", userId);
        contentValues.put("UserName", userName);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * isSend goes out as IsMemberBucketLent and memberBucketMax as BucketLentLimit.
     */
    public Observable<String> changeMemberBucketStatus(int userId, String userName, int isSend, int memberBucketMax) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationWorkerAttributeSettingOperation.php");
        contentValues.put("Operation", "ChangeBucket");
        contentValues.put("BucketLentLimit", memberBucketMax);
        contentValues.put("IsMemberBucketLent", isSend);
        contentValues.put("UserID", userId);
        contentValues.put("UserName", userName);
        return APIRequestNew.getInstance().post(contentValues);

    }

    /**
     * type is sent as ChangeType and isSend as Status, for the given user and grid.
     */
    public Observable<String> changeStationGridOnlineStatus(String type, int changeUserId, int changeGridId, int isSend) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationGridOnlineStatusChange.php");
        contentValues.put("UserID", changeUserId);
        contentValues.put("ChangeType", type);
        contentValues.put("GridID", changeGridId);
        contentValues.put("Status", isSend);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Here type is sent as Status; there is no ChangeType key.
     */
    public Observable<String> changeStationGridOpenStatus(int userID, int gridId, int type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationGridOpenStatusChange.php");
        contentValues.put("UserID", userID);
        contentValues.put("GridID", gridId);
        contentValues.put("Status", type);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Posts only the grid id to the clear-template script.
     */
    public Observable<String> clearStationGridTemplate(int grid) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationGridClearTemplate.php");
        contentValues.put("GridID", grid);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Sends the address id together with the address text and the order number, so the binding
     * records all three.
     */
    public Observable<String> bindAddressID2StationGrid(int gridId, int addressId, String memberAddress, String memberOrderNum) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationGridMemberAddressRecordBind.php");
        contentValues.put("GridID", gridId);
        contentValues.put("MemberAddressID", addressId);
        contentValues.put("MemberAddress", memberAddress);
        contentValues.put("MemberOrderNum", memberOrderNum);
        return APIRequestNew.getInstance().post(contentValues);

    }

    /**
     * Looks up a grid by member address id over GET.
     */
    public Observable<String> getStationGridByAddressID(int addressID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationGridMemberAddressRecord.php");
        contentValues.put("MemberAddressID", addressID);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * A station-wide switch: the station id and the new status are sent, with no grid id.
     */
    public Observable<String> changeStationGridStatus(int stationID, int gridOpen) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationGridStatusChange.php");
        contentValues.put("StationID", stationID);
        contentValues.put("Status", gridOpen);
        return APIRequestNew.getInstance().post(contentValues);
    }


    /**
     * No parameters other than the script path.
     */
    public Observable<String> getDistChannel() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/DistChanel.php");
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Driver list, with no parameters other than the script path.
     */
    public Observable<String> getDriverList() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationDriverList.php");
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Uses a script under api/member rather than api/station, sending the address id with the code
     * to bind.
     */
    public Observable<String> bindAddressID2Station(int memberAddressId, String code) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/member/MemberAddressCodeBind.php");
        contentValues.put("MemberAddressID", memberAddressId);
        contentValues.put("Code", code);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * Unlike the other paged calls in this class, only Page is sent, with no PageSize key.
     */
    public Observable<String> getGoodsListSelfPickup(int page) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/GoodsListSelfPickup.php");
        contentValues.put("Page", page);
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * No parameters other than the script path.
     */
    public Observable<String> getMemberSelfPickup() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/MemberSelfPickup.php");
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * The verification code goes out as CheckCode and productId as GoodsID, with the mobile number
     * and quantity.
     */
    public Observable<String> payBySelfPickup(String mobile, String code, String productId, int productNum) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/AddPickupOrder.php");
        contentValues.put("MemberMobile", mobile);
        contentValues.put("CheckCode", code);
        contentValues.put("GoodsID", productId);
        contentValues.put("Quantity", productNum);
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * The whole settings object is serialized by fastjson into one JSON string under
     * StockControlSetting. Renaming its fields or getters can change the keys inside that JSON.
     */
    public Observable<String> changeStockControlSetting(RowStation.StockControlSettingDTO controlChecked) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationStockControlSettingChange.php");
        contentValues.put("StockControlSetting", JSON.toJSONString(controlChecked));
        return APIRequestNew.getInstance().post(contentValues);
    }

    /**
     * date is sent as QueryTime for the given goods id.
     */
    public Observable<String> getStationStockReceiveStatus(int goodsId, String date) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("GoodsID", goodsId);
        contentValues.put("QueryTime", date);
        contentValues.put("ScriptPath", "api/station/StationStockReceiveStatus.php");
        return APIRequestNew.getInstance().get(contentValues);
    }

    /**
     * Place is always sent as 2 in this call, alongside the goods id.
     */
    public Observable<String> getStationStockDetailByWorker(int goodsId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("GoodsID", goodsId);
        contentValues.put("Place", 2);
        contentValues.put("ScriptPath", "api/station/StationStockDetailByWorker.php");
        return APIRequestNew.getInstance().get(contentValues);
    }
}
