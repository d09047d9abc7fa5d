/*
 * Shows a server page of bucket receive records inside a WebView. onActivityCreated turns on
 * JavaScript, blocks in-page navigation and adds an oa_jsi bridge. onResume loads the page once,
 * using the view's tag as a loaded flag. The header button and the back key both go through
 * checkBack, which blanks the page and then closes the fragment.
 */
package android.fly.com.flystation.station;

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

public class StationBucketReceiveRecord extends MyFragment {
    private MyWebView webView = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Uses the same layout as the other WebView screens in this package; only its WebView and
        // PageLeftBtn are touched here.
        return inflater.inflate(R.layout.station_invoice_apply, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean firstStart = this.isFirstStart;

        setNavigationTitle("空桶收领记录");
        setBackButtonDefault();
        ((Button) findViewById(R.id.PageLeftBtn)).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.PageLeftBtn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkBack();
            }
        });

        //加载自定义控件
        webView = (MyWebView) findViewById(R.id.WebView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //浏览器设置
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

        // Adds no methods, so page scripts reach only what MyJSInterface itself exposes.
        class JSInterface extends MyJSInterface {
            private JSInterface(MyFragment fragment) {
                super(fragment);
            }
        }

        //添加方法
        webView.addJavascriptInterface(new JSInterface(this), "oa_jsi");
        //拦截页面内的所有跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView on the loaded page, and link taps inside it go
                // nowhere.
                return true;
            }
        });
        //加载完成后停止加载动画
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == 100) {
                    loadingView.stopAnimation();
                }
            }
        });

        // Tag 0 means the page has not been loaded yet; onResume reads it and flips it to 1.
        webView.setTag(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // setTag(0) stores an Integer whose string form is "0". This branch therefore runs once,
        // and later resumes keep the current page.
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
    public boolean onBackPressed() {
        checkBack();
        return false;
    }

    public void checkBack() {
        // Replaces the page with an empty document before the fragment is closed.
        webView.loadDataWithBaseURL("https://api.waterstation.example/", "", null, "UTF-8", null);
        closeFragment();
    }

    public void loadData() {
        loadingView.startAnimation();
        user.detail();
        String urlStr = "https://api.waterstation.example/api/web/BucketReceiveRecord.php";
        webView.loadUrl(urlStr);
    }

    public void openByLinkUrl(JSONObject item) {
        super.openByLinkUrl(item);
    }

}
