/*
 * Shows a rating page for a water station in a WebView, with the web page doing the rating and
 * telling the app when it is done. onActivityCreated reads three numeric ids from the fragment
 * arguments and configures the WebView. The first onResume calls loadData, which builds the page
 * URL from the session token and those ids. The page signals completion by calling
 * evaluateComplete on the object it sees as oa_jsi. That call, the on-screen back button and the
 * system back all end in checkBack, which blanks the WebView and closes the fragment.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myui.MyWebView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import org.json.JSONObject;

public class StationTruckUserEvalute extends MyFragment
{

	private MyWebView webView = null;

  /**
   * These three ids stay 0 unless the matching argument is present and non-null, and are sent to
   * the page as they are.
   */
  private int StationID = 0;
  private int TruckUserOrderID = 0;
  private int ListID = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.station_truckuser_evaluate, container, false);
  }

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		boolean isFirstStart = this.isFirstStart;
		this.setNavigationTitle("水站评分");
		this.setBackButtonDefault();

		Button leftBtn = (Button)this.findViewById(R.id.PageLeftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkBack();
			}
		});

    Bundle ArgDic = this.getArguments();
    // Each argument is passed as a String and parsed here; a value that is not a plain integer
    // makes parseInt throw NumberFormatException during setup.
    if (ArgDic.containsKey("StationID") == true && ArgDic.getString("StationID") != null)
      this.StationID = Integer.parseInt(ArgDic.getString("StationID"));
    if (ArgDic.containsKey("TruckUserOrderID") == true && ArgDic.getString("TruckUserOrderID") != null)
      this.TruckUserOrderID = Integer.parseInt(ArgDic.getString("TruckUserOrderID"));
    if (ArgDic.containsKey("ListID") == true && ArgDic.getString("ListID") != null) {
      this.ListID = Integer.parseInt(ArgDic.getString("ListID"));
    }

    webView = (MyWebView)this.findViewById(R.id.WebView);
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    WebSettings webSettings = webView.getSettings();
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    webSettings.setBuiltInZoomControls(false);                  // 隐藏原生的缩放控件
    webSettings.setUseWideViewPort(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSupportZoom(false);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

    webView.setZoomControlHidden();
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
    webView.addJavascriptInterface(new JSInterface(), "oa_jsi");

    // Navigation inside the page is blocked
    webView.setWebViewClient(new WebViewClient(){
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
      }
    });
    webView.setWebChromeClient(new WebChromeClient() {
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100){
          loadingView.stopAnimation();
        }
      }
    });
		// Tag 0 means not yet loaded; onResume loads once and then sets the tag to 1.
		webView.setTag(0);
	}

	@Override
	public void onResume()
	{
		super.onResume();
    if (webView.getTag().toString().equals("0"))
    {
      loadData();
      webView.setTag(1);
    }
    webView.onResume();
	}
	@Override
	public void onPause()
	{
		super.onPause();
    webView.onPause();
	}
	@Override
	public boolean onBackPressed()
	{
		checkBack();
		return false;
	}
	public void checkBack()
	{
    // Loading empty content unloads the rating page before the fragment is closed.
    webView.loadDataWithBaseURL("https://api.station-app.example/","",null,"UTF-8",null);
		closeFragment();
	}
	public void loadData()
	{
    // The animation is started only if it is not already running, so a repeated load does not
    // start it twice.
    if (loadingView.isStarting == false)
      loadingView.startAnimation();
    ContentValues userDic = user.detail();
    if (userDic.getAsString("SessionToken") != null){
      String SessionToken = userDic.getAsString("SessionToken").replace("+", "@");
      // With StationID 5, TruckUserOrderID 12 and ListID 3 the query ends in
      // "&StationID=5&TruckUserOrderID=12&ListID=3". The token has had "+" replaced by "@" because
      // a raw "+" would decode as a space.
      String apiString = "https://api.station-app.example/" + "api/web/StationTruckUserEvaluate.php?SessionToken=" + SessionToken + "&StationID=" + StationID + "&TruckUserOrderID=" + TruckUserOrderID + "&ListID=" + ListID;
      webView.loadUrl(apiString);
    }
    else{
      this.dropHUD.showFailText("Token读取失败，请重新登录！");
    }
	}

	@Override
	public void openByLinkUrl(JSONObject inputObject)
	{
		super.openByLinkUrl(inputObject);
	}

  private final class JSInterface {
    @JavascriptInterface
    public void evaluateComplete() {
      // WebView runs JavaScript bridge calls on its own background thread, while checkBack touches
      // the WebView and fragment, so the call is moved onto the UI thread.
      getActivity().runOnUiThread(new Runnable() {
        public void run() {
          checkBack();
        }
      });
    }
  }

}
