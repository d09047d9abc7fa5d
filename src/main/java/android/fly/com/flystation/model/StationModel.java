/*
 * Builds and sends the station app's server requests. Each public method packs its arguments into
 * a fresh ContentValues along with a ScriptPath entry holding a relative .php path. It then hands
 * that set and the caller's OnResultCallback to the shared APIRequest instance through get or
 * post. The methods return nothing, so any result reaches the caller only through the listener. No
 * request data is kept between calls, so the methods need no call order; callers reach them
 * through getInstance, which lazily creates the one StationModel. Several scripts serve multiple
 * methods that differ only in an Action, Operation or op field, and most list calls add a fixed
 * page size of 20, a few 10 or 99.
 */
package android.fly.com.flystation.model;

import android.content.ContentValues;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.http.APIRequest;
import android.fly.com.flystation.http.OnResultCallback;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.BitmapUtils;

import java.util.List;

import timber.log.Timber;

public class StationModel {
    /**
     * Holds the lazily created single instance. It is volatile so that a thread reading it outside
     * the lock in getInstance sees a fully constructed object, never one whose construction is
     * still being published; the double-checked pattern below depends on that.
     */
    private static volatile StationModel instance;


    /**
     * Double-checked locking: the first, unsynchronized null check keeps later calls lock-free
     * once the instance exists. The second check, inside the class lock, stops two threads that
     * both saw null from each creating an object. The first object created is the one returned to
     * every later caller.
     */
    public static StationModel getInstance() {
        if (null == instance) {
            synchronized (StationModel.class) {
                if (null == instance) {
                    instance = new StationModel();
                }
            }
        }
        return instance;
    }

    /**
     * Searches stations by keyword, sent under SearchStr, with a fixed page size of 20. For
     * example, page 2 and keyword abc produce one GET carrying Page=2, PageSize=20 and
     * SearchStr=abc alongside the ScriptPath.
     */
    public void stationSearch(int page, String keyWord, OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationSearch.php");
        params.put("Page", page);
        params.put("PageSize", 20);
        params.put("SearchStr", keyWord);

        APIRequest.getInstance().get(params, listener);
    }

    /**
     * Uses a page size of 99 instead of the usual 20, the largest fixed page size in this class,
     * so a single page can list up to 99 station users.
     */
    public void getUserList(int page, OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationUserList.php");
        params.put("Page", page);
        params.put("PageSize", 99);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * Station groups are paged by GET, 20 per page, with the caller's page number passed through
     * unchanged.
     */
    public void getStationGroupList(int page, OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationGroupList.php");
        params.put("Page", page);
        params.put("PageSize", 20);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * Builds a GET carrying StationID and the ScriptPath.
     */
    public void stationWorkerChange(int stationId, String token, OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerChange.php");
        params.put("StationID", stationId);
        APIRequest.getInstance().get(params, listener);
    }


    /**
     * @param page     页码
     * @param listener callback
     */
    public void getMessageList(int page, OnResultCallback listener) {
        // Message list, 20 per page by GET; the page number is passed through without any range
        // check, so zero or negative values reach the server as given.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MessageList.php");
        params.put("Page", page);
        params.put("PageSize", 20);
        APIRequest.getInstance().get(params, listener);
    }


    public void changeBankInfo(String bank_name, String bank_num, OnResultCallback listener) {
        // Bank name and account number go under BankName and BankNum and are sent by POST.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/ChangeBankInfo.php");
        params.put("BankName", bank_name);
        params.put("BankNum", bank_num);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * Cash records are paged 20 at a time by GET, using the same Page and PageSize keys as most
     * list calls here.
     */
    public void getCashList(int page, OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/CashList.php");
        params.put("Page", page);   // 页
        params.put("PageSize", 20);   // 每页的个数
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * @param amount   needed amount of money to withdraw.
     * @param listener listener.
     */
    public void cashAdd(double amount, OnResultCallback listener) {
        // amount is a double, so ContentValues stores it as a Double value rather than as the text
        // the recharge methods pass; the cash request is sent by POST.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/CashAdd.php");
        params.put("Amount", amount);
        APIRequest.getInstance().post(params, listener);
    }


    /**
     * @param cebSN    序列号
     * @param mobile   手机号码
     * @param listener callback
     */
    public void getCebPayToken (String cebSN, String mobile, OnResultCallback listener) {
        // Serial number and mobile go under CEBSN and Mobile by POST; the token, if any, comes
        // back only through the listener.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/GetCebPayToken.php");
        params.put("CEBSN", cebSN);
        params.put("Mobile", mobile);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * 获得员工list, 向后台发出请求
     */
    public void getStationWorkerList(int page, OnResultCallback listener) {
        // Convenience overload that fixes the page size at 20 and delegates, so both overloads
        // build exactly the same request apart from that size.
        getStationWorkerList(page, 20, listener);
    }

    public void getStationWorkerList(int page, int pageSize, OnResultCallback listener) {
        // Worker list with a caller-chosen page size; the shorter overload above always passes 20.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerList.php");
        params.put("Page", page);
        params.put("PageSize", pageSize);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * 删除员工, 发出post请求
     */
    public void deleteStationWorker(int userID, OnResultCallback listener) {
        // Shares the StationWorkerOperation script with editStationWorker but sets op to delete
        // and sends only the ID, whereas editing sends the caller's op plus every worker field.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerOperation.php");
        params.put("op", "delete");
        params.put("ID", userID);
        APIRequest.getInstance().post(params, listener);
    }

    public void editStationWorker(String op, int userID, String name, String mobile, String cardID, String password, OnResultCallback listener) {
        // op comes from the caller, so this one method covers whatever operation name the caller
        // picks for this script. ID, Name, Mobile, CardID and Password are all put whatever op is,
        // so a value the caller leaves out still goes as given.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerOperation.php");
        params.put("op", op);
        params.put("ID", userID);
        params.put("Name", name);
        params.put("Mobile", mobile);
        params.put("CardID", cardID);
        params.put("Password", password);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param listener responseCallback
     */
    public void getPositionList(OnResultCallback listener) {
        // Position list takes no parameters beyond the ScriptPath and is fetched by GET.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/PositionList.php");
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * 执行充值
     *
     * @param amount 充值的总金额
     */
    public void rechargeAdd(String amount, OnResultCallback listener) {
        // Amount is passed through as the caller's string, untouched and unparsed, by GET;
        // rechargeAddNew below targets a different script and adds a payType.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/RechargeAdd.php");
        params.put("Amount", amount);
        APIRequest.getInstance().get(params, listener);
    }

    public void rechargeAddNew(String amount, String payType, OnResultCallback listener) {
        // Same Amount field as rechargeAdd plus payType, again by GET to RechargeAddNew; note the
        // lowercase-leading key payType, which differs from the capitalized keys elsewhere.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/RechargeAddNew.php");
        params.put("Amount", amount);
        params.put("payType", payType);
        APIRequest.getInstance().get(params, listener);
    }

    public void eventRechargeAdd(int eventID, String amount, String payType, OnResultCallback listener) {
        // Event recharge carries the same Amount and payType keys as rechargeAddNew, plus EventID
        // naming the recharge event; the amount stays a string.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/EventRechargeAdd.php");
        params.put("Amount", amount);
        params.put("EventID", eventID);
        params.put("payType", payType);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * 充值活动
     *
     * @param listener listener
     */
    public void loadChargeActivityList(OnResultCallback listener) {
        // Recharge event list needs no parameters and is fetched by GET.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationRechargeEventList.php");
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * 充值活动详情
     *
     * @param listener listener
     */
    public void loadChargeActivityDetails(int id, OnResultCallback listener) {
        // One recharge event's detail is selected by the ID key.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationRechargeEventDetail.php");
        params.put("ID", id);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * 充值记录
     *
     * @param page     page
     * @param listener listener
     */
    public void loadChargeHistoryList(int page, OnResultCallback listener) {
        // This script takes lowercase page and size keys, not the Page and PageSize used by most
        // list calls here. Renaming them to match the others would change what the script
        // receives.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationRechargeEventOrderPage.php");
        params.put("page", page);
        params.put("size", 20);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * 充值计划记录
     *
     * @param page     page
     * @param listener listener
     */
    public void loadChargeCrashHistoryList(int page, OnResultCallback listener) {
        // Uses the same lowercase page and size keys as loadChargeHistoryList, against the
        // plan-page script.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationRechargeEventOrderPlanPage.php");
        params.put("page", page);
        params.put("size", 20);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * 补充配送站地址信息
     */
    public void updateAddressInfo(String address, double lon, double lat, String picFile, OnResultCallback listener) {
        // Longitude and latitude go in as doubles, Address and PicFile as the caller's strings;
        // the update is sent by POST.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationLocationUpdate.php");
        params.put("Address", address);
        params.put("Longitude", lon);
        params.put("Latitude", lat);
        params.put("PicFile", picFile);
        APIRequest.getInstance().post(params, listener);
    }


    /**
     * @param page     页码
     * @param status   状态
     * @param listener listener
     */
    public void stationPresentEventList(int page, int status, OnResultCallback listener) {
        // Filters present events by Status and pages 20 at a time; this list query is sent by
        // POST, not GET.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationPresentEventList.php");
        params.put("Page", page);
        params.put("PageSize", 20);
        params.put("Status", status);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param eventID  活动 ID
     * @param bitmap   会员签名
     * @param listener callback
     */
    public void stationPresentOwnerAdd(String eventID, Bitmap bitmap, OnResultCallback listener) {
        // The signature bitmap is turned into a Base64 string by BitmapUtils.bitmapToBase64 before
        // it is put under SignaturePic, so the image travels as a text field in the same POST as
        // EventID.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationPresentOwnerAdd.php");
        params.put("EventID", eventID);
        params.put("SignaturePic", BitmapUtils.bitmapToBase64(bitmap));
        APIRequest.getInstance().post(params, listener);
    }


    /**
     * 业主获取列表
     *
     * @param page           页面
     * @param status         状态
     * @param key            关键字
     * @param date           日期
     * @param callbackStatus status
     * @param listener       listener
     */
    public void stationPresentMemberList(int page, int status, String key, String date, int callbackStatus, OnResultCallback listener) {
        // All filters are sent together on every call; none is dropped when empty. For example,
        // page 1 with status 2 and callbackStatus 0 still carries Keyword and Date as given,
        // alongside PageSize 20.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationPresentMemberList.php");
        params.put("Page", page);
        params.put("PageSize", 20);
        params.put("Status", status);
        params.put("Keyword", key);
        params.put("Date", date);
        params.put("CallbackStatus", callbackStatus);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * @param id             id
     * @param callbackStatus status
     * @param listener       listener
     */
    public void stationPresentMemberCallbackStatusChange(int id, int callbackStatus, OnResultCallback listener) {
        // Changes one member's callback status, selected by ID, by POST; the status value is
        // passed through unchecked.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationPresentMemberCallbackStatusChange.php");
        params.put("ID", id);
        params.put("CallbackStatus", callbackStatus);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param id       id
     * @param remark   remark
     * @param listener listener
     */
    public void stationPresentMemberRemarkChange(int id, String remark, OnResultCallback listener) {
        // Replaces one member's remark, selected by ID, by POST.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationPresentMemberRemarkChange.php");
        params.put("ID", id);
        params.put("Remark", remark);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param memberId 会员ID
     * @param listener listener
     */
    public void stationPresentCouponCount(String memberId, OnResultCallback listener) {
        // The member id is a string here and goes under MemberID by POST.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationPresentCouponCount.php");
        params.put("MemberID", memberId);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param orderNum    order num
     * @param checkStatus check status
     * @param reason      reason
     * @param listener    listener
     */
    public void stationPresentMemberCheck(String orderNum, int checkStatus, String reason, OnResultCallback listener) {
        // Sends the check result: OrderNum selects the order, CheckStatus the outcome and
        // CheckReason the caller's text, all by POST.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationPresentMemberCheck.php");
        params.put("OrderNum", orderNum);
        params.put("CheckReason", reason);
        params.put("CheckStatus", checkStatus);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * 获得配送站评分列表
     *
     * @param page       page
     * @param stationID  stationID
     * @param listener listener
     */
    public void getStationScoreList(int page, int stationID, OnResultCallback listener) {
        // Scores for the given station, paged 20 at a time by GET.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "/api/station/StationScoreList.php");
        params.put("StationID", stationID);
        params.put("Page", page);
        params.put("PageSize", 20);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * @param page       page
     * @param stationID  station ID
     * @param userID     user Id, -1 表示不限
     * @param listener listener
     */
    public void getStationWorkerScoreLastDayList(int page, int stationID, int userID, OnResultCallback listener) {
        // A userID of -1 means no user filter, and then the UserID key is omitted entirely; any
        // other value, including 0, is sent. For example, userID 7 adds UserID=7, while -1 leaves
        // only StationID, Page and PageSize.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "/api/station/StationWorkerScoreLastdayList.php");
        params.put("StationID", stationID);
        if (userID != -1) params.put("UserID", userID);
        params.put("Page", page);
        params.put("PageSize", 20);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * @param page       page
     * @param stationID  station id
     * @param userID     userid
     * @param listener listener
     */
    public void getStationWorkerReturnMemberOrderList(int page, int stationID, int userID, OnResultCallback listener) {
        // Unlike the last-day score list above, the worker id goes under StationWorkerID and is
        // always sent, with no -1 special case.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "/api/station/StationWorkerReturnMemberOrderList.php");
        params.put("StationID", stationID);
        params.put("StationWorkerID", userID);
        params.put("Page", page);
        params.put("PageSize", 20);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * @param page       page
     * @param stationID  stationID
     * @param userID     userID
     * @param listener listener
     */
    public void getStationWorkerMemberScoreList(int page, int stationID, int userID, OnResultCallback listener) {
        // Same key layout as getStationWorkerReturnMemberOrderList, against the member score
        // script.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "/api/station/StationWorkerMemberScoreList.php");
        params.put("StationID", stationID);
        params.put("StationWorkerID", userID);
        params.put("Page", page);
        params.put("PageSize", 20);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * 换站申请
     */
    public void addMemberOrderChangeProposalOperation(int newStationID, String markEditText, String OpenTime, String CloseTime, OnResultCallback listener) {
        // Creates a change proposal with Action add by POST. ContentValues is keyed by name, so
        // putting ScriptPath after the other fields does not change the request; a second put of
        // the same key would replace the first.
        ContentValues params = new ContentValues();
        params.put("NewStationID", newStationID);
        params.put("Mark", markEditText);
        params.put("OpenTime", OpenTime);
        params.put("CloseTime", CloseTime);
        params.put("ScriptPath", "api/station/MemberOrderChangeProposalOperation.php");
        params.put("Action", "add");
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * 历史换站申请记录
     *
     * @param page      page
     * @param listener listener
     */
    public void getMemberOrderChangeProposalOperationList(int page, OnResultCallback listener) {
        // Same script as the add call, with Action list, paged 20 at a time and also sent by POST.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberOrderChangeProposalOperation.php");
        params.put("Action", "list");
        params.put("Page", page);
        params.put("PageSize", 20);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * 同意换站申请
     */
    public void checkMemberOrderChangeProposalOperation(int id, String operation, OnResultCallback listener) {
        // Always sends Action acceptReplace with the proposal ID; this is the third Action used
        // with this script, alongside add and list.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberOrderChangeProposalOperation.php");
        params.put("Action", "acceptReplace");
        params.put("ID", id);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param qrUrl    qr url
     * @param listener listener
     */
    public void getMemberQRCodeDetail(String qrUrl, OnResultCallback listener) {
        // The scanned QR url goes under QRUrl by POST; the member details come back through the
        // listener.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberQRCodeDetail.php");
        params.put("QRUrl", qrUrl);
        APIRequest.getInstance().post(params, listener);
    }

    public void stationCodeApply(OnResultCallback listener) {
        // Applies for a station code through the MemberCodeInfo script with Action
        // ApplyStationCode and no other field; stationCodeBind below uses the same script with
        // BindStationCode.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberCodeInfo.php");
        params.put("Action", "ApplyStationCode");
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * 把推广码 给会员
     *
     * @param memberCode memberCode
     * @param listener   listener
     */
    public void stationCodeBind(int memberCode, OnResultCallback listener) {
        // memberCode is sent under the MemberID key, not a code key.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberCodeInfo.php");
        params.put("MemberID", memberCode);
        params.put("Action", "BindStationCode");
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param id        id
     * @param isConfirm isConfirm
     * @param listener  listener
     */
    public void stationPresentOwnerAuthCheck(String id, int isConfirm, OnResultCallback listener) {
        // The event id goes under EventID and isConfirm under IsAutoConfirm, by POST.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationPresentAutoConfirmChange.php");
        params.put("EventID", id);
        params.put("IsAutoConfirm", isConfirm);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param memberAddressID memberAddressID
     * @param listener        listener
     */
    public void getMemberAddressMark(int memberAddressID, OnResultCallback listener) {
        // Reads an address mark: a GET with no Operation field, while changeMemberAddressMark
        // posts to the same script with Operation Edit.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/member/MemberAddressMarkOperation.php");
        params.put("MemberAddressID", memberAddressID);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * @param memberAddressID memberAddressID
     * @param mark            mark
     * @param listener        listener
     */
    public void changeMemberAddressMark(int memberAddressID, String mark, OnResultCallback listener) {
        // The new mark text is sent under Mark2, next to the Edit operation and the address id.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/member/MemberAddressMarkOperation.php");
        params.put("Operation", "Edit");
        params.put("MemberAddressID", memberAddressID);
        params.put("Mark2", mark);
        APIRequest.getInstance().post(params, listener);
    }


    /**
     * @param page      页码
     * @param listener listener
     */
    public void getStationWorkerRecruitList(int page, OnResultCallback listener) {
        // Recruitment list, 20 per page by GET.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerRecruitList.php");
        params.put("Page", page);
        params.put("PageSize", 20);
        APIRequest.getInstance().get(params, listener);
    }


    /**
     * 招聘初始数据
     *
     * @param listener listener
     */
    public void getStationWorkerRecruitInitData(OnResultCallback listener) {
        // Initial data for the recruitment form, fetched with no parameters.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerRecruitInitData.php");
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * 加入招聘
     *
     * @param num             招聘num
     * @param province        省份
     * @param city            城市
     * @param district        区域
     */
    public void addStationWorkerRecruit(String num, String province, String city, String district, String wage, String monthlyDelivery, String isCar, String isRoom, String isFood, String mark, OnResultCallback listener) {
        // Every recruitment field is passed through as a string, including the flag-like IsCar,
        // IsRoom and IsFood; mark goes under Content and wage under ExpectWage, all by POST.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerRecruitAdd.php");
        params.put("RecruitNum", num);
        params.put("Province", province);
        params.put("City", city);
        params.put("District", district);
        params.put("ExpectWage", wage);
        params.put("MonthlyDelivery", monthlyDelivery);
        params.put("IsCar", isCar);
        params.put("IsRoom", isRoom);
        params.put("IsFood", isFood);
        params.put("Content", mark);
        APIRequest.getInstance().post(params, listener);
    }


    /**
     * 获得投诉列表
     *
     * @param page      page
     * @param listener listener
     */
    public void getComplainList(int page, OnResultCallback listener) {
        // Complaint list, 20 per page, sent by POST rather than GET.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/ComplainList.php");
        params.put("Page", page);
        params.put("PageSize", 20);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * 投诉
     *
     * @param kind       投诉对象分类
     * @param respondent 被投诉人
     * @param content    投诉内容
     * @param listener  listener
     */
    public void addComplain(String kind, String respondent, String content, OnResultCallback listener) {
        // Complaint kind, respondent and content are posted as given, with no emptiness check
        // here.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/ComplainAdd.php");
        params.put("Kind", kind);
        params.put("Respondent", respondent);
        params.put("Content", content);
        APIRequest.getInstance().post(params, listener);
    }


    /**
     * 获得 员工 奖励
     *
     * @param page      page
     * @param listener listener
     */
    public void getMemberWorkerRewardList(int page, OnResultCallback listener) {
        // Worker reward list, 20 per page by GET.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberWorkerReward.php");
        params.put("Page", page);
        params.put("PageSize", 20);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * @param year      年份
     * @param month     月份
     * @param listener listener
     */
    public void getMemberOrderCount(String year, String month, OnResultCallback listener) {
        // Year and month are sent as strings by POST.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberOrderCount.php");
        params.put("Year", year);
        params.put("Month", month);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param fromTime  from
     * @param toTime    to
     * @param listener listener
     */
    public void getMemberOrderTrans(String fromTime, String toTime, OnResultCallback listener) {
        // The time range goes under FromTime and ToTime by GET, in whatever format the caller
        // supplies.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberOrderTrans.php");
        params.put("FromTime", fromTime);
        params.put("ToTime", toTime);
        APIRequest.getInstance().get(params, listener);
    }


    /**
     * @param page    页码
     * @param keyWord 关键字
     */
    public void getStationWorkerSearchList(int page, String keyWord, OnResultCallback listener) {
        // Worker search pages 20 at a time with the keyword under Keyword.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerSearchList.php");
        params.put("Page", page);
        params.put("PageSize", 20);
        params.put("Keyword", keyWord);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * @param page      page
     * @param stationID stationID
     * @param memberID  memberID
     * @param listener listener
     */
    public void getMemberAddressSearchList(int page, int stationID, int memberID, OnResultCallback listener) {
        // Keyword is always put as a fixed empty string here; the caller controls only StationID,
        // MemberID and the page.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberAddressSearchList.php");
        params.put("Page", page);
        params.put("PageSize", 20);
        params.put("StationID", stationID);
        params.put("MemberID", memberID);
        params.put("Keyword", "");
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * 套餐的 列表
     *
     * @param page 页码
     */
    public void getTicketPackageList(int page, OnResultCallback listener) {
        // IsThird and IsSelling are fixed to station and 1 on every call, so callers cannot change
        // them through this method.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/TicketPackageList.php");
        params.put("Page", page);
        params.put("PageSize", 20);
        params.put("IsThird", "station");
        params.put("IsSelling", 1);
        APIRequest.getInstance().get(params, listener);
    }

    public void getTicketPackageDetails(int packageID, OnResultCallback listener) {
        // One package's detail, selected by TicketPackageID.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/TicketPackageDetail.php");
        params.put("TicketPackageID", packageID);
        APIRequest.getInstance().get(params, listener);
    }

    public void getTicketPackageBoughtCount(String packageID, String memberMobile, OnResultCallback listener) {
        // packageID is a String here but an int in getTicketPackageDetails; both go under the same
        // TicketPackageID key.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/TicketPackageBoughtCount.php");
        params.put("MemberMobile", memberMobile);
        params.put("TicketPackageID", packageID);
        APIRequest.getInstance().get(params, listener);
    }


    /**
     * @param toID       收款人id
     * @param toType     收款人分类
     * @param fromUserId 付款人
     * @param amount     转账的金额
     * @param mark       转账备注
     * @param listener  listener
     */
    public void transferAdd(String toID, String toType, int fromUserId, String amount, String mark, OnResultCallback listener) {
        // FromType and Info are fixed literals; the payee, payer id, amount and note come from the
        // caller, and amount stays the string as given. The transfer is sent by POST.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/TransferAdd.php");
        params.put("ToID", toID);
        params.put("ToType", toType);
        params.put("FromUserID", fromUserId);
        params.put("FromType", "配送站");
        params.put("Amount", amount);
        params.put("Info", "转账");
        params.put("Mark", mark);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param userID    用户id
     * @param page      页码
     * @param listener listener
     */
    public void getTransferList(int userID, int page, OnResultCallback listener) {
        // Transfer list for one user, 20 per page by GET.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/TransferList.php");
        params.put("UserID", userID);
        params.put("Page", page);
        params.put("PageSize", 20);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * 获得 某一类型 会员 请求的params
     *
     * @param page        page
     * @param index       会员类型
     * @param listener listener
     */
    public void getStationToUserList(int page, String index, String searchKey, OnResultCallback listener) {
        // The member type, index, goes under Kind and searchKey under SearchStr, with 20 per page.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationToUserList.php");
        params.put("Page", page);
        params.put("PageSize", 20);
        params.put("Kind", index);
        params.put("SearchStr", searchKey);
        APIRequest.getInstance().get(params, listener);
    }


    /**
     * 充值 操作 发出 post 请求
     *
     * @param stationId stationId
     * @param amount    amount
     * @param listener listener
     */
    public void weChatPay(int stationId, String amount, OnResultCallback listener) {
        // The WeChatPay script is shared by three methods through Action: Create here, a POST with
        // StationID and PayAmount, then WeChatInfo and List below, both by GET.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/WeChatPay.php");
        params.put("StationID", stationId);
        params.put("Action", "Create");
        params.put("PayAmount", amount);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param listener listener
     */
    public void getWeChatPayInfo(OnResultCallback listener) {
        // Action WeChatInfo with no other field, by GET.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/WeChatPay.php");
        params.put("Action", "WeChatInfo");
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * @param page       page
     * @param listener listener
     */
    public void getWeChatPayList(int page, OnResultCallback listener) {
        // Action List pages the WeChatPay records 20 at a time.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/WeChatPay.php");
        params.put("Page", page);
        params.put("PageSize", 20);
        params.put("Action", "List");
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * @param content    content
     * @param action     action
     * @param listener listener
     */
    public void getStationScan(String content, String action, OnResultCallback listener) {
        // The scanned content goes under Code, and the caller's action string is sent under Action
        // with it.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationScan.php");
        params.put("Code", content);
        params.put("Action", action);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * 获取 票的 列表
     *
     * @param page    页码
     * @param tag     类型
     * @param listener 回调
     */
    public void getStationTicketList(int page, int tag, OnResultCallback listener) {
        // tag is sent under Kind; the page size is 20.
        ContentValues params = new ContentValues();
        params.put("Kind", tag);
        params.put("Page", page);
        params.put("PageSize", 20);
        params.put("ScriptPath", "api/station/StationTicketList.php");
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * 领用记录的 请求列表
     *
     * @param page     页码
     * @param tag      类型
     * @param fromTime 开始时间
     * @param toTime   结束时间
     * @param listener  接收回调的接口
     */
    public void getStationTicketExchangeList(int page, int tag, String fromTime, String toTime,
                                             OnResultCallback listener) {
        // Same Kind, Page and PageSize 20 as the ticket list, plus the FromTime and ToTime range.
        ContentValues params = new ContentValues();
        params.put("Kind", tag);
        params.put("Page", page);
        params.put("PageSize", 20);
        params.put("ScriptPath", "api/station/StationTicketExchangeList.php");
        params.put("FromTime", fromTime);
        params.put("ToTime", toTime);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * 票领用的 列表
     *
     * @param page    页
     * @param tag     类型
     * @param listener 接口
     */
    public void getStationTicketDispatchList(int page, int tag, OnResultCallback listener) {
        // Page size 10 here, against 20 for the other ticket lists.
        ContentValues params = new ContentValues();
        params.put("Kind", tag);
        params.put("Page", page);
        params.put("PageSize", 10);
        params.put("ScriptPath", "api/station/StationTicketDispatchList.php");
        APIRequest.getInstance().get(params, listener);
    }


    /**
     * @param payCode      支付code
     * @param packageID    packageID
     * @param quantity     quantity
     * @param memberMobile memberMobile
     * @param taskID       会员订单任务id
     * @param listener   listener
     */
    public void stationScanPay(String payCode, String packageID, String quantity, String memberMobile, int taskID, OnResultCallback listener) {
        // Reads AppConstants.latitude and longitude at call time, so the request carries whatever
        // position was last stored there, labelled with the location tag BD09. MemberOrderTaskID
        // is always sent, as 0 when the shorter overload is used.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/umspay/StationScanPay.php");
        params.put("PayCode", payCode);
        params.put("latitude", AppConstants.latitude);
        params.put("longitude", AppConstants.longitude);
        params.put("location", "BD09");
        params.put("MemberOrderTaskID", taskID);
        params.put("TicketPackageID", packageID);
        params.put("Quantity", quantity);
        params.put("MemberMobile", memberMobile);
        APIRequest.getInstance().post(params, listener);
    }

    public void stationScanPay(String payCode, String packageID, String quantity, String memberMobile, OnResultCallback listener) {
        // Delegates with taskID 0, so requests from this overload carry MemberOrderTaskID=0 rather
        // than omitting the key.
        stationScanPay(payCode, packageID, quantity, memberMobile, 0, listener);
    }

    /**
     * @param payCode        支付code
     * @param payAmount      支付金额
     * @param memberOrderNum memberOrderNum
     * @param listener     listener
     */
    public void stationScanPay(String payCode, String payAmount, String memberOrderNum, OnResultCallback listener) {
        // Same script and location fields as the package overload, but pays an amount against a
        // member order number instead of a ticket package, and sends no MemberOrderTaskID. With
        // three strings and a listener, Java picks this overload by arity; the four-string one is
        // the package variant.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/umspay/StationScanPay.php");
        params.put("PayCode", payCode);
        params.put("latitude", AppConstants.latitude);
        params.put("longitude", AppConstants.longitude);
        params.put("location", "BD09");
        params.put("PayAmount", payAmount);
        params.put("MemberOrderNum", memberOrderNum);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * 资金流水流查询
     *
     * @param tag            类型
     * @param moneyKind      资金类型
     * @param page           加载的页码
     * @param startTime      开始时间
     * @param endTime        结束时间
     * @param memberOrderNum 订单号
     * @param listener        接口
     */
    public void getMoneyList(int tag, String moneyKind, int page, String startTime, String endTime, String memberOrderNum, OnResultCallback listener) {
        // Page size is 10; every filter is sent as given, with moneyKind under Info and the order
        // number under OrderNum.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MoneyList.php");
        params.put("Kind", tag);
        params.put("Info", moneyKind);
        params.put("Page", page);
        params.put("PageSize", 10);
        params.put("FromTime", startTime);
        params.put("ToTime", endTime);
        params.put("OrderNum", memberOrderNum);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * 获得类型
     *
     * @param kind    kind
     * @param listener listener
     */
    public void getMoneyKind(int kind, OnResultCallback listener) {
        // Money kinds for the given kind value, by GET.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MoneyKind.php");
        params.put("Kind", kind);
        APIRequest.getInstance().get(params, listener);
    }


    /**
     * 确认 打印回执
     *
     * @param orderNum 订单号
     * @param listener  回调
     */
    public void checkPrint(String orderNum, OnResultCallback listener) {
        // The order number is posted under OrderNum.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/CheckPrint.php");
        params.put("OrderNum", orderNum);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * 站内各项
     *
     * @param time    日期
     * @param listener 接口
     */
    public void getStationStatisticsDaily(String time, OnResultCallback listener) {
        // The date goes under TodayTime by POST, in whatever format the caller supplies.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationStatisticsDaily.php");
        params.put("TodayTime", time);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * 获得 每日 统计信息
     *
     * @param kind    kind
     * @param time    time
     * @param listener listener
     */
    public void getStationTicketStatisticsDaily(int kind, String time, OnResultCallback listener) {
        // Same TodayTime field as getStationStatisticsDaily, plus Kind.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationTicketStatisticsDaily.php");
        params.put("Kind", kind);
        params.put("TodayTime", time);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param page    页码
     * @param listener 回调函数
     */
    public void getTicketPromotionMemberList(int page, OnResultCallback listener) {
        // Page size 10, by GET.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/TicketPromotionMemberList.php");
        params.put("Page", page);
        params.put("PageSize", 10);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * @param id      id
     * @param listener 回调
     */
    public void getTicketPromotionFlagContacted(int id, OnResultCallback listener) {
        // Sends only the ID, by GET.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/TicketPromotionFlagContacted.php");
        params.put("ID", id);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * @param listener 回调
     */
    public void getTicketPromotionStationTarget(OnResultCallback listener) {
        // Posts with no fields beyond the ScriptPath.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/TicketPromotionStationTarget.php");
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param page     页码
     * @param listener listener
     */
    public void getMemberAfterServiceList(int page, OnResultCallback listener) {
        // After-service list, 20 per page by GET.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberAfterServiceList.php");
        params.put("Page", page);
        params.put("PageSize", 20);
        APIRequest.getInstance().get(params, listener);
    }


    /**
     * 添加售后
     *
     * @param listener callback
     */
    public void addMemberAfterService(String goods_id, int quantity, String failureMode, int isSealed, int isGetBack, int isLeakage, int isReplaced, String mark, String bucket_code, String mobile, String address, String orderNum, List<String> piList, OnResultCallback listener) {
        // Builds the after-service request; the flags and quantity go in as ints, the rest as
        // strings.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberAfterServiceAdd.php");
        params.put("GoodsID", goods_id);
        params.put("Quantity", quantity);
        params.put("FailureMode", failureMode);
        params.put("IsSealed", isSealed);
        params.put("IsGetBack", isGetBack);
        params.put("IsLeakage", isLeakage);
        params.put("IsReplaced", isReplaced);
        params.put("Mark", mark);

        // BucketCode is added only when bucket_code is non-empty; StringUtils.isEmpty treats null
        // and a zero-length string alike, so both leave the key out.
        if (!StringUtils.isEmpty(bucket_code))
            params.put("BucketCode", bucket_code);
        // The picture list is serialized by fastjson to one JSON array string so it fits a single
        // entry; for example a list of a.jpg and b.jpg becomes the text ["a.jpg","b.jpg"] under
        // IssuePicArr.
        String json = JSON.toJSONString(piList);
        // Logs the serialized picture list at error level through Timber each time this request is
        // built.
        Timber.e("addMemberAfterService:" + json);
        params.put("IssuePicArr", json);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param listener callback
     */
    public void addStationGrid(String name, int mainID, int backupID, int isAll, String address, OnResultCallback listener) {
        // Adds a grid with Operation Add and no ID; the isAll flag goes under IsOpenGird and the
        // address under Mark.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationGridChange.php");
        params.put("Operation", "Add");
        params.put("Name", name);
        params.put("MainUserID", mainID);
        params.put("BackupUserID", backupID);
        params.put("IsOpenGird", isAll);
        params.put("Mark", address);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param listener callback
     */
    public void updateStationGrid(int grid_id, String name, int main_id, int sub_id, int isOpen, String address, OnResultCallback listener) {
        // Same fields as addStationGrid plus the grid ID, with Operation Change; deleteStationGrid
        // sends only Operation Delete and ID.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationGridChange.php");
        params.put("Operation", "Change");
        params.put("ID", grid_id);
        params.put("Name", name);
        params.put("MainUserID", main_id);
        params.put("BackupUserID", sub_id);
        params.put("IsOpenGird", isOpen);
        params.put("Mark", address);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * Bulk form: workers goes as one string under WorkerIds with AddType fixed to Temporary; the
     * int overload below sends a single WorkerId with a caller-chosen AddType.
     */
    public void addStationGridWorkers(int gridID, String workers, OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationGridWorkersAdd.php");
        params.put("GridId", gridID);
        params.put("AddType", "Temporary");
        params.put("WorkerIds", workers);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * Signs in to one grid by POST, sending only GridID.
     */
    public void signToGrid(int gridID, OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationGridSign.php");
        params.put("GridID", gridID);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * Single-worker form of the call above, using the WorkerId key and the caller's type.
     */
    public void addStationGridWorkers(int gridID, int worker, String type, OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationGridWorkersAdd.php");
        params.put("GridId", gridID);
        params.put("AddType", type);
        params.put("WorkerId", worker);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * Operation Delete with the grid ID only, by POST.
     */
    public void deleteStationGrid(int grid_id, OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationGridChange.php");
        params.put("Operation", "Delete");
        params.put("ID", grid_id);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * Adds a Type filter; the overload below omits Type altogether rather than sending a default.
     */
    public void getStationGridList(int type, OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("Type", type);
        params.put("ScriptPath", "api/station/StationGridList.php");
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * Grid list with no filter, by GET.
     */
    public void getStationGridList(OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationGridList.php");
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * Addresses of one grid, by GET.
     */
    public void getStationGridAddressList(int grid_id, OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("GridID", grid_id);
        params.put("ScriptPath", "api/station/StationGridAddressList.php");
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * @param stationID 站id
     * @param listener  listener
     */
    public void stationWorkerAttribute(int stationID, int userID, OnResultCallback listener) {
        // Reads one worker's attribute settings by station and user, by GET.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerAttributeSetting.php");
        params.put("StationID", stationID);
        params.put("UserID", userID);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * @param id           主键
     * @param stockControl 管控
     * @param openSeaHide  公海
     * @param listener     listener
     */
    public void changeStationWorkerAttribute(int id, int stockControl, int openSeaHide, OnResultCallback listener) {
        // Changes an existing setting row by its ID; addStationWorkerAttribute uses the same
        // script with Operation Add and sends UserID and UserName instead.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerAttributeSettingOperation.php");
        params.put("Operation", "Change");
        params.put("IsStockControl", stockControl);
        params.put("IsOpenSeaHide", openSeaHide);
        params.put("ID", id);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param userID      用户id
     * @param userName    用户姓名
     * @param stockStatus 是否管控
     * @param seaStatus   是否公海
     * @param listener    listener
     */
    public void addStationWorkerAttribute(int userID, String userName, int stockStatus, int seaStatus, OnResultCallback listener) {
        // Same stock-control and open-sea flags as the change call, keyed by user rather than by
        // row ID.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerAttributeSettingOperation.php");
        params.put("Operation", "Add");
        params.put("IsStockControl", stockStatus);
        params.put("IsOpenSeaHide", seaStatus);
        params.put("UserID", userID);
        params.put("UserName", userName);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param userID   用户id
     * @param userName 用户名
     * @param gold     金牌服务比例
     * @param listener listener
     */
    public void changeGoldServiceReward(int userID, String userName, int gold, OnResultCallback listener) {
        // Operation ChangeGoldRate sends the rate as an int under GoldServiceRate.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerAttributeSettingOperation.php");
        params.put("Operation", "ChangeGoldRate");
        params.put("GoldServiceRate", gold);
        params.put("UserID", userID);
        params.put("UserName", userName);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param bucketStatus bucketStatus 是否借桶
     * @param userName     用户名
     * @param borrowCount  借桶上限
     * @param userID       用户id
     * @param listener     listener
     */
    public void changeMemberBucketStatus(int userID, String userName, int bucketStatus, int borrowCount, OnResultCallback listener) {
        // Operation ChangeBucket sends the lending flag under IsMemberBucketLent and the limit
        // under BucketLentLimit.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationWorkerAttributeSettingOperation.php");
        params.put("Operation", "ChangeBucket");
        params.put("BucketLentLimit", borrowCount);
        params.put("IsMemberBucketLent", bucketStatus);
        params.put("UserID", userID);
        params.put("UserName", userName);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param changType 类型
     * @param listener  listener
     */
    public void changeStationGridOnlineStatus(String changType, int userID, int gridID, int status, OnResultCallback listener) {
        // changType goes under ChangeType, together with the user, grid and status, by POST.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationGridOnlineStatusChange.php");
        params.put("UserID", userID);
        params.put("ChangeType", changType);
        params.put("GridID", gridID);
        params.put("Status", status);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param listener listener
     */
    public void changeStationGridOpenStatus(int userID, int gridID, int status, OnResultCallback listener) {
        // Same user, grid and status fields as the online-status call, against the open-status
        // script.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationGridOpenStatusChange.php");
        params.put("UserID", userID);
        params.put("GridID", gridID);
        params.put("Status", status);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param listener listener
     */
    public void clearStationGridTemplate(int gridID, OnResultCallback listener) {
        // Sends only GridID, by POST.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationGridClearTemplate.php");
        params.put("GridID", gridID);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param gridID          gid
     * @param memberAddressID 添加到 grid 的 配送地址 的 id
     * @param memberAddress   地址address
     * @param memberOrderNum  memberOrderNum
     * @param listener        listener
     */
    public void bindAddressID2StationGrid(int gridID, int memberAddressID, String memberAddress, String memberOrderNum, OnResultCallback listener) {
        // Binds an address to a grid, sending the address id, its text and the member order number
        // together.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationGridMemberAddressRecordBind.php");
        params.put("GridID", gridID);
        params.put("MemberAddressID", memberAddressID);
        params.put("MemberAddress", memberAddress);
        params.put("MemberOrderNum", memberOrderNum);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param memberAddressID memberAddressID
     * @param listener        listener
     */
    public void getStationGridByAddressID(int memberAddressID, OnResultCallback listener) {
        // Looks up the grid record for one address id, by GET.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationGridMemberAddressRecord.php");
        params.put("MemberAddressID", memberAddressID);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * Changes the grid status of a whole station, selected by StationID.
     */
    public void changeStationGridStatus(int stationID, int status, OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationGridStatusChange.php");
        params.put("StationID", stationID);
        params.put("Status", status);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * @param listener listener
     */
    public void getDistChannel(OnResultCallback listener) {
        // Distribution channel list, with no parameters.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/DistChanel.php");
        APIRequest.getInstance().get(params, listener);
    }
    /**
     * @param listener listener
     */
    public void getDriverList(OnResultCallback listener) {
        // Driver list, with no parameters.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationDriverList.php");
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * Posts to a member script, not a station one, sending the address id and the code.
     */
    public void bindAddressID2Station(int addressID, String code, OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/member/MemberAddressCodeBind.php");
        params.put("MemberAddressID", addressID);
        params.put("Code", code);
        APIRequest.getInstance().post(params, listener);
    }


    /**
     * Sends Page without PageSize, unlike the other paged calls here.
     */
    public void getGoodsListSelfPickup(int page, OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/GoodsListSelfPickup.php");
        params.put("Page", page);
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * Self-pickup member data, with no parameters.
     */
    public void getMemberSelfPickup(OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberSelfPickup.php");
        APIRequest.getInstance().get(params, listener);
    }

    /**
     * id is the goods id as a string; productNum goes under Quantity and code under CheckCode.
     */
    public void payBySelfPickup(String mobile, String code, String id, int productNum, OnResultCallback listener) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/AddPickupOrder.php");
        params.put("MemberMobile", mobile);
        params.put("CheckCode", code);
        params.put("GoodsID", id);
        params.put("Quantity", productNum);
        APIRequest.getInstance().post(params, listener);
    }

    /**
     * The whole settings object is serialized by fastjson into one JSON string under
     * StockControlSetting, so its fields reach the script as JSON text rather than as separate
     * parameters.
     */
    public void changeStockControlSetting(RowStation.StockControlSettingDTO stockControlSetting, OnResultCallback listener) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/station/StationStockControlSettingChange.php");
        values.put("StockControlSetting", JSON.toJSONString(stockControlSetting));
        APIRequest.getInstance().post(values, listener);
    }


    /**
     * Goods id and query time are sent by GET.
     */
    public void getStationStockReceiveStatus(int goodsID, String queryTime, OnResultCallback listener) {
        ContentValues values = new ContentValues();
        values.put("GoodsID", goodsID);
        values.put("QueryTime", queryTime);
        values.put("ScriptPath", "api/station/StationStockReceiveStatus.php");
        APIRequest.getInstance().get(values, listener);
    }

    /**
     * @param listener listener
     */
    public void getStationStockDetailByWorker(int goodsID, OnResultCallback listener) {
        // Place is fixed at 2 on every call, alongside the caller's GoodsID.
        ContentValues values = new ContentValues();
        values.put("GoodsID", goodsID);
        values.put("Place", 2);
        values.put("ScriptPath", "api/station/StationStockDetailByWorker.php");
        APIRequest.getInstance().get(values, listener);
    }

}
