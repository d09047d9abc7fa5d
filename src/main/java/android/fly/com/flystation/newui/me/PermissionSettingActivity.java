/*
 * Lists the app's permissions with their current grant state and sends the user to system settings
 * to change them. The list is rebuilt in onResume, so coming back from a settings screen shows the
 * new states. Tapping the GPS entry opens location settings, and any other entry opens the app's
 * details page in system settings.
 */
package android.fly.com.flystation.newui.me;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.PermissionSetting;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.newui.me.adapter.PermissionSettingAdapter;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.Utils;
import com.peldevo.core.util.LocationUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;

import java.util.ArrayList;
import java.util.List;

//权限授权设置界面
public class PermissionSettingActivity extends BaseActivity {

    private RecyclerView rvContent;
    private PermissionSettingAdapter permissionSettingAdapter;
    private BasePopupView basePopupView;

    /**
     * Needs no extras, because every state is read fresh when the screen resumes.
     */
    public static void start(Context context) {
        final Intent intent = new Intent(context, PermissionSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_permission_setting;
    }

    @Override
    protected String getNavTitle() {
        return "权限授权设置";
    }

    @Override
    protected void initViews() {
        rvContent = findViewById(R.id.rvContent);
        permissionSettingAdapter = new PermissionSettingAdapter();
        // Entries are told apart by their display name. The case string must match the name built
        // in createPermissionSettingList exactly, or the GPS entry falls through to the app
        // details page.
        permissionSettingAdapter.setOnItemClickListener((adapter, view, position) -> {
            PermissionSetting permissionSetting = (PermissionSetting) adapter.getItem(position);
            switch (permissionSetting.getName()) {
                case "允许飞龙雨供水站使用GPS定位权限":
                    // GPS is a system switch rather than a runtime permission, so it has its own
                    // settings page.
                    LocationUtils.openGpsSettings();
                    break;
                default:
                    // Opens the system details page for this package, where runtime permissions
                    // and notifications can be toggled.
                    startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(Utils.getApp().getPackageName()));
                    break;
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(permissionSettingAdapter);
    }

    private void requestStoragePermission(View view) {
        if (basePopupView == null) {
            basePopupView = new XPopup.Builder(getThis())
                    .atView(view)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getThis(), "存储权限使用说明", "用于存储、上传签字图片等场景"));
        }
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getStoragePermission())) {
            basePopupView.show();
        }
        PermissionX.init(this)
                .permissions(PermissionHelper.getStoragePermission())
                .onExplainRequestReason((scope, deniedList, beforeRequest) -> {
                    scope.showRequestReasonDialog(deniedList, "签字上传须依赖以下权限", "我已明白", "取消");
                })
                .onForwardToSettings((scope, deniedList) -> {
                    scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消");
                })
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        basePopupView.dismiss();
                    }
                });
    }

    /**
     * onResume also runs after the first creation, so the list is filled here both at start and
     * whenever the user returns from settings. setNewInstance replaces the previous entries.
     */
    @Override
    public void onResume() {
        super.onResume();
        permissionSettingAdapter.setNewInstance(createPermissionSettingList());
    }

    //创建授权清单
    private List<PermissionSetting> createPermissionSettingList() {
        // Builds six entries in a fixed display order. Each entry's flag is the grant state at the
        // moment this runs.
        List<PermissionSetting> dataList = new ArrayList<>();
        // Location and storage use whatever permission strings PermissionHelper returns, while
        // camera and phone state use the platform constants directly.
        dataList.add(new PermissionSetting("允许飞龙雨供水站访问位置信息",
                "用于扫码退桶、更新水站位置信息、以及基于地理位置服务等相关功能。",
                PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission())));
        //手机定位Gps
        dataList.add(new PermissionSetting("允许飞龙雨供水站使用GPS定位权限",
                "用于扫码退桶、更新水站位置信息、以及基于地理位置服务等相关功能。", LocationUtils.isGpsEnabled()));
        //相机权限
        dataList.add(new PermissionSetting("允许飞龙雨供水站使用相机功能",
                "用于扫码退桶、设置头像、扫溯源码、拍摄水印照片更新水站信息等。",
                PermissionHelper.isPermissionGranted(Manifest.permission.CAMERA)));
        //读取内存卡存储权限
        dataList.add(new PermissionSetting("允许飞龙雨供水站使用文件存储和访问功能",
                "用于扫码相关可以选择图片识别、设置头像等功能。", PermissionHelper.isPermissionGranted(PermissionHelper.getStoragePermission())));
        //手机状态与电话权限
        dataList.add(new PermissionSetting("允许飞龙雨供水站读取手机状态与电话权限",
                "用于保护通话隐私（通话时取消订单语音播报）。",
                PermissionHelper.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)));
        //通知权限
        dataList.add(new PermissionSetting("允许飞龙雨供水站发送通知",
                "用于您能够接收订单相关等通知，建议您打开通知权限。",
                PermissionX.areNotificationsEnabled(getThis())));
        return dataList;
    }
}
