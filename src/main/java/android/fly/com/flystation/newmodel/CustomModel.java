/*
 * Each method builds a ContentValues request of paging and filter values plus a ScriptPath entry
 * for member, address and big-customer lookups, and returns the Observable<String> from
 * APIRequestNew get or post. The single instance comes from double-checked locking in getInstance.
 * Page sizes are fixed inside most methods; getFamilyList alone takes one from the caller, and its
 * two-argument overload supplies the default.
 */
package android.fly.com.flystation.newmodel;

import android.content.ContentValues;
import android.fly.com.flystation.http.APIRequestNew;

import io.reactivex.Observable;

public class CustomModel {
    private volatile static CustomModel instance;

    /**
     * The volatile field plus the second null check inside the lock ensures only one instance is
     * built even when threads race on first use.
     */
    public static CustomModel getInstance() {
        if (instance == null) {
            synchronized (CustomModel.class) {
                if (instance == null)
                    instance = new CustomModel();
            }
        }
        return instance;
    }


    //region 查询会员

    //搜索会员（查询完获取会员ID）
    public Observable<String> searchMember(String szSearch) {
        ContentValues params = new ContentValues();

        // This path has no .php suffix, unlike the other scripts in these models.
        params.put("ScriptPath", "station_app/ticket/search_member");

        // Page 1 with size 9999 returns all matches in one response, and the search text itself is
        // sent under the MemberID key.
        int nCurrentPage = 1;
        params.put("Page", nCurrentPage);
        int nPageSize = 9999;
        params.put("PageSize", nPageSize);
        //会员id， str
        params.put("MemberID", szSearch);
        return APIRequestNew.getInstance().post(params);
    }


    //endregion


    //region 查询地址列表
    /**
     * @brief 搜索地址列表
     * @params SearchKey 为空返回所有
     */
    // page = 1   页数
    public Observable<String> getFamilyList(int nPage, int nPageSize, int stationid, String searchKey) {
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/FamilyAddressList.php");

        params.put("StationID", stationid);
        params.put("Page", nPage);
        // An empty searchKey returns every address for the station.
        params.put("SearchKey", searchKey);
        params.put("PageSize", nPageSize);
        return APIRequestNew.getInstance().get(params);
    }

    /**
     * Convenience form: page size 30 and an empty search key, delegating to the four-argument
     * overload.
     */
    public Observable<String> getFamilyList(int nPage, int stationid) {
        return getFamilyList(nPage, 30, stationid, "");
    }
    //endregion

    //region 查询会员
    public  Observable<String> getStationMember(int nPage, int nKind, String szKeyword){
        // Kind and Keyword are sent as given, with a fixed page size of 20.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationMember.php");
        params.put("Page", nPage);
        int nPageSize = 20;
        params.put("PageSize", nPageSize);
        params.put("Kind", nKind);
        params.put("Keyword", szKeyword);
        return APIRequestNew.getInstance().get(params);
    }
    //endregion

    //region 会员地址码添加（会员支付萝卜币）

    /**
     * 会员地址码添加
     * @param nMemberAddressID   string 必填 会员地址ID
     */
    public Observable<String> addMemberAddressCode(String  nMemberAddressID){
        // The member address ID is taken and sent as a String, not an int.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberAddressCodeAdd.php");

        params.put("MemberAddressID", nMemberAddressID);
        return  APIRequestNew.getInstance().post(params);
    }
    //endregion


    //region 丢失会员列表
    public Observable<String> getMemberLost(int nPage){
        // Paged with a fixed page size of 20.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/MemberLost.php");
        params.put("Page", nPage);
        params.put("PageSize", 20);
        return APIRequestNew.getInstance().get(params);
    }
    //endregion

//region 大客户列表
    /**
     * 大客户列表
     * params:
     * @param nPage   int 当前页
     * @return  array
     * array$data.{
     *                 ID:                   int 会员ID
     *                      Name:                 string  名称
     *                      Mobile:               string 手机号
     *              }
     */
    public Observable<String> getCustomCompanyList(int nPage){
        // Same fixed page size of 20 as the lost-member list, posted to the big-customer script.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/BigCustomerList.php");
        params.put("Page", nPage);
        params.put("PageSize", 20);
        return APIRequestNew.getInstance().get(params);
    }
//endregion
}
