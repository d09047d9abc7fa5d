/*
 * Runs the user settings screen. It holds switches for station and user flags, notification
 * permission, text-to-speech status, media volume, login type, the version check, an overlay
 * window and a locally stored background service toggle. Startup reads the cached RowUser and
 * RowStation, where a flag of 1 means on, and sets every switch before attaching listeners, so
 * loading sends no requests. Toggling a server-backed switch goes through onCheckedChanged to one
 * request method, which sends 1 or 0 through CommonModel. On success it stores the returned user;
 * otherwise a reset method flips the switch back with its listener muted. Station users can change
 * the return, grabbing and speak flags; others only see them as text.
 */
package android.fly.com.flystation.newui.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.CommonModel;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.services.ForegroundService;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.util.UpdateApp;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.peldevo.core.util.TextToSpeechHelper;
import com.peldevo.core.widgets.SettingBar;
import com.peldevo.core.widgets.SwitchButton;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Serves as the shared checked-change listener for the six server-backed switches; the auto-firing
 * switch has its own lambda and never reaches onCheckedChanged.
 */
public class UserSettingActivity extends BaseActivity implements SwitchButton.OnCheckedChangeListener {
    private SettingBar sbReturnBucket;
    private SwitchButton sbwNewOrderCall;
    private SwitchButton sbwReturnBucket;
    private SettingBar sbGrabbingMode;
    private SwitchButton sbwGrabbingMode;
    private SeekBar sbVoice;
    private SettingBar sbVibrate;
    private SwitchButton sbwVibrate;
    private SwitchButton sbwWechatNotice;
    private SettingBar sbWechatNotice;
    private SettingBar sbSpeak;
    private SwitchButton sbwSpeak;
    private SwitchButton sbwAutoFiring;
    private SettingBar sbChangePassword;
    private SettingBar sbLoginType;
    private SettingBar sbCheckVersion;
    private SettingBar sbNotify;
    private SettingBar sbTTS;
    private SettingBar sbAlterWindow;
    /**
     * Explanation popup for the notification permission. It is built on the first positive click
     * in requestNotify and kept after dismiss, so later requests show the same instance again.
     */
    private BasePopupView noteView;
    /**
     * Created in initData; the version bar's click handler calls it, so initData must have run
     * before that click.
     */
    private UpdateApp updateApp = null;
    /**
     * Assigned in initData; initViews reads it to size and fill the volume bar, so it must already
     * be set when initViews runs.
     */
    private AudioManager mAudioManager;
    /**
     * Replaced with a new helper on every initTextToSpeech call, at screen start and on each tap
     * of the TTS bar.
     */
    private TextToSpeechHelper textToSpeechHelper;
    /**
     * Index 0 and index 1 match the positions of the bottom list in showLoginTypeDialog and map to
     * LOGIN_TYPE_PASSWORD and LOGIN_TYPE_CODE respectively.
     */
    private static final String[] LOGIN_TYPES = {"账号密码登录", "短信密码登录"};
    /**
     * Codes sent to the server by changeLoginType; displayLoginType reads a verification type of 1
     * as password login and any other value as SMS login.
     */
    private final int LOGIN_TYPE_PASSWORD = 1;
    private final int LOGIN_TYPE_CODE = 2;
    /**
     * Last code picked in the dialog, set just before the request is sent.
     */
    private int mSelectLoginType;
    /**
     * Position pre-selected when the login type list opens; displayLoginType resets it from the
     * server's value on load and after a successful change.
     */
    private int mSelectLoginTypePosition = 0;

    /**
     * Launches from a fragment, using the fragment's host activity as the Intent's context.
     */
    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), UserSettingActivity.class));
    }

    @Override
    protected String getNavTitle() {
        return "用户设置";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_user_setting;
    }

    /**
     * Binds every view, copies the cached flags into the switches, wires the click handlers, then
     * checks text-to-speech and shows the current login type.
     */
    @Override
    protected void initViews() {
        sbReturnBucket = findViewById(R.id.sbReturnBucket);
        sbTTS = findViewById(R.id.sbTTS);
        sbAlterWindow = findViewById(R.id.sbAlterWindow);
        sbwReturnBucket = findViewById(R.id.sbwReturnBucket);
        sbGrabbingMode = findViewById(R.id.sbGrabbingMode);
        sbwGrabbingMode = findViewById(R.id.sbwGrabbingMode);
        sbVibrate = findViewById(R.id.sbVibrate);
        sbwVibrate = findViewById(R.id.sbwVibrate);
        sbWechatNotice = findViewById(R.id.sbWechatNotice);
        sbwWechatNotice = findViewById(R.id.sbwWechatNotice);
        sbLoginType = findViewById(R.id.sbLoginType);
        sbVoice = findViewById(R.id.sbVoice);
        sbSpeak = findViewById(R.id.sbSpeak);
        sbwSpeak = findViewById(R.id.sbwSpeak);
        sbChangePassword = findViewById(R.id.sbChangePassword);
        sbCheckVersion = findViewById(R.id.sbCheckVersion);
        sbwAutoFiring = findViewById(R.id.sbwAutoFiring);
        sbNotify = findViewById(R.id.sbNotify);
        sbwNewOrderCall = findViewById(R.id.sbwNewOrderCall);
        sbNotify.setOnClickListener(view -> {
            // Android 13 added the runtime notification permission, so it is requested in-app
            // there; older versions can only toggle notifications from the app's system details
            // page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//Android13适配
                requestNotify(view);
            } else {
                startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(getPackageName()));
            }
        });
        RowUser rowUser = getRowUser();
        RowStation rowStation = getRowStation();
        // Auto-firing is stored only locally through SPHelper, with no server request, and each
        // toggle also starts or stops ForegroundService.
        sbwAutoFiring.setChecked(SPHelper.isAgreeAuthFiring());
        sbwAutoFiring.setOnCheckedChangeListener((button, isChecked) -> {
            SPHelper.saveAgreeAuthFiring(isChecked);
            if (isChecked) {
                startAutoFiring();
            } else {
                stopAutoFiring();
            }
        });
        // A flag of exactly 1 checks a switch and any other value leaves it unchecked. These calls
        // come before any listener is attached, so no request fires during loading.
        sbwNewOrderCall.setChecked((rowStation.getIsNewOrderCall() == 1));
        sbwReturnBucket.setChecked((rowStation.getStationWorkerOrderBack() == 1));
        sbwGrabbingMode.setChecked((rowStation.getVieOrder() == 1));
        sbwVibrate.setChecked((rowUser.getShakeRemind() == 1));
        sbwWechatNotice.setChecked((rowUser.getIsWechatNotify() == 1));
        sbwSpeak.setChecked((rowStation.getIsPush() == 1));
        if (isStationUser()) {
            sbwReturnBucket.setEnabled(true);
            sbwReturnBucket.setOnCheckedChangeListener(this);
            sbwGrabbingMode.setEnabled(true);
            sbwGrabbingMode.setOnCheckedChangeListener(this);
            sbwSpeak.setEnabled(true);
            sbwSpeak.setOnCheckedChangeListener(this);
            // Enabled only for station users, but its listener is attached below for everyone.
            sbwNewOrderCall.setEnabled(true);
        } else {
            // Non-station users get the new-order switch disabled and the three station switches
            // hidden; each bar instead shows the station flag as read-only right text, using the
            // same rule that 1 means on.
            sbwNewOrderCall.setEnabled(false);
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
        // These three listeners are attached for all users, and only after the setChecked calls
        // above, so the initial state never triggers a request.
        sbwVibrate.setOnCheckedChangeListener(this);
        sbwWechatNotice.setOnCheckedChangeListener(this);
        sbwNewOrderCall.setOnCheckedChangeListener(this);
        // The bar's range runs from 0 to the music stream's maximum and starts at its current
        // level. Both are set before the listener below exists, so this initial setProgress writes
        // nothing back.
        sbVoice.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sbVoice.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        sbVoice.setVisibility(View.VISIBLE);

        sbVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, whether from the user or not, is written straight to the
                // music stream; flags of 0 mean the system volume UI is not shown.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbChangePassword.setOnClickListener(view -> ChangePasswordActivity.start(this));

        sbCheckVersion.setRightText("V_" + AppConstants.APP_VERSION_NAME);
        // A manual check runs through the UpdateApp instance made in initData.
        sbCheckVersion.setOnClickListener(view -> updateApp.checkUpdate(true, true));

        sbLoginType.setOnClickListener(view -> {
            showLoginTypeDialog();
        });

        sbTTS.setOnClickListener(view -> initTextToSpeech());

        sbAlterWindow.setOnClickListener(view -> {
            // The literal "window" is the same key as Context.WINDOW_SERVICE; the SuppressLint
            // annotation silences lint's warning about passing a literal.
            @SuppressLint("WrongConstant") WindowManager wm = (WindowManager) getSystemService("window");
            // The view is sized to its content and pinned to the top-left corner, offset 100
            // pixels down. FLAG_NOT_FOCUSABLE keeps key input with the activity. Each click
            // inflates and adds another overlay view.
            WindowManager.LayoutParams mLayout = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
            mLayout.gravity = Gravity.LEFT | Gravity.TOP;
            mLayout.x = 0;
            mLayout.y = 100;
            View contentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.overlay, null);
            wm.addView(contentView, mLayout);
        });
        // Text-to-speech availability is checked once when the screen opens; tapping the TTS bar
        // repeats the check.
        initTextToSpeech();
        // Reads the cached user again to label the login type bar and seed
        // mSelectLoginTypePosition.
        displayLoginType(getRowUser());
    }

    /**
     * Opens a bottom list of LOGIN_TYPES with the current position pre-selected. The popup is
     * destroyed on dismiss, so each tap builds a fresh one.
     */
    private void showLoginTypeDialog() {
        new XPopup.Builder(getThis())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("登录类型"
                        , LOGIN_TYPES
                        , null
                        , mSelectLoginTypePosition
                        , (position, text) -> {
                            mSelectLoginTypePosition = position;
                            // Position 0 maps to code 1 and any other position to code 2; for
                            // example, picking the second entry sends 2.
                            if (position == 0) {
                                mSelectLoginType = LOGIN_TYPE_PASSWORD;
                            } else {
                                mSelectLoginType = LOGIN_TYPE_CODE;
                            }
                            changeLoginType(mSelectLoginType);
                        })
                .show();
    }

    /**
     * Sends the chosen login type with a loading indicator shown until onFinish. The bar's text
     * changes only on Result 1, from the RowUser returned by changeRowUser. Result -1 goes to
     * noLoginCheck, any other Result shows the server Message, and a reply without Result changes
     * nothing.
     */
    private void changeLoginType(int loginType) {
        showLoading();
        // 请求
        UserModel.getInstance()
                .changeLoginType(loginType)
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(@NonNull String returnText) {
                        try {
                            JSONObject jo = new JSONObject(returnText);
                            if (jo.has("Result")) {
                                if (jo.getInt("Result") == 1) {
                                    RowUser rowUser = changeRowUser(jo);
                                    displayLoginType(rowUser);
                                } else if (jo.getInt("Result") == -1) {
                                    noLoginCheck();
                                } else {
                                    showShort(jo.getString("Message"));
                                }
                            }
                        } catch (JSONException e) {
                            // An unparsable reply is reported through showParseFail; no switch is
                            // involved here, so there is nothing to revert.
                            showParseFail();
                        }
                    }
                });
    }

    /**
     * Does nothing for a null user. For example, a verification type of 2 selects position 1 and
     * shows the second LOGIN_TYPES entry, while 1 selects position 0.
     */
    private void displayLoginType(RowUser rowUser) {
        if (rowUser == null) {
            return;
        }
        if (rowUser.getLoginVerificationType() == 1) {
            // 密码登录
            mSelectLoginTypePosition = 0;
            sbLoginType.setRightText(LOGIN_TYPES[0]);
        } else {
            // 短信登录
            mSelectLoginTypePosition = 1;
            sbLoginType.setRightText(LOGIN_TYPES[1]);
        }
    }

    @Override
    protected void initData() {
        updateApp = new UpdateApp(getThis());
        mAudioManager = (AudioManager) getThis().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, because the user may have changed notifications in system
        // settings or the permission dialog while away.
        sbNotify.setRightText(PermissionX.areNotificationsEnabled(getThis()) ? "已开启" : "点击打开通知权限");
    }

    /**
     * Sends the grabbing-mode flag. Only Result 1 with a RowUser keeps the new switch state and
     * stores the user. Result 1 without RowUser, Result -1, any other Result, a JSON error and a
     * network error all flip the switch back.
     */
    public void vieOrderClick(final boolean isChecked) {
        showLoading();
        CommonModel.getInstance()
                .changeVieOrder(isChecked ? 1 : 0)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Runs the observer's own error handling first, then reverts the switch.
                        super.onError(throwable);
                        resetGrabbingMode(isChecked);
                    }

                    @Override
                    public void onNext(@NonNull String returnText) {
                        try {
                            JSONObject jsonObject = new JSONObject(returnText);
                            if (jsonObject.has("Result")) {
                                if (jsonObject.getInt("Result") == 1) {
                                    if (jsonObject.has("RowUser")) {
                                        changeRowUser(jsonObject);
                                    } else {
                                        resetGrabbingMode(isChecked);
                                    }
                                } else if (jsonObject.getInt("Result") == -1) {
                                    // The switch is reverted before noLoginCheck runs.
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
                    }
                });
    }

    /**
     * Sends the new-order call flag following the same pattern, except that Result -1 gets no
     * special handling: every non-1 Result shows the Message and reverts.
     */
    private void changeNewOrderCall(final boolean isChecked) {
        showLoading();
        CommonModel.getInstance()
                .changeNewOrderCall(isChecked ? 1 : 0)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Unlike vieOrderClick, this does not call the observer's own onError; it
                        // reverts and reports through showNetworkFail.
                        resetCall(isChecked);
                        showNetworkFail();
                    }

                    @Override
                    public void onNext(@NonNull String returnText) {
                        try {
                            JSONObject jsonObject = new JSONObject(returnText);
                            if (jsonObject.has("Result")) {
                                if (jsonObject.getInt("Result") == 1) {
                                    if (jsonObject.has("RowUser")) {
                                        changeRowUser(jsonObject);
                                    } else {
                                        resetCall(isChecked);
                                    }
                                } else {
                                    resetCall(isChecked);
                                    showShort(jsonObject.getString("Message"));
                                }

                            }

                        } catch (JSONException e) {
                            resetCall(isChecked);
                        }
                    }
                });
    }

    /**
     * Sends the vibrate flag. Result -1 shows the Message, runs noLoginCheck and reverts; every
     * other failure reverts as in the other switch requests.
     */
    public void shakeRemindClick(final boolean isChecked) {
        showLoading();
        CommonModel.getInstance()
                .changeShakeRemind(isChecked ? 1 : 0)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        resetVibrate(isChecked);
                        showNetworkFail();
                    }

                    @Override
                    public void onNext(@NonNull String returnText) {
                        try {
                            JSONObject jsonObject = new JSONObject(returnText);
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


                    }
                });
    }

    /**
     * Sends the WeChat notification flag. Only Result 1 with a RowUser keeps the change; every
     * other reply, a parse error or a network error reverts the switch.
     */
    public void isWechatNotifyClick(final boolean isChecked) {
        showLoading();
        CommonModel.getInstance()
                .changeIsWechatNotify(isChecked ? 1 : 0)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        resetWechatNotice(isChecked);
                        showNetworkFail();
                    }

                    @Override
                    public void onNext(@NonNull String returnText) {
                        try {
                            JSONObject jsonObject = new JSONObject(returnText);
                            if (jsonObject.has("Result")) {
                                if (jsonObject.getInt("Result") == 1) {
                                    if (jsonObject.has("RowUser")) {
                                        changeRowUser(jsonObject);
                                    } else {
                                        resetWechatNotice(isChecked);
                                    }
                                } else {
                                    resetWechatNotice(isChecked);
                                    showShort(jsonObject.getString("Message"));
                                }
                            }
                        } catch (JSONException e) {
                            resetWechatNotice(isChecked);
                        }
                    }
                });
    }

    /**
     * Sends the station return flag with the same keep-or-revert rules as isWechatNotifyClick; on
     * a non-1 Result the Message is shown before reverting.
     */
    public void StationWorkerOrderBackClick(final boolean isChecked) {
        showLoading();
        CommonModel.getInstance()
                .changeStationWorkerOrderBack(isChecked ? 1 : 0)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        resetReturnBucket(isChecked);
                        showNetworkFail();
                    }

                    @Override
                    public void onNext(@NonNull String returnText) {
                        try {
                            JSONObject jsonObject = new JSONObject(returnText);
                            if (jsonObject.has("Result")) {
                                if (jsonObject.getInt("Result") == 1) {
                                    if (jsonObject.has("RowUser")) {
                                        changeRowUser(jsonObject);
                                    } else {
                                        resetReturnBucket(isChecked);
                                    }
                                } else {
                                    showShort(jsonObject.getString("Message"));
                                    resetReturnBucket(isChecked);
                                }
                            }
                        } catch (JSONException e) {
                            resetReturnBucket(isChecked);
                        }
                    }
                });
    }

    /**
     * Sends the speak flag. Here Result 1 without a RowUser stores nothing and also leaves the
     * switch as the user set it; non-1 Results, parse errors and network errors revert it.
     */
    public void isPushClick(final boolean isChecked) {
        showLoading();
        CommonModel.getInstance()
                .changeIsPush(isChecked ? 1 : 0)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        resetSpeak(isChecked);
                        showNetworkFail();
                    }

                    @Override
                    public void onNext(@NonNull String returnText) {
                        try {
                            JSONObject jo = new JSONObject(returnText);
                            if (jo.has("Result")) {
                                if (jo.getInt("Result") == 1) {
                                    if (jo.has("RowUser")) {
                                        changeRowUser(jo);
                                    }
                                } else {
                                    showShort(jo.getString("Message"));
                                    resetSpeak(isChecked);
                                }
                            }
                        } catch (JSONException e) {
                            resetSpeak(isChecked);
                        }
                    }
                });
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        // Routes by view id to the request for that switch; any other id does nothing.
        switch (button.getId()) {
            case R.id.sbwSpeak:
                isPushClick(isChecked);
                break;
            case R.id.sbwGrabbingMode:
                vieOrderClick(isChecked);
                break;
            case R.id.sbwNewOrderCall:
                changeNewOrderCall(isChecked);
                break;
            case R.id.sbwVibrate:
                shakeRemindClick(isChecked);
                break;
            case R.id.sbwReturnBucket:
                StationWorkerOrderBackClick(isChecked);
                break;
            case R.id.sbwWechatNotice:
                isWechatNotifyClick(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Restores the state from before the user's toggle: true is undone to false, and false to
     * true. The listener is removed while setChecked runs, so the revert does not call
     * onCheckedChanged and send the opposite request.
     */
    private void resetReturnBucket(boolean isChecked) {
        sbwReturnBucket.setOnCheckedChangeListener(null);
        sbwReturnBucket.setChecked(!isChecked);
        sbwReturnBucket.setOnCheckedChangeListener(this);
    }

    private void resetSpeak(boolean isChecked) {
        sbwSpeak.setOnCheckedChangeListener(null);
        sbwSpeak.setChecked(!isChecked);
        sbwSpeak.setOnCheckedChangeListener(this);
    }

    private void resetGrabbingMode(boolean isChecked) {
        sbwGrabbingMode.setOnCheckedChangeListener(null);
        sbwGrabbingMode.setChecked(!isChecked);
        sbwGrabbingMode.setOnCheckedChangeListener(this);
    }

    private void resetWechatNotice(boolean isChecked) {
        sbwWechatNotice.setOnCheckedChangeListener(null);
        sbwWechatNotice.setChecked(!isChecked);
        sbwWechatNotice.setOnCheckedChangeListener(this);
    }

    private void resetVibrate(boolean isChecked) {
        sbwVibrate.setOnCheckedChangeListener(null);
        sbwVibrate.setChecked(!isChecked);
        sbwVibrate.setOnCheckedChangeListener(this);
    }

    private void resetCall(boolean isChecked) {
        sbwNewOrderCall.setOnCheckedChangeListener(null);
        sbwNewOrderCall.setChecked(!isChecked);
        sbwNewOrderCall.setOnCheckedChangeListener(this);
    }

    /**
     * From Android 8 on, startForegroundService is used so the service may start even under
     * background-start limits; older versions use a plain startService.
     */
    private void startAutoFiring() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(getThis(), ForegroundService.class));
        } else {
            startService(new Intent(getThis(), ForegroundService.class));
        }
    }

    private void stopAutoFiring() {
        stopService(new Intent(getThis(), ForegroundService.class));
    }

    /**
     * Runs only on Android 13 and later, from the notify bar. If notifications are already on, it
     * just shows a toast. Otherwise a confirm dialog's positive button shows the explanation popup
     * and then asks for POST_NOTIFICATIONS through PermissionX.
     */
    private void requestNotify(View view) {
        Timber.e("requestNotify:" + NotificationUtils.areNotificationsEnabled());
        if (!NotificationUtils.areNotificationsEnabled()) {
            CommonDialog.newInstance()
                    .setTitle("提醒")
                    .setMessage("为了您能及时的收到订单通知，建议您打开通知权限")
                    .setPositive("去打开", dialog -> {
                        //首次初始化
                        if (noteView == null) {
                            // Anchored to the tapped bar and not destroyed on dismiss, so this
                            // single instance is reused on later taps.
                            noteView = new XPopup.Builder(getThis())
                                    .atView(view)
                                    .isDestroyOnDismiss(false)
                                    .popupAnimation(PopupAnimation.TranslateFromTop)
                                    .asCustom(new NotificationMsgPopup(getThis(), "通知权限使用说明", "用于接收接单、送水、送达等功能的及时通知"));
                        }
                        //然后判断如果是没有授权通知权限的，显示；否则不显示
                        if (!PermissionX.isGranted(getThis(), Manifest.permission.POST_NOTIFICATIONS)) {
                            noteView.show();
                        }
                        //然后请求授权通知权限
                        PermissionX.init(this)
                                .permissions(Manifest.permission.POST_NOTIFICATIONS)
                                .onExplainRequestReason((scope, deniedList, isGranted) -> scope.showRequestReasonDialog(deniedList, "应用内通知须依赖以下权限", "我已明白", "取消"))
                                .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去开启", "取消"))
                                .request((allGranted, grantedList, deniedList) -> {
                                            // The explanation popup is dismissed whatever the
                                            // result; the bar's text changes only when every
                                            // requested permission was granted.
                                            noteView.dismiss();
                                            if (allGranted) {
                                                sbNotify.setRightText("已开启");
                                            }
                                        }
                                );
                    }).show(getSupportFragmentManager(), "CommonDialog");
        } else {
            showShort("您已打开通知权限");
        }
    }

    /**
     * Creates a new helper and initializes it. On success the TTS bar reads as available; on
     * failure it shows the helper's error message as the bar's right text.
     */
    private void initTextToSpeech() {
        textToSpeechHelper = new TextToSpeechHelper(this);
        textToSpeechHelper.init(new TextToSpeechHelper.TTSListener() {
            @Override
            public void onSuccess() {
                sbTTS.setRightText("可用");
            }

            @Override
            public void onFail(String errorMessage) {
                sbTTS.setRightText(errorMessage);
            }
        });
    }
}
