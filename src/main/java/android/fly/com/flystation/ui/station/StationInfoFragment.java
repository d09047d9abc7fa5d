/*
 * Shows a read-only summary of the current station in a column of setting bars, and lets the user
 * call the manager or station phone or go on to the address-update screen. Each onResume reloads
 * the station from getRowStation(), and displayStationInfo keeps it in rowStation, which the click
 * listeners read later. Tapping the address bar requests location permission through PermissionX,
 * with an explanatory popup shown while the permission is missing. Once fine location is granted,
 * the station's stored address and coordinates are posted as a sticky StationInfoUpdateEvent
 * before StationInfoUpdateFragment is opened, so that screen can pick them up after it registers.
 */
package android.fly.com.flystation.ui.station;

import android.Manifest;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.newui.station.event.StationInfoUpdateEvent;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class StationInfoFragment extends BaseFragment {

    private SettingBar sbOrderID;
    private SettingBar sbStationName;
    private SettingBar sbStationAddress;
    private SettingBar sbCompanyName;
    private SettingBar sbPart;
    private SettingBar sbManager;
    private SettingBar sbManagerMobile;
    private SettingBar sbStationUser;
    private SettingBar sbStationPhone;
    private SettingBar sbStationUserIDCARD;
    private SettingBar sbBank;
    private SettingBar sbBankUser;
    private SettingBar sbBankNum;
    /**
     * Last station passed to displayStationInfo, possibly null. The phone listeners do nothing
     * while it is null, and the address listener passes it on to requestPermissions4Location.
     */
    private RowStation rowStation;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_info;
    }

    @Override
    protected String getTitle() {
        return "水站信息";
    }

    @Override
    protected void initViews(View rootView) {
        sbOrderID = findViewById(R.id.sbOrderID);
        sbStationName = findViewById(R.id.sbStationName);
        sbStationAddress = findViewById(R.id.sbStationAddress);
        sbCompanyName = findViewById(R.id.sbCompanyName);
        sbPart = findViewById(R.id.sbPart);
        sbManager = findViewById(R.id.sbManager);
        sbManagerMobile = findViewById(R.id.sbManagerMobile);
        sbStationUser = findViewById(R.id.sbStationUser);
        sbStationPhone = findViewById(R.id.sbStationPhone);
        sbStationUserIDCARD = findViewById(R.id.sbStationUserIDCARD);
        sbBank = findViewById(R.id.sbBank);
        sbBankUser = findViewById(R.id.sbBankUser);
        sbBankNum = findViewById(R.id.sbBankNum);

        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means the bars show whatever getRowStation() returns now, not
        // only what it returned when the views were built.
        displayStationInfo(getRowStation());
    }

    private void initListener() {
        sbManagerMobile.setOnClickListener(view -> {
            // A null station makes the tap do nothing and show no message.
            if (rowStation != null) {
                String mobile = rowStation.getStationAreaUserMobile();
                if (!StringUtils.isEmpty(mobile)) {
                    call(mobile);
                } else {
                    showShort("经理电话为空");
                }
            }
        });

        sbStationPhone.setOnClickListener(view -> {
            if (rowStation != null) {
                String mobile = rowStation.getStationUserMobile();
                if (!StringUtils.isEmpty(mobile)) {
                    call(mobile);
                } else {
                    showShort("水站电话为空");
                }
            }
        });
        // The address bar, and with it the only way into the update screen from here, is hidden
        // unless isStationUser() holds. Its visibility is set once, when the views are built.
        sbStationAddress.setVisibility(isStationUser() ? View.VISIBLE : View.GONE);
        sbStationAddress.setOnClickListener(view -> {
            requestPermissions4Location(rowStation);
        });
    }

    /**
     * Built lazily with isDestroyOnDismiss(false), so repeated taps reuse the same explanation
     * popup instead of building a new one.
     */
    private BasePopupView scanPopupView;

    private void requestPermissions4Location(RowStation rowStation) {
        // With no station there is nothing to update, so the tap goes through noLoginCheck
        // instead.
        if (rowStation == null) {
            // 没有站信息
            noLoginCheck();
        } else {
            if (scanPopupView == null) {
                scanPopupView = new XPopup.Builder(getContext())
                        .atView(getView())
                        .isDestroyOnDismiss(false)
                        .popupAnimation(PopupAnimation.TranslateFromTop)
                        .asCustom(new NotificationMsgPopup(getContext(), "位置权限使用说明", "用于更新水站位置、拍摄水印照片等场景"));
            }

            // The popup appears only while the permission is missing and stays up during the
            // system request. It is dismissed in the result callback either way.
            if (!PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission())){
                scanPopupView.show();
            }

            PermissionX.init(this)
                    .permissions(PermissionHelper.getLocationPermission())
                    .onExplainRequestReason((scope, deniedList, beforeRequest) -> {
                scope.showRequestReasonDialog(deniedList, "当前功能需要获取以下权限，用于更新水站位置，建议您允许。", "我已明白", "取消");
            }).onForwardToSettings((scope, deniedList) -> {
                scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去开启", "取消");
            }).request((allGranted, grantedList, deniedList) -> {
                scanPopupView.dismiss();
                // Only ACCESS_FINE_LOCATION counts, so a grant of coarse location alone leads to
                // the retry dialog. The event is sticky because StationInfoUpdateFragment
                // subscribes with sticky=true and registers after this post.
                if (grantedList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    EventBus.getDefault().postSticky(new StationInfoUpdateEvent(rowStation.getAddress(), rowStation.getLongitude(), rowStation.getLatitude()));
                    startFragment(new StationInfoUpdateFragment());
                } else {
                    // Choosing the retry button re-enters this method with the same station, which
                    // repeats the popup check and the permission request.
                    CommonDialog.newInstance().setTitle("权限提醒").setMessage("当前需要获取定位权限才能进行定位，是否重新获取").setPositive("重新获取", dialog -> requestPermissions4Location(rowStation)).show(getParentFragmentManager(), "CommonDialog");
                }
            });
        }
    }

    private void displayStationInfo(RowStation rowStation) {
        this.rowStation = rowStation;
        if (rowStation != null) {
            // The id is left-padded with zeros to at least four characters: 7 becomes "0007",
            // while 12345 stays "12345".
            String id = rowStation.getId() + "";
            while (id.length() < 4) {
                id = "0" + id;
            }
            sbOrderID.setRightText(id);
            sbStationName.setRightText(rowStation.getName());
            Timber.i(rowStation.toString());
            sbCompanyName.setRightText(rowStation.getStationAreaCompanyName());
            sbPart.setRightText(rowStation.getStationAreaName());
            sbManager.setRightText(rowStation.getStationAreaUserName());
            sbManagerMobile.setRightText(rowStation.getStationAreaUserMobile());
            sbStationUser.setRightText(rowStation.getStationUserName());
            sbStationPhone.setRightText(rowStation.getStationUserMobile());
            // The ID card number comes from the logged-in user through getRowUser(), not from the
            // station.
            String cardID = getRowUser().getCardID();
            // For values longer than ten characters, the six characters from length-8 to length-2
            // are masked. For example, "ABCDEFGHIJKL" (12 characters) takes indices 4 to 9,
            // "EFGHIJ", and becomes "ABCD******KL". Because replace() swaps every occurrence, an
            // identical six-character run elsewhere in the value is masked as well.
            if (cardID.length() > 10) {
                String cardID6 = cardID.substring(cardID.length() - 8, cardID.length() - 2);
                cardID = cardID.replace(cardID6, "******");
            }
            sbStationUserIDCARD.setRightText(cardID);
            sbBank.setRightText(rowStation.getStationUserBankName());
            // The account-holder bar shows the station user's name, the same value as
            // sbStationUser.
            sbBankUser.setRightText(rowStation.getStationUserName());
            sbBankNum.setRightText(rowStation.getStationUserBankNum());
        }
    }
}
