/*
 * Shows the user a fixed list of permission and switch rows, each with a purpose text and a
 * granted flag, and sends the user to a system settings screen when a row is tapped. The list is
 * rebuilt in onResume, so coming back from a settings screen shows the current state. The GPS row
 * opens the GPS settings; every other row opens this app's details settings page. A storage
 * permission request with an explanatory top popup is also kept here, using a popup that is built
 * once and reused.
 */
package android.fly.com.flystation.ui.me;

import android.Manifest;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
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

/**
 * 权限设置
 */
public class PermissionSettingFragment extends BaseFragment {

    private RecyclerView rvContent;
    private PermissionSettingAdapter permissionSettingAdapter;
    /**
     * Created lazily by requestStoragePermission and kept for reuse; because isDestroyOnDismiss is
     * false, the same popup can be shown again after dismissal.
     */
    private BasePopupView basePopupView;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_permission_setting;
    }

    @Override
    protected String getTitle() {
        return "权限授权设置";
    }

    @Override
    protected void initViews(View rootView) {
        rvContent = findViewById(R.id.rvContent);
        permissionSettingAdapter = new PermissionSettingAdapter();
        // Rows are told apart by their display name, so a name changed in
        // createPermissionSettingList must also be changed here, or that row falls to the default
        // branch.
        permissionSettingAdapter.setOnItemClickListener((adapter, view, position) -> {
            PermissionSetting permissionSetting = (PermissionSetting) adapter.getItem(position);
            // A switch on a String throws NullPointerException if getName returns null.
            switch (permissionSetting.getName()) {
                case "允许示例应用使用GPS定位权限":
                    LocationUtils.openGpsSettings();
                    break;
                default:
                    // The location, camera, storage, phone and notification rows all land here, on
                    // the app details page where the user toggles permissions by hand.
                    startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(Utils.getApp().getPackageName()));
                    break;
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(permissionSettingAdapter);
    }

    private void requestStoragePermission(View view) {
        // Built only on the first call, anchored to the view passed in at that time.
        if (basePopupView == null) {
            basePopupView = new XPopup.Builder(getActivity())
                    .atView(view)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getActivity(), "存储权限使用说明", "用于存储、上传签字图片等场景"));
        }
        // The explanation popup appears only while storage is not yet granted, so it sits above
        // the system dialog that PermissionX opens next.
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getStoragePermission())) {
            basePopupView.show();
        }
        // PermissionX shows the reason dialog when a request is denied and the settings dialog
        // when the user must enable the permission manually.
        PermissionX.init(this)
                .permissions(PermissionHelper.getStoragePermission())
                .onExplainRequestReason((scope, deniedList, beforeRequest) ->
                        scope.showRequestReasonDialog(deniedList, "签字上传须依赖以下权限", "我已明白", "取消"))
                .onForwardToSettings((scope, deniedList) ->
                        scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    // When some permissions are denied, the popup is left as it is.
                    if (allGranted) {
                        basePopupView.dismiss();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here rather than in initViews lets each flag pick up changes the user made in
        // a settings screen.
        permissionSettingAdapter.setNewInstance(createPermissionSettingList());
    }

    /**
     * Builds six rows in a fixed order, and each flag is read at the moment of the call.
     */
    private List<PermissionSetting> createPermissionSettingList() {
        List<PermissionSetting> list = new ArrayList<>();
        list.add(new PermissionSetting("允许示例应用访问位置信息", "用于扫码退桶、更新水站位置信息、以及基于地理位置服务等相关功能。"
                , PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission())));
        // This flag checks whether GPS is switched on, not a runtime permission, and its name is
        // the one matched in the click switch.
        list.add(new PermissionSetting("允许示例应用使用GPS定位权限", "用于扫码退桶、更新水站位置信息、以及基于地理位置服务等相关功能。"
                , LocationUtils.isGpsEnabled()));
        list.add(new PermissionSetting("允许示例应用使用相机功能", "用于扫码退桶、设置头像、扫溯源码、拍摄水印照片更新水站信息等。"
                , PermissionHelper.isPermissionGranted(Manifest.permission.CAMERA)));
        list.add(new PermissionSetting("允许示例应用使用文件存储和访问功能", "用于扫码相关可以选择图片识别、设置头像等功能。"
                , PermissionHelper.isPermissionGranted(PermissionHelper.getStoragePermission())));
        list.add(new PermissionSetting("允许示例应用读取手机状态与电话权限", "用于保护通话隐私（通话时取消订单语音播报）。"
                , PermissionHelper.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)));
        // Notifications are checked through PermissionX.areNotificationsEnabled rather than
        // through a runtime permission check.
        list.add(new PermissionSetting("允许示例应用发送通知", "用于您能够接收订单相关等通知，建议您打开通知权限。"
                , PermissionX.areNotificationsEnabled(getContext())));
        return list;
    }
}
