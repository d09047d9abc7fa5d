/*
 * Lets the user change the station's bank name and card number. On each onResume the fields are
 * filled from the cached RowUser. The submit button hides the keyboard and runs submit, which
 * validates both inputs and then calls changeSetting. changeSetting sends them through
 * StationModel.changeBankInfo behind a loading popup. A reply with Result 1 passes through
 * changeRowUser and shows the server message, -1 goes to noLoginCheck, and any other value shows
 * Message.
 */
package android.fly.com.flystation.ui.account;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.widgets.myview.MyNumEditText;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import org.json.JSONException;
import org.json.JSONObject;

public class BankSettingFragment extends BaseFragment {
    private EditText bankNameEditText;
    private MyNumEditText bankNumEditText;
    private Button submitButton;
    private LoadingPopupView loadingConfirmPopupView;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_bank_setting;
    }

    @Override
    protected String getTitle() {
        return "修改银行帐号信息";
    }

    @Override
    protected void initViews(View view) {
        RowUser rowUser = getRowUser();
        //UI初始化核心
        ((TextView) findViewById(R.id.CellBankUserName)).setText(rowUser.getName());
        bankNameEditText = findViewById(R.id.BankName);
        bankNumEditText = findViewById(R.id.BankNum);
        // The card field uses the shared myNumKeyboard, type 2 and a 30-character limit, all set
        // before init() is called. The limit matches the upper length bound checked in submit.
        bankNumEditText.myNumKeyboard = myNumKeyboard;
        bankNumEditText.myNumKeyboardFHType = 2;
        bankNumEditText.setInputLimit(30);
        bankNumEditText.init();
        submitButton = findViewById(R.id.SubmitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(v);
                submit();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard before the fragment is destroyed, so it does not stay open after
        // leaving the screen.
        KeyboardUtils.hideSoftInput(getActivity());
        super.onDestroy();
    }

    /**
     * 清空所有输入项
     */
    public void cleanAllInput() {
        bankNameEditText.setText("");
        bankNumEditText.setText("");
    }

    private void submit() {
        // Checks run in order, and each failure shows a toast, focuses the field and stops. The
        // bank name must be non-empty and contain 银行, and the card number must be non-empty and 12
        // to 30 characters long. For example, 11 digits is rejected, 12 is accepted and 31 is
        // rejected.
        String bankName = getTextString(bankNameEditText);
        if (StringUtils.isEmpty(bankName)) {
            showShort("请输入正在使用的银行卡开户行！");
            bankNameEditText.requestFocus();
            return;
        }
        if (!bankName.contains("银行")) {
            showShort("请输入正确的开户行！");
            bankNameEditText.requestFocus();
            return;
        }
        String bankNum = getTextString(bankNumEditText);
        if (StringUtils.isEmpty(bankNum)) {
            showShort("请输入银行卡卡号！");
            bankNumEditText.requestFocus();
            return;
        }
        if (bankNum.length() < 12) {
            showShort("请输入正确的银行卡卡号！");
            bankNumEditText.requestFocus();
            return;
        }
        if (bankNum.length() > 30) {
            showShort("请输入正确的银行卡卡号！");
            bankNumEditText.requestFocus();
            return;
        }
        changeSetting(bankName, bankNum);
    }

    /**
     * 尝试改变水站银行帐号信息
     *
     * @param bankName 银行名称
     * @param bankNum  银行卡号
     */
    public void changeSetting(String bankName, String bankNum) {
        showConfirmLoading();
        StationModel.getInstance().changeBankInfo(bankName, bankNum, returnText -> {
            // The popup is closed before the reply is inspected, so it is closed on every reply.
            hideConfirmLoading();
            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(returnText);
                    if (jsonObject.has("Result")) {
                        if (jsonObject.getInt("Result") == 1) {
                            RowUser rowUser = changeRowUser(jsonObject);
                            if (rowUser != null) {
                                bankNameEditText.setText(rowUser.getBankName());
                                bankNumEditText.setText(rowUser.getBankNum());
                            }
                            showShort(jsonObject.getString("Message"));
                            cleanAllInput();
                        } else if (jsonObject.getInt("Result") == -1) {
                            noLoginCheck();
                        } else {
                            showShort(jsonObject.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    // Unlike the account screen, a malformed reply is reported to the user through
                    // showParseFail.
                    showParseFail();
                }
            }

        });
    }


    @Override
    public void onResume() {
        super.onResume();
        RowUser rowUser = getRowUser();
        // Refills both fields from the cached user on every resume, which replaces any edits that
        // were not sent.
        bankNameEditText.setText(rowUser.getBankName());
        bankNumEditText.setText(rowUser.getBankNum());
    }

    protected void showConfirmLoading() {
        // The popup is built once and reused; later calls reset its style and show it again. It
        // cannot be dismissed with the back key while a submit is running.
        if (loadingConfirmPopupView == null) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getContext()).dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("数据提交中", LoadingPopupView.Style.ProgressBar).show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    protected void hideConfirmLoading() {
        // The null check lets hide run safely even if show never ran.
        if (loadingConfirmPopupView != null) {
            loadingConfirmPopupView.dismiss();
        }
    }

}
