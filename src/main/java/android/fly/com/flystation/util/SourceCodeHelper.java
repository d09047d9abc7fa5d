/*
 * Scans food-traceability QR codes and turns them into callbacks. The constructor registers the
 * instance on the default EventBus and loads three feedback sounds. startScan shows a permission
 * note, asks for scan permissions through PermissionX and, once every permission is granted, opens
 * CaptureActivity with a ZxingConfig carrying this instance's tag. The scanner's QRCodeEvent comes
 * back to onSourceCodeReceive, which keeps only events with a matching tag and throttles them in
 * continuous mode. doCode then checks the URL and its ten-digit code, and reports onSuccess or
 * onFail. Static helpers sort a code by its two-digit prefix. Setters should run before startScan,
 * and unregister should be called when the owner goes away.
 */
package android.fly.com.flystation.util;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;
import com.yzq.zxinglibrary.QRCodeEvent;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SourceCodeHelper {

    /**
     * Base scan tag; setTag appends a suffix to it, so each helper with its own suffix receives
     * only its own scan results.
     */
    private final String SCAN_SOURCE_CODE = "_TAG_SCAN_SOURCE_CODE_";
    public static final String SOURCE_CODE_FLY = "01";
    public static final String SOURCE_CODE_SZSX = "02";
    public static final String SOURCE_CODE_XFL = "06";

    /**
     * When true, results closer together than mScanDelay are dropped and the scanner is told to
     * stay open; when false, every matching event is handled.
     */
    private boolean continueScan;//连续扫描
    /*扫描最新时间*/
    private long mLastTime = 0;
    /*扫码间隔*/
    private int mScanDelay = 2000;
    private String scanTag = SCAN_SOURCE_CODE;

    /**
     * 溯源码链接，SN= 后面是10位溯源码
     */
    private static final String SOURCE_CODE_URL_REGEX = "^https://qr.example/source/index\\.php\\?SN=.*";
    /**
     * Pattern.matches tests the whole string, so this accepts exactly ten digits and nothing else.
     */
    private static final String SOURCE_CODE_REGEX = "\\d{10}$";

    private SoundPoolHelper soundPoolSuccess;
    private SoundPoolHelper soundPoolRepeat;
    private SoundPoolHelper soundPoolError;

    private FragmentActivity context;

    public SourceCodeHelper() {
        register();
        onStart();
    }

    /**
     * A code counts as this kind only if it is a valid ten-digit code starting with "06";
     * "0612345678" gives true, "061234567" gives false because it has nine digits.
     */
    public static boolean isXFL(String code) {
        if (!isSourceCode(code)) return false;
        return code.startsWith(SOURCE_CODE_XFL);
    }

    public static boolean isSZSX(String code) {
        if (!isSourceCode(code)) return false;
        return code.startsWith(SOURCE_CODE_SZSX);
    }

    public static boolean isFly(String code) {
        if (!isSourceCode(code)) return false;
        return code.startsWith(SOURCE_CODE_FLY);
    }

    public static boolean isSourceUrl(String url) {
        if (StringUtils.isEmpty(url)) return false;
        return Pattern.matches(SOURCE_CODE_URL_REGEX, url);
    }

    public static String url2Code(String url) {
        // An empty or null input is handed back unchanged; a non-empty string that is not a
        // traceability URL yields "".
        if (StringUtils.isEmpty(url)) return url;
        if (isSourceUrl(url)) {
            // Takes the last ten characters, e.g. a matching URL ending in "SN=0212345678" yields
            // "0212345678". If the SN value is shorter, part of the URL is taken, and isSourceCode
            // then rejects it.
            return url.substring(url.length() - 10);
        }
        return "";
    }

    public static boolean isSourceCode(String code) {
        if (StringUtils.isEmpty(code)) return false;
        return Pattern.matches(SOURCE_CODE_REGEX, code);
    }

    public SourceCodeHelper setOnSourceCodeScanListener(OnSourceCodeScanListener l) {
        this.onSourceCodeScanListener = l;
        return this;
    }

    public SourceCodeHelper setScanLauncher(ActivityResultLauncher<Intent> scanLauncher) {
        this.scanLauncher = scanLauncher;
        return this;
    }

    public SourceCodeHelper setIsContinueScan(boolean isContinueScan) {
        Timber.i("setIsContinueScan" + isContinueScan);
        this.continueScan = isContinueScan;
        return this;
    }

    public SourceCodeHelper setScanDelay(int delay) {
        this.mScanDelay = delay;
        return this;
    }

    public SourceCodeHelper setTag(String tag) {
        scanTag = SCAN_SOURCE_CODE + tag;
        return this;
    }

    /**
     * 扫码结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSourceCodeReceive(QRCodeEvent event) {
        // Events from scans started by a helper with a different tag are ignored here.
        if (StringUtils.equals(this.scanTag, event.getScanTag())) {
            String codeStr = event.getCode();
            long currentTime = System.currentTimeMillis();
            // Worked example with the default 2000 ms: last accepted at 10000, event at 11500
            // gives 1500, which is dropped; event at 12100 gives 2100, which is handled and
            // becomes the new mLastTime. Because mLastTime starts at 0, the first scan always
            // passes.
            long difTime = currentTime - mLastTime;
            if (continueScan){
                if (difTime > mScanDelay) {
                mLastTime = currentTime;
                Timber.i("doCode1");
                doCode(event.getCode(),event.getReserve());
                }
            } else {
                // In single-scan mode there is no throttling and mLastTime is not updated.
                Timber.i("doCode2");
                doCode(event.getCode(),event.getReserve());
            }
        }
    }

    /**
     * 扫码结果回调
     */
    private OnSourceCodeScanListener onSourceCodeScanListener;
    /**
     * 扫码操作   源码启动回调
     */
    private ActivityResultLauncher<Intent> scanLauncher;

    /**
     * Callback for parsed scans. Both methods are called from doCode on the main thread, because
     * the subscriber uses ThreadMode.MAIN.
     */
    public interface OnSourceCodeScanListener {
        //这里写解析数据的回调方法
        void onSuccess(String scanResult, String source, String reserve);//reserve 注释标记名
        /**
         * The argument is the Chinese error message produced by doCode, not the scanned text.
         */
        void onFail(String scanResult);
    }

    /**
     * Each result kind gets its own SoundPoolHelper, so the three sounds are loaded once when the
     * helper is constructed.
     */
    private void onStart() {
        soundPoolSuccess = new SoundPoolHelper(R.raw.scan_success);
        soundPoolRepeat = new SoundPoolHelper(R.raw.scan_repeat);
        soundPoolError = new SoundPoolHelper(R.raw.scan_error);
    }

    public void scanRepeat() {
        soundPoolRepeat.playSound();
    }

    public void scanError() {
        soundPoolError.playSound();
    }

    public void scanSuccess() {
        soundPoolSuccess.playSound();
    }

    /**
     * Pairs with the register call in the constructor; until this runs, EventBus keeps a reference
     * to this instance and keeps delivering QRCodeEvents to it.
     */
    public void unregister(){
        Timber.i("unregister");
        EventBus.getDefault().unregister(this);
    }

    /**
     * The constructor already calls this. EventBus throws if an instance that is already
     * registered is registered again, so call it again only after unregister.
     */
    public void register(){
        Timber.i("register");
        EventBus.getDefault().register(this);
    }

    /**
     * 处理扫码数据
     *
     * @param sourceUrl 扫码数据
     */
    private void doCode(String sourceUrl, String reserve) {
        Timber.e("doCode" + sourceUrl + ",reserve" + reserve);
        // There are three outcomes: not a traceability URL, giving onFail with a "not a
        // traceability code" message; URL whose tail is not ten digits, giving onFail with a parse
        // error; otherwise onSuccess with the raw URL, the ten-digit code and the reserve tag.
        // With no listener set, the result is discarded.
        if (isSourceUrl(sourceUrl)) {
            String code = url2Code(sourceUrl);
            if (isSourceCode(code)) {
                if (onSourceCodeScanListener != null)
                    onSourceCodeScanListener.onSuccess(sourceUrl, code, reserve);
            } else {
                if (onSourceCodeScanListener != null)
                    onSourceCodeScanListener.onFail("食品溯源码解析错误！");
            }
        } else {
            if (onSourceCodeScanListener != null)
                onSourceCodeScanListener.onFail("该二维码不是食品溯源码！");
        }
    }


    /**
     * Uses a null tag, so the reserve passed to onSuccess is null.
     */
    public void startScan(final View view, final Fragment fragment) {
        startScan(view, fragment, null);
    }

    /**
     * Activity-hosted form; the same flow as the Fragment overload, with the activity used for the
     * popup, the permission request and the launch.
     */
    public void startScan(final View view, final FragmentActivity fragment, String tag) {
        final BasePopupView popupView = new XPopup.Builder(fragment)
                .atView(view)
                .isDestroyOnDismiss(false)
                .popupAnimation(PopupAnimation.TranslateFromTop)
                .asCustom(new NotificationMsgPopup(fragment, "相机权限和媒体访问权限使用说明", "用于扫描溯源码、获取本地图片识别溯源码等场景"));
        // The explanation popup appears only while permissions are missing. It is dismissed in the
        // request callback whatever the outcome.
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
            popupView.show();
        }
        PermissionX.init(fragment)
                .permissions(PermissionHelper.getScanPermission())
                .onExplainRequestReason((scope, deniedList, beforeRequest) ->
                        scope.showRequestReasonDialog(deniedList, "此功能必须依赖以下权限", "我已明白", "取消"))
                .onForwardToSettings((scope, deniedList) ->
                        scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启一以下权限", "去开启", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    popupView.dismiss();
                    if (allGranted) {
                        Intent intent = new Intent(fragment, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setPlayBeep(false);//是否播放提示音
                        config.setShake(false);//是否震动
                        config.setFullScreenScan(false);//是否全屏扫描
                        // These format, count and separator values are passed to the scanner
                        // library as they stand.
                        config.setTargetQRCodeFormat(1);
                        // Read when the permission result arrives, so a setIsContinueScan made
                        // before then still applies.
                        config.setIsContinueScan(continueScan ? 1 : 0);
                        config.setTargetQRCodeNum(0);
                        config.setTargetQRCodeSpliter("@");
                        // The tag goes through the scanner and comes back as the event's reserve
                        // value, and then as the third argument of onSuccess.
                        config.setReserve(tag);
                        // This tag must equal scanTag when the event arrives, or
                        // onSourceCodeReceive drops the result; change setTag only before
                        // scanning.
                        config.setScanTag(this.scanTag);
                        intent.putExtra("zxingConfig", config);
                        // With a launcher the caller also gets an activity result. Otherwise the
                        // scanner is started directly, and results reach this class only through
                        // the QRCodeEvent.
                        if (scanLauncher != null) {
                            scanLauncher.launch(intent);
                        } else {
                            fragment.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Fragment-hosted form; the popup uses the fragment's context and the intent uses its
     * activity.
     */
    public void startScan(final View view, final Fragment fragment, String tag) {
        final BasePopupView popupView = new XPopup.Builder(fragment.getContext())
                .atView(view)
                .isDestroyOnDismiss(false)
                .popupAnimation(PopupAnimation.TranslateFromTop)
                .asCustom(new NotificationMsgPopup(fragment.getContext(), "相机权限和媒体访问权限使用说明", "用于扫描溯源码、获取本地图片识别溯源码等场景"));
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
            popupView.show();
        }
        PermissionX.init(fragment)
                .permissions(PermissionHelper.getScanPermission())
                .onExplainRequestReason((scope, deniedList, beforeRequest) ->
                        scope.showRequestReasonDialog(deniedList, "此功能必须依赖以下权限", "我已明白", "取消"))
                .onForwardToSettings((scope, deniedList) ->
                        scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启一以下权限", "去开启", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    popupView.dismiss();
                    if (allGranted) {
                        Intent intent = new Intent(fragment.getActivity(), CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setPlayBeep(false);//是否播放提示音
                        config.setShake(false);//是否震动
                        config.setFullScreenScan(false);//是否全屏扫描
                        config.setTargetQRCodeFormat(1);
                        config.setIsContinueScan(continueScan ? 1 : 0);
                        config.setTargetQRCodeNum(0);
                        config.setTargetQRCodeSpliter("@");
                        config.setReserve(tag);
                        config.setScanTag(this.scanTag);
                        intent.putExtra("zxingConfig", config);
                        if (scanLauncher != null) {
                            scanLauncher.launch(intent);
                        } else {
                            fragment.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Maps a goods ID to its code prefix: 1 to "01", 3 to "02", 5 to "06"; any other ID is false.
     * Example: GoodsID 3 with "0298765432" is true, with "0198765432" false. These IDs match
     * StationUtils.isStockControlGoods.
     */
    public boolean isSameGoods(int GoodsID, String code) {
        if (!isSourceCode(code)) return false;
        switch (GoodsID) {
            case 1:
                return isFly(code);
            case 3:
                return isSZSX(code);
            case 5:
                return isXFL(code);
            default:
                return false;
        }
    }
}
