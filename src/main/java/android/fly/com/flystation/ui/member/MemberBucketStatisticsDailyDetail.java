/*
 * Shows one kind's daily bucket-deposit statistics detail in a web view. onActivityCreated
 * configures the WebView and marks it with tag 0. The first onResume after that reads Kind,
 * FromTime and ToTime from the fragment arguments, builds the Detail request URL with the session
 * token and loads it, then sets the tag to 1 so later resumes keep the page. Progress reaching 100
 * stops the loading animation that loadData started, and going back blanks the web view before
 * closing the fragment.
 */
package android.fly.com.flystation.ui.member;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.util.StationUtils;
import android.fly.com.flystation.widgets.myui.MyWebView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.StringUtils;

public class MemberBucketStatisticsDailyDetail extends MyFragment {

    static final String TAG ="MemberBucketStatisticsDaily";
    private MyWebView webView = null;

    /**
     * These are the request filters taken from the arguments; each stays an empty string when its
     * key is missing and is then sent as an empty parameter.
     */
    private String Kind = "";
    private String FromTime = "";                //开始日期
    private String ToTime = "";                //结束日期

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_meber_bucket_statistics_daily_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean first = isFirstStart;
        setNavigationTitle("会员押桶统计明细");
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
        // Returning true cancels every navigation the page starts, so links and redirects leave
        // the loaded page in place.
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
        // Tag 0 means the page has not been requested yet; onResume compares the tag's string form
        // with "0", so the Integer 0 set here matches.
        webView.setTag(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after the view is set up loads the page, so coming back to this
        // fragment does not reload it.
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
        // This replaces the current page with an empty document before the fragment closes.
        webView.loadDataWithBaseURL("https://api.station.example/", "", null, "UTF-8", null);
        closeFragment();
    }

    public void loadData() {

        // Each key is read only if present, so a caller may pass any subset of the three filters.
        Bundle Argument = getArguments();

        if (Argument.containsKey("Kind")) {
            Kind = Argument.getString("Kind");
        }

        if (Argument.containsKey("FromTime")) {
            FromTime = Argument.getString("FromTime");
        }

        if (Argument.containsKey("ToTime")) {
            ToTime = Argument.getString("ToTime");
        }

        // The chrome client stops this animation when progress reaches 100.
        loadingView.startAnimation();

        String SessionToken = StationUtils.getSessionToken4Web();
        if (!StringUtils.isEmpty(SessionToken)) {
            // For example, Kind "A", FromTime "F" and ToTime "T" give
            // ...?Action=Detail&SessionToken=<token>&Kind=A&FromTime=F&ToTime=T, with the values
            // appended as they are.
            String Url = "https://api.station.example/api/web/MemberBucketStatisticsDaily.php?Action=Detail&SessionToken=" + SessionToken + "&Kind=" + Kind + "&FromTime=" + FromTime + "&ToTime=" + ToTime;
            webView.loadUrl(Url);
        } else {
            dropHUD.showFailText("Token读取失败，请重新登录！");
        }
    }

    private final class JSInterface {
    }
}
