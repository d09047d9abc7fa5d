/*
 * Shows the detail page of one invoice application in a MyWebView; start passes the application ID
 * as an Intent extra, and initData reads it back into invoiceApplyID. The page is loaded once, on
 * the first onResume, from a URL built from that ID. As on the application list screen, a
 * JavaScript bridge named oa_jsi lets the page show toasts, toggle the loading indicator, open
 * external links and open a process-record browser. The bridge forwards UI work as Messages to a
 * main-looper Handler.
 */
package android.fly.com.flystation.newui.account;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.webview.BrowserActivity;
import android.fly.com.flystation.widgets.myui.MyWebView;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 发票申请
 */
public class AccountInvoiceApplyDetailActivity extends BaseActivity {

    /**
     * Intent extra key shared by start and initData. Both sides must use this same constant.
     */
    private static final String ARG_INVOICE_APPLY_ID       = "_ARG_INVOICE_APPLY_ID_";


    public static void start(Context context, int invoiceApplyID) {
        Intent intent = new Intent(context, AccountInvoiceApplyDetailActivity.class);
        intent.putExtra(ARG_INVOICE_APPLY_ID, invoiceApplyID);
        context.startActivity(intent);
    }

    private MyWebView webView = null;
    /**
     * Stays 0 when the extra is missing, because 0 is the default passed to getIntExtra.
     */
    private int invoiceApplyID = 0;

    @Override
    protected void initData() {
        invoiceApplyID = getIntent().getIntExtra(ARG_INVOICE_APPLY_ID, 0);
    }

    @Override
    protected void initViews() {

        webView = (MyWebView) findViewById(R.id.WebView);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings settings = webView.getSettings();

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setZoomControlHidden();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // The page script calls these bridge methods under the name oa_jsi.
        webView.addJavascriptInterface(new JSInterface(), "oa_jsi");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every in-page navigation is consumed, so only loadData's loadUrl changes what
                // this view shows.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Clears the indicator that loadData shows once the page finishes loading.
                if (newProgress == 100) {
                    hideLoading();
                }
            }

        });

        // Acts as a first-load flag for onResume; the page loads only while the tag is 0.
        webView.setTag(0);
    }

    @Override
    public void onResume() {

        super.onResume();

        // The Integer tag 0 prints as "0". After the first load it is set to 1, so coming back to
        // this screen keeps the current page instead of reloading it.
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

    /**
     * 重写返回键回退事件为网页回退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();   //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNavBarBackClick() {

        // The nav-bar back button follows the same rule as the back key: it goes back in the page
        // history while possible, and only then closes the screen.
        if (webView.canGoBack()) {

            webView.goBack();   //goBack()表示返回WebView的上一页面

        } else {
            finish();
        }

    }

    public void loadData() {

        showLoading();

        // Unlike the application list, this URL carries no session token, only the Action and the
        // application ID. With no extra, the ID is 0.
        String myURL = "https://api.station.example/api/web/InvoiceApply.php?Action=Detail&ID=" + invoiceApplyID;

        webView.loadUrl(myURL);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_invoice_apply_detail;
    }

    @Override
    protected String getNavTitle() {
        return "发票申请详细";
    }

    /**
     * Bridge methods run on a WebView background thread, so anything that touches UI goes through
     * the main-looper handler below.
     */
    private final class JSInterface {

        private String dropHUDMessage = "";

        private String dropHUDType = "";

        /**
         * Code 1 shows a toast from the dropHUD fields, code 2 shows loading and code 3 hides it.
         * Other codes do nothing.
         */
        private final Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    case 1:

                        // Any type other than danger, success or hint shows no toast at all.
                        if (dropHUDType.equals("danger")) {

                            showShort(dropHUDMessage);

                        } else if (dropHUDType.equals("success")) {

                            showShort(dropHUDMessage);

                        } else if (dropHUDType.equals("hint")) {

                            showShort(dropHUDMessage);

                        }

                        break;

                    case 2:

                        showLoading();

                        break;

                    case 3:

                        hideLoading();

                        break;

                    default:
                        break;
                }
            }
        };

        @JavascriptInterface
        public void closeFragment() {

            finish();

        }

        @JavascriptInterface
        public void dropHUD(final String msg, final String type) {

            new Thread(new Runnable() {

                public void run() {

                    Message message = new Message();

                    message.what = 1;

                    // The handler reads these fields, not the Message, so they are written before
                    // sendMessage.
                    dropHUDMessage = msg;
                    dropHUDType = type;

                    handler.sendMessage(message);

                }
            }).start();

        }

        @JavascriptInterface
        public void startAnimation() {

            new Thread(new Runnable() {

                public void run() {

                    Message message = new Message();

                    message.what = 2;

                    handler.sendMessage(message);

                }
            }).start();
        }

        @JavascriptInterface
        public void stopAnimation() {

            new Thread(new Runnable() {

                public void run() {

                    Message message = new Message();

                    message.what = 3;

                    handler.sendMessage(message);

                }
            }).start();

        }

        @JavascriptInterface
        public void openWebUrl(String linkUrl) {

            if (linkUrl == null) {
                return;
            }

            Uri uri = Uri.parse(linkUrl);

            String scheme = uri.getScheme();

            // Links without an http or https scheme, including relative ones with no scheme, are
            // ignored.
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            intent.addCategory(Intent.CATEGORY_BROWSABLE);

            startActivity(intent);
        }

        @JavascriptInterface
        public void openLinkUrl(final String linkUrl) {

            // Waits 100 ms, then opens the link from the main thread through openWebUrl, so the
            // same scheme check applies.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openWebUrl(linkUrl);
                }
            }, 100);

        }

        @JavascriptInterface
        public void processDealRecordList(int InvoiceApplyID, String ProcessMode) {

            // The mode and ID are concatenated into the query as given, with no encoding.
            String linkURL = "https://api.station.example/api/web/ProcessDealRecordList.php?Mode=" + ProcessMode + "&ID=" + InvoiceApplyID;

            BrowserActivity.start(getThis(), "流程处理记录", linkURL);

        }

    }

}
