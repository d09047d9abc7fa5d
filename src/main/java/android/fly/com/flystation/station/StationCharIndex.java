package android.fly.com.flystation.station;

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

/**
 * Sales chart of the station (销量统计) as a web page, loaded once with the login token; the older
 * form of ui/common/StationCharIndexFragment.
 */
public class StationCharIndex extends MyFragment {

    private MyWebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.station_char_index, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNavigationTitle("销量统计");
        setBackButtonDefault();

        webView = (MyWebView) findViewById(R.id.WebView);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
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
                if (newProgress == 100) {
                    loadingView.stopAnimation();
                }
            }
        });
        if (isFirstStart) {
            loadData();
        }
    }

    public void loadData() {
        loadingView.startAnimation();
        webView.loadUrl("https://api.station-service.example/api/oa/chart/SingleChartStation.php?Token=" + user.loginToken());
    }

    @Override
    public boolean onBackPressed() {
        closeFragment();
        return false;
    }
}
