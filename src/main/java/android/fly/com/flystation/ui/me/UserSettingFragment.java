/*
 * A settings screen that shows station and user options as switches and sends each change to the
 * server through CommonModel. initViews binds the views and sets each switch from RowUser or
 * RowStation before attaching listeners. onCheckedChanged then routes a toggle by view id to one
 * request method per setting, whose callback either hands a returned user to changeRowUser or
 * calls the matching reset method to flip the switch back. The screen also drives the music stream
 * volume, a locally stored auto-firing foreground service, the notification permission, password
 * change and update checks. initViews reads mAudioManager at once, so initData must have run
 * before it.
 */
package android.fly.com.flystation.ui.me;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.model.CommonModel;
import android.fly.com.flystation.services.ForegroundService;
import android.fly.com.flystation.newui.me.ChangePasswordActivity;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.util.UpdateApp;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.widget.SeekBar;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.peldevo.core.widgets.SettingBar;
import com.peldevo.core.widgets.SwitchButton;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The fragment itself is the listener for the five server-backed switches, so the reset methods
 * can detach it and reattach the same instance.
 */
public class UserSettingFragment extends BaseFragment implements SwitchButton.OnCheckedChangeListener {

    /**
     * For users who are not station users, the return bucket, grabbing mode and speak rows show
     * the current state as right-hand text instead of a switch.
     */
    private SettingBar sbReturnBucket, sbGrabbingMode, sbVibrate, sbWechatNotice, sbSpeak, sbChangePassword, sbCheckVersion,sbNotify;
    /**
     * sbwAutoFiring has its own lambda listener and never goes through onCheckedChanged.
     */
    private SwitchButton sbwReturnBucket, sbwGrabbingMode, sbwVibrate, sbwWechatNotice, sbwSpeak,sbwAutoFiring;
    private SeekBar sbVoice;
    private UpdateApp updateApp = null;
    private AudioManager mAudioManager;
    /**
     * Built on first use in requestNotify and kept with isDestroyOnDismiss(false), so later
     * permission requests show the same popup again.
     */
    private BasePopupView noteView;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_user_setting;
    }

    @Override
    protected String getTitle() {
        return "用户设置";
    }

    @Override
    protected void initData() {
        updateApp = new UpdateApp(getActivity());
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so the label picks up a permission the user
        // granted on the system settings page opened below.
        sbNotify.setRightText(PermissionX.areNotificationsEnabled(getContext()) ? "已开启" : "点击打开通知权限");
    }

    @Override
    protected void initViews(final View rootView) {
        sbReturnBucket = findViewById(R.id.sbReturnBucket);
        sbwReturnBucket = findViewById(R.id.sbwReturnBucket);
        sbGrabbingMode = findViewById(R.id.sbGrabbingMode);
        sbwGrabbingMode = findViewById(R.id.sbwGrabbingMode);
        sbVibrate = findViewById(R.id.sbVibrate);
        sbwVibrate = findViewById(R.id.sbwVibrate);
        sbWechatNotice = findViewById(R.id.sbWechatNotice);
        sbwWechatNotice = findViewById(R.id.sbwWechatNotice);
        sbVoice = findViewById(R.id.sbVoice);
        sbSpeak = findViewById(R.id.sbSpeak);
        sbwSpeak = findViewById(R.id.sbwSpeak);
        sbChangePassword = findViewById(R.id.sbChangePassword);
        sbCheckVersion = findViewById(R.id.sbCheckVersion);
        sbwAutoFiring = findViewById(R.id.sbwAutoFiring);
        sbNotify = findViewById(R.id.sbNotify);

        sbNotify.setOnClickListener(v -> {

            // From Android 13 (TIRAMISU) on, POST_NOTIFICATIONS is a runtime permission and can be
            // requested in the app; on older versions there is no such permission, so the app
            // details settings page is opened instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestNotify();
            } else {
                //打开应用的通知权限
                Intent intent = IntentUtils.getLaunchAppDetailsSettingsIntent(getContext().getPackageName());
                startActivity(intent);
            }

        });

        // These rows give the starting state of each switch; a value of 1 means on and any other
        // value means off.
        RowUser rowUser = getRowUser();
        RowStation rowStation = getRowStation();

        // Auto-firing is kept only in local preferences and does not call the server, so it cannot
        // fail and has no reset path; toggling saves the choice, then starts or stops
        // ForegroundService.
        sbwAutoFiring.setChecked(SPHelper.isAgreeAuthFiring());
        sbwAutoFiring.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPHelper.saveAgreeAuthFiring(isChecked);

            if (isChecked)
                startAutoFiring();
            else
                stopAutoFiring();
        });

        // States are set before any listener is attached, so filling in the screen sends no
        // requests.
        sbwReturnBucket.setChecked(rowStation.getStationWorkerOrderBack() == 1);
        sbwGrabbingMode.setChecked(rowStation.getVieOrder() == 1);
        sbwVibrate.setChecked(rowUser.getShakeRemind() == 1);
        sbwWechatNotice.setChecked(rowUser.getIsWechatNotify() == 1);
        sbwSpeak.setChecked(rowStation.getIsPush() == 1);
        // Only station users may change the three station-level settings; vibrate and WeChat
        // notice listeners are attached for every user below.
        if (isStationUser()) {
            //-----设置是否还桶-----
            sbwReturnBucket.setEnabled(true);
            sbwReturnBucket.setOnCheckedChangeListener(this);
            //-----设置抢单模式------
            sbwGrabbingMode.setEnabled(true);
            sbwGrabbingMode.setOnCheckedChangeListener(this);
            //------设置语音播报-----
            sbwSpeak.setEnabled(true);
            sbwSpeak.setOnCheckedChangeListener(this);
        } else {
            if (rowStation.getStationWorkerOrderBack() == 1) {

                sbReturnBucket.setRightText("开启");
            } else {
                sbReturnBucket.setRightText("关闭");
            }

            if (rowStation.getVieOrder() == 1) {
                sbGrabbingMode.setRightText("开启");
            } else {
                sbGrabbingMode.setRightText("关闭");
            }

            if (rowStation.getIsPush() == 1) {
                sbSpeak.setRightText("开启");
            } else {
                sbSpeak.setRightText("关闭");
            }
            sbwSpeak.setVisibility(View.GONE);
            sbwReturnBucket.setVisibility(View.GONE);
            sbwGrabbingMode.setVisibility(View.GONE);
        }

        //是否震动
        sbwVibrate.setOnCheckedChangeListener(this);
        //是否微信预约通知
        sbwWechatNotice.setOnCheckedChangeListener(this);

        //音量设置
        sbVoice.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // The bar's range equals the stream's volume index range, so progress maps one to one. For
        // example, with a maximum of 15, dragging to 7 sets index 7. The listener is attached
        // afterwards, so this initial setProgress writes nothing back.
        sbVoice.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        sbVoice.setVisibility(View.VISIBLE);
        sbVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 changes the volume without showing the system volume panel.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.sbChangePassword).setOnClickListener(v -> ChangePasswordActivity.start(getContext()));

        sbCheckVersion.setRightText("V_" + AppConstants.APP_VERSION_NAME);
        sbCheckVersion.setOnClickListener(v -> updateApp.checkUpdate(true, true));

        // An empty listener still makes the root layout clickable, so taps on empty areas are
        // consumed here and do not reach views behind the fragment.
        findViewById(R.id.llMain).setOnClickListener(view -> {
        });
    }

    /**
     * 抢单模式改变
     */
    public void vieOrderClick(boolean isChecked) {
        // The reply is handled as follows. An empty reply counts as a network failure. Result 1
        // with RowUser updates the stored user. Result 1 without RowUser, Result -1 (after the
        // login check), any other Result (after showing Message) and unparseable JSON all revert
        // the switch. A reply without Result changes nothing, leaving the switch where the user
        // put it.
        try {
            CommonModel.getInstance().changeVieOrder(isChecked ? 1 : 0, replyString -> {
                if (!replyString.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(replyString);
                        if (jsonObject.has("Result")) {
                            if (jsonObject.getInt("Result") == 1) {
                                if (jsonObject.has("RowUser")) {
                                    changeRowUser(jsonObject);
                                } else {
                                    resetGrabbingMode(isChecked);
                                }
                            } else if (jsonObject.getInt("Result") == -1) {
                                resetGrabbingMode(isChecked);
                                noLoginCheck();
                            } else {
                                resetGrabbingMode(isChecked);
                                showShort(jsonObject.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {
                        resetGrabbingMode(isChecked);
                    }
                } else {
                    resetGrabbingMode(isChecked);

                    showNetworkFail();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            resetGrabbingMode(isChecked);
        }


    }

    /**
     * 震动是否改变
     */
    public void shakeRemindClick(boolean isChecked) {
        try {
            // Same reply handling as vieOrderClick, except that on Result -1 the server Message is
            // also shown before the login check.
            CommonModel.getInstance().changeShakeRemind(isChecked ? 1 : 0, replyString -> {
                if (!replyString.isEmpty()) {

                    try {
                        JSONObject jsonObject = new JSONObject(replyString);
                        if (jsonObject.has("Result")) {
                            if (jsonObject.getInt("Result") == 1) {
                                if (jsonObject.has("RowUser")) {
                                    changeRowUser(jsonObject);
                                } else {
                                    resetVibrate(isChecked);
                                }
                            } else if (jsonObject.getInt("Result") == -1) {

                                showShort(jsonObject.getString("Message"));
                                noLoginCheck();

                                resetVibrate(isChecked);
                            } else {

                                resetVibrate(isChecked);

                                showShort(jsonObject.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {
                        resetVibrate(isChecked);
                    }
                } else {

                    resetVibrate(isChecked);

                    showNetworkFail();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            resetVibrate(isChecked);
        }


    }

    /**
     * 微信通知是否改变
     */
    public void isWechatNotifyClick(boolean isChecked) {
        try {
            // Same reply handling as vieOrderClick, applied to the WeChat notification switch.
            CommonModel.getInstance().changeIsWechatNotify(isChecked ? 1 : 0, replyString -> {
                if (!replyString.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(replyString);
                        if (jsonObject.has("Result")) {
                            if (jsonObject.getInt("Result") == 1) {
                                if (jsonObject.has("RowUser")) {
                                    changeRowUser(jsonObject);
                                } else {
                                    resetWechatNotice(isChecked);
                                }
                            } else if (jsonObject.getInt("Result") == -1) {

                                noLoginCheck();

                                resetWechatNotice(isChecked);
                            } else {
                                resetWechatNotice(isChecked);
                                showShort(jsonObject.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {
                        resetWechatNotice(isChecked);
                    }
                } else {
                    resetWechatNotice(isChecked);
                    showNetworkFail();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            resetWechatNotice(isChecked);
        }


    }

    /**
     * 是否还桶改变
     */
    public void StationWorkerOrderBackClick(boolean isChecked) {
        try {
            // Same reply handling as vieOrderClick, applied to the return bucket switch; here
            // Message is shown before reverting.
            CommonModel.getInstance().changeStationWorkerOrderBack(isChecked ? 1 : 0, replyString -> {
                if (!replyString.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(replyString);
                        if (jsonObject.has("Result")) {
                            if (jsonObject.getInt("Result") == 1) {
                                if (jsonObject.has("RowUser")) {
                                    changeRowUser(jsonObject);
                                } else {
                                    resetReturnBucket(isChecked);
                                }
                            } else if (jsonObject.getInt("Result") == -1) {
                                noLoginCheck();
                                resetReturnBucket(isChecked);
                            } else {
                                showShort(jsonObject.getString("Message"));
                                resetReturnBucket(isChecked);
                            }
                        }
                    } catch (JSONException e) {
                        resetReturnBucket(isChecked);
                    }
                } else {
                    resetReturnBucket(isChecked);
                    showNetworkFail();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            resetReturnBucket(isChecked);
        }


    }

    /**
     * 语音播报
     */
    public void isPushClick(boolean isChecked) {
        Timber.i("isPushClick:" + isChecked);
        try {
            // Unlike the other request methods, Result 1 without RowUser does not revert here, so
            // the switch keeps the user's new position.
            CommonModel.getInstance().changeIsPush(isChecked ? 1 : 0, replyString -> {
                if (!replyString.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(replyString);
                        if (jsonObject.has("Result")) {
                            if (jsonObject.getInt("Result") == 1) {
                                if (jsonObject.has("RowUser")) {
                                    changeRowUser(jsonObject);
                                }

                            } else if (jsonObject.getInt("Result") == -1) {

                                noLoginCheck();

                                resetSpeak(isChecked);
                            } else {
                                showShort(jsonObject.getString("Message"));

                                resetSpeak(isChecked);
                            }
                        }
                    } catch (JSONException e) {
                        resetSpeak(isChecked);
                    }
                } else {
                    resetSpeak(isChecked);
                    showNetworkFail();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            resetSpeak(isChecked);
        }

    }


    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Only the five switches given this listener in initViews arrive here; any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.sbwReturnBucket:
                StationWorkerOrderBackClick(isChecked);
                break;
            case R.id.sbwGrabbingMode:
                vieOrderClick(isChecked);
                break;
            case R.id.sbwVibrate:
                shakeRemindClick(isChecked);
                break;
            case R.id.sbwWechatNotice:
                isWechatNotifyClick(isChecked);
                break;
            case R.id.sbwSpeak:
                isPushClick(isChecked);
                break;
            default:
                break;
        }

    }

    /**
     * Restores the state from before the user's tap. For example, a failed attempt to turn the
     * switch on (isChecked true) sets it back to false. The listener is removed first so that this
     * programmatic change does not re-enter onCheckedChanged and send another request.
     */
    private void resetReturnBucket(boolean isChecked) {
        sbwReturnBucket.setOnCheckedChangeListener(null);
        sbwReturnBucket.setChecked(!isChecked);
        sbwReturnBucket.setOnCheckedChangeListener(this);
    }

    /**
     * Same silent revert as resetReturnBucket, for the speak switch.
     */
    private void resetSpeak(boolean isChecked) {
        sbwSpeak.setOnCheckedChangeListener(null);
        sbwSpeak.setChecked(!isChecked);
        sbwSpeak.setOnCheckedChangeListener(this);
    }

    /**
     * Same silent revert as resetReturnBucket, for the grabbing mode switch.
     */
    private void resetGrabbingMode(boolean isChecked) {
        sbwGrabbingMode.setOnCheckedChangeListener(null);
        sbwGrabbingMode.setChecked(!isChecked);
        sbwGrabbingMode.setOnCheckedChangeListener(this);
    }

    /**
     * Same silent revert as resetReturnBucket, for the WeChat notice switch.
     */
    private void resetWechatNotice(boolean isChecked) {
        sbwWechatNotice.setOnCheckedChangeListener(null);
        sbwWechatNotice.setChecked(!isChecked);
        sbwWechatNotice.setOnCheckedChangeListener(this);
    }

    /**
     * Same silent revert as resetReturnBucket, for the vibrate switch.
     */
    private void resetVibrate(boolean isChecked) {
        sbwVibrate.setOnCheckedChangeListener(null);
        sbwVibrate.setChecked(!isChecked);
        sbwVibrate.setOnCheckedChangeListener(this);
    }

    private void startAutoFiring() {
        // From Android 8.0 (O) on, the service is started with startForegroundService; earlier
        // versions use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(new Intent(getContext(), ForegroundService.class));
        } else {
            getActivity().startService(new Intent(getContext(), ForegroundService.class));
        }
    }

    private void stopAutoFiring() {
        // Stopping needs no version check; the same explicit intent identifies the running
        // service.
        getActivity().stopService(new Intent(getContext(), ForegroundService.class));
    }

    //-------------申请通知权限--------------
    private void requestNotify() {
        Timber.e("requestNotify:" + NotificationUtils.areNotificationsEnabled());
        if (!NotificationUtils.areNotificationsEnabled()) {
            CommonDialog.newInstance()
                    .setTitle("提醒")
                    .setMessage("为了您能及时的收到订单通知，建议您打开通知权限")
                    .setPositive("去打开", (onClick) -> {
                        if (noteView == null) {
                            noteView = new XPopup.Builder(getContext())
                                    .atView(getView())
                                    .isDestroyOnDismiss(false)
                                    .popupAnimation(PopupAnimation.TranslateFromTop)
                                    .asCustom(new NotificationMsgPopup(getContext(), "通知权限使用说明", "用于接收接单、送水、送达等功能的及时通知"));
                        }

                        // The explanation popup appears only while the permission is still
                        // missing; the request callback dismisses it whatever the outcome.
                        if (!PermissionX.isGranted(getContext(), "android.permission.POST_NOTIFICATIONS")) {
                            noteView.show();
                        }

                        // PermissionX shows the reason dialog when the system allows explaining a
                        // denial. It offers the settings dialog when the permission can no longer
                        // be requested in the app.
                        PermissionX.init(this)
                                .permissions("android.permission.POST_NOTIFICATIONS")
                                .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) -> {
                                    scope.showRequestReasonDialog(deniedList, "应用内通知须依赖以下权限", "我已明白", "取消");
                                }).onForwardToSettings((ForwardScope scope, List<String> deniedList) -> {
                                    scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去开启", "取消");
                                }).request((boolean allGranted, List<String> grantedList, List<String> deniedList) -> {
                                    // On denial the label is left unchanged; onResume corrects it
                                    // later if the user enables notifications elsewhere.
                                    noteView.dismiss();
                                    if (allGranted) {
                                        sbNotify.setRightText("已开启");
                                    }
                                });
                    })
                    .show(getParentFragmentManager(), "CommonDialog");
        } else {
            // Notifications are already enabled, so no dialog or request is needed.
            showShort("您已打开通知权限");
        }
    }
}
