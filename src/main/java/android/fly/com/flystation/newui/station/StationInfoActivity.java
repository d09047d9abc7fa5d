/*
 * Shows the current station's profile, read from getRowStation on every resume, and lets the user
 * dial the manager or station phone and, for station users, move on to editing the station
 * address. displayStationInfo stores the station in a field that the click listeners read, so taps
 * made before the first resume find it null. The address row runs a location-permission flow: an
 * explanation popup while the permission is missing, then a PermissionX request, then either a
 * sticky StationInfoUpdateEvent followed by StationInfoUpdateActivity, or a dialog offering to
 * request again.
 */
package android.fly.com.flystation.newui.station;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.newui.station.event.StationInfoUpdateEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class StationInfoActivity extends BaseActivity {

    /**
     * Opens the screen from a fragment, using its host activity as the Intent's context.
     */
    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), StationInfoActivity.class));
    }

    private SettingBar sbOrderID;// 工单ID
    private SettingBar sbStationName;// 水站名称
    private SettingBar sbStationAddress;// 水站地址
    private SettingBar sbCompanyName;// 所属公司
    private SettingBar sbPart;// 所属部门
    private SettingBar sbManager;// 所属经理
    private SettingBar sbManagerMobile;// 经理电话
    private SettingBar sbStationUser;// 水站负责人
    private SettingBar sbStationPhone;// 水站电话
    private SettingBar sbStationUserIDCARD;// 水站负责人身份证号
    private SettingBar sbBank;// 银行卡名称
    private SettingBar sbBankUser;// 银行卡开户名
    private SettingBar sbBankNum;// 银行卡账号

    @Override
    protected void initViews() {
        sbOrderID = findViewById(R.id.sbOrderID);// 工单ID
        sbStationName = findViewById(R.id.sbStationName);// 水站名称
        sbStationAddress = findViewById(R.id.sbStationAddress);// 水站地址
        sbCompanyName = findViewById(R.id.sbCompanyName);// 所属公司
        sbPart = findViewById(R.id.sbPart);// 所属部门
        sbManager = findViewById(R.id.sbManager);// 所属经理
        sbManagerMobile = findViewById(R.id.sbManagerMobile);// 经理电话
        sbStationUser = findViewById(R.id.sbStationUser);// 水站负责人
        sbStationPhone = findViewById(R.id.sbStationPhone);// 水站电话
        sbStationUserIDCARD = findViewById(R.id.sbStationUserIDCARD);// 水站负责人身份证号
        sbBank = findViewById(R.id.sbBank);// 银行卡名称
        sbBankUser = findViewById(R.id.sbBankUser);// 银行卡开户名
        sbBankNum = findViewById(R.id.sbBankNum);// 银行卡账号

        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The data is re-read on every resume rather than once in initViews, so a station changed
        // while this screen was in the background is shown on return.
        displayStationInfo(getRowStation());
    }

    private void initListener() {
        // A tap before station data exists does nothing; an empty number only shows a toast.
        sbManagerMobile.setOnClickListener(v-> {
            if (rowStation != null) {
                String mobile = rowStation.getStationAreaUserMobile();
                if (!StringUtils.isEmpty(mobile)) {
                    call(mobile, v);
                } else {
                    showShort("经理电话为空");
                }
            }
        });

        sbStationPhone.setOnClickListener(v-> {
            if (rowStation != null) {
                String mobile = rowStation.getStationUserMobile();
                if (!StringUtils.isEmpty(mobile)) {
                    call(mobile, v);
                } else {
                    showShort("水站电话为空");
                }
            }
        });

        // The address row is visible only to station users, so only they can reach the location
        // flow.
        sbStationAddress.setVisibility(isStationUser() ? View.VISIBLE : View.GONE);
        sbStationAddress.setOnClickListener(v-> {
            requestPermissions4Location(rowStation, v);
        });

    }

    /**
     * Entry point for address editing; without a station it defers to noLoginCheck and requests
     * nothing.
     */
    private void requestPermissions4Location(RowStation rowStation, View v) {
        if (rowStation == null) {
            noLoginCheck();
            return;
        }

        // Built once, with destroy-on-dismiss turned off, so the same popup can be shown again on
        // each retry; it stays anchored to the view passed on the first call.
        if (scanPopupView == null) {
            scanPopupView = new XPopup.Builder(getThis())
                    .atView(v)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getThis(), "位置权限使用说明", "用于更新水站位置、拍摄水印照片等场景"));
        }


        // The explanation appears only while the permission is missing, and it is dismissed when
        // the request callback runs, whatever the outcome.
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission())) {
            scanPopupView.show();
        }

        PermissionX.init(this)
                .permissions(PermissionHelper.getLocationPermission())
                .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) -> {
                    scope.showRequestReasonDialog(deniedList, "当前功能需要获取以下权限，用于更新水站位置，建议您允许。", "我已明白", "取消");
                })
                .onForwardToSettings((ForwardScope scope, List<String> deniedList) -> {
                    scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去开启", "取消");
                })
                .request((boolean allGranted, List<String> grantedList, List<String> deniedList) -> {
                    scanPopupView.dismiss();

                    // Only a grant of fine location proceeds; approximate location alone, or a
                    // denial, leads to the retry dialog. The event is posted sticky, so a
                    // subscriber that registers later still receives the station's address and
                    // coordinates.
                    if (grantedList.contains("android.permission.ACCESS_FINE_LOCATION")) {
                        EventBus.getDefault().postSticky(new StationInfoUpdateEvent(rowStation.getAddress() ,rowStation.getLongitude(), rowStation.getLatitude()));
                        StationInfoUpdateActivity.start(getThis());
                    } else {
                        CommonDialog.newInstance()
                                .setTitle("权限提醒")
                                .setMessage("当前需要获取定位权限才能进行定位，是否重新获取")
                                .setPositive("重新获取", dialog-> {
                                    // A retry re-enters the whole flow, showing the explanation
                                    // popup again while the permission is still missing.
                                    requestPermissions4Location(rowStation, v);
                                })
                                .show(getSupportFragmentManager(), "CommonDialog");
                    }
                });
    }

    private BasePopupView scanPopupView;
    private RowStation rowStation;

    private void displayStationInfo(RowStation rowStation) {

        this.rowStation = rowStation;

        if (rowStation != null) {

            // The station ID is left-padded with zeros to at least four digits: 7 becomes "0007",
            // while 12345 stays as it is.
            String id = rowStation.getId() + "";
            while (id.length() < 4) {
                id = "0" + id;
            }

            sbOrderID.setRightText(id);// 工单ID
            sbStationName.setRightText(rowStation.getName());// 水站名称

            Timber.i(rowStation.toString());

            sbCompanyName.setRightText(rowStation.getStationAreaCompanyName());// 所属公司
            sbPart.setRightText(rowStation.getStationAreaName());// 所属部门
            sbManager.setRightText(rowStation.getStationAreaUserName());// 所属经理
            sbManagerMobile.setRightText(rowStation.getStationAreaUserMobile());// 经理电话
            sbStationUser.setRightText(rowStation.getStationUserName());// 水站负责人
            sbStationPhone.setRightText(rowStation.getStationUserMobile());// 水站电话

            // The ID card number comes from the logged-in user, not from the station. Numbers
            // longer than 10 characters have the six characters before the last two masked: for an
            // 18-character number, indices 10 to 15 become "******", leaving the first ten and the
            // last two characters visible.
            String cardID = getRowUser().getCardID();
            if (cardID.length() > 10) {
                cardID  = cardID.replace(cardID.substring(cardID.length() - 8, cardID.length() - 2), "******");
            }

            sbStationUserIDCARD.setRightText(cardID);// 水站负责人身份证号
            sbBank.setRightText(rowStation.getStationUserBankName());// 银行卡名称
            // The account holder row reuses the station user's name.
            sbBankUser.setRightText(rowStation.getStationUserName());// 银行卡开户名
            sbBankNum.setRightText(rowStation.getStationUserBankNum());// 银行卡账号
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_info;
    }

    @Override
    protected String getNavTitle() {
        return "水站信息";
    }
}
