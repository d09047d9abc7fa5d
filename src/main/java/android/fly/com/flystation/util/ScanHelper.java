/*
 * Runs a code scan for a caller and hands the decoded text back through a listener. startScan
 * saves the listener and request tag, shows an explanation popup when scan permissions are
 * missing, and asks for them with PermissionX. Only when every permission is granted does it start
 * CaptureActivity with a ZxingConfig that carries the tag. The result comes back as a QRCodeEvent
 * on the EventBus, to which this object subscribes from construction. The handler unregisters on
 * the first event it gets, so register() must run again before another scan result can arrive.
 */
package android.fly.com.flystation.util;

import android.content.Intent;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.VibrateUtils;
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

public class ScanHelper {

    /**
     * Sent as the scan tag of every scan started here and required back on the event, so events
     * with any other tag are ignored.
     */
    private final String TAG_SCAN_CODE = "_TAG_SCAN_CODE_";

    public interface OnCodeScanListener {
        void onFail(String request);
        void onSuccess(String code);
    }

    private OnCodeScanListener onCodeScanListener;

    /**
     * Copied into the config each time a scan starts, so a change applies to the next scan, not to
     * one already open.
     */
    private int targetQRCodeNum = 0;

    /**
     * Request tag of the latest startScan call; a later call replaces it, so only the newest
     * request's result is accepted.
     */
    private String mReserve;

    /**
     * Registration starts at construction, so a new helper receives scan events until unregister
     * runs or its first event arrives.
     */
    public ScanHelper() {
        register();
    }

    public int getTargetQRCodeNum() {
        return targetQRCodeNum;
    }

    public void setTargetQRCodeNum(int targetQRCodeNum) {
        this.targetQRCodeNum = targetQRCodeNum;
    }

    public void unregister() {
        Timber.i("unregister");
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus throws when an object that is already registered registers again, so call this only
     * after an unregister.
     */
    public void register() {
        Timber.i("register");
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, so the listener may update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSourceCodeReceive(QRCodeEvent event) {
        Timber.e(event.getCode());
        // Unregistering comes before the checks, so even an event with a wrong tag, a stale
        // reserve or a blank code ends this helper's listening.
        unregister();
        // All three must hold: the scan tag is this helper's, the reserve equals the latest
        // request tag, and the code is not blank after trimming; for example, the code "  A1 "
        // passes and reaches the listener as "A1".
        if (StringUtils.equals(TAG_SCAN_CODE, event.getScanTag())
                && StringUtils.equals(event.getReserve(), mReserve)
                && !StringUtils.isTrimEmpty(event.getCode())) {
            VibrateUtils.vibrate(200);
            onCodeScanListener.onSuccess(event.getCode().trim());
        }
    }

    /**
     * Fragment variant; unlike the activity variant, it does not turn on bar code decoding in the
     * config.
     */
    public void startScan(View atView, Fragment fragment, String requestTag, OnCodeScanListener listener) {
        this.onCodeScanListener = listener;
        this.mReserve = requestTag;
        BasePopupView mPopupTip = new XPopup.Builder(fragment.getContext())
                .atView(atView)
                .isDestroyOnDismiss(false)
                .popupAnimation(PopupAnimation.TranslateFromTop)
                .asCustom(new NotificationMsgPopup(fragment.getContext(), "相机权限和媒体访问权限使用说明", "用于扫描溯源码、获取本地图片识别溯源码等场景"));
        // The popup is shown only while permission is missing, but the result callback dismisses
        // it whatever the outcome.
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
            mPopupTip.show();
        }
        // PermissionX shows its own reason dialog on denial, and a settings dialog for permissions
        // that were denied permanently, before the callback below runs.
        PermissionX.init(fragment)
                .permissions(PermissionHelper.getScanPermission())
                .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) ->
                        scope.showRequestReasonDialog(deniedList, "此功能必须依赖以下权限", "我已明白", "取消"))
                .onForwardToSettings((ForwardScope scope, List<String> deniedList) ->
                        scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启一以下权限", "去开启", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    mPopupTip.dismiss();
                    // If any permission is denied, no scan starts and the listener is never
                    // called.
                    if (allGranted) {
                        Intent intent = new Intent(fragment.getActivity(), CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setPlayBeep(true);
                        config.setShake(true);
                        config.setFullScreenScan(false);
                        config.setTargetQRCodeFormat(0);
                        config.setIsContinueScan(0);
                        config.setTargetQRCodeNum(this.targetQRCodeNum);
                        config.setTargetQRCodeSpliter("@");
                        // The reserve and scan tag travel with the scan so that
                        // onSourceCodeReceive can match the returned event to this request.
                        config.setReserve(requestTag);
                        config.setScanTag(TAG_SCAN_CODE);
                        intent.putExtra("zxingConfig", config);
                        fragment.startActivity(intent);
                    }
                });
    }

    /**
     * Follows the fragment variant's flow, but builds on the activity and turns bar code decoding
     * on.
     */
    public void startScan(View atView, FragmentActivity activity, String requestTag, OnCodeScanListener listener) {
        this.onCodeScanListener = listener;
        this.mReserve = requestTag;
        BasePopupView mPopupTip = new XPopup.Builder(activity)
                .atView(atView)
                .isDestroyOnDismiss(false)
                .popupAnimation(PopupAnimation.TranslateFromTop)
                .asCustom(new NotificationMsgPopup(activity, "相机权限和媒体访问权限使用说明", "用于扫描溯源码、获取本地图片识别溯源码等场景"));
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
            mPopupTip.show();
        }
        PermissionX.init(activity)
                .permissions(PermissionHelper.getScanPermission())
                .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) ->
                        scope.showRequestReasonDialog(deniedList, "此功能必须依赖以下权限", "我已明白", "取消"))
                .onForwardToSettings((ForwardScope scope, List<String> deniedList) ->
                        scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启一以下权限", "去开启", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    mPopupTip.dismiss();
                    if (allGranted) {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setPlayBeep(true);
                        config.setShake(true);
                        config.setDecodeBarCode(true);
                        config.setFullScreenScan(false);
                        config.setTargetQRCodeFormat(0);
                        config.setIsContinueScan(0);
                        config.setTargetQRCodeNum(this.targetQRCodeNum);
                        config.setTargetQRCodeSpliter("@");
                        config.setReserve(requestTag);
                        config.setScanTag(TAG_SCAN_CODE);
                        intent.putExtra("zxingConfig", config);
                        activity.startActivity(intent);
                    }
                });
    }

}
