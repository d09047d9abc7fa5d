/*
 * Shows the daily bucket-deposit statistics page in a web view and lets that page open a detail
 * view for one kind. onActivityCreated configures the WebView and gives it the "oa_jsi" JavaScript
 * bridge, and the first onResume loads the page once, guarded by the view's tag. When the page
 * calls kindOnClick with a nonzero quantity, the bridge passes Kind, FromTime and ToTime in a
 * Bundle to a new MemberBucketStatisticsDailyDetail, whose loadData reads those same keys. Going
 * back blanks the page and closes the fragment.
 */
package android.fly.com.flystation.ui.member;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.util.StationUtils;
import android.fly.com.flystation.widgets.myui.MyJSInterface;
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

import com.blankj.utilcode.util.StringUtils;

public class MemberBucketStatisticsDailyFragment extends MyFragment {

    static final String TAG ="MemberBucketStatisticsDaily";
    private MyWebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_member_bucket_statistics_daily, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean first = isFirstStart;
        setNavigationTitle("会员押桶统计");
        setBackButtonDefault();

        webView = (MyWebView) findViewById(R.id.WebView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(false);//设置webview 是否使用其内置的变焦机制，该机制集合屏幕缩放控件使用，默认是false，不使用内置变焦机制。中文，不支持缩放
        webSettings.setUseWideViewPort(true); //设置webview推荐使用的窗口。设置html meta实视。
        webSettings.setJavaScriptEnabled(true); //是否支持Javascript
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webView.setZoomControlHidden();
        webView.setHorizontalScrollBarEnabled(false);//水平不显示小的滚动条
        webView.setVerticalScrollBarEnabled(false);//垂直不显示小的滚动条
        // The bridge is registered here, before loadData runs in onResume, so it is already
        // present when the page loads; page script reaches it as the global object oa_jsi.
        webView.addJavascriptInterface(new JSInterface(this), "oa_jsi");
        // Returning true cancels every navigation the page starts; moving to the detail view goes
        // through the bridge instead.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 不在页面内跳转链接
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    loadingView.stopAnimation();
                }
            }
        });
        // Tag 0 marks the page as not yet requested; onResume checks it so the page loads once.
        webView.setTag(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting tag 1 after the load keeps the current page when the user returns from the
        // detail fragment.
        if (webView.getTag().toString().equals("0")) {
            loadData();
            webView.setTag(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        checkBack();
        return false;
    }

    public void checkBack() {
        // This swaps in an empty document so the statistics page is unloaded before the fragment
        // closes.
        webView.loadDataWithBaseURL("https://api.station.example/", "", null, "UTF-8", null);
        closeFragment();
    }

    public void loadData() {
        loadingView.startAnimation();
        String SessionToken = StationUtils.getSessionToken4Web();
        if (!StringUtils.isEmpty(SessionToken)) {
            // Unlike the detail request, this URL carries only the session token, with no Action
            // or filter parameters.
            String Url = "https://api.station.example/api/web/MemberBucketStatisticsDaily.php?SessionToken=" + SessionToken;
            webView.loadUrl(Url);
        } else {
            dropHUD.showFailText("Token读取失败，请重新登录！");
        }
    }

    /**
     * The bridge is built with this fragment through MyJSInterface's constructor and uses the
     * enclosing instance to start the detail fragment.
     */
    private final class JSInterface extends MyJSInterface {

        private JSInterface(MyFragment cMyFragment) {
            super(cMyFragment);
        }

        @JavascriptInterface
        public void kindOnClick(String Kind, String FromTime, String ToTime, int Quantity) {
            if (Quantity != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("Kind", Kind);
                bundle.putString("FromTime", FromTime);
                bundle.putString("ToTime", ToTime);
                MemberBucketStatisticsDailyFragment.this.startFragment(new MemberBucketStatisticsDailyDetail(), bundle);
            }
        }
    }
}
