/*
 * Launch screen that turns a login result string into navigation. A successful parse stores the
 * user on MyApplication and opens MainActivity at once; an empty, unparseable or unsuccessful
 * result opens login after a short delay.
 */
package android.fly.com.flystation.ui;

import android.content.Intent;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.LoginResult;
import android.fly.com.flystation.index.Index;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

public class SplashActivity extends BaseActivity {

  private void loginCall(final String result) {
    // An empty result and a JSONException both lead to login and a toast about the expired
    // session; a failed login result goes to login without a toast.
    if (!result.isEmpty()) {
      try {
        LoginResult loginResult = JSON.parseObject(result, LoginResult.class);
        if (loginResult.isSuccess()) {
          MyApplication.getInstance().setUser(loginResult.getRowUser());
          startMainActivity();
        } else {
          startLoginActivity();
        }
      } catch (JSONException e) {
        startLoginActivity();
        showShort("登录失效，请重新登录");
      }
    } else {
      startLoginActivity();
      showShort("登录失效，请重新登录！");
    }
  }

  @Override
  protected void initViews() {
    autoLogin();
  }

  private void startIndexActivity() {
    startActivity(new Intent(this, Index.class));
    finish();
  }

  private void startLoginActivity() {
    // The 2000 ms delay keeps the splash layout on screen before login opens, and finish removes
    // the splash from the back stack.
    postDelayed(() -> {
      LoginActivity.start(getThis());
      finish();
    }, 2000);
  }

  private void startMainActivity() {
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }

  private void autoLogin() {
  }

  @Override
  protected int getContentViewId() {
    return R.layout.act_splash;
  }
}
