/*
 * Lets a station user or station worker edit a contact name and mobile number. initViews fills the
 * fields from the cached user and station rows. The submit button validates the input, asks for
 * confirmation in a dialog, and then sends both values with the saved token through UserModel. A
 * loading popup that cannot be closed with the back button stays up while the request runs.
 * submitDataCall then updates the cached user and closes the page on success, or reports the
 * failure.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.UserModel;
import android.fly.com.flystation.util.SPHelper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.MobileUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEditFragment extends BaseFragment {
    /**
     * Built on the first submit and reused for every later submit.
     */
    private LoadingPopupView loadingConfirmPopupView;

    private LinearLayout llMain;
    private TextView tvUserAccount;
    private EditText etUserName, etUserMobile;
    private Button btnSubmit;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_user_info_edit;
    }

    @Override
    protected String getTitle() {
        return "编辑资料";
    }

    @Override
    protected void initViews(View fmView) {
        llMain = findViewById(R.id.llMain);
        tvUserAccount = findViewById(R.id.tvUserAccount);
        etUserName = findViewById(R.id.etUserName);
        etUserMobile = findViewById(R.id.etUserMobile);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Tapping anywhere on the background layout hides the keyboard.
        llMain.setOnClickListener(KeyboardUtils::hideSoftInput);
        RowUser rowUser = getRowUser();
        RowStation rowStation = getRowStation();
        // Any other user type sees empty fields and an empty account label.
        if (isStationUser() || isStationWorker()){
            tvUserAccount.setText(rowUser.getUserName());
            etUserName.setText(rowStation.getStationUserName());
            etUserMobile.setText(rowStation.getStationUserMobile());
        }

        btnSubmit.setOnClickListener((view) -> {
            KeyboardUtils.hideSoftInput(view);
            submitButtonOnClick();
        });
    }

    /**
     * The checks run in order and stop at the first failure, so an empty name is reported before
     * the mobile number is checked.
     */
    public void submitButtonOnClick(){
        final String userName = getTextString(etUserName);
        if (StringUtils.isEmpty(userName)){
            showShort("请输入联系人姓名！");
            return;
        }

        final String userMobile = getTextString(etUserMobile);
        if (!MobileUtils.isMobile(userMobile)){
            showShort("请输入正确的手机号");
            return;
        }

        // userName and userMobile are read before the dialog opens, so edits made while it is
        // showing are not sent.
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive((dialog)->{
                    showSubmitLoading();
                    UserModel.getInstance().updateUserInfo(userName, userMobile, SPHelper.getToken(), (response)->{
                        // The popup is hidden before the response is examined, so it also closes
                        // on network and parse failures.
                        hideSubmitLoading();
                        submitDataCall(response);
                    });
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    private void submitDataCall(final String returnText){
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            return;
        }
        try {
            JSONObject jo = new JSONObject(returnText);
            // A response without a Result key shows nothing and leaves the page open; Result 1
            // counts as success and -1 is handled as not logged in.
            if (jo.has("Result")) {
                if (jo.getInt("Result") == 1) {
                    changeRowUser(jo);
                    closeFragment();
                } else if (jo.getInt("Result") == -1) {
                    noLoginCheck();
                } else {
                    showShort(jo.getString("Message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showParseFail();
        }
    }

    protected void showSubmitLoading(){
        // The first call builds and shows the popup; later calls reuse it, resetting its style
        // before showing it again.
        if (loadingConfirmPopupView == null){
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false).isLightNavigationBar(true)
                    .asLoading("提交中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    protected void hideSubmitLoading(){
        if (loadingConfirmPopupView != null) loadingConfirmPopupView.dismiss();
    }
}
