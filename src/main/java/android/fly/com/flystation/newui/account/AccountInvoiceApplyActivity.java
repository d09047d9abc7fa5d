/*
 * Shows the invoice application web page in a MyWebView and lets that page drive native behaviour
 * through a JavaScript bridge registered as oa_jsi. The page is loaded once, with the session
 * token, on the first onResume after initViews sets the tag to 0. Bridge calls either post a
 * Message to a main-looper Handler, which shows toasts or toggles the loading indicator, or they
 * open other screens. Image uploads requested by the page go through the system picker: the
 * pending WebView callback is kept in a field until onActivityResult hands it the picked Uri(s)
 * and clears it.
 */
package android.fly.com.flystation.newui.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.webview.BrowserActivity;
import android.fly.com.flystation.util.StationUtils;
import android.fly.com.flystation.widgets.myui.MyWebView;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;

import timber.log.Timber;

public class AccountInvoiceApplyActivity extends BaseActivity {

    /**
     * Launched from a Fragment, so the Intent is built against the hosting Activity from
     * getActivity().
     */
    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), AccountInvoiceApplyActivity.class));
    }

    private MyWebView webView = null;
    /**
     * Single-Uri upload callback stored by the openFileChooser overloads; it is set before the
     * picker opens and cleared once a result has been delivered.
     */
    private ValueCallback<Uri> uploadMessage = null;
    /**
     * Multi-Uri upload callback stored by onShowFileChooser; while it is set, onActivityResult
     * routes the picker result here instead of to uploadMessage.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL = null;
    /**
     * Request code that ties the picker result back to the pending upload callback in
     * onActivityResult.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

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

        // The page calls the JSInterface methods below through the global name oa_jsi, so this
        // name must match what the page's script expects.
        webView.addJavascriptInterface(new JSInterface(), "oa_jsi");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView that the app has handled the navigation, so
                // link clicks inside the page never load another URL in this view. Only the
                // loadUrl call in loadData changes the page.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The loading indicator shown by loadData is hidden only when progress reaches
                // 100.
                if (newProgress == 100) {

                    hideLoading();

                }
            }

            // These openFileChooser overloads are not overrides of a public WebChromeClient
            // method. Each one stores a single-Uri callback and opens the same image picker.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true means the app now owns filePathCallback and must call
                // onReceiveValue on it exactly once, including with null on cancel;
                // onActivityResultAboveL does this.
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }
        });

        // The tag acts as a first-load flag: onResume loads the page only while it is still 0.
        webView.setTag(0);
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Only image MIME types are offered, whatever accept type the page asked for.
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == FILE_CHOOSER_RESULT_CODE) {

            // A result with no pending callback is ignored, for example when the picker returns
            // after a callback was already consumed.
            if (null == uploadMessage && null == uploadMessageAboveL) return;

            // Cancelled or empty results become null. The legacy callback is still invoked with
            // null, so the page's upload request completes.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

            // If both callbacks are set, the array callback wins, and the single-Uri callback
            // stays pending.
            if (uploadMessageAboveL != null) {

                onActivityResultAboveL(requestCode, resultCode, intent);

            } else if (uploadMessage != null) {

                uploadMessage.onReceiveValue(result);
                uploadMessage = null;

            }
        }

    }

    /**
     * Builds the Uri array for onShowFileChooser. Results stays null when the picker is cancelled
     * or returns no Intent, and the callback is still called with null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {

            if (intent != null) {

                String dataString = intent.getDataString();

                ClipData clipData = intent.getClipData();

                // Multiple selection comes back as ClipData, with one Uri per item.
                if (clipData != null) {

                    results = new Uri[clipData.getItemCount()];

                    for (int i = 0; i < clipData.getItemCount(); i++) {

                        ClipData.Item item = clipData.getItemAt(i);

                        results[i] = item.getUri();
                    }
                }

                // A non-null data string replaces any ClipData array. For example, 3 clip items
                // plus a data string yield a one-element array holding only the data string's Uri.
                if (dataString != null) {

                    results = new Uri[]{Uri.parse(dataString)};

                }
            }
        }

        uploadMessageAboveL.onReceiveValue(results);
        // Clearing the callback makes a later, unrelated result fall into the early return in
        // onActivityResult.
        uploadMessageAboveL = null;
    }

    @Override
    public void onResume() {

        super.onResume();

        // The tag was set as the Integer 0, so toString() gives "0". After the first load it
        // becomes 1, and later resumes, such as returning from the picker, do not reload the page.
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
        // The hardware back key steps back through the page history first and finishes the screen
        // only when there is no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();   //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNavBarBackClick() {

        if (webView.canGoBack()) {

            webView.goBack();   //goBack()表示返回WebView的上一页面

        } else {
            finish();
        }

    }

    public void loadData() {

        showLoading();

        // Without a token, no page is loaded and the loading indicator shown above stays visible.
        String mToken = StationUtils.getSessionToken4Web();

        if (!StringUtils.isEmpty(mToken)) {

            String myURL = "https://api.station.example/api/web/InvoiceApply.php?SessionToken=" + mToken;

            // The token is masked before logging, so it does not appear in the log output.
            Timber.i("myURL: " + myURL.replace(mToken, "***"));

            webView.loadUrl(myURL);

        } else {

            showShort("Token读取失败，请重新登录！");

        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_invoice_apply;
    }

    @Override
    protected String getNavTitle() {
        return "发票申请";
    }

    private final class JSInterface {

        private String dropHUDMessage = "";

        private String dropHUDType = "";

        /**
         * Message codes: 1 shows a toast built from the dropHUD fields, 2 shows loading and 3
         * hides it. Any other code is ignored.
         */
        private final Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    case 1:

                        // All three recognised types show the same short toast. Any other type,
                        // such as "warning", shows nothing.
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

            // The message and type are stored in the shared fields before sendMessage, because the
            // handler reads them from there and not from the Message.
            new Thread(new Runnable() {

                public void run() {

                    Message message = new Message();

                    message.what = 1;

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

            // Only http and https links are opened, in an external browsable activity. A null
            // link, or any other or missing scheme, is silently dropped.
            if (linkUrl == null) {
                return;
            }

            Uri uri = Uri.parse(linkUrl);

            String scheme = uri.getScheme();

            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            intent.addCategory(Intent.CATEGORY_BROWSABLE);

            startActivity(intent);
        }

        @JavascriptInterface
        public void openLinkUrl(final String linkUrl) {

            // Unlike openWebUrl, this defers the launch by 100 ms and runs it on the main thread
            // through the handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openWebUrl(linkUrl);
                }
            }, 100);

        }

        @JavascriptInterface
        public void invoiceApplyDetail(int InvoiceApplyID) {

            AccountInvoiceApplyDetailActivity.start(getThis(), InvoiceApplyID);

        }

        @JavascriptInterface
        public void processDealRecordList(int InvoiceApplyID, String ProcessMode) {

            // ProcessMode and the ID are appended to the query string exactly as received.
            String linkURL = "https://api.station.example/api/web/ProcessDealRecordList.php?Mode=" + ProcessMode + "&ID=" + InvoiceApplyID;

            BrowserActivity.start(getThis(), "流程处理记录", linkURL);

        }

    }

}
