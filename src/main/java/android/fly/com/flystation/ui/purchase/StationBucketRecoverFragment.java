/*
 * Shows the empty-bucket recovery page as a web page inside a fragment. onActivityCreated sets up
 * the MyWebView with JavaScript on, zoom off, scroll bars hidden and in-page navigation blocked,
 * then tags it 0. The first onResume sees tag 0, calls loadData once and sets the tag to 1.
 * loadData starts the loading animation and loads a fixed URL carrying the session token; the
 * chrome client stops the animation at 100 percent progress. The page's back button and a back
 * press both go through checkBack, which blanks the page before closing the fragment.
 */
package android.fly.com.flystation.ui.purchase;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.util.StationUtils;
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

import com.blankj.utilcode.util.StringUtils;

public class StationBucketRecoverFragment extends MyFragment {

    private MyWebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fg_station_bucket_recover, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean isFirstStart = this.isFirstStart;

        setNavigationTitle("空桶回收");
        setBackButtonDefault();

        ImageView PageLeftBtn = findViewById(R.id.PageLeftBtn);
        PageLeftBtn.setVisibility(View.VISIBLE);
        PageLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBack();
            }
        });

        webView = findViewById(R.id.WebView);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);


        //设置WebView支持JavaScript
        webSettings.setJavaScriptEnabled(true);

//缩放操作

        //设置支持缩放
        webSettings.setSupportZoom(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        webView.setZoomControlHidden();

//隐藏滚动条

        webView.setHorizontalScrollBarEnabled(false); //水平不显示小方块

        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块

        // Page scripts reach a JSInterface bound to this fragment under the name oa_jsi.
        webView.addJavascriptInterface(new JSInterface(this), "oa_jsi");

        webView.setWebViewClient(new WebViewClient() {
            // Returning true means no link followed inside the page is loaded, so only loadUrl and
            // loadDataWithBaseURL calls from this class change what is shown.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拦截页面内的所有跳转
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The loading animation started in loadData stops only here, once progress reaches
                // 100.
                if (newProgress == 100) {
                    loadingView.stopAnimation();
                }
            }
        });

        // Tag 0 marks the page as not yet loaded; onResume compares the tag's string form with
        // "0".
        webView.setTag(0);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only on the first resume; later resumes keep the current page, and reloads come
        // from onFragmentManagerBackStackChanged.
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
        // Replaces the page with an empty document before the fragment closes.
        webView.loadDataWithBaseURL("https://api.water-station.example/", "", null, "UTF-8", null);
        closeFragment();
    }

    public void loadData() {
        loadingView.startAnimation();

        String Token = StationUtils.getSessionToken4Web();

        // Without a token no page is requested and a failure message asks the user to log in
        // again.
        if (!StringUtils.isEmpty(Token)) {
            String Url = "https://api.water-station.example/api/web/StationBucketRecover.php?SessionToken=" + Token;
            webView.loadUrl(Url);
        } else {
            dropHUD.showFailText("Token读取失败，请重新登录！");
        }
    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        // When this fragment is the visible one after a back-stack change, such as returning from
        // another fragment, the page is reloaded after 500 ms.
        if (isTrueVisible()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 500);
        }
    }

    /**
     * Adds no members; it only binds MyJSInterface to this fragment so it can be passed to
     * addJavascriptInterface.
     */
    private final class JSInterface extends MyJSInterface {
        private JSInterface(MyFragment fg) {
            super(fg);
        }
    }
}
