/*
 * A settings menu screen that wires each SettingBar row to an action. Most rows open another
 * activity in the "me" package. The contact row calls a fixed number, and logout asks for
 * confirmation before startLoginActivityWithOutLogin. The device-ID row compares the locally
 * stored Ali device ID with the one on the cached user, labels the row accordingly, and on tap
 * sends the local value to the server through UserModel.
 */
package android.fly.com.flystation.newui.me;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.util.SPHelper;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.SettingBar;

import io.reactivex.disposables.Disposable;

public class SettingActivity extends BaseActivity {
    private SettingBar sbRealName;
    private SettingBar sbProtocol;
    private SettingBar sbAdvice;
    private SettingBar sbAboutUs;
    private SettingBar sbConnectUs;
    private SettingBar sbCommonQuestion;
    private SettingBar sbLogout;
    private SettingBar sbLocationUploadLog;
    private SettingBar sbPermissionSetting;
    private SettingBar sbAliDeviceID;

    /**
     * Takes a Fragment: the intent is built from the fragment's host activity and launched through
     * the fragment.
     */
    public static void start(Fragment context) {
        Intent starter = new Intent(context.getActivity(), SettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_setting;
    }

    @Override
    protected String getNavTitle() {
        return "设置";
    }

    @Override
    protected void initViews() {
        sbRealName = findViewById(R.id.sbRealName);
        sbProtocol = findViewById(R.id.sbProtocol);
        sbAdvice = findViewById(R.id.sbAdvice);
        sbAboutUs = findViewById(R.id.sbAboutUs);
        sbConnectUs = findViewById(R.id.sbConnectUs);
        sbCommonQuestion = findViewById(R.id.sbCommonQuestion);
        sbPermissionSetting = findViewById(R.id.sbPermissionSetting);
        sbLocationUploadLog = findViewById(R.id.sbLocationUploadLog);
        sbLogout = findViewById(R.id.sbLogout);
        sbAliDeviceID = findViewById(R.id.sbAliDeviceID);

        // blankj StringUtils.equals also counts two nulls as equal, so the row reads "synced" when
        // neither side has an ID.
        boolean aliDeviceIDEquals = StringUtils.equals(SPHelper.getAliDeviceID(), getRowUser().getALiDeviceID());

        // Computed once here; a successful update later shows a toast but does not change this
        // label.
        sbAliDeviceID.setRightText(aliDeviceIDEquals?"已同步":"点击更新");
        //实名认证
        sbRealName.setOnClickListener(v -> {
            RealNameProveActivity.start(this);
        });
        //用户协议隐私
        sbProtocol.setOnClickListener(v -> {
            PrivacyPolicyActivity.start(this);
        });
        //意见反馈
        sbAdvice.setOnClickListener(v -> {
            ComplainActivity.start(this);
        });

        sbAboutUs.setOnClickListener(v -> {
            AboutUsActivity.start(this);
        });
        sbPermissionSetting.setOnClickListener(v -> {
            PermissionSettingActivity.start(this);
        });


        //联系我们
        sbConnectUs.setOnClickListener(v -> call("0123456789",v));

        sbCommonQuestion.setOnClickListener(v -> {
            CommonQuestionActivity.start(this);
        });

        sbLocationUploadLog.setOnClickListener(v -> {
            LocationUploadLogActivity.start(this);
        });

        //退出登录
        sbLogout.setOnClickListener(v -> CommonDialog.newInstance().setTitle("操作提示").setMessage("确认退出?").setPositive(dialog -> {
            startLoginActivityWithOutLogin();
        }).show(getSupportFragmentManager(), "CommonDialog"));

        sbAliDeviceID.setOnClickListener(v -> {
            // Reads the stored ID at tap time, so it uses whatever value SPHelper holds at that
            // moment.
            updateALiDeviceID(SPHelper.getAliDeviceID());
        });

    }

    /**
     * Sends the device ID without any loading popup. A reply that parses to null, or one that
     * throws JSONException, ends in showParseFail; success shows a toast; any other reply shows
     * the server message.
     */
    private void updateALiDeviceID(String aliDeviceID) {
        UserModel.getInstance().updateALiDeviceID(aliDeviceID).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    CommonResult result = JSON.parseObject(returnText, CommonResult.class);
                    if (result == null) {
                        showParseFail();
                    } else if (result.isSuccess()) {
                        showShort( "同步成功");
                    } else {
                        showShort( result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }
}
