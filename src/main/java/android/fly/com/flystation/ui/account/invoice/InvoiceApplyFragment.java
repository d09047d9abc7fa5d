package android.fly.com.flystation.ui.account.invoice;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.newui.account.AccountInvoiceApplyDetailActivity;
import android.fly.com.flystation.newui.webview.BrowserActivity;
import android.fly.com.flystation.util.StationUtils;
import android.fly.com.flystation.widgets.myui.MyWebView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.StringUtils;

/**
 * 发票申请: the fragment form of newui/account/AccountInvoiceApplyActivity. The application form
 * is the server's web page, loaded once with the web session token; the page reaches the app
 * through the "oa_jsi" bridge.
 */
public class InvoiceApplyFragment extends BaseFragment {

    private MyWebView webView = null;

    @Override
    protected int getContentViewId() {
        return R.layout.act_invoice_apply;
    }

    @Override
    protected String getTitle() {
        return "发票申请";
    }

    @Override
    protected void initViews(View rootView) {
        webView = findViewById(R.id.WebView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.addJavascriptInterface(new JSInterface(), "oa_jsi");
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
                    hideLoading();
                }
            }
        });
        loadData();
    }

    private void loadData() {
        String mToken = StationUtils.getSessionToken4Web();
        if (StringUtils.isEmpty(mToken)) {
            showShort("Token读取失败，请重新登录！");
            return;
        }
        showLoading();
        webView.loadUrl("https://api.station.example/api/web/InvoiceApply.php?SessionToken=" + mToken);
    }

    private final class JSInterface {

        @JavascriptInterface
        public void closeFragment() {
            post(InvoiceApplyFragment.this::closeFragment);
        }

        @JavascriptInterface
        public void invoiceApplyDetail(int InvoiceApplyID) {
            AccountInvoiceApplyDetailActivity.start(getContext(), InvoiceApplyID);
        }

        @JavascriptInterface
        public void processDealRecordList(int InvoiceApplyID, String ProcessMode) {
            String linkURL = "https://api.station.example/api/web/ProcessDealRecordList.php?Mode=" + ProcessMode + "&ID=" + InvoiceApplyID;
            BrowserActivity.start(getContext(), "流程处理记录", linkURL);
        }
    }
}
