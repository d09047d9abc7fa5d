/*
 * Gets its title and address only through the intent extras written by the two start methods;
 * handleIntent keeps them in fields, and getNavTitle and initViews read them later. initViews
 * configures the WebView, routes link clicks back into it, shows the loading indicator until
 * progress reaches 100, then loads the address.
 */
package android.fly.com.flystation.newui.webview;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * A web page in the app: the title bar shows the given title and the WebView loads the given
 * address; links open inside it and back goes back in the page's history first.
 */
public class BrowserActivity extends BaseActivity {

    /**
     * These keys are shared by both start methods and handleIntent; all three must use the same
     * values.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private WebView webView;
    private String title;
    private String url;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * Same as the Context form, but the fragment starts the activity, with its host activity as
     * the context.
     */
    public static void start(Fragment fragment, String title, String url) {
        Intent intent = new Intent(fragment.getActivity(), BrowserActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        fragment.startActivity(intent);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Either extra may be missing and read as null: a null title gives no nav title, and a
        // null url skips loading.
        title = intent.getStringExtra(EXTRA_TITLE);
        url = intent.getStringExtra(EXTRA_URL);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_browser;
    }

    @Override
    protected String getNavTitle() {
        return title;
    }

    @Override
    protected void initViews() {
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are on for pages that need them; wide viewport with overview
        // mode fits the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https links load here; returning true for every link means other
                // schemes are neither loaded nor handed to another app.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the loading shown in initViews once the page finishes; later navigations
                // also reach 100 and call it again.
                if (newProgress == 100) {
                    hideLoading();
                }
            }
        });
        if (url != null) {
            // The indicator is only shown when there is an address, so nothing waits on a page
            // that never loads.
            showLoading();
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page's history first and closes the activity only when there is none
        // left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy, while the activity still exists.
            webView.destroy();
        }
        super.onDestroy();
    }
}
