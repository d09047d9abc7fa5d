/*
 * Lets a station user or station worker edit the station contact name and mobile number. initViews
 * prefills the account label and fields from the cached user and station. submitButtonOnClick
 * validates the input, asks for confirmation and calls UserModel.updateUserInfo with the stored
 * token, showing the loading popup until onFinish. submitDataCall reads the reply with org.json:
 * Result 1 updates the cached user through changeRowUser and closes the screen, -1 goes to
 * noLoginCheck, and other values show Message.
 */
package android.fly.com.flystation.newui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.util.SPHelper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.MobileUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEditActivity extends BaseActivity {

    private TextView tvUserAccount;
    private EditText etUserName;
    private EditText etUserMobile;
    private LinearLayout llMain;
    private Button btnSubmit;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_user_info_edit;
    }

    @Override
    protected String getNavTitle() {
        return "编辑资料";
    }

    @Override
    protected void initViews() {
        llMain = findViewById(R.id.llMain);
        tvUserAccount = findViewById(R.id.tvUserAccount);
        etUserName = findViewById(R.id.etUserName);
        etUserMobile = findViewById(R.id.etUserMobile);
        btnSubmit = findViewById(R.id.btnSubmit);

        // The method reference passes the tapped root view to hideSoftInput, so tapping the
        // background dismisses the keyboard.
        llMain.setOnClickListener(KeyboardUtils::hideSoftInput);

        RowUser rowUser = getRowUser();
        RowStation rowStation = getRowStation();

        // Only station users and workers get prefilled values; anyone else starts with empty
        // fields and an untouched account label.
        if (isStationUser() || isStationWorker()) {
            tvUserAccount.setText(rowUser.getUserName());
            etUserName.setText(rowStation.getStationUserName());
            etUserMobile.setText(rowStation.getStationUserMobile());
        }
        btnSubmit.setOnClickListener(v -> {
            //隐藏键盘
            KeyboardUtils.hideSoftInput(v);
            submitButtonOnClick();
        });
    }

    /**
     * The name must be non-empty and the mobile must pass MobileUtils.isMobile; each failure shows
     * a toast and stops before the dialog.
     */
    public void submitButtonOnClick() {
        String name = getTextString(etUserName);
        if (StringUtils.isEmpty(name)) {
            showShort("请输入联系人姓名！");
            return;
        }
        String mobile = getTextString(etUserMobile);
        if (!MobileUtils.isMobile(mobile)) {
            showShort("请输入正确的手机号");
            return;
        }

        CommonDialog.newInstance().setTitle("操作提示").setMessage("确认保存？").setPositive(dialog -> {
            showSubmitLoading();
            // The token is read from SPHelper at confirm time and sent along with the new name and
            // mobile.
            UserModel.getInstance().updateUserInfo(name, mobile,SPHelper.getToken()).subscribe(new ToastObserver<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onFinish() {
                    hideSubmitLoading();
                }

                @Override
                public void onNext(String returnText) {
                    submitDataCall(returnText);
                }
            });
        }).show(getSupportFragmentManager(), "CommonDialog");
    }

    /**
     * An empty reply is reported as a network failure. A reply without a "Result" key does nothing
     * at all. For example, {"Result":1} saves and finishes, while {"Result":0,"Message":"m"} shows
     * "m". A non-numeric Result or a missing Message throws JSONException and shows a parse
     * failure.
     */
    private void submitDataCall(final String returnText) {
        if (StringUtils.isEmpty(returnText)) {
           showNetworkFail();
        }
        else {
            try {
                JSONObject jsonObject = new JSONObject(returnText);
                if (jsonObject.has("Result"))
                {
                    if (jsonObject.getInt("Result") == 1)
                    {
                        // The cached user is updated from the reply before finish, so screens
                        // reading it later see the new data.
                        changeRowUser(jsonObject);
                        finish();
                    }
                    else if (jsonObject.getInt("Result")==-1){
                        noLoginCheck();
                    } else {
                        showShort(jsonObject.getString("Message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showParseFail();
            }
        }
    }

    /**
     * Created lazily by showSubmitLoading and reused across submissions.
     */
    private LoadingPopupView loadingConfirmPopupView;

    /**
     * The first call builds and shows the popup; later calls restyle and reshow the same instance.
     * Back-press dismissal is off while the request runs.
     */
    protected void showSubmitLoading() {
        if (loadingConfirmPopupView == null) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getThis()).dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("提交中...", LoadingPopupView.Style.ProgressBar).show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    /**
     * Does nothing if the popup was never created.
     */
    protected void hideSubmitLoading() {
        if (loadingConfirmPopupView != null) {
            loadingConfirmPopupView.dismiss();
        }

    }
}
