/*
 * Fills the form from the cached user, checks the input on submit, and sends only input that
 * passes every check. The Result field of the answer decides what happens: 1 refreshes the cached
 * user and the fields, -1 goes to the not-logged-in check, and any other value shows the server's
 * message. A loading view covers the request, and the subscription is handed to the activity.
 */
package android.fly.com.flystation.newui.account;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the station's bank name and card number and submits them to the server; the newer form of
 * ui/account/BankSettingFragment.
 */
public class AccountBankSettingActivity extends BaseActivity {
    private TextView tvBankUserName;
    private EditText etBankName;
    private EditText etBankNum;
    private Button btnSubmit;

    /**
     * Started from a Fragment, whose host activity builds the Intent.
     */
    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), AccountBankSettingActivity.class));
    }

    @Override
    protected String getNavTitle() {
        return "修改银行帐号信息";
    }

    @Override
    protected void initViews() {
        tvBankUserName = findViewById(R.id.tvBankUserName);
        etBankName = findViewById(R.id.etBankName);
        etBankNum = findViewById(R.id.etBankNum);
        btnSubmit = findViewById(R.id.btnSubmit);

        RowUser rowUser = getRowUser();
        // With no cached user, all three fields stay empty.
        if (rowUser != null) {
            tvBankUserName.setText(rowUser.getName());
            etBankName.setText(rowUser.getBankName());
            etBankNum.setText(rowUser.getBankNum());
        }
        btnSubmit.setOnClickListener(v -> {
            // The keyboard is closed before validation, so it is hidden even when a check fails.
            KeyboardUtils.hideSoftInput(v);
            submit();
        });
    }

    private void submit() {
        String bankName = getTextString(etBankName);
        // Checks run in field order and stop at the first failure, which shows a toast and moves
        // focus to that field.
        if (StringUtils.isEmpty(bankName)) {
            showShort("请输入正在使用的银行卡开户行！");
            etBankName.requestFocus();
            return;
        }
        // Only a name that contains "银行" is taken as a bank.
        if (!bankName.contains("银行")) {
            showShort("请输入正确的开户行！");
            etBankName.requestFocus();
            return;
        }
        String bankNum = getTextString(etBankNum);
        if (StringUtils.isEmpty(bankNum)) {
            showShort("请输入银行卡卡号！");
            etBankNum.requestFocus();
            return;
        }
        // Card numbers are 12 to 30 characters long.
        if (bankNum.length() < 12 || bankNum.length() > 30) {
            showShort("请输入正确的银行卡卡号！");
            etBankNum.requestFocus();
            return;
        }
        changeSetting(bankName, bankNum);
    }

    /**
     * 尝试改变水站银行帐号信息
     */
    private void changeSetting(String bankName, String bankNum) {
        // The loading view shown here is hidden in onFinish.
        showLoading();
        StationModel.getInstance().changeBankInfo(bankName, bankNum).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Passed to the activity's addDisposable, so the subscription is tracked with the
                // screen.
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onNext(String returnText) {
                // An empty body counts as a network failure, not as a parse error.
                if (StringUtils.isEmpty(returnText)) {
                    showNetworkFail();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(returnText);
                    // A body with no Result field shows nothing and changes nothing.
                    if (jsonObject.has("Result")) {
                        if (jsonObject.getInt("Result") == 1) {
                            // The server answers with the updated user; the fields show what it
                            // saved.
                            RowUser rowUser = changeRowUser(jsonObject);
                            if (rowUser != null) {
                                etBankName.setText(rowUser.getBankName());
                                etBankNum.setText(rowUser.getBankNum());
                            }
                            showShort(jsonObject.getString("Message"));
                        } else if (jsonObject.getInt("Result") == -1) {
                            // Result -1 is handled by noLoginCheck and shows no toast.
                            noLoginCheck();
                        } else {
                            showShort(jsonObject.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    // Reached on bad JSON, a Result that is not an int, or a missing Message.
                    showParseFail();
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_account_bank_setting;
    }
}
