/*
 * Lets a station user edit their contact name and mobile number and save them to the server.
 * onActivityCreated fills the form from the cached user and station records. The submit button
 * validates the form, asks for confirmation and posts the change, naming submitDataCall as the
 * method to receive the reply. That callback stores the returned user record and closes the page
 * on success. It clears the session on result -1, and otherwise shows the server message. The
 * keyboard is hidden before submitting and again when the fragment is destroyed.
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
import android.widget.TextView;

import org.json.JSONObject;

public class StationUserInfoEdit extends MyFragment
{

  private Button submitButton = null;
  private TextView usernameEditText = null;
  private EditText nameEditText = null;
  private EditText mobileEditText = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.station_userinfo_edit, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    boolean isFirstStart = this.isFirstStart;
    this.setNavigationTitle("编辑资料");
    this.setBackButtonDefault();

    this.usernameEditText = (TextView) this.findViewById(R.id.CellUserName);
    this.nameEditText = (EditText) this.findViewById(R.id.CellName);
    this.mobileEditText = (EditText) this.findViewById(R.id.CellMobile);

    ContentValues userDic = this.user.detail();
    ContentValues stationUserDic = this.user.stationDetail();
    // Fields are prefilled only for the StationUser and StationWorker roles; for any other role
    // the form starts empty. The username view is a TextView and cannot be edited.
    if (userDic.getAsString("Role").equals("StationUser") || userDic.getAsString("Role").equals("StationWorker")) {
      this.usernameEditText.setText(userDic.getAsString("UserName"));
      nameEditText.setText(stationUserDic.getAsString("StationUserName"));
      mobileEditText.setText(stationUserDic.getAsString("StationUserMobile"));
    }
    this.submitButton = (Button) this.findViewById(R.id.SubmitButton);
    this.submitButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View arg0) {
        submitButtonOnClick();
      }
    });
  }

  // !!!: - 其他方法
  public void hiddenKeyboard() {

    InputMethodManager imm = (InputMethodManager) this.myContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (nameEditText != null) {
      imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
      nameEditText.clearFocus();
    }
    if (mobileEditText != null) {
      imm.hideSoftInputFromWindow(mobileEditText.getWindowToken(), 0);
      mobileEditText.clearFocus();
    }
  }

  @Override
  public void onDestroy() {
    // The keyboard is hidden before super.onDestroy so the soft keyboard does not stay on screen
    // after the page is gone.
    this.hiddenKeyboard();
    super.onDestroy();
  }

  // !!!: - 按钮事件
  public void submitButtonOnClick() {
    this.hiddenKeyboard();

    // Only the name is required; an empty mobile number is sent as an empty string.
    if (this.nameEditText.getText().length() == 0) {
      this.dropHUD.showFailText("请输入联系人姓名！");
      return;
    }
    // Both field values are read now, before the dialog opens. Edits made while the dialog is
    // showing are not included in the request.
    final ContentValues requestDataDic = new ContentValues();
    requestDataDic.put("MainUrl", "https://api.station-app.example/");
    requestDataDic.put("LessUrl", "https://api.station-app.example/");
    requestDataDic.put("ScriptPath", "api/user/UserInfoUpdate.php");
    requestDataDic.put("Token", user.loginToken());
    requestDataDic.put("Name", this.nameEditText.getText().toString());
    requestDataDic.put("Mobile", this.mobileEditText.getText().toString());
    (new MyDialog.Builder(this.myContext)).setTitle("操作提示").setMessage("确认保存？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    })
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Nothing is posted until the user confirms; "取消" just dismisses the dialog and
                // leaves the form as it was.
                loadingView.startAnimation();
                apiRequest.post(requestDataDic, "submitDataCall");
              }
            }).create().show();

  }

  // !!!: - 请求返回
  public void submitDataCall(final ContentValues postDic, final String returnText) {
    // Posted through myHandler so the loading view, HUD and fragment are updated on the handler's
    // thread, not the thread that delivered the reply.
    myHandler.post(new Runnable() {
      public void run() {
        try {
          if (loadingView.isStarting) {
            loadingView.stopAnimation();
          }
          // An empty reply text is treated as a network failure.
          if (returnText.length() != 0) {
            JSONObject jsonObject = new JSONObject(returnText);
            if (jsonObject.has("Result")) {
              // On Result 1, RowUser is written to the local user record when present, so the next
              // screens see the new name and mobile.
              if (jsonObject.getInt("Result") == 1) {
                if (jsonObject.has("RowUser")) {
                  JSONObject RowUserDic = jsonObject.getJSONObject("RowUser");
                  user.writeUserDic(RowUserDic);
                }
                // Closing is skipped when there is no fragment to return to, which leaves the page
                // open after a successful save.
                if (fromFragment != null) {
                  closeFragment();
                }
              } else if (jsonObject.getInt("Result") == -1) {
                user.clearUserDic();
                user.checkLogin(fragmentManager);
              } else {
                dropHUD.showFailText(jsonObject.getString("Message"));
              }
            }
          } else {
            dropHUD.showNetworkFail();
          }
        } catch (Exception error) {
          System.out.println("submitDataCall Exception:" + error);
        }
      }
    });

  }
}
