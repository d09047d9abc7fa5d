/*
 * Shows the agreement page in a web view with JavaScript on, zoom and scroll bars off, and link
 * taps inside the page blocked. The page loads only on the first resume, tracked by the web view's
 * tag: 0 at setup, 1 after loadData. The base fragment's loading view starts animating when the
 * load begins and stops when progress reaches 100. Leaving by the left button or the back key
 * blanks the web view before the fragment closes.
 */
package android.fly.com.flystation.user;

import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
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

public class UserAgreement extends MyFragment {

    private MyWebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.user_agreement, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setNavigationTitle("用户协议");
        setBackButtonDefault();

        Button pageLeftBtn = (Button) findViewById(R.id.PageLeftBtn);
        // The left page button is made visible and wired to the same exit path as the back key.
        pageLeftBtn.setVisibility(View.VISIBLE);
        pageLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBack();
            }
        });

        webView = (MyWebView) findViewById(R.id.WebView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setSupportZoom(false);//不支持缩放
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setZoomControlHidden();//隐藏webview缩放按钮
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//拦截页面内的所有链接跳转
                // Returning true cancels the navigation, so tapping a link leaves the agreement
                // page in place.
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == 100) {
                    loadingView.stopAnimation();
                }
            }
        });
        // Tag 0 marks the page as not yet loaded. onResume compares the tag through toString, so
        // the Integer 0 matches "0".
        webView.setTag(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView.getTag().toString().equals("0"))
        {
            loadData();
            webView.setTag(1);
        }
        // Forwarding resume and pause lets the web view follow the fragment's lifecycle.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public boolean onBackPressed() {
        checkBack();
        return false;
    }

    public void checkBack() {
        webView.loadDataWithBaseURL("http://www.waterstation.example", "", null, "UTF-8", null);//清除Webview中的内容
        closeFragment();
    }

    public void loadData() {
        // The animation started here is stopped by the chrome client's progress callback when
        // progress reaches 100.
        loadingView.startAnimation();
        webView.loadUrl("http://www.waterstation.example/agreement/");
    }

    @Override
    public void openByLinkUrl(JSONObject paramDic) {
        super.openByLinkUrl(paramDic);
    }

}
