/*
 * Shows a temperature entry page whose submit button refreshes the signed-in user's record from
 * the server and closes on success. refreshUserInfo posts to the refresh script and names
 * refreshUserInfoCall as the method to receive the reply. The callback stores any returned user
 * record and closes the page. On result -1 it clears the session, and otherwise it shows the
 * server message.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class StationUserTemperature extends MyFragment {

  private Button submitButton = null;
  private TextView hintText = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.station_user_temperature, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    this.setNavigationTitle("体温数据录入");

    this.submitButton = (Button) this.findViewById(R.id.SubmitButton);
    this.submitButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View arg0) {
        // The submit button only triggers the user refresh; no field values from this page are
        // sent.
        refreshUserInfo();
      }
    });

    ContentValues userDic = this.user.detail();
    ContentValues stationUserDic = this.user.stationDetail();

    hintText = (TextView) this.findViewById(R.id.HintText);
  }

  // !!!: - 刷新
  public void refreshUserInfo() {
    // When no user is logged in, nothing is sent and the animation is not started.
    if (user.isLogin() == false)
      return;
    try {
      ContentValues requestDataDic = new ContentValues();
      requestDataDic.put("MainUrl", "https://api.station-app.example/");
      requestDataDic.put("LessUrl", "https://api.station-app.example/");
      requestDataDic.put("ScriptPath", "api/user/Refresh.php");
      requestDataDic.put("Token", user.loginToken());
      this.apiRequest.post(requestDataDic, "refreshUserInfoCall");
      // The animation starts only after post returns. If post throws, the exception is swallowed
      // and no spinner appears.
      loadingView.startAnimation();
    } catch (Exception error) {
    }
  }

  public void refreshUserInfoCall(final ContentValues postDic, final String returnText) {
    myHandler.post(new Runnable() {
      public void run() {
        // Stopped unconditionally, since every reply path, including an empty one, ends the
        // request.
        loadingView.stopAnimation();

        if (returnText.length() != 0) {
          try {
            JSONObject jsonObject = new JSONObject(returnText);
            if (jsonObject.has("Result")) {
              if (jsonObject.getInt("Result") == 1) {
                if (jsonObject.has("RowUser")) {
                  JSONObject RowUserDic = jsonObject.getJSONObject("RowUser");
                  user.writeUserDic(RowUserDic);
                }
                // Unlike the profile edit page, this closes on success whether or not it has a
                // fragment to return to.
                closeFragment();
              } else if (jsonObject.getInt("Result") == -1) {
                user.clearUserDic();
                user.checkLogin(fragmentManager);
              } else {
                dropHUD.showFailText(jsonObject.getString("Message"));
              }
            }
          } catch (JSONException error) {

          }
        } else {
          dropHUD.showNetworkFail();
        }
      }
    });
  }

}
