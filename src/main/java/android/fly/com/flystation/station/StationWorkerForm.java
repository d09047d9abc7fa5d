/*
 * Provides a form for adding or editing a delivery worker of the current station and submits it to
 * the StationWorkerOperation script. The caller sets op, ID and optionally stationWorkerValues
 * before the fragment is shown, and onActivityCreated uses them to choose the title and prefill
 * the fields. submitButtonOnClick validates the inputs, builds the request and posts it only after
 * the user confirms in a dialog. submitDataCall then handles the reply on myHandler; on success it
 * marks the calling fragment for refresh and closes the form.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.fly.com.flystation.R;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.myui.MyFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;

public class StationWorkerForm extends MyFragment {

    private Button submitButton = null;
    private EditText nameEditText = null;
    private EditText mobileEditText = null;
    private EditText cardidEditText = null;
    private EditText passwordEditText = null;
    private EditText password2EditText = null;

    /**
     * ID and op are sent unchanged with the request. ID stays 0 unless the caller sets it. op is
     * expected to be "add" or "change"; any other value leaves the navigation title unset.
     */
    public int ID = 0;
    public String op = "add";
    /**
     * When this is non-null, the form is prefilled from its Name, Mobile and CardID entries, and a
     * missing key leaves that field empty.
     */
    public ContentValues stationWorkerValues = null;

    public StationWorkerForm() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.station_worker_form, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean isFirst = isFirstStart;

        if (op.equals("add")) {
            setNavigationTitle("新增配送员");
        } else if (op.equals("change")) {
            setNavigationTitle("编辑配送员");
        }
        setBackButtonDefault();

        passwordEditText = (EditText)findViewById(R.id.CellPasswrod);
        password2EditText = (EditText)findViewById(R.id.CellPasswrod2);
        nameEditText = (EditText)findViewById(R.id.CellName);
        mobileEditText = (EditText)findViewById(R.id.CellMobile);
        cardidEditText = (EditText)findViewById(R.id.CellCardID);

        if (stationWorkerValues != null) {
            // With existing data, both password fields get the same placeholder. The empty and
            // mismatch checks therefore pass, and that placeholder is sent as Password unless the
            // user types a new one.
            passwordEditText.setText("#########");
            password2EditText.setText("#########");
            if (stationWorkerValues.containsKey("Name")) {
                nameEditText.setText(stationWorkerValues.getAsString("Name"));
            }
            if (stationWorkerValues.containsKey("Mobile")) {
                mobileEditText.setText(stationWorkerValues.getAsString("Mobile"));
            }
            if (stationWorkerValues.containsKey("CardID")) {
                cardidEditText.setText(stationWorkerValues.getAsString("CardID"));
            }
        }

        submitButton = (Button)findViewById(R.id.SubmitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submitButtonOnClick();
            }
        });
    }

    public void hiddenKeyboard() {
        // Each field is checked for null because onDestroy calls this even if onActivityCreated
        // never assigned the fields.
        InputMethodManager imm = (InputMethodManager)myContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (passwordEditText != null) {
            imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
            passwordEditText.clearFocus();
        }
        if (password2EditText != null) {
            imm.hideSoftInputFromWindow(password2EditText.getWindowToken(), 0);
            password2EditText.clearFocus();
        }
        if (nameEditText != null) {
            imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
            nameEditText.clearFocus();
        }
        if (mobileEditText != null) {
            imm.hideSoftInputFromWindow(mobileEditText.getWindowToken(), 0);
            mobileEditText.clearFocus();
        }
        if (cardidEditText != null) {
            imm.hideSoftInputFromWindow(cardidEditText.getWindowToken(), 0);
            cardidEditText.clearFocus();
        }
    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden first so it does not stay open after the form is gone.
        hiddenKeyboard();
        super.onDestroy();
    }

    public void submitButtonOnClick() {

        // Checks run in form order and stop at the first problem, showing one message: name,
        // mobile, ID card number, password, repeated password, then whether the two passwords
        // match. Only emptiness and equality are checked, not format.
        hiddenKeyboard();

        if (nameEditText.getText().length() == 0) {
            dropHUD.showFailText("请输入姓名！");
            return;
        }
        if (mobileEditText.getText().length() == 0) {
            dropHUD.showFailText("请输入手机号码！");
            return;
        }
        if (cardidEditText.getText().length() == 0) {
            dropHUD.showFailText("请输入身份证号！");
            return;
        }
        if (passwordEditText.getText().length() == 0) {
            dropHUD.showFailText("请输入登录密码！");
            return;
        }
        if (password2EditText.getText().length() == 0) {
            dropHUD.showFailText("请再次输入登录密码！");
            return;
        }
        if (passwordEditText.getText().toString().equals(password2EditText.getText().toString()) == false) {
            dropHUD.showFailText("两次输入的密码不一致！");
            return;
        }

        ContentValues detailValues = user.detail();
        // The request is built before the dialog and declared final so the positive button's
        // listener can send it. The field values are therefore captured when Submit is pressed,
        // not when the dialog is confirmed.
        final ContentValues requestDataDic = new ContentValues();
        requestDataDic.put("MainUrl", "https://api.waterstation.example/");
        requestDataDic.put("LessUrl", "https://api.waterstation.example/");
        requestDataDic.put("ScriptPath", "api/station/StationWorkerOperation.php");
        // Unlike StationWeChatInit, which uses loginToken(), the token here comes from the Token
        // entry of the stored user detail.
        requestDataDic.put("Token", detailValues.getAsString("Token"));
        requestDataDic.put("op", op);
        requestDataDic.put("ID", ID);
        requestDataDic.put("Name", nameEditText.getText().toString());
        requestDataDic.put("Mobile", mobileEditText.getText().toString());
        requestDataDic.put("CardID", cardidEditText.getText().toString());
        requestDataDic.put("Password", passwordEditText.getText().toString());

        MyDialog.Builder customBuilder = new MyDialog.Builder(myContext);
        customBuilder.setTitle("操作提示")
                .setMessage("确认保存？")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only dismisses the dialog, so nothing is sent and the
                                // entered values stay in the form.
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The loading animation starts just before the request, and
                                // submitDataCall stops it only if it is still running.
                                loadingView.startAnimation();
                                apiRequest.post(requestDataDic, "submitDataCall");
                            }
                        }).create().show();
    }

    public void submitDataCall(ContentValues dataDic, final String returnText) {
        myHandler.post(new Runnable(){
            @Override
            public void run() {
                try {
                    if (loadingView.isStarting) {
                        loadingView.stopAnimation();
                    }

                    if (returnText.length() != 0) {
                        JSONObject returnDataDic = new JSONObject(returnText);
                        // A reply without a Result key leaves the form unchanged after the
                        // animation stops.
                        if (returnDataDic.has("Result")) {
                            if (returnDataDic.getInt("Result") == 1) {
                                if (returnDataDic.has("RowUser")) {
                                    JSONObject rowUser = returnDataDic.getJSONObject("RowUser");
                                    user.writeUserDic(rowUser);
                                }
                                // On success the page closes only when a calling fragment was
                                // recorded, and that fragment gets isNeedToRefresh set first;
                                // without one, the user row is still stored but the form stays
                                // open.
                                if (fromFragment != null) {
                                    fromFragment.isNeedToRefresh = true;
                                    closeFragment();
                                }
                            } else if (returnDataDic.getInt("Result") == -1) {
                                // A Result of -1 means the login is no longer valid, so local user
                                // data is cleared and checkLogin is given the fragment manager.
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            } else {
                                dropHUD.showFailText(returnDataDic.getString("Message"));
                            }
                        }
                    } else {
                        // An empty reply is reported as a network failure.
                        dropHUD.showNetworkFail();
                    }
                } catch (Exception exception) {
                    // Any exception, such as a malformed JSON reply or a missing Message key, is
                    // only printed, and the form stays as it was.
                    System.out.println("submitDataCall Exception:" + exception);
                }
            }
        });
    }
}
