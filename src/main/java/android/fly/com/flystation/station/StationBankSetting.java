/*
 * Lets the signed-in station change the bank name and card number stored on its account.
 * onActivityCreated wires the fields and the app's number keyboard, and onResume refills both
 * fields from the cached user record. submitButtonOnClick validates the input before changeSetting
 * posts it to the ChangeBankInfo script. The reply arrives in changeSettingCall, which runs
 * through myHandler, writes any returned user row back into the cache and refreshes the fields
 * from it.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.MyNumEditText;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class StationBankSetting extends MyFragment {
    //Control
    private EditText bankNameEditText;
    private MyNumEditText bankNumEditText;
    private Button submitButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.station_bank_setting, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ContentValues row = user.detail();
        ((TextView) findViewById(R.id.CellBankUserName)).setText(row.getAsString("Name"));

        bankNameEditText = (EditText) findViewById(R.id.BankName);

        bankNumEditText = (MyNumEditText) findViewById(R.id.BankNum);
        // The shared number keyboard, its type and the 30-character limit are all set before
        // init() is called. The limit matches the upper bound checked in submitButtonOnClick.
        bankNumEditText.myNumKeyboard = myNumKeyboard;
        bankNumEditText.myNumKeyboardFHType = 2;
        bankNumEditText.setInputLimit(30);
        bankNumEditText.init();
        submitButton = (Button)findViewById(R.id.SubmitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitButtonOnClick(v);
            }
        });

        setNavigationTitle("修改银行帐号信息");
        setBackButtonDefault();
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard so it does not stay open after this screen goes away.
        hiddenKeyboard();
        super.onDestroy();
    }

    public void hiddenKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) myContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Guards the case where onDestroy runs before onActivityCreated assigned the field.
        if (bankNumEditText != null) {
            inputMethodManager.hideSoftInputFromWindow(bankNumEditText.getWindowToken(), 0);
            bankNumEditText.clearFocus();
        }
    }

    public void cleanAllInput() {
        bankNameEditText.setText("");
        bankNumEditText.setText("");
    }

    public void submitButtonOnClick(View v) {
        //check input
        if (bankNameEditText.getText().length() == 0) {
            dropHUD.showFailText("请输入正在使用的银行卡开户行！");
            bankNameEditText.requestFocus();
            return;
        }

        // A bank name without 银行 (bank) anywhere in it is rejected.
        if (bankNameEditText.getText().toString().indexOf("银行") == -1) {
            dropHUD.showFailText("请输入正确的开户行！");
            bankNameEditText.requestFocus();
            return;
        }

        String bankNum = bankNumEditText.getText().toString();
        // Only the length is checked. For example, 11 characters fail, 12 to 30 pass, and 31 fail.
        if (bankNum.length() < 12 || bankNum.length() > 30) {
            dropHUD.showFailText("请输入正确的银行卡卡号！");
            bankNumEditText.requestFocus();
            return;
        }

        if (bankNumEditText.getText().length() == 0) {
            dropHUD.showFailText("请输入银行卡卡号！");
            bankNumEditText.requestFocus();
            return;
        }

        // Reached only when every check above has passed.
        changeSetting();
    }

    public void changeSetting() {
        hiddenKeyboard();
        ContentValues params = new ContentValues();
        params.put("MainUrl", "https://api.waterstation.example/");
        params.put("LessUrl", "https://api.waterstation.example/");
        params.put("ScriptPath", "api/station/ChangeBankInfo.php");
        // The token is read from the cached user record at submit time, not when the screen
        // opened.
        params.put("Token", user.detail().getAsString("Token"));

        // Spaces are stripped from the bank name, so "X 银行" is sent as "X银行". The card number is
        // sent exactly as typed.
        params.put("BankName", bankNameEditText.getText().toString().replace(" ", ""));
        params.put("BankNum", bankNumEditText.getText().toString());
        loadingView.setText("数据提交中...");
        loadingView.startAnimation();
        // The second argument matches the name of changeSettingCall below, so keep the two in step
        // if either is renamed.
        apiRequest.post(params, "changeSettingCall");
    }

    public void changeSettingCall(final ContentValues params, final String returnText) {
        // The reply is handled in a Runnable posted to myHandler, and the loading view and fields
        // are updated inside it.
        myHandler.post(new Runnable()
        {
            public void run()
            {
                loadingView.stopAnimation();
                // An empty reply counts as a network failure. A reply that fails to parse, or has
                // no Result key, only stops the loading view.
                if(returnText.length() != 0) {
                    try {
                        JSONObject responseJSON = new JSONObject(returnText);
                        if(responseJSON.has("Result")) {
                            // Result 1 shows the server Message and refreshes the fields. Result
                            // -1 clears the cached user and runs the login check again. Any other
                            // value shows the server Message as a failure.
                            if (responseJSON.getInt("Result") == 1)
                            {
                                //写入缓存，当前用户数据
                                if (responseJSON.has("RowUser"))
                                {
                                    JSONObject rowUser = responseJSON.getJSONObject("RowUser");
                                    user.writeUserDic(rowUser);
                                }
                                dropHUD.showSuccessText(responseJSON.getString("Message"));
                                //清除已填内容
                                cleanAllInput();
                                //更新输入框内容
                                ContentValues userDetail = user.detail();
                                // Refilled from the user record, which holds the returned RowUser
                                // when the reply included one.
                                bankNameEditText.setText(userDetail.getAsString("BankName"));
                                bankNumEditText.setText(userDetail.getAsString("BankNum"));
                            }
                            else if (responseJSON.getInt("Result") == -1)
                            {
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            }
                            else {
                                dropHUD.showFailText(responseJSON.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {}
                }
                else {
                    dropHUD.showNetworkFail();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ContentValues userDetail = user.detail();
        // Runs on every resume, so unsaved edits are replaced by the cached values when the screen
        // comes back.
        bankNameEditText.setText(userDetail.getAsString("BankName"));
        bankNumEditText.setText(userDetail.getAsString("BankNum"));
    }
}
