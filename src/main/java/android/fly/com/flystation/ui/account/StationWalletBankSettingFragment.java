/*
 * Shows the bank-card management web page for the logged-in station and lets that page open the
 * bucket transfer-in screen. loadData appends the session token to the page URL. It runs on the
 * first resume, and again after 500 ms whenever the back stack returns to this fragment. The
 * loading animation it starts stops when the WebView reports full progress, and both back routes
 * blank the page before closing the fragment.
 */
package android.fly.com.flystation.ui.account;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.ui.account.bucketmanage.StationBucketTransferInFragment;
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
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;

public class StationWalletBankSettingFragment extends MyFragment {
    private MyWebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fg_station_wallet_bank_setting, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNavigationTitle("银行卡管理");
        setBackButtonDefault();
        ImageView imageView = (ImageView) findViewById(R.id.PageLeftBtn);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBack();
            }
        });
        webView = (MyWebView) findViewById(R.id.WebView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(false);//是否显示缩放按钮，默认false
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //去除不必要按钮
        webView.setZoomControlHidden();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Page scripts reach JSInterface as the global oa_jsi, and this fragment is handed to the
        // MyJSInterface constructor.
        webView.addJavascriptInterface(new JSInterface(this), "oa_jsi");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false keeps every link inside this WebView instead of passing it to
                // another app.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int p) {
                super.onProgressChanged(view, p);
                if (p == 100) {
                    // Ends the loading animation that loadData started.
                    loadingView.stopAnimation();
                }
            }
        });
        // Tag 0 means the page is not yet loaded; onResume checks the tag's string form, loads
        // once and switches it to 1.
        webView.setTag(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads the page; later ones just resume the WebView, paired with
        // onPause below.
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
        // Loading an empty document before closing replaces the bank-card page, so it does not
        // stay loaded in the closing WebView.
        webView.loadDataWithBaseURL("https://api.water-station.example/", "", null, "UTF-8", null);
        closeFragment();
    }

    public void loadData() {
        // The animation runs until the WebChromeClient reports progress 100.
        loadingView.startAnimation();
        String SessionToken = StationUtils.getSessionToken4Web();
        // Without a token no page is requested, and a failure message asks the user to log in
        // again.
        if (!StringUtils.isEmpty(SessionToken)) {
            String url = "https://api.water-station.example/api/web/icbc_wallet/BankCard.php?SessionToken=" + SessionToken;
            webView.loadUrl(url);
        } else {
            dropHUD.showFailText("Token读取失败，请重新登录！");
        }
    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        // The reload is scheduled only if this fragment is the visible one when the back stack
        // changes, and it runs 500 ms later.
        if (isTrueVisible()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 500);
        }
    }

    private final class JSInterface extends MyJSInterface {
        private JSInterface(MyFragment fragment) {
            super(fragment);
        }

        @JavascriptInterface
        public void bucketTransferIn() {
            // Page scripts call this as oa_jsi.bucketTransferIn() on a WebView background thread;
            // the outer-class qualifier reaches the fragment's own startFragment.
            StationWalletBankSettingFragment.this.startFragment(new StationBucketTransferInFragment());
        }
    }
}
