/*
 * Shows an empty-bucket management web page inside a WebView and lets that page drive native
 * behaviour through a JavaScript bridge named oa_jsi. initViews configures the WebView, onResume
 * loads the page once with the session token from StationUtils, and the page's progress callback
 * hides the loading indicator. Calls from the page arrive on the bridge. Some act directly by
 * closing, launching an intent or opening BrowserActivity; others pass a message code to a
 * main-looper Handler so toasts and loading states run on the UI thread. The back button blanks
 * the page and closes the activity.
 */
package android.fly.com.flystation.newui.account;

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
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;

import timber.log.Timber;

public class AccountStationBucketTransferActivity extends BaseActivity {

    /**
     * Assigned in initViews and then used by onResume, onPause, loadData and checkBack, so those
     * calls rely on initViews having run first.
     */
    private MyWebView webView = null;

    /**
     * The fragment's host activity serves as the Intent's context, and no extras are passed.
     */
    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), AccountStationBucketTransferActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_station_bucket_transfer;
    }

    @Override
    protected String getNavTitle() {
        return "空桶管理";
    }

    @Override
    protected void initViews() {
        webView = findViewById(R.id.WebView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        // Lets the page's scripts open windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setZoomControlHidden();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Page scripts reach JSInterface as window.oa_jsi, and only its @JavascriptInterface
        // methods can be called from JavaScript.
        webView.addJavascriptInterface(new JSInterface(), "oa_jsi");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to follow any navigation the page starts,
                // so it stays on the address loaded in loadData.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress reaches 100 when the page has finished loading, which ends the
                // indicator started in loadData.
                if (newProgress == 100) {
                    hideLoading();
                }
            }
        });
        // Tag 0 marks the page as not yet loaded; onResume checks it so the page loads only on the
        // first resume.
        webView.setTag(0);
    }

    /**
     * The WebView calls these methods on a background thread, so dropHUD and the animation methods
     * route their UI work through handler on the main looper.
     */
    private final class JSInterface {

        /**
         * dropHUD's worker thread sets these two fields just before it sends message 1, and
         * handleMessage reads them on the main thread.
         */
        private String dropHUDMessage = "";
        private String dropHUDType = "";

        /**
         * Message codes: 1 shows the dropHUD toast, 2 shows loading and 3 hides it; any other code
         * is ignored.
         */
        private final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Only the types danger, success and hint produce a toast, each a short
                        // toast of the same message; any other type shows nothing.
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
                }
            }
        };

        @JavascriptInterface
        public void closeFragment() {
            finish();
        }

        @JavascriptInterface
        public void dropHUD(final String msg, final String type) {
            // The spawned thread stores the text and type and then sends message 1, so the toast
            // itself appears on the main thread.
            new Thread(new Runnable() {
                @Override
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
                @Override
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
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }).start();
        }

        @JavascriptInterface
        public void openWebUrl(String linkUrl) {
            // The view intent gets the browsable category and has its component and selector
            // cleared, so the system resolves the target from the address alone.
            Uri uri = Uri.parse(linkUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        }

        @JavascriptInterface
        public void openLinkUrl(final String linkUrl) {
            handler.postDelayed(new Runnable() {
                public void run() {
                }
            }, 100);
        }

        @JavascriptInterface
        public void bucketTransferIn() {
            Timber.e("bucketTransferIn");
            // Each bucket method opens BrowserActivity with a screen title and a fixed page
            // address; unlike loadData, none of them appends the session token.
            BrowserActivity.start(getThis(), "空桶接收", "https://api.waterco.example/api/web/BucketTransferIn.php");
        }

        @JavascriptInterface
        public void bucketReceiveRecord() {
            BrowserActivity.start(getThis(), "空桶收领记录", "https://api.waterco.example/api/web/BucketReceiveRecord.php");
            Timber.e("bucketReceiveRecord");
        }

        @JavascriptInterface
        public void bucketTransferLog() {
            BrowserActivity.start(getThis(), "空桶移交记录", "https://api.waterco.example/api/web/BucketTransferLog.php");
            Timber.e("bucketTransferLog");
        }

        @JavascriptInterface
        public void bucketNonCompanyLog() {
            BrowserActivity.start(getThis(), "杂桶配额记录", "https://api.waterco.example/api/web/BucketNonCompanyLog.php");
            Timber.e("bucketNonCompanyLog");
        }

    }

    @Override
    protected void onNavBarBackClick() {
        checkBack();
    }

    public void checkBack() {
        // An empty document loaded at the site root replaces the current page before the activity
        // closes.
        webView.loadDataWithBaseURL("https://api.waterco.example/", "", null, "UTF-8", null);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag holds the Integer set in initViews, so toString gives "0" only before the first
        // load; later resumes just resume the WebView.
        if (webView.getTag().toString().equals("0")) {
            loadData();
            webView.setTag(1);
        }
        // Paired with webView.onPause in onPause, this lets the WebView restart work it suspended
        // while the screen was hidden.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    public void loadData() {
        showLoading();
        // The token travels in the query string as SessionToken; if it is empty, nothing is loaded
        // and a toast asks the user to sign in again.
        String myToken = StationUtils.getSessionToken4Web();
        if (!StringUtils.isEmpty(myToken)) {
            String myURL = "https://api.waterco.example/api/web/StationBucketTransfer.php?SessionToken=" + myToken;
            // Log the address without the session token
            Timber.e("myURL: " + myURL.substring(0, myURL.indexOf('?')));
            webView.loadUrl(myURL);
        } else {
            showShort("Token读取失败，请重新登录！");
        }
    }

}
