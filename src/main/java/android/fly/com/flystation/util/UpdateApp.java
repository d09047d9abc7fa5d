/*
 * Checks a server for a newer app version and, when one is found, either starts an APK download at
 * once or offers it in a dialog. autoCheckUpdate only calls checkUpdate when at least a day has
 * passed since the last check, and that time is held in preCheckVersionTime. In checkUpdate, the
 * observer's onNext parses the JSON reply, compares versions, and routes to newDownLoadAPK, which
 * configures the download library. Dialogs and downloads use whatever mActivity.get() returns when
 * the reply arrives.
 */
package android.fly.com.flystation.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.data.result.VersionCheckResult;
import android.fly.com.flystation.dialog.CommonPopupDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.CommonModel;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.azhon.appupdate.manager.DownloadManager;
import com.peldevo.core.base.ToastAction;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * 版本升级
 */

public class UpdateApp implements ToastAction {

    /**
     * Held weakly so a pending network callback does not keep a finished activity alive, which
     * means get() may return null by the time the reply arrives.
     */
    private final WeakReference<FragmentActivity> mActivity;
    /**
     * Epoch seconds of the last check. A value of 0 means no check has run yet or a forced update
     * reset it, so the next autoCheckUpdate always proceeds.
     */
    private long preCheckVersionTime = 0;

    public UpdateApp(
            FragmentActivity context
    ) {
        mActivity = new WeakReference<>(context);
    }

    /**
     * 自动检测版本更新
     */
    public void autoCheckUpdate() {
        Timber.e("autoCheckUpdate");
        //距离上次检查时间超过 24 小时
        if ((System.currentTimeMillis() / 1000) - preCheckVersionTime > (24 * 60 * 60)) {
            // Automatic checks show no dialogs for errors or an up-to-date result, and they
            // compare only major versions.
            checkUpdate(false, false);
        }
    }

    /**
     * 检测更新
     *
     * @param checkPatch true：比较完整版本号；false：只比较主版本号
     */
    public void checkUpdate(boolean isShowAlert, boolean checkPatch) {
        // Stamped before the request, so a failed or unparsable reply still holds off automatic
        // checks for a day.
        preCheckVersionTime = System.currentTimeMillis() / 1000;
        CommonModel.getInstance().checkAppVersion(isShowAlert)
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isShowAlert) {
                            // Only manual checks report a network error; automatic checks end
                            // after the base observer's handling.
                            CommonPopupDialog.newInstance(mActivity.get()).setAlone(true).setMessage("网络连接错误，请检查！").setPositive("我知道了").showDialog();
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            VersionCheckResult versionResult = JSON.parseObject(returnText, VersionCheckResult.class);
                            if (versionResult.isSuccess()) {
                                float newAppVersion = versionResult.getAndroidVersion();
                                // With checkPatch the full float values are compared. Otherwise
                                // the server value is truncated to int and divided by 100, so a
                                // server value of 205.5 becomes 205 and then 2.
                                boolean needUpdate = checkPatch ? newAppVersion > AppConstants.APP_VERSION : ((int) newAppVersion / 100) > (AppConstants.APP_VERSION / 100);
                                //发现新版本
                                if (needUpdate) {
                                    if (versionResult.getAndroidForce() == 1) { //强制升级
                                        // A forced update skips the dialog and downloads at once.
                                        // The reset lets the next automatic check bypass the
                                        // 24-hour gate.
                                        preCheckVersionTime = 0; //下次自动检测时重新检测
                                        newDownLoadAPK(versionResult.getAndroidUrl());
                                    } else {
                                        CommonPopupDialog.newInstance(mActivity.get())
                                                .setTitle("版本升级提示")
                                                .setMessage(versionResult.getAndroidMessage())
                                                .setPositive("升级", dialog -> newDownLoadAPK(versionResult.getAndroidUrl())).showDialog();
                                    }
                                } else {
                                    // An unsuccessful result from the server falls through
                                    // silently, even for manual checks.
                                    if (isShowAlert) {
                                        CommonPopupDialog.newInstance(mActivity.get()).setAlone(true).setPositive("我知道了").setMessage("当前已是最新版本，无需更新！").showDialog();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // JSON 解析错误
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 新下载管理器
     *
     * @param fromUrl 安装包下载地址
     */
    private void newDownLoadAPK(final String fromUrl) {
        // The file is always saved as update.apk, with logging and a progress notification
        // enabled.
        DownloadManager.Builder builder = new DownloadManager.Builder(mActivity.get());
        builder.apkName("update.apk")
                .apkUrl(fromUrl)
                .enableLog(true)
                .smallIcon(R.drawable.ic_launcher)
                .showNotification(true);
        // Notification channels exist only from API 26, so older devices pass no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.notificationChannel(new NotificationChannel("update", "update", NotificationManager.IMPORTANCE_LOW));
        }
        builder.build().download();
    }
}
