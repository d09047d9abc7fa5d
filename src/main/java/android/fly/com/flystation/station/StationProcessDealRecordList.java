/*
 * Shows a server-rendered page of processing records in a WebView inside a fragment, for the
 * process whose mode and ID arrive as fragment arguments. onActivityCreated reads the arguments,
 * wires the back button, configures the WebView and then marks it with tag 0. The first onResume
 * sees that mark, calls loadData and flips the tag to 1, so later resumes only resume the WebView.
 * Leaving through either back path blanks the page before the fragment closes.
 */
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
import android.widget.Button;

import org.json.JSONObject;

public class StationProcessDealRecordList extends MyFragment {
    private MyWebView webView = null;
    private int processID = 0;
    private String processMode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.station_invoice_apply, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean isStart = isFirstStart;

        this.setNavigationTitle("流程处理记录");
        this.setBackButtonDefault();

        Bundle args = this.getArguments();
        if (args.containsKey("ProcessID")) {
            // ProcessID arrives as a string and is parsed here. A non-numeric value throws
            // NumberFormatException, and a missing key leaves the ID at 0.
            processID = Integer.parseInt(args.getString("ProcessID"));
        }
        if (args.containsKey("ProcessMode")) {
            processMode = args.getString("ProcessMode");
        }

        Button backBtn = (Button) this.findViewById(R.id.PageLeftBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkBack();
            }
        });
        webView = (MyWebView) this.findViewById(R.id.WebView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSetting = webView.getSettings();
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);


        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setZoomControlHidden();
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading any navigation the page starts, so
                // links never replace the loaded record list.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Stops the loading animation that loadData started once the page reports full
                // progress.
                if (progress == 100) {
                    loadingView.stopAnimation();
                }
            }
        });

        // The tag doubles as a loaded flag: 0 means loadData has not run yet.
        webView.setTag(0);
    }

    @Override
    public void onResume() {
        super.onResume();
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
        this.checkBack();
        return false;
    }

    public void checkBack() {
        // Loading empty content clears the page before the fragment is closed.
        webView.loadDataWithBaseURL("https://station.example/", "", null, "UTF-8", null);
        closeFragment();
    }

    public void loadData() {
        loadingView.startAnimation();
        user.detail();
        // The request carries the mode and the numeric ID as query parameters, for example
        // Mode=X&ID=42, with the ID left at 0 when no argument was given.
        String url = "https://station.example/api/web/ProcessDealRecordList.php?Mode=" + processMode + "&ID=" + processID;
        webView.loadUrl(url);
    }

    @Override
    public void openByLinkUrl(JSONObject params) {
        super.openByLinkUrl(params);
    }
}
