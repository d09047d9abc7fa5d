/*
 * Shows a statistics page for the logged-in user in a WebView, loading it once on the first resume
 * with the user's token in the query string. Links inside the page are not followed, and the
 * loading spinner stops when the page reports full progress. Going back blanks the page and then
 * closes the fragment.
 */
package android.fly.com.flystation.station;

import android.annotation.SuppressLint;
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

import org.json.JSONObject;

public class StationTimelinessLogStatistic extends MyFragment {

    private MyWebView webView = null;

    public StationTimelinessLogStatistic(){ }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.station_timelinesslog_statistic,container,false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(isFirstStart){

        }

        setNavigationTitle("金牌服务");
        setBackButtonDefault();

        webView = (MyWebView) findViewById(R.id.WebView) ;
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); //滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上

        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(false); // 不显示放大缩小
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setZoomControlHidden();  // 隐藏缩放按钮
        webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        webView.setVerticalScrollBarEnabled(false);//垂直不显示滚动条
        // Returning true cancels every navigation the page starts, so the view stays on the page
        // loaded by loadData.
        webView.setWebViewClient(new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Stops the spinner that loadData started once the load reports full progress.
                if(newProgress == 100){
                    loadingView.stopAnimation();
                }
            }
        });
        // tag 0 means the page has not been loaded yet
        webView.setTag(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tag is set as an Integer, so it is compared through its string form. After the first
        // load it becomes 1, and later resumes leave the page as it is.
        if(webView.getTag().toString().equals("0")){
            loadData();
            webView.setTag(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Back is always routed through checkBack, which blanks the page and closes this fragment.
     */
    @Override public boolean onBackPressed(){
        checkBack();
        return false;
    }

    public void checkBack(){
        // Loading an empty document first replaces the statistics page, so its content and scripts
        // stop before the fragment closes.
        webView.loadDataWithBaseURL("https://api.watersite.example/", "", null, "UTF-8", null);
        closeFragment();
    }

    public void loadData(){
        loadingView.startAnimation();

        // The token from the stored user detail is appended to the query string as it is, without
        // URL encoding.
        String url = "https://api.watersite.example/api/web/StationTimelinessLog_Statistic.php?Token=" + user.detail().getAsString("Token");
        webView.loadUrl(url);
    }

    @Override public void openByLinkUrl(JSONObject linkUrlArr){
        super.openByLinkUrl(linkUrlArr);
    }

    private final class JSInterface {
        JSInterface() { }

    }
}
