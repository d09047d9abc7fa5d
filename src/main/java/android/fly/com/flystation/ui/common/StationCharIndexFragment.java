/*
 * Shows a sales chart page in a MyWebView, requesting it from a URL that carries the token stored
 * in SPHelper. The page loads once per created view: onActivityCreated sets the view's tag to 0,
 * and the first onResume loads and sets it to 1. The toolbar left button and the system back both
 * call checkBack, which blanks the WebView and closes the fragment. The loading animation starts
 * in loadData and stops when the page reports full progress.
 */
package android.fly.com.flystation.ui.common;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.util.SPHelper;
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
import android.widget.ImageView;

public class StationCharIndexFragment extends MyFragment {
    private MyWebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.station_chart_index, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNavigationTitle("销量统计");
        setBackButtonDefault();
        ImageView pageLeftBtn = (ImageView) findViewById(R.id.PageLeftBtn); //修改左側按鈕
        pageLeftBtn.setVisibility(View.VISIBLE);
        pageLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkBack();
            }
        });

        webView = (MyWebView) findViewById(R.id.WebView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setZoomControlHidden();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Exposes JSInterface to page scripts under the name "oa_jsi"; its only method, test, does
        // nothing.
        webView.addJavascriptInterface(new JSInterface(), "oa_jsi");

        // Returning true stops the WebView from following links clicked inside the page, so it
        // stays on the chart URL.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        // Stops the animation started in loadData once progress reaches 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    loadingView.stopAnimation();
                }
            }
        });
        // Tag 0 means "not loaded yet". onResume compares the tag's string form with "0", so a
        // recreated view loads again but later resumes of the same view do not.
        webView.setTag(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView.getTag().toString().equals("0")) {
            loadData();
            webView.setTag(1);
        }
        // Keeps the WebView's own pause/resume in step with the fragment's, paired with onPause
        // below.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    private final class JSInterface {

        @JavascriptInterface //仍然必不可少
        public void test() {

        }
    }

    @Override
    public boolean onBackPressed() {
        checkBack();
        // Returns false after checkBack has already closed the fragment.
        return false;
    }

    public void checkBack() {
        webView.loadDataWithBaseURL("https://api.station-service.example/", "", null, "UTF-8", null); //清除webdata
        closeFragment();
    }

    /**
     * Starts the loading animation that the chrome client stops at 100% progress.
     */
    public void loadData() {
        loadingView.startAnimation();
        String urlString = "https://api.station-service.example/api/oa/chart/SingleChartStation.php?" +
                "Token=" + SPHelper.getToken();
        webView.loadUrl(urlString);
    }
}
