/*
 * Runs the login screen. It fills the phone field from the saved config, tries a token-based auto
 * login, and on a button tap validates the phone and password and posts them to the login script.
 * Both requests name loginCall as their callback, so one handler serves manual and automatic
 * login. On success loginCall stores the returned user, broadcasts the login, registers push tags
 * for the station and removes this fragment; a result of -1 clears the user and reruns the login
 * check.
 */
package android.fly.com.flystation.user;

import android.content.ContentValues;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.MyNumEditText;
import android.fly.com.flystation.widgets.myview.MyNumEditTextListener;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

public class UserLogin extends MyFragment{

  private MyNumEditText userNameEditText;
  private EditText passwordEditText;
  private Button loginButton;
  private TextView appVersion;

  @Override
  public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
    return inflater.inflate(R.layout.user_login,container,false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState){
    super.onActivityCreated(savedInstanceState);

    userNameEditText=(MyNumEditText)findViewById(R.id.UserName);
    passwordEditText=(EditText)findViewById(R.id.Password);
    // The phone field uses the app's own numeric keyboard and is capped at 11 characters. Its OK
    // key hides that keyboard and moves focus to the password field with the system keyboard
    // shown.
    userNameEditText.myNumKeyboard=myNumKeyboard;
    userNameEditText.myNumKeyboardFHType=2;
    userNameEditText.setInputLimit(11);
    userNameEditText.init();
    userNameEditText.setMyNumEditTextListener(new MyNumEditTextListener(){
      @Override
      public void myNumEditTextDidBeginEditing(){
      }
      @Override
      public void myNumEditTextDidChange(){
      }
      @Override
      public void myNumEditTextDidEndEditing(){
      }
      @Override
      public void myNumEditTextOKBtnOnClick(){
        myNumKeyboard.hideKeyboard();
        // 跳转编辑下一个编辑框
        passwordEditText.requestFocus();
        showKeyboard();
      }

    });

    loginButton=(Button)findViewById(R.id.LoginButton);
    loginButton.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View view){
        loginButtonClick(view);
      }
    });

    appVersion=(TextView)findViewById(R.id.AppVersion);
    appVersion.setText("供水站端 V4.4");

    // The saved user name is shown first. autoLogin then sends a request only if no user is logged
    // in and a Token is stored.
    setDefaultLoginValue();
    autoLogin();
  }

  public void hiddenKeyboard(){
    InputMethodManager imm=((InputMethodManager)myContext.getSystemService(myContext.INPUT_METHOD_SERVICE));
    imm.hideSoftInputFromWindow(userNameEditText.getWindowToken(),0);
    imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(),0);
    userNameEditText.clearFocus();
    passwordEditText.clearFocus();
  }

  public void setDefaultLoginValue(){
    ContentValues configDic=config.detail();
    String userName=configDic.getAsString("UserName");
    if(userName!=null&&userName.length()>0){
      userNameEditText.setText(userName);
    }
  }

  /**
   * Checks run in order and stop at the first failure: empty phone, empty password, then a phone
   * length other than 11. So a 10-digit number with a password gets the wrong-number hint. The
   * password is sent as its md5 digest, together with the push registration ID and the stored
   * ALiDeviceID. Any exception here is swallowed without a hint.
   */
  public void loginButtonClick(View view){
    try{
      if(userNameEditText.getText().length()==0){
        dropHUD.showHint("请输入您的手机号码！");
        userNameEditText.requestFocus();
      }else if(passwordEditText.getText().length()==0){
        dropHUD.showHint("请输入您的登录密码！");
        passwordEditText.requestFocus();
      }else if(userNameEditText.getText().length()!=11){
        dropHUD.showHint("手机号码不正确，请检查！");
        userNameEditText.requestFocus();
      }else{
        hiddenKeyboard();
        ContentValues apiDic=new ContentValues();
        apiDic.put("MainUrl","https://backend.watersupply.example/");
        apiDic.put("LessUrl","https://backend.watersupply.example/");
        apiDic.put("ScriptPath","api/user/Login.php");
        apiDic.put("UserName",userNameEditText.getText().toString());
        apiDic.put("Password",myFunc.md5(passwordEditText.getText().toString()));
        apiDic.put("JPushAlias",JPushInterface.getRegistrationID(myContext));
        apiDic.put("ALiDeviceID",config.detail().getAsString("ALiDeviceID"));

        loadingView.startAnimation();
        // loginCall is named here as a string matching the method below, and autoLogin passes the
        // same name.
        apiRequest.post(apiDic,"loginCall");
      }
    }catch(Exception e){
    }
  }

  /**
   * Handles the login reply on the thread behind myHandler, stopping the loading animation first.
   * An empty reply shows the network failure hint, a reply without Result does nothing more, and
   * JSON errors are only printed.
   */
  public void loginCall(final ContentValues apiDic,final String returnText){
    myHandler.post(new Runnable(){
      public void run(){
        loadingView.stopAnimation();
        if(returnText.length()!=0){
          try{
            JSONObject json=new JSONObject(returnText);
            if(json.has("Result")){
              if(json.getInt("Result")==1){
                if(json.has("RowUser")){
                  JSONObject jsonObject=json.getJSONObject("RowUser");
                  user.writeUserDic(jsonObject);
                }

                Intent intent=new Intent();
                intent.setAction("android.fly.com.flystation.UserLogin");
                intent.putExtra("Result","Success");
                sendBroadcast(intent);

                ContentValues stationDic=user.stationDetail();
                // Each tag joins a fixed prefix with the station's ID, area ID or company ID, so a
                // station with ID 5 gets the tag Station_5. The TreeSet keeps the tags sorted and
                // without duplicates.
                Set<String> tags=new TreeSet<String>();
                tags.add("Station_" + stationDic.getAsString("ID"));
                tags.add("StationArea_" + stationDic.getAsString("StationAreaID"));
                tags.add("StationCompany_" + stationDic.getAsString("StationAreaCompanyID"));
                JPushInterface.setAliasAndTags(myContext, JPushInterface.getRegistrationID(myContext), tags, null);

                removeUserLogin();

              }else if(json.getInt("Result")==-1){
                user.clearUserDic();
                user.checkLogin(fragmentManager);
              }else{
                dropHUD.showHint(json.getString("Message"));
              }
            }
          }catch(Exception e){
            System.out.println("login Call:" + e);
          }
        }else{
          dropHUD.showNetworkFail();
        }
      }
    });

  }

  /**
   * Unlike manual login, this sends a GET with the stored Token, starts no loading animation and
   * sends no ALiDeviceID.
   */
  public void autoLogin(){
    try{
      if(!user.isLogin()){
        ContentValues configDic=config.detail();
        String token=configDic.getAsString("Token");
        if(token!=null&&token.length()>0){
          ContentValues apiDic=new ContentValues();
          apiDic.put("MainUrl", "https://backend.watersupply.example/");
          apiDic.put("LessUrl", "https://backend.watersupply.example/");
          apiDic.put("ScriptPath", "api/user/AutoLogin.php");
          apiDic.put("Token", token);
          apiDic.put("JPushAlias",JPushInterface.getRegistrationID(myContext));
          apiRequest.get(apiDic, "loginCall");
        }
      }
    }catch(Exception e){
    }
  }

  /**
   * Removes the fragment registered under the tag UserLogin, using the bottom enter and exit
   * animations. Any exception is silently ignored.
   */
  public void removeUserLogin(){
    try{
      FragmentTransaction ft=fragmentManager.beginTransaction();
      ft.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
      Fragment fragment=fragmentManager.findFragmentByTag("UserLogin");
      ft.remove(fragment);
      ft.commit();
    }catch(Exception e){
    }
  }

}
