/*
 * Displays one fixed page from the app's web server inside a WebView as a child screen with its
 * own title. onActivityCreated configures the WebView and marks it with tag 0, then onResume loads
 * the page once and flips the tag to 1. loadData starts the loading animation, and the chrome
 * client stops it at full progress. The header button and the back key both end in checkBack,
 * which blanks the page and closes the fragment.
 */
package android.fly.com.flystation.ui.account.bucketmanage;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.widgets.myui.MyJSInterface;
import android.fly.com.flystation.widgets.myui.MyWebView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class StationBucketNonCompanyLogFragment extends MyFragment {
    /**
     * Set in onActivityCreated; onResume and onPause dereference it, relying on that callback
     * running before them.
     */
    private MyWebView webView = null;

    // ******************************************************************** //
    // 生命周期
    // ******************************************************************** //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fg_station_bucket_non_company_log, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean isFirstStart = this.isFirstStart;

        setNavigationTitle("杂桶配额记录");
        setBackButtonDefault();
        ImageView leftButton = (ImageView) findViewById(R.id.PageLeftBtn);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBack();
            }
        });

        // H5 webView.
        webView = (MyWebView) findViewById(R.id.WebView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setZoomControlHidden();
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        // The page's scripts reach this object as the global oa_jsi. Only @JavascriptInterface
        // methods are callable from the page, and this subclass declares none of its own.
        webView.addJavascriptInterface(new JSInterface(this), "oa_jsi");
        // 拦截页面内的链接跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True keeps the WebView from following links tapped inside the page. The load
                // started by loadUrl is not routed through here, so it still happens.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView WebView, int newProgress) {
                super.onProgressChanged(WebView, newProgress);
                // Only full progress counts as finished; intermediate values such as 60 leave the
                // animation running.
                if (newProgress == 100) {
                    // 停止动画
                    loadingView.stopAnimation();
                }
            }
        });
        webView.setTag(0);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Integer tag 0 prints as "0", so the first resume loads the page and sets tag 1. A later
        // resume sees "1" and keeps the page already shown.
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

    // ******************************************************************** //
    // 返回键管理
    // ******************************************************************** //

    @Override
    public boolean onBackPressed() {
        // Shares the header button's path; false is returned after checkBack has already closed
        // the screen.
        checkBack();
        return false;
    }

    // ******************************************************************** //
    // 数据加载
    // ******************************************************************** //

    public void loadData() {
        // 启动动画
        loadingView.startAnimation();
        // 加载URL
        String myURL = "https://api.bucket-station.example/api/web/BucketNonCompanyLog.php";
        webView.loadUrl(myURL);
    }

    // ******************************************************************** //
    // 返回逻辑
    // ******************************************************************** //

    public void checkBack() {
        // Swapping in an empty UTF-8 document stops the current page before closeFragment removes
        // the screen.
        webView.loadDataWithBaseURL("https://api.bucket-station.example/", "", null, "UTF-8", null);
        closeFragment();
    }

    // JS交互
    private final class JSInterface extends MyJSInterface {
        private JSInterface(MyFragment fragment) {
            super(fragment);
        }
    }
}
