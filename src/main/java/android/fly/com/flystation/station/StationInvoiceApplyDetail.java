/*
 * Shows one invoice application's detail page in a WebView. It uses the same layout and WebView
 * settings as StationInvoiceApply, but has no file chooser, and its bridge only opens the
 * processing-record list. The ID arrives as the string argument InvoiceApplyID, is parsed once in
 * onActivityCreated, and goes into the page URL in loadData. The page loads on the first resume
 * after each view creation, and back navigation blanks the WebView before the fragment closes.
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
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import org.json.JSONObject;

public class StationInvoiceApplyDetail extends MyFragment {
    private MyWebView webView = null;
    /**
     * Defaults to 0, which is the ID sent in the URL when the arguments lack InvoiceApplyID.
     */
    private int invoiceApplyID = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the invoice-apply layout, which supplies the WebView and the PageLeftBtn looked
        // up below.
        view = inflater.inflate(R.layout.station_invoice_apply, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstStart == true) {
        }
        setNavigationTitle("发票申请详细");
        setBackButtonDefault();
        Bundle bundle = getArguments();
        // The ID is passed as a string; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException here.
        if (bundle.containsKey("InvoiceApplyID") == true) {
            invoiceApplyID = Integer.parseInt(bundle.getString("InvoiceApplyID"));
        }
        Button leftBar = (Button)findViewById(R.id.PageLeftBtn);
        leftBar.setVisibility(View.VISIBLE);
        leftBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBack();
            }
        });

        webView = (MyWebView) findViewById(R.id.WebView);
        webView.setScrollBarStyle(0);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//普通布局
        settings.setBuiltInZoomControls(false);//不使用内置缩放控件
        settings.setUseWideViewPort(true);//支持viewport
        settings.setJavaScriptEnabled(true);//设置WebView是否支持JavaScript
        settings.setSupportZoom(false);//不支持缩放
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
        webView.setZoomControlHidden();//隐藏缩放按钮
        webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        webView.setVerticalScrollBarEnabled(false);//垂直不显示滚动条
        webView.addJavascriptInterface(new JSInterface(this), "oa_jsi");//添加js交互接口类
        webView.setWebViewClient(new WebViewClient() {
            //返回true，拦截H5页面里的所有跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All link navigation in the page is blocked; moving to other screens goes through
                // oa_jsi.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Ends the loading animation that loadData starts.
                if(newProgress == 100){loadingView.stopAnimation();}
            }
        });

        //tag用来标记是否第一次进入
        webView.setTag(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tag 0 is reset whenever the view is created, so the detail page loads once per view, on
        // its first resume.
        if (webView.getTag().toString().equals("0")){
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
        return false;
    }

    public void checkBack(){
        // Blanks the page before closing, the same way the list page does.
        webView.loadDataWithBaseURL("https://api.waterstation.example/", "", null, "UTF-8", null);
        closeFragment();
    }

    public void loadData() {
        loadingView.startAnimation();
        user.detail();
        // Unlike the list page, this URL carries only the action and the ID, with no session
        // token. The ID is the value parsed from the arguments, or 0 if none was given.
        String urlStr = "https://api.waterstation.example/api/web/InvoiceApply.php?Action=Detail&ID=" + invoiceApplyID;
        webView.loadUrl(urlStr);
    }

    private final class JSInterface extends MyJSInterface {
        private JSInterface(MyFragment fragment) {
            super(fragment);
        }

        @JavascriptInterface
        public void processDealRecordList(int ID, String ProcessMode) {
            Bundle bundle = new Bundle();
            bundle.putString("ProcessID", "" + ID);
            bundle.putString("ProcessMode", "" + ProcessMode);
            StationInvoiceApplyDetail.this.startFragment(new StationProcessDealRecordList(), bundle);
        }
    }

    @Override
    public void openByLinkUrl(JSONObject dic) {
        super.openByLinkUrl(dic);
    }
}
