/*
 * Each method turns its arguments into a ContentValues request with a ScriptPath entry and passes
 * it to APIRequestNew get or post, returning an Observable<String> that the caller subscribes to.
 * Most calls are station setting switches or lookup lists. The list calls that take no page
 * argument ask for page 1 with a page size of 999 so that one request covers the whole list.
 * getDingTalkRecord differs: it makes its own Retrofit-style call through ServiceFactory,
 * subscribes to it at once, hands the Disposable to the caller's CompositeDisposable, and reports
 * through an OnResultCallback2 instead of returning an Observable.
 */
package android.fly.com.flystation.newmodel;

import android.content.ContentValues;
import android.fly.com.flystation.api.DingTalkApi;
import android.fly.com.flystation.data.DingTalkRecord;
import android.fly.com.flystation.data.dingtalk.RecordBody;
import android.fly.com.flystation.http.APIRequestNew;
import android.fly.com.flystation.http.OnResultCallback2;
import android.fly.com.flystation.http2.BaseDingTalkResponse;
import android.fly.com.flystation.http2.ServiceFactory;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.http2.transformer.DingTalkTransformer;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CommonModel {
    private volatile static CommonModel instance;

    /**
     * Same double-checked locking as the other model singletons; the volatile field publishes the
     * constructed instance safely to other threads.
     */
    public static CommonModel getInstance() {
        if (instance == null) {
            synchronized (CommonModel.class) {
                if (instance == null)
                    instance = new CommonModel();
            }
        }
        return instance;
    }

    /**
     * @brief APP版本检测
     * @param nIsShowAlert bool 是否提示没有新版本（若无版本更新，为true则会提示没有新版本，false 则不会提示）
     */
    public Observable<String> checkAppVersion(boolean nIsShowAlert){
        // The flag is stored as a boolean value in ContentValues, not converted to 0 or 1 here.
        ContentValues params = new ContentValues();
        params.put("IsShowAlert", nIsShowAlert);
        params.put("ScriptPath", "api/VersionCheck.php");
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 改变启程排序
     * @param nVieOrder int 1是  0否 当前状态
     */
    public Observable<String> changeVieOrder(int nVieOrder){
        // The switch methods below each send a single int under their own key to a separate
        // script, as posts, passing the value through unchecked.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/ChangeVieOrder.php");
        params.put("VieOrder", nVieOrder);
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 额外接单提醒
     * @param nIsWechatNotify    int 必填 额外接单提醒 0-关闭 1-开启
     */
    public Observable<String> changeIsWechatNotify(int nIsWechatNotify){
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/ChangeIsWechatNotify.php");
        params.put("IsWechatNotify", nIsWechatNotify);
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 接单方式设置
     * @param StationWorkerOrderBack    int 自动接单 0=关闭   1=开启
     */
    public Observable<String> changeStationWorkerOrderBack(int StationWorkerOrderBack){
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/ChangeStationWorkerOrderBack.php");
        params.put("StationWorkerOrderBack", StationWorkerOrderBack);
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 上传信鸽
     * @param IsPush    int 必填 状态值 -1否 1是
     */
    public Observable<String> changeIsPush(int IsPush){
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/ChangeIsPush.php");
        params.put("IsPush", IsPush);
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 手机振动
     * @param ShakeRemind    int 必填 状态值 -1否 1是
     */
    public Observable<String> changeShakeRemind(int ShakeRemind){
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/ChangeShakeRemind.php");
        params.put("ShakeRemind", ShakeRemind);
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 切换新订单呼叫
     * @param IsNewOrderCall    integer 是否接收新订单通知 1表示是 -1表示否
     */
    public Observable<String> changeNewOrderCall(int IsNewOrderCall){
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/ChangeNewOrderCall.php");
        params.put("IsNewOrderCall", IsNewOrderCall);
        return APIRequestNew.getInstance().post(params);
    }

    /**
     * @brief 生成支付二维码
     * @param mKind   int 必填 图片属性大类 1是支付  2是积分转账 3是自定义
     */
    public Observable<String> qRCode(String mGoodsID,int mQuantity,float mAmount,int mKind,int UserID,int StationID,int StationUserID){
        // Full form of the request: goods, quantity, amount and the three IDs are sent along with
        // Kind to the same script as the Kind-only overload.
        ContentValues params = new ContentValues();
        params.put("GoodsID", mGoodsID);
        params.put("Quantity", mQuantity);
        params.put("Amount", mAmount);
        params.put("UserID", UserID);
        params.put("StationID", StationID);
        params.put("StationUserID", StationUserID);
        params.put("Kind", mKind);
        params.put("ScriptPath", "api/station_collection_code/QRCode.php");
        return APIRequestNew.getInstance().get(params);
    }

    /**
     * @brief 生成支付二维码
     * @param mKind   int 必填 图片属性大类 1是支付  2是积分转账 3是自定义
     */
    public Observable<String> qRCode(int mKind){
        // Sends Kind alone; the other fields of the full overload are simply absent from the
        // request.
        ContentValues params = new ContentValues();
        params.put("Kind", mKind);
        params.put("ScriptPath", "api/station_collection_code/QRCode.php");
        return APIRequestNew.getInstance().get(params);
    }

    /**
     * 公司列表
     */
    public Observable<String> getCompanyList(){
        // Page 1 with PageSize 999 fetches the list in one request instead of paging.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/CompanyList.php");
        params.put("Page", 1);
        int nPagesize = 999;
        params.put("PageSize", nPagesize);
        return APIRequestNew.getInstance().get(params);
    }

    /**
     * 片区列表
     */
    public Observable<String> getStationAreaList(int nCompanyID){
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/StationAreaList.php");
        params.put("CompanyID", nCompanyID);
        return APIRequestNew.getInstance().get(params);
    }

    /**
     * 查询最近 nMinuteTime 分钟内的钉钉打卡记录，存在考勤机打卡时回调 true
     */
    public void getDingTalkRecord(CompositeDisposable mCompositeDisposable, int nMinuteTime, String szUserID, String szRefreshToken, OnResultCallback2<Boolean> onResultCallback){
        // The token is checked before the user ID, so with both missing only the token message is
        // reported; either failure calls onFail and returns without any network call.
        if(StringUtils.isEmpty(szRefreshToken)){
            onResultCallback.onFail("获取钉钉Token失败");
            return;
        }
        if(StringUtils.isEmpty(szUserID)){
            onResultCallback.onFail("当前用户未登录或者未绑定钉钉，请联系管理员处理");
            return;
        }
        // The record query takes a list of user IDs; here it holds just the one user.
        List<String> userList = new ArrayList<>();
        userList.add(szUserID);
        // Milliseconds: 5 minutes gives 5*60*1000 = 300000. int overflows above about 35791
        // minutes.
        int nMilliSecondTime = nMinuteTime * 60 * 1000;
        // The window ends at the current time and starts nMinuteTime minutes earlier; the int
        // milliseconds are widened to long when subtracted.
        long nEndTimeStamp = TimeUtils.getNowMills();
        long nStartTimeStamp = nEndTimeStamp - nMilliSecondTime;
        // Both ends are formatted with TimeUtils' default date pattern before going into the
        // request body.
        String szStartTime = TimeUtils.millis2String(nStartTimeStamp);
        String szEndTime = TimeUtils.millis2String(nEndTimeStamp);
        RecordBody recordBody = new RecordBody(userList, szStartTime, szEndTime);
        // The service is created for each call, the DingTalkTransformer is composed into the
        // chain, and subscribing starts the request immediately.
        ServiceFactory.createService(DingTalkApi.class).listRecord(szRefreshToken, recordBody)
                .compose(new DingTalkTransformer<>())
                .subscribe(new ToastObserver<BaseDingTalkResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable lets the caller cancel the pending request by
                        // clearing or disposing its composite.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(BaseDingTalkResponse baseDingTalkResponse) {
                        // Scans the returned records and stops at the first with source type ATM
                        // or DING_ATM; an empty list leaves the result false, which is still
                        // reported through onResult.
                        List<DingTalkRecord> list = baseDingTalkResponse.getRecordList();
                        boolean boIsAttendanceWork = false;
                        for (DingTalkRecord record : list) {
                            if(StringUtils.equals(record.getSourceType(), "ATM") || StringUtils.equals(record.getSourceType(), "DING_ATM")){
                                boIsAttendanceWork = true;
                                break;
                            }
                        }
                        onResultCallback.onResult(boIsAttendanceWork);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ToastObserver's own error handling runs first, then the exception
                        // message goes to onFail.
                        super.onError(e);
                        onResultCallback.onFail(e.getMessage());
                    }
                });
    }

    /**
     * 生产厂家列表
     */
    public Observable<String> getManufacturerList(){
        // Like the company list: page 1 with size 999 to get every manufacturer at once.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/ManufacturerList.php");
        params.put("Page", 1);
        int nPagesize = 999;
        params.put("PageSize", nPagesize);
        return APIRequestNew.getInstance().get(params);
    }

    /**
     * 虚拟仓库列表
     */
    public Observable<String> getVirtualWarehouseList(){
        // Besides the single large page, the warehouse list is filtered with fixed State=1 and
        // Kind=1 values, which callers cannot change.
        ContentValues params = new ContentValues();
        params.put("ScriptPath", "api/station/VirtualWarehouseList.php");
        params.put("Page", 1);
        int nPagesize = 999;
        params.put("PageSize", nPagesize);
        int nState = 1;
        params.put("State", nState);
        int nKind = 1;
        params.put("Kind", nKind);
        return APIRequestNew.getInstance().get(params);
    }

}
