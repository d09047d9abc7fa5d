/*
 * Shows the transfer top-up page in a WebView, loaded from the station API with the signed-in
 * user's session token in the query string. onActivityCreated configures the WebView and marks it
 * as not yet loaded. The first onResume then calls loadData, which starts the loading animation;
 * the chrome client stops it at 100 percent progress. Coming back to this fragment on a back stack
 * change reloads the page, and both back controls blank the WebView before the fragment closes.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.myui.MyJSInterface;
import android.fly.com.flystation.widgets.myui.MyWebView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import org.json.JSONObject;

public class StationTransferMoney extends MyFragment  {

	/**
	 * Assigned in onActivityCreated, and onResume, onPause and checkBack all dereference it, so
	 * they depend on that having run first.
	 */
	private MyWebView webView = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.station_invoice_apply, container, false);
  }

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		boolean isFirstStart = this.isFirstStart;
		this.setNavigationTitle("对公转账充值");
		this.setBackButtonDefault();

		Button leftBtn = (Button)findViewById(R.id.PageLeftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkBack();
			}
		});
    webView = (MyWebView)findViewById(R.id.WebView);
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
    // Page scripts reach the behaviour inherited from MyJSInterface under the name oa_jsi; this
    // subclass adds no methods of its own.
    webView.addJavascriptInterface(new JSInterface(this), "oa_jsi");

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
		// Tag 0 marks the page as not loaded. onResume compares the tag through toString, so the
		// Integer 0 matches "0".
		webView.setTag(0);
	}

	@Override
	public void onResume()
	{
		super.onResume();
    // Only the first resume loads the page; later resumes just resume the WebView, so coming back
    // from the background does not refetch.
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
    // Swapping in empty content unloads the current page, so its scripts stop running before the
    // fragment goes away.
    webView.loadDataWithBaseURL("https://api.station-app.example/","",null,"UTF-8",null);
		closeFragment();
	}
	public void loadData()
	{
		loadingView.startAnimation();
    ContentValues userDic = user.detail();
    if (userDic.getAsString("SessionToken") != null){
      // Form decoding reads a raw "+" in a query string as a space, so each "+" in the token
      // becomes "@" before it goes into the URL.
      String SessionToken = userDic.getAsString("SessionToken").replace("+", "@");
      String apiString = "https://api.station-app.example/" + "api/web/StationTransferMoney.php?SessionToken=" + SessionToken;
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
	@Override
	public void onFragmentManagerBackStackChanged()
	{
		super.onFragmentManagerBackStackChanged();
		if (isTrueVisible() == true)
		{
			// This runs only when this fragment is truly visible again. It reloads after 500 ms
			// whatever the tag says.
			myHandler.postDelayed(new Runnable()
			{
				public void run()
				{
					loadData();
				}
			}, 500);
		}
	}

  private final class JSInterface extends MyJSInterface {

    private JSInterface(MyFragment inputContext)
    {
      super(inputContext);
    }
  }


}
