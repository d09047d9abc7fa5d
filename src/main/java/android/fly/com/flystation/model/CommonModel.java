/*
 * Collects station-side server calls. Most methods put one or two values plus a ScriptPath into a
 * ContentValues map and hand it, with the caller's callback, to APIRequest: GET for lookups and
 * POST for setting changes. getDingTalkRecord works differently. It checks its inputs, builds a
 * time window ending now and queries a DingTalk attendance API through a service from
 * ServiceFactory, observed with RxJava. It reduces the response to a single yes/no answer about
 * attendance-machine punches, delivered only through the callback.
 */
package android.fly.com.flystation.model;

import android.content.ContentValues;
import android.fly.com.flystation.api.DingTalkApi;
import android.fly.com.flystation.data.DingTalkRecord;
import android.fly.com.flystation.data.dingtalk.RecordBody;
import android.fly.com.flystation.http.APIRequest;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.http.OnResultCallback2;
import android.fly.com.flystation.http2.BaseDingTalkResponse;
import android.fly.com.flystation.http2.ServiceFactory;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.http2.transformer.DingTalkTransformer;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CommonModel {

    /**
     * Volatile, for the double-checked lazy creation in getInstance.
     */
    private volatile static CommonModel instance;

    public static CommonModel getInstance() {
        if (instance == null) {
            synchronized (CommonModel.class) {
                if (instance == null) {
                    instance = new CommonModel();
                }
            }
        }
        return instance;
    }

    /**
     * 检测APP版本号
     */
    public void checkAppVersion(boolean isShowAlert, OnResultCallback callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("IsShowAlert", isShowAlert);
        contentValues.put("ScriptPath", "api/VersionCheck.php");
        APIRequest.getInstance().post(contentValues, callback);
    }

    /**
     * 修改站点订单排序规则
     */
    public void changeVieOrder(int vieOrder, OnResultCallback callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/ChangeVieOrder.php");
        contentValues.put("VieOrder", vieOrder);
        APIRequest.getInstance().post(contentValues, callback);
    }

    /**
     * 修改是否开启微信消息推送
     */
    public void changeIsWechatNotify(int isWechatNotify, OnResultCallback callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/ChangeIsWechatNotify.php");
        contentValues.put("IsWechatNotify", isWechatNotify);
        APIRequest.getInstance().post(contentValues, callback);
    }

    public void changeStationWorkerOrderBack(int stationWorkerOrderBack, OnResultCallback callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/ChangeStationWorkerOrderBack.php");
        contentValues.put("StationWorkerOrderBack", stationWorkerOrderBack);
        APIRequest.getInstance().post(contentValues, callback);
    }

    /**
     * 修改是否接收APP订单推送
     */
    public void changeIsPush(int isPush, OnResultCallback callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/ChangeIsPush.php");
        contentValues.put("IsPush", isPush);
        APIRequest.getInstance().post(contentValues, callback);
    }

    /**
     * 修改是否开启震动提醒
     */
    public void changeShakeRemind(int shakeRemind, OnResultCallback callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/ChangeShakeRemind.php");
        contentValues.put("ShakeRemind", shakeRemind);
        APIRequest.getInstance().post(contentValues, callback);
    }

    /**
     * This full form sends goods, quantity, amount and user and station IDs along with Kind. It
     * uses the same script as the one-argument form below, which sends only Kind.
     */
    public void qRCode(String mGoodsID,
                       int mQuantity,
                       float mAmount,
                       int mKind,
                       int userId,
                       int stationId,
                       int stationUserId,
                       OnResultCallback callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("GoodsID", mGoodsID);
        contentValues.put("Quantity", mQuantity);
        contentValues.put("Amount", mAmount);
        contentValues.put("UserID", userId);
        contentValues.put("StationID", stationId);
        contentValues.put("StationUserID", stationUserId);
        contentValues.put("Kind", mKind);
        contentValues.put("ScriptPath", "api/station_collection_code/QRCode.php");
        APIRequest.getInstance().get(contentValues, callback);
    }

    public void qRCode(int mKind, OnResultCallback callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Kind", mKind);
        contentValues.put("ScriptPath", "api/station_collection_code/QRCode.php");
        APIRequest.getInstance().get(contentValues, callback);
    }

    public void getCompanyList(OnResultCallback callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/CompanyList.php");
        // Asks for page 1 with a page size of 999, so the whole company list normally arrives in
        // one response. A list longer than 999 would be cut off.
        contentValues.put("Page", 1);
        contentValues.put("PageSize", 999);
        APIRequest.getInstance().get(contentValues, callback);
    }

    public void getStationAreaList(int companyId, OnResultCallback callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath", "api/station/StationAreaList.php");
        contentValues.put("CompanyID", companyId);
        APIRequest.getInstance().get(contentValues, callback);
    }

    public void getDingTalkRecord(CompositeDisposable mCompositeDisposable,
                                  int minuteTime,
                                  String dingTalkUserID,
                                  String dingTalkToken,
                                  OnResultCallback2<Boolean> callback) {

        // The token is checked before the user ID, so when both are empty the caller gets only the
        // token message. Either failure calls onFail on the calling thread and returns without any
        // network request.
        if (StringUtils.isEmpty(dingTalkToken)) {
            callback.onFail("获取钉钉Token失败");
            return;
        }
        if (StringUtils.isEmpty(dingTalkUserID)) {
            callback.onFail("当前用户未登录或者未绑定钉钉，请联系管理员处理");
            return;
        }

        List<String> list = new ArrayList<>();
        list.add(dingTalkUserID);
        long nowMills = TimeUtils.getNowMills();
        // minuteTime * 60 * 1000 is evaluated as an int before it is subtracted from the long, and
        // it stays exact up to minuteTime 35791. For example, 30 gives 1,800,000 ms, so the window
        // starts 30 minutes before now. Both ends are formatted with the TimeUtils default
        // pattern.
        String afterTime = TimeUtils.millis2String(nowMills - minuteTime * 60 * 1000);
        String nowTime = TimeUtils.millis2String(nowMills);
        // Only the current user's ID goes into the list, so the query covers one person.
        RecordBody recordBody = new RecordBody(list, afterTime, nowTime);

        // The response passes through DingTalkTransformer before the observer sees it. The
        // subscription is added to the caller's CompositeDisposable in onSubscribe, so the caller
        // can dispose it and stop further callbacks.
        ServiceFactory.createService(DingTalkApi.class)
                .listRecord(dingTalkToken, recordBody)
                .compose(new DingTalkTransformer<>())
                .subscribe(new ToastObserver<BaseDingTalkResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(BaseDingTalkResponse baseDingTalkResponse) {
                        // 是否存在考勤机打卡记录
                        boolean hasRecord = false;
                        // Stops at the first record whose source type is ATM or DING_ATM. An empty
                        // record list leaves hasRecord false, so the caller gets false rather than
                        // a failure. StringUtils.equals tolerates a null source type.
                        for (DingTalkRecord record : baseDingTalkResponse.getRecordList()) {
                            if (StringUtils.equals(record.getSourceType(), "ATM") || StringUtils.equals(record.getSourceType(), "DING_ATM")) {
                                hasRecord = true;
                                break;
                            }
                        }
                        callback.onResult(hasRecord);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super.onError runs first. Then the throwable's message, which may be
                        // null, is passed to onFail.
                        super.onError(t);
                        callback.onFail(t.getMessage());
                    }
                });
    }

}
