/*
 * Runs the change-password screen, with fields for the current password, the new one and a repeat
 * of the new one. On submit they are checked and then posted with the user's Token to the password
 * script. The reply comes back in changePasswordCall on myHandler. On success it stores any
 * returned user row, shows the server message and empties the fields; on -1 it clears the user and
 * reruns the login check. The keyboard is hidden before the request and when the fragment is
 * destroyed.
 */
package android.fly.com.flystation.user;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPassword extends MyFragment{

  private EditText passwordOldEditText;
  private EditText passwordNewEditText;
  private EditText passwordNewReEditText;
  private Button submitButton;

  @Override
  public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
    return inflater.inflate(R.layout.user_password,container,false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState){
    super.onActivityCreated(savedInstanceState);

    passwordOldEditText=(EditText)findViewById(R.id.PasswordOld);
    passwordNewEditText=(EditText)findViewById(R.id.PasswordNew);
    passwordNewReEditText=(EditText)findViewById(R.id.PasswordRe);

    submitButton=(Button)findViewById(R.id.SubmitButton);
    submitButton.setOnClickListener(new View.OnClickListener(){
      public void onClick(View view){
        submitButtonOnClick(view);
      }
    });

    setNavigationTitle("密码修改");
    setBackButtonDefault();
  }

  @Override
  public void onDestroy(){
    // Hides the keyboard for all three fields before the fragment is torn down.
    hiddenKeyboard();
    super.onDestroy();
  }

  public void hiddenKeyboard(){
    InputMethodManager imm=((InputMethodManager)myContext.getSystemService(myContext.INPUT_METHOD_SERVICE));
    imm.hideSoftInputFromWindow(passwordOldEditText.getWindowToken(),0);
    imm.hideSoftInputFromWindow(passwordNewEditText.getWindowToken(),0);
    imm.hideSoftInputFromWindow(passwordNewReEditText.getWindowToken(),0);
    passwordOldEditText.clearFocus();
    passwordNewEditText.clearFocus();
    passwordNewReEditText.clearFocus();
  }

  /**
   * Called only after a successful change, so a failed attempt keeps what was typed.
   */
  public void cleanAllInput(){
    passwordOldEditText.setText("");
    passwordNewEditText.setText("");
    passwordNewReEditText.setText("");
  }

  public void submitButtonOnClick(View view){
    // Checks stop at the first failure and focus that field with the keyboard open. The order is:
    // empty current password, empty new one, new one under 6 characters, empty repeat, then a
    // mismatch. So a 5-character new password is rejected for length before the repeat is looked
    // at.
    if(passwordOldEditText.getText().length()==0){
      dropHUD.showFailText("请输入当前正在使用的密码！");
      passwordOldEditText.requestFocus();
      showKeyboard();
    }else if(passwordNewEditText.getText().length()==0){
      dropHUD.showFailText("请输入新的密码！");
      passwordNewEditText.requestFocus();
      showKeyboard();
    }else if(passwordNewEditText.getText().length()<6){
      dropHUD.showFailText("密码长度不能少于6位！");
      passwordNewEditText.requestFocus();
      showKeyboard();
    }else if(passwordNewReEditText.getText().length()==0){
      dropHUD.showFailText("请再次输入新密码！");
      passwordNewReEditText.requestFocus();
      showKeyboard();
    }else if(!passwordNewEditText.getText().toString().equals(passwordNewReEditText.getText().toString())){
      dropHUD.showFailText("两次输入的密码不一致！");
      passwordNewReEditText.requestFocus();
      showKeyboard();
    }else{
      changePassword();
    }
  }

  public void changePassword(){
    hiddenKeyboard();

    ContentValues apiDic=new ContentValues();
    apiDic.put("MainUrl", "https://backend.watersupply.example/");
    apiDic.put("LessUrl", "https://backend.watersupply.example/");
    apiDic.put("ScriptPath", "api/user/Password.php");
    apiDic.put("Token", user.detail().getAsString("Token"));
    apiDic.put("PasswordOld",passwordOldEditText.getText().toString());
    apiDic.put("PasswordNew",passwordNewEditText.getText().toString());

    loadingView.setText("数据提交中...");
    loadingView.startAnimation();
    // The reply is routed to changePasswordCall, named here as a string.
    apiRequest.post(apiDic, "changePasswordCall");
  }

  public void changePasswordCall(final ContentValues apiDic,final String returnText){
    myHandler.post(new Runnable(){
      public void run(){
        loadingView.stopAnimation();
        // An empty reply shows the network failure hint. A malformed reply is ignored without any
        // hint, and a reply lacking Result does nothing once the animation stops.
        if(returnText.length()!=0){
          try{
            JSONObject json=new JSONObject(returnText);
            if(json.has("Result")){
              if(json.getInt("Result")==1){
                if(json.has("RowUser")){
                  JSONObject jsonObject=json.getJSONObject("RowUser");
                  user.writeUserDic(jsonObject);
                }

                dropHUD.showSuccessText(json.getString("Message"));
                cleanAllInput();
              }else if(json.getInt("Result")==-1){
                user.clearUserDic();
                user.checkLogin(fragmentManager);
              }else{
                dropHUD.showFailText(json.getString("Message"));
              }
            }
          }catch(JSONException e){
          }
        }else{
          dropHUD.showNetworkFail();
        }
      }
    });
  }


}
