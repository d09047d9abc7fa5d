/*
 * Hosts the main bucket-management web page in a WebView and lets that page open four child
 * screens in this package through the oa_jsi bridge. onActivityCreated configures the WebView and
 * sets tag 0, and onResume loads the page once on the first resume. loadData appends the session
 * token to the page URL, and shows an error instead when no token is available. When the back
 * stack changes while this fragment is visible, the page is reloaded after a delay. checkBack
 * clears the page and closes the fragment.
 */
package android.fly.com.flystation.ui.account.bucketmanage;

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
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;

import timber.log.Timber;

public class StationBucketTransferFragment extends MyFragment {
    private MyWebView webView = null;

    // ******************************************************************** //
    // 生命周期
    // ******************************************************************** //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fg_station_bucket_transfer, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean isFirstStart = this.isFirstStart;

        setNavigationTitle("空桶管理");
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

        // The page calls oa_jsi.bucketTransferIn() and the three sibling methods below; only
        // methods marked @JavascriptInterface are reachable from scripts.
        webView.addJavascriptInterface(new JSInterface(this), "oa_jsi");
        // 拦截页面内的链接跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links inside the page are not followed, so the page reaches other screens
                // through the bridge. The loadUrl call in loadData still loads.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView WebView, int newProgress) {
                super.onProgressChanged(WebView, newProgress);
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

        // On the first resume, tag 0 reads as "0", so the page loads and the tag becomes 1. Later
        // reloads come from onFragmentManagerBackStackChanged rather than from here.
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
        String mySessionToken = StationUtils.getSessionToken4Web();
        // Null and empty tokens both take the else branch: nothing is loaded, and the failure text
        // asks the user to log in again.
        if(!StringUtils.isEmpty(mySessionToken)) {
            String myURL = "https://api.bucket-station.example/api/web/StationBucketTransfer.php?SessionToken=" + mySessionToken;
            // The token is masked before logging; for example, a token abc is logged as
            // ...?SessionToken=***, while the real URL is passed to loadUrl.
            Timber.e("myURL: " + myURL.replace(mySessionToken, "***"));
            webView.loadUrl(myURL);
        }else{
            dropHUD.showFailText("Token读取失败，请重新登录！");
        }
    }

    // Fragment子页面关闭时，被调起的回调方法
    @Override
    public void onFragmentManagerBackStackChanged() {
        // Only reloads when isTrueVisible() holds. postDelayed runs loadData 500 ms later, which
        // reads the session token again, so the page is rebuilt with the current token.
        if(isTrueVisible()){
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 500);
        }
    }

    // ******************************************************************** //
    // 返回逻辑
    // ******************************************************************** //

    public void checkBack() {
        // Clearing the page with an empty document before closeFragment keeps it from staying
        // loaded after the screen closes.
        webView.loadDataWithBaseURL("https://api.bucket-station.example/","",null,"UTF-8",null);
        closeFragment();
    }

    // JS交互
    private final class JSInterface extends MyJSInterface {
        /**
         * Bound to this fragment through MyJSInterface. Each method below creates a new fragment
         * instance on every call and hands it to startFragment.
         */
        private JSInterface(MyFragment fragment) {
            super(fragment);
        }

        // ******************************************************************** //
        // 打开子页面
        // ******************************************************************** //

        @JavascriptInterface
        public void bucketTransferIn() {
            // Opens the transfer-in screen; the other three methods follow the same pattern for
            // the receive record, transfer log and non-company log screens.
            StationBucketTransferFragment.this.startFragment(new StationBucketTransferInFragment());
        }
        @JavascriptInterface
        public void bucketReceiveRecord() {
            StationBucketTransferFragment.this.startFragment(new StationBucketReceiveRecordFragment());
        }
        @JavascriptInterface
        public void bucketTransferLog() {
            StationBucketTransferFragment.this.startFragment(new StationBucketTransferLogFragment());
        }
        @JavascriptInterface
        public void bucketNonCompanyLog() {
            StationBucketTransferFragment.this.startFragment(new StationBucketNonCompanyLogFragment());
        }
    }
}
