/*
 * Starts a QR code scan and routes its result back to a listener. startScan explains and requests
 * the scan permissions through PermissionX, and once all are granted it opens CaptureActivity with
 * a ZxingConfig carrying this helper's scan tag and the caller's request tag. The result returns
 * as a QRCodeEvent on EventBus. onScanCodeReceive passes it on only when the event's tag equals
 * this helper's tag, so several helpers can run side by side without receiving each other's
 * results. register must be called before the event arrives, and unregister when the owner goes
 * away.
 */
package android.fly.com.flystation.util;

import android.content.Intent;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.yzq.zxinglibrary.QRCodeEvent;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 二维码图片扫描帮助类
 */
public class PayCodeScanHelper {
    public interface OnCodeScanListener {
        /**
         * onFail has an empty default, so a listener needs to implement only onSuccess.
         */
        default void onFail(String msg) {
        }

        void onSuccess(String code, String reserve);
    }


    private ActivityResultLauncher<Intent> scanLauncher;

    private OnCodeScanListener onCodeScanListener;

    private final String SCAN_PAY_CODE = "_TAG_SCAN_PAY_CODE_";
    /**
     * Defaults to the bare prefix until setTag changes it.
     */
    private String scanTag = SCAN_PAY_CODE;

    public void unregister() {
        Timber.i("unregister");
        // Pairs with register; both pass this helper, whose @Subscribe method is the one EventBus
        // calls.
        EventBus.getDefault().unregister(this);
    }

    public void register() {
        Timber.i("register");
        EventBus.getDefault().register(this);
    }

    /**
     * 扫码成功回调
     */
    public PayCodeScanHelper setOnCodeScanListener(OnCodeScanListener onSourceCodeScanListener) {
        this.onCodeScanListener = onSourceCodeScanListener;
        return this;
    }

    /**
     * 设置启动扫码器
     *
     * @param scanLauncher 扫码器
     */
    public PayCodeScanHelper setScanLauncher(ActivityResultLauncher<Intent> scanLauncher) {
        this.scanLauncher = scanLauncher;
        return this;
    }

    /**
     * 设置扫码Tag，用于多个二维码扫码器分开扫码处理
     */
    public PayCodeScanHelper setTag(String tag) {
        // The tag is always the prefix plus the argument, so setTag("Out") gives
        // "_TAG_SCAN_PAY_CODE_Out". A second call replaces the tag rather than appending to it.
        this.scanTag = SCAN_PAY_CODE + tag;
        return this;
    }

    /**
     * Runs on the main thread. The reserve passed on is the value the scanner returns in the
     * event, and startScan puts requestTag there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanCodeReceive(QRCodeEvent event) {
        Timber.e("onScanCodeReceive：" + event.getScanTag());
        if (StringUtils.equals(scanTag, event.getScanTag())) {
            onCodeScanListener.onSuccess(event.getCode(), event.getReserve());
        }
    }

    public void startScan(View anchorView, Fragment fragment, String requestTag, OnCodeScanListener onSourceCodeScanListener) {
        // Replaces any listener set earlier. A new explanation popup is built on each call.
        this.onCodeScanListener = onSourceCodeScanListener;

        BasePopupView basePopupView = new XPopup.Builder(fragment.getContext())
                .atView(anchorView)
                .isDestroyOnDismiss(false)
                .popupAnimation(PopupAnimation.TranslateFromTop)
                .asCustom(new NotificationMsgPopup(fragment.getContext(), "相机权限和媒体访问权限使用说明", "用于扫描溯源码、获取本地图片识别溯源码等场景"));

        // The popup is shown only when permissions are missing and is dismissed in the request
        // callback whatever the outcome.
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission()))
            basePopupView.show();

        PermissionX.init(fragment)
                .permissions(PermissionHelper.getScanPermission())
                .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) -> {
                    scope.showRequestReasonDialog(deniedList, "此功能必须依赖以下权限", "我已明白", "取消");
                })
                .onForwardToSettings((ForwardScope scope, List<String> deniedList) -> {
                    scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启一以下权限", "去开启", "取消");
                })
                .request((allGranted, grantedList, deniedList) -> {
                    basePopupView.dismiss();
                    // The scanner opens only when every requested permission is granted.
                    if (allGranted) {
                        Intent intent = new Intent(fragment.getActivity(), CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setPlayBeep(false);
                        config.setShake(false);
                        config.setFullScreenScan(false);
                        config.setTargetQRCodeFormat(1);
                        config.setIsContinueScan(0);
                        config.setTargetQRCodeNum(0);
                        config.setTargetQRCodeSpliter("@");
                        config.setReserve(requestTag);
                        // The scan tag is copied into the config at launch, so setTag must be
                        // called before startScan for the returned event to match.
                        config.setScanTag(scanTag);
                        intent.putExtra("zxingConfig", config);

                        // Uses the registered launcher when one is set, otherwise a plain
                        // startActivity on the fragment. Either way the code arrives through the
                        // event.
                        if (this.scanLauncher != null)
                            this.scanLauncher.launch(intent);
                        else
                            fragment.startActivity(intent);
                    }
                });

    }

}
