package android.fly.com.flystation.newmodel;

import android.content.ContentValues;
import android.fly.com.flystation.http.APIRequestNew;

import io.reactivex.Observable;

import timber.log.Timber;

/**
 * Singleton for delivery-fee, floor and price-configuration requests.
 */
public class DelivertModle {

    private volatile static DelivertModle instance;

    public static DelivertModle getInstance() {
        if (instance == null) {
            synchronized (DelivertModle.class) {
                if (instance == null)
                    instance = new DelivertModle();
            }
        }
        return instance;
    }


    //region 上楼管理
    public Observable<String> getFeeList(int nPage, int userid, String szOrderNum, int nMemberID, int nIsAdjusted, int nOperateType) {
        // IsAdjusted and OperateType are always sent; the server's OperateType codes are -1 for
        // upstairs and -2 for riding along.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberOrderDeliveryFeeList.php");
        params.put("Page", nPage);
        int nPageSize = 20;
        params.put("PageSize", nPageSize);
        params.put("StationWorkerID", userid); //工作员ID
        params.put("MemberOrderNum", szOrderNum); //订单号
        params.put("MemberID", nMemberID);//会员ID
        params.put("IsAdjusted", nIsAdjusted);//是否已调整
        params.put("OperateType", nOperateType); //4原始操作类型（上楼= -1；跟车=-2；）
        return APIRequestNew.getInstance().get(params);
    }


    /**
     * Same script as above but filtered by status and keyword instead of worker, member and order.
     */
    public Observable<String> getFeeList(int nPage, int nStatus, String szKeyword) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberOrderDeliveryFeeList.php");
        params.put("Page", nPage);
        int nPageSize = 20;
        params.put("PageSize", nPageSize);
        params.put("Keyword", szKeyword);   //会员ID 或 姓名(模糊搜索)
        params.put("Status", nStatus);
        return APIRequestNew.getInstance().get(params);
    }


    //region 运费非运费管理
    public Observable<String> getFeeOperateTypeList(int nPage, int nOperateType, int nStatus, int stationid, String szKeyword) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberOrderDeliveryFeeList.php");

        // -1 means "any worker": StationWorkerID is left out so results are not filtered by
        // worker.
        if(stationid!=-1){
            params.put("StationWorkerID", stationid); //工作员ID
        }
        params.put("Page", nPage);
        int nPageSize = 20;
        params.put("PageSize", nPageSize);
        params.put("Keyword", szKeyword);   //会员ID 或 姓名(模糊搜索)
        params.put("Status", nStatus);  // -4未确认  -5已确认
        params.put("OperateType", nOperateType); //4原始操作类型（上楼= -1；跟车=-2；）
        return APIRequestNew.getInstance().get(params);
    }

    /**
     * Edits by fee record ID; the String overload below edits by order number instead.
     */
    public Observable<String> changeDeliveryFloor(int nID, int nFloor) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberOrderDeliveryFeeOperate.php");
        params.put("Operation", "ChangeFloor");
        params.put("ID", nID);
        params.put("Floor", nFloor);
        return APIRequestNew.getInstance().post(params);
    }

    public Observable<String> changeDeliveryFloor(String szOrderNum, int nFloor) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberOrderDeliveryFeeOperate.php");
        params.put("Operation", "ChangeFloor");
        params.put("MemberOrderNum", szOrderNum);
        params.put("Floor", nFloor);
        // Logs at error level only as a trace that this overload ran.
        Timber.e("changeDeliveryFloor");
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * Sends exactly what changeDeliveryFloor(String, int) sends; the server cannot tell the two
     * apart.
     */
    public Observable<String> checkDeliveryFloor(String szOrderNum, int nFloor) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberOrderDeliveryFeeOperate.php");
        params.put("Operation", "ChangeFloor");
        params.put("MemberOrderNum", szOrderNum);
        params.put("Floor", nFloor);
        return APIRequestNew.getInstance().post(params);
    }

    public Observable<String> discardDeliveryFloor(String szOrderNum, int nFloor) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberOrderDeliveryFeeOperate.php");
        // Operation "Fail" discards the floor record; Floor is still sent with it.
        params.put("Operation", "Fail");
        params.put("MemberOrderNum", szOrderNum);
        params.put("Floor", nFloor);
        return APIRequestNew.getInstance().post(params);
    }


    //endregion

    //region 价格管理

    /**
     * @brief 获取公司价格配置
     * @param nPage 当前页
     * @param isCommon 是否是统一配置 1 是 -1 否
     */
    public Observable<String> getDeliveryPrice(int nPage,int isCommon){
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationDeliveryPrice.php");
        params.put("Page", nPage);
        params.put("PageSize", 20);
        params.put("IsCommon", isCommon);
        return APIRequestNew.getInstance().get(params);
    }

    /**
     * 删除公司价格配置
     * @param nID  int 价格ID
     */
    public Observable<String> deleteDeliveryPrice(int nID){
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationDeliveryPriceDelete.php");
        params.put("ID", nID);
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * 新增公司价格信息
     * @param szName  string 公司名称 例如 京东
     * @param isCommon  int 必填 是否是公共配置 1是 -1否
     * @param szGoodsList 适用货品 多个英文逗号隔开 str 为*时 适用全部 若为string 为-2 则不适用包含*的任何配置
     * @param szBasePriceList 基础价格 多个英文逗号隔开 num
     * @param szFloorPriceList 每层价格  多个英文逗号隔开 num
     * @param szMemberIDList 适用会员 多个英文逗号隔开 string 无对应ID则为取货项目的会员ID
     *         * 会员ID可多个 如A,B ;此外有关键词*则适用所有会员
     * @param szMark 备注 可选填  string 不填值则为空
     */
    public Observable<String> addDeliveryPrice(String szName,int isCommon,String szGoodsList,String szBasePriceList,String szFloorPriceList,String szMemberIDList,String szMark){
        // ID 0 tells the update script to insert a new record, so adding and editing share one
        // endpoint.
        return updateDeliveryPrice(0,  szName, isCommon, szGoodsList, szBasePriceList, szFloorPriceList, szMemberIDList, szMark);
    }

    /**
     * 修改公司价格信息
     * @param nID 价格ID
     * @param szName  string 公司名称 例如 京东
     * @param isCommon  int 必填 是否是公共配置 1是 -1否
     * @param szGoodsList 适用货品 多个英文逗号隔开 str 为*时 适用全部 若为string 为-2 则不适用包含*的任何配置
     * @param szBasePriceList 基础价格 多个英文逗号隔开 num
     * @param szFloorPriceList 每层价格  多个英文逗号隔开 num
     * @param szMemberIDList 适用会员 多个英文逗号隔开 string 无对应ID则为取货项目的会员ID
     *         * 会员ID可多个 如A,B ;此外有关键词*则适用所有会员
     * @param szMark 备注 可选填  string 不填值则为空
     */
    public Observable<String> updateDeliveryPrice(int nID, String szName,int isCommon,String szGoodsList,String szBasePriceList,String szFloorPriceList,String szMemberIDList,String szMark){
        // The list fields are comma-separated strings passed through unchanged; base and floor
        // prices are matched by position.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationDeliveryPriceUpdate.php");
        params.put("ID", nID);  //0为添加 非0为修改
        params.put("Name", szName);
        params.put("IsCommon", isCommon);
        params.put("GoodsList", szGoodsList);
        params.put("BasePriceList", szBasePriceList);
        params.put("FloorPriceList", szFloorPriceList);
        params.put("MemberIDList", szMemberIDList);
        params.put("Mark", szMark);
        return APIRequestNew.getInstance().post(params);
    }

    //endregion
}
