/*
 * Shows a service statistics page in a MyWebView, loading a URL that carries the token stored in
 * SPHelper. As in the chart screen, the view's tag works as a load-once flag: it is set to 0 when
 * the view is built, and the first onResume loads the page and sets it to 1. Back blanks the
 * WebView before closing, and the loading animation runs until the page reports full progress.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class StationTimelinessLogStatisticFragment extends MyFragment {
    private MyWebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.station_timelinesslog_statistic, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean reloadData = isFirstStart;
        setNavigationTitle("金牌服务");
        setBackButtonDefault();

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

        // Returning true stops the WebView from following links clicked inside the page.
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
        // Tag 0 means "not loaded yet". onResume checks the tag's string form, so only the first
        // resume of each created view loads the page.
        webView.setTag(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the chart screen, this one does not forward onResume or onPause to the WebView.
        if (webView.getTag().toString().equals("0")) {
            loadData();
            webView.setTag(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private final class JSInterface {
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
     * The token is added to the query string as given; the animation it starts is stopped by the
     * chrome client.
     */
    public void loadData() {
        loadingView.startAnimation();
        String urlString = "https://api.station-service.example/api/web/StationTimelinessLog_Statistic.php?" +
                "Token=" + SPHelper.getToken();
        webView.loadUrl(urlString);
    }

}
