/*
 * Shows a promotion page in a WebView. onActivityCreated sets the title and back button,
 * configures the WebView and sets its tag to 0. The first onResume sees that tag, starts the
 * loading indicator, loads a URL that carries the saved token, and sets the tag to 1 so that later
 * resumes only resume the WebView. The WebChromeClient stops the indicator once progress reaches
 * 100. Leaving through the on-screen back button or the device back key clears the page and then
 * closes the fragment.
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
import android.widget.ImageView;

public class TicketPromotionFragment extends MyFragment {

    private MyWebView webView = null;

    // 建立视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 读取布局
        return inflater.inflate(R.layout.fg_station_ticket_promotion, container, false);
    }

    // 建立完成
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean isActive = isFirstStart;

        // 顶部
        setNavigationTitle("水票促销介绍");


        // 默认返回键
        setBackButtonDefault();

        // 返回按钮 覆盖按钮事件
        ImageView pageLeftBtn = (ImageView) findViewById(R.id.PageLeftBtn);
        pageLeftBtn.setVisibility(View.VISIBLE);
        // Replaces the default back handling set just above, so a tap runs checkBack and the page
        // is blanked before the fragment closes.
        pageLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBack();
            }
        });

        // 建立画面
        webView = (MyWebView) findViewById(R.id.WebView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();

        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setZoomControlHidden();
        webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        webView.setVerticalScrollBarEnabled(false); //垂直不显示滚动条

        //设置Web视图
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true without loading anything keeps the WebView on the promotion page,
                // so links tapped inside it do not navigate.
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 页面已经加载完
                if (newProgress == 100) {
                    // 停止旋转图
                    loadingView.stopAnimation();
                }
            }
        });
        // The Integer 0 set here is compared in onResume through its string form with "0", so only
        // the first resume after setup calls loadData.
        webView.setTag(0);
    }


    // 首次显示时读取
    @Override
    public void onResume() {
        super.onResume();

        if (webView.getTag().toString().equals("0")) {
            loadData();
            webView.setTag(1);
        }
        // Runs on every resume, including the first one, and pairs with webView.onPause in onPause
        // below.
        webView.onResume();
    }

    // 已离开
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    // 返回键
    @Override
    public boolean onBackPressed() {
        checkBack();
        return false;
    }

    // 确认返回
    public void checkBack() {
        // Loading empty content means the promotion page is no longer shown in the WebView when
        // the fragment is closed.
        webView.loadDataWithBaseURL("http://www.waterstation.example", "", null, "UTF-8", null);
        closeFragment();
    }

    // 读取资料
    public void loadData() {
        // 读取旋转图
        loadingView.startAnimation();

        // The token is read from SPHelper on each load and appended as the Token query parameter.
        String url = "https://api.waterstation.example/api/web/TicketPromotionEvent.php?Token=" + SPHelper.getToken();
        webView.loadUrl(url);
    }

}
