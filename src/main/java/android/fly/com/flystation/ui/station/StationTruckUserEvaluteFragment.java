/*
 * Shows a rating page for a station order inside a web view and closes once the page reports that
 * it is done. onActivityCreated reads three ids from the arguments, configures the web view and
 * registers a JavaScript bridge. onResume loads the page once, using the view's tag as the loaded
 * flag. The page ends the screen by calling evaluateComplete on the bridge, and the back button
 * and back press use the same checkBack, which blanks the web view and closes the fragment.
 */
package android.fly.com.flystation.ui.station;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.util.StationUtils;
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

public class StationTruckUserEvaluteFragment extends MyFragment {

    private MyWebView webView = null;

    private final String url = "https://api.waterstation.example/api/web/StationTruckUserEvaluate.php";

    /**
     * Ids sent as query parameters; each stays 0 when its argument is missing or null.
     */
    private int StationID = 0;
    private int TruckUserOrderID = 0;
    private int ListID = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fg_station_truckuser_evaluate, container, false);
    }

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);

        setNavigationTitle("水站评分");

        setBackButtonDefault();

        ImageView ll_BtnPageLeft = (ImageView) findViewById(R.id.PageLeftBtn);

        ll_BtnPageLeft.setVisibility(View.VISIBLE);


        ll_BtnPageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBack();
            }
        });

        Bundle arguments = getArguments();
        // The arguments bundle must be present, and each id that is given must be a decimal
        // integer string, since Integer.parseInt throws on anything else.
        if (arguments.containsKey("StationID") && (arguments.getString("StationID") != null)) {
            StationID = Integer.parseInt(arguments.getString("StationID"));
        }
        if (arguments.containsKey("TruckUserOrderID") && (arguments.getString("TruckUserOrderID") != null)) {
            TruckUserOrderID = Integer.parseInt(arguments.getString("TruckUserOrderID"));
        }
        if (arguments.containsKey("ListID") && (arguments.getString("ListID") != null)) {
            ListID = Integer.parseInt(arguments.getString("ListID"));
        }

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

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // Page scripts reach the bridge under the name oa_jsi, which works only while JavaScript
        // stays enabled.
        webView.addJavascriptInterface(new JSInterface(), "oa_jsi");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from following links or redirects inside the
                // page, so only loads started from code change what is shown.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loading view started in loadData is stopped once progress reaches 100.
                if (newProgress == 100) {
                    loadingView.stopAnimation();
                }
            }
        });


        // Tag 0 marks the page as not yet loaded; onResume reads this flag.
        webView.setTag(0);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Only the first resume loads the page; the tag is then set to 1, so later resumes only
        // resume the web view.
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
        // Returning true tells the host that back is handled here, since checkBack has already
        // closed this fragment.
        return true;
    }





    public void checkBack() {
        // Loading empty content clears the rendered page before the fragment closes.
        webView.loadDataWithBaseURL("https://api.waterstation.example/", "", null, "UTF-8", null);
        closeFragment();
    }


    public void loadData() {

        if (!loadingView.isStarting) {
            loadingView.startAnimation();
        }
        String token = StationUtils.getSessionToken4Web();
        if (!StringUtils.isEmpty(token)) {
            // The session token and the three ids go into the query string; with an empty token
            // nothing is loaded and a failure text is shown instead.
            String finalUrl = this.url + "?SessionToken=" + token + "&StationID=" + StationID + "&TruckUserOrderID=" + TruckUserOrderID + "&ListID=" + ListID;
            webView.loadUrl(finalUrl);
        } else {
            dropHUD.showFailText("Token读取失败，请重新登录！");
        }
    }


    private final class JSInterface {

        @JavascriptInterface
        public void evaluateComplete() {
            // Bridge methods are called off the UI thread, so closing the screen is posted to the
            // UI thread with runOnUiThread.
            getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                checkBack();
                                            }
                                        }
            );
        }

    }


}
