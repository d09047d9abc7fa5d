/*
 * Shows a server-hosted web page inside a fragment and fetches it once after each setup, on the
 * first resume. onActivityCreated sets the title and wires the left button to checkBack. It then
 * configures the web view with JavaScript enabled, exposes a bridge object as oa_jsi, and stores
 * tag 0. onResume sees tag 0, calls loadData and changes the tag to 1, so later resumes only
 * resume the web view. The left button and the back key both go through checkBack, which blanks
 * the page before closing the fragment.
 */
package android.fly.com.flystation.station;

import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.myui.MyJSInterface;
import android.fly.com.flystation.widgets.myui.MyWebView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import org.json.JSONObject;

public class StationBucketTransferIn extends MyFragment {
    private MyWebView webView = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Both files inflate this same layout, which must contain the PageLeftBtn and WebView ids
        // that onActivityCreated looks up.
        return inflater.inflate(R.layout.station_invoice_apply, container, false);
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean firstRun = isFirstStart;

        setNavigationTitle("空桶接收");
        setBackButtonDefault();

        Button PageLeftBtn = (Button) findViewById(R.id.PageLeftBtn);
        PageLeftBtn.setVisibility(View.VISIBLE);
        PageLeftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                checkBack();
            }
        });

        // onResume dereferences webView, so this lookup has to run before the first resume or that
        // call throws.
        webView = (MyWebView) findViewById(R.id.WebView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setZoomControlHidden();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        JSInterface jsi = new JSInterface(this);
        // Page scripts reach the bridge as the global oa_jsi, and the bridge gets this fragment as
        // its owner.
        webView.addJavascriptInterface(jsi, "oa_jsi");


        webView.setWebViewClient(new WebViewClient() {
            // Returning true cancels every navigation the page starts, so the view stays on the
            // URL loaded by loadData.
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // links inside the page are not followed
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);

                // Only a complete load stops the indicator started in loadData, so a load that
                // stalls below 100 leaves it running.
                if (progress == 100) {
                    loadingView.stopAnimation();
                }
            }
        });

        // tag 0: page not loaded yet, loaded on the first resume
        webView.setTag(0);
    }

    public void onResume() {
        super.onResume();
        // The tag holds an Integer, so its string form is compared: 0 gives "0" and triggers the
        // load, and 1 does not.
        if (webView.getTag().toString().equals("0")) {
            loadData();
            webView.setTag(1);
        }

        webView.onResume();
    }

    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    public boolean onBackPressed() {
        checkBack();
        return false;
    }

    public void checkBack() {
        // The current page is replaced with an empty document before the fragment is closed.
        webView.loadDataWithBaseURL("https://api.waterstation.example/", "", null, "UTF-8", null);
        closeFragment();
    }

    public void loadData() {
        // The indicator starts before the request so that the progress callback has something to
        // stop.
        loadingView.startAnimation();
        user.detail();
        webView.loadUrl("https://api.waterstation.example/api/web/BucketTransferIn.php");
    }

    public void openByLinkUrl(JSONObject json) {
        super.openByLinkUrl(json);
    }

    /**
     * This class adds no members, so everything scripts can call comes from MyJSInterface.
     */
    private final class JSInterface extends MyJSInterface {
        private JSInterface(MyFragment owner) {
            super(owner);
        }
    }
}
