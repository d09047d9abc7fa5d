/*
 * Shows the score rules as a web page inside a MyWebView. onActivityCreated sets the title and
 * back buttons and configures the WebView. onResume does the single page load, tracked through the
 * view's tag, and both onResume and onPause are forwarded to the WebView. The back button and
 * onBackPressed both go through checkBack, which blanks the page and closes the fragment.
 */
package android.fly.com.flystation.ui.station.score;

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
import android.widget.ImageView;

public class StationScoreRuleFragment extends MyFragment {
    /**
     * Created in onActivityCreated, and used by onResume, onPause and checkBack afterwards.
     */
    private MyWebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fg_station_score_rule, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean isFirst = isFirstStart;
        setNavigationTitle("积分规则");
        setBackButtonDefault();

        ImageView pageLeftBtn = (ImageView) findViewById(R.id.PageLeftBtn);
        pageLeftBtn.setVisibility(View.VISIBLE);
        pageLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBack();
            }
        });

        webView = (MyWebView) findViewById(R.id.WebView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(false);//设置是否显示放大缩小按钮  设置是否支持变焦
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小  / 是否使用预览模式加载界面文字
        webSettings.setJavaScriptEnabled(true);//设置是否开启JavaScript执行 默认为false
        webSettings.setSupportZoom(false);//设置是否支持变焦
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置是否使用其JavaScript可以自动打开窗口 或  JavaScript可以打开窗口吗？ 默认为false
        webView.setZoomControlHidden();//无缩放按钮
        webView.setHorizontalScrollBarEnabled(false);//无水平滚动条
        webView.setVerticalScrollBarEnabled(false);//无垂直滚动条
        // Returning true tells the WebView not to load the URL itself, and nothing else handles
        // it, so taps on links inside the page do nothing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Stops the loading animation that loadData started once progress reaches 100.
                if (newProgress == 100) {
                    loadingView.stopAnimation();
                }
            }
        });
        // Tag 0 marks the page as not yet loaded. onResume compares the tag as text, which works
        // because Integer 0 prints as "0", loads once and then sets 1 so later resumes do not
        // reload.
        webView.setTag(0);
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // Loading empty content clears the displayed page before closeFragment removes the screen.
        webView.loadDataWithBaseURL("http://www.homepage.example", "", null, "UTF-8", null);
        closeFragment();
    }

    public void loadData() {
        loadingView.startAnimation();
        // The article id is fixed in the address, and the token from SPHelper is appended as a
        // query parameter, so each load sends the currently stored token.
        String url = "https://api.service.example/api/web/ArticleShow.php?ArticleID=204&Token=" + SPHelper.getToken();
        webView.loadUrl(url);
    }
}
