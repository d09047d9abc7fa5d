/*
 * Shows a company bank-transfer top-up page in a WebView, signed in with the session token. The
 * page loads once on the first onResume, tracked through the WebView tag, and again 500 ms after
 * each back-stack change while the fragment is visible. Link clicks inside the page are swallowed,
 * so the view stays on the loaded page. Both the header button and the back key blank the WebView
 * before closing the fragment.
 */
package android.fly.com.flystation.ui.account;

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

public class TransferAccountForCompanyFragment extends MyFragment {

    /**
     * Set in onActivityCreated, which must run before onResume, onPause or checkBack use it.
     */
    private MyWebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fg_transfer_account_for_company, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //------------------- 标题栏 start --------------------
        /**
         * 如果使用默认的标题栏，需要先设置标题栏在设置布局view。
         * 使用自定义的标题栏，需要设置头部布局view在初始化标题栏
         */
        setNavigationTitle("对公转账充值");
        setBackButtonDefault();
        ImageView PageLeftBtnView = (ImageView) findViewById(R.id.PageLeftBtn);
        PageLeftBtnView.setVisibility(View.VISIBLE);
        PageLeftBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBack();
            }
        });
        //------------------- 标题栏 end --------------------

        webView = (MyWebView) findViewById(R.id.WebView);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false); // 是否必须支持缩放
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setZoomControlHidden();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.addJavascriptInterface(new JSInterface(this), "oa_jsi");

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String uri) {
                // Returning true without handling the link drops the navigation, so the user stays
                // on the transfer page; the app's own loadUrl calls in loadData do not pass
                // through here.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    // Stops the spinner started in loadData once the page is fully loaded.
                    loadingView.stopAnimation();
                }
            }
        });

        // Tag 0 means the page has not yet been loaded on resume.
        webView.setTag(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume loads the page and sets the tag to 1, so later resumes only resume the
        // WebView without reloading.
        if(webView.getTag().toString().equals("0")){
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
        /**
         * 断开webview加载
         * 目前onBackPressed的实现，是在容器activity的onBackPressed中被调用
         * 最终返回false的话，会销毁该fragment
         */
        checkBack();

        return false;//返回true表示，拦截事件；如果返回false，表示事件向下传递
    }

    /**
     * 检测是否退出当前fragment，返回上一级界面
     */
    public void checkBack(){
        // Loads an empty page to stop the current one before the fragment closes.
        webView.loadDataWithBaseURL("https://api.station-service.example/", "", null, "UTF-8", null);
        closeFragment();
    }



    /**
     * Adds no methods of its own; under oa_jsi the page sees only what MyJSInterface declares.
     */
    private final class JSInterface extends MyJSInterface {
        private JSInterface(MyFragment inContainedFg) {
            super(inContainedFg);
        }
    }


    public void loadData() {
        loadingView.startAnimation();
        String token = StationUtils.getSessionToken4Web();

        // An empty token shows an error and loads nothing.
        if(StringUtils.isEmpty(token)){
            dropHUD.showFailText("Token读取失败，请重新登录！");
            return;
        }
        String url = "https://api.station-service.example/api/web/StationTransferMoney.php?SessionToken=" + token;

        webView.loadUrl(url);
    }


    @Override
    public void onFragmentManagerBackStackChanged() {
        if (isTrueVisible()) {
            // Reloads 500 ms after a back-stack change while the fragment is visible, so returning
            // to this fragment refreshes the page.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 500);
        }
    }
}
