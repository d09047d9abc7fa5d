/*
 * Shows a station rating web page and closes when the page reports it is done. The station,
 * truck-user order and list ids arrive as intent extras and go into the page URL together with the
 * session token. The view's tag is 0 after initViews and becomes 1 after the first onResume, so
 * the page loads once per activity rather than on every resume. The back key and the nav back
 * button step back through web history before closing.
 */
package android.fly.com.flystation.newui.station;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.util.StationUtils;
import android.fly.com.flystation.widgets.myui.MyWebView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;

/**
 * @desc 水站评分
 */

public class StationTruckUserEvaluteActivity extends BaseActivity {
    private MyWebView webView = null;
    /**
     * Each id defaults to 0 when its extra is missing.
     */
    private int StationID = 0;
    private int TruckUserOrderID = 0;
    private int ListID = 0;

    public static void start(Fragment fragmentFrom, int StationID,
                             int TruckUserOrderID, int ListID) {
        Intent intent = new Intent(fragmentFrom.getActivity(), StationTruckUserEvaluteActivity.class);
        intent.putExtra("StationID", StationID);
        intent.putExtra("TruckUserOrderID", TruckUserOrderID);
        intent.putExtra("ListID", ListID);
        fragmentFrom.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag holds an Integer and is compared through toString; initViews must set it before
        // the first onResume, because a null tag would throw here.
        if (webView.getTag().toString().equals("0")) {
            loadData();
            webView.setTag(1);
        }
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_truckuser_evaluate;
    }

    @Override
    protected String getNavTitle() {
        return "水站评分";
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initViews() {
        ImageView imgNavBtn = findViewById(R.id.PageLeftBtn);
        imgNavBtn.setVisibility(View.VISIBLE);
        imgNavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.StationID = getIntent().getIntExtra("StationID", 0);
        this.TruckUserOrderID = getIntent().getIntExtra("TruckUserOrderID", 0);
        this.ListID = getIntent().getIntExtra("ListID", 0);

        webView = findViewById(R.id.WebView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setZoomControlHidden();

        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块

        // The page can call oa_jsi.evaluateComplete(). Such calls arrive off the UI thread, so
        // finish is posted to it.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void evaluateComplete() {
                runOnUiThread(() -> finish());
            }
        }, "oa_jsi");

        // Returning true for every URL stops the WebView from loading links itself, so clicked
        // links do not navigate away from the rating page.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loading overlay started in loadData is hidden only once progress reaches
                // 100.
                if (newProgress == 100)
                    hideLoading();
            }
        });
        webView.setTag(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) //表示按返回键 时的操作
        {
            webView.goBack(); //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNavBarBackClick() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


    public void loadData() {
        showLoading();

        // With an empty token nothing is loaded and only a toast is shown.
        String sessionToken = StationUtils.getSessionToken4Web();
        if (!StringUtils.isEmpty(sessionToken)) {
            // The ids are appended as plain decimal numbers, and the token is concatenated exactly
            // as returned.
            String strUrl = "https://api.flystation.example/api/web/StationTruckUserEvaluate.php?SessionToken=" + sessionToken
                    + "&StationID=" + StationID + "&TruckUserOrderID=" + TruckUserOrderID + "&ListID=" + ListID;
            webView.loadUrl(strUrl);
        } else {
            showShort("Token读取失败，请重新登录！");
        }
    }
}
