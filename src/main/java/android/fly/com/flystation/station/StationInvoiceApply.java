/*
 * Hosts the invoice application web page in a WebView and links it to native screens. loadData
 * builds the page URL from the user's session token and starts the loading animation, which
 * onProgressChanged stops at 100 percent. The page calls back through the oa_jsi bridge to open
 * invoice-detail or processing-record fragments. It can also ask for an image through the system
 * chooser, whose result comes back in onActivityResult. The WebView tag records whether the page
 * has loaded since the view was created, and the page reloads when the back stack changes while
 * this fragment is visible.
 */
package android.fly.com.flystation.station;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.myui.MyJSInterface;
import android.fly.com.flystation.widgets.myui.MyWebView;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import org.json.JSONObject;

public class StationInvoiceApply extends MyFragment {
    private MyWebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.station_invoice_apply, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstStart == true) {
        }
        setNavigationTitle("发票申请");
        setBackButtonDefault();
        // The left bar button and the back key both go through checkBack, so the page is blanked
        // before the fragment closes either way.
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
        // Page scripts reach JSInterface as oa_jsi. Only methods annotated with
        // @JavascriptInterface are exposed to them.
        webView.addJavascriptInterface(new JSInterface(this), "oa_jsi");//添加js交互接口类
        webView.setWebViewClient(new WebViewClient() {
            //返回true，拦截H5页面里的所有跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Because no URL is ever loaded here, links in the page do nothing; moving to
                // native screens goes through the oa_jsi bridge instead.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Stops the animation started in loadData; a load that never reaches 100 leaves it
                // running.
                if(newProgress == 100){loadingView.stopAnimation();}
            }
            //WebView上传文件
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            //WebView上传文件
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            //WebView上传文件
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            //WebView上传文件
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true takes ownership of the callback. It must then receive a value,
                // even null, before the page can choose a file again.
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }
        });

        //tag用来标记是否第一次进入
        webView.setTag(0);
    }

    /**
     * Pending callbacks from the legacy and current chooser entry points. Each is set before the
     * chooser opens and cleared once it has received a result.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that onActivityResult checks to tell chooser results apart from others.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    private void openImageChooserActivity() {//打开照片
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);//打开的是系统的文件夹，启动了一个activity。
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Limits the picker to images, whatever accept type the page asked for.
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);//执行上面createChooser方法，打开系统中文件管理器
    }

    //在onActivityResult中进行文件回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // A result that arrives with no pending callback is dropped.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // Null on cancel or missing data. The legacy callback still receives it, so the page's
            // request ends.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        // Stays null on cancel or when nothing comes back, and delivering null still completes the
        // page's file request.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When both clip data and a data URI are present, the data URI replaces the clip
                // list, so the page gets a single URI.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tag 0 is set each time the view is created, so the page loads once per view, on its
        // first resume. Later resumes only resume the WebView.
        if (webView.getTag().toString().equals("0")){
            loadData();
            webView.setTag(1);
        }
        // Paired with webView.onPause below, so the page is paused while the fragment is not in
        // front.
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
        // Loading an empty document replaces the current page before closing, so its scripts and
        // media stop instead of running on.
        webView.loadDataWithBaseURL("https://api.waterstation.example/", "", null, "UTF-8", null);
        closeFragment();
    }

    public void loadData() {
        loadingView.startAnimation();
        ContentValues detail = user.detail();
        // Without a session token, no page is requested and a message asks the user to log in
        // again.
        if (detail.getAsString("SessionToken") != null) {
            // Each '+' in the token is sent as '@', because an unescaped '+' in a query string
            // decodes to a space.
            String sessionToken = detail.getAsString("SessionToken").replace("+", "@");
            String urlStr = "https://api.waterstation.example/api/web/InvoiceApply.php?SessionToken=" + sessionToken;
            webView.loadUrl(urlStr);
        } else {
            dropHUD.showFailText("Token读取失败，请重新登录！");
        }
    }

    /**
     * The page calls these bridge methods on a WebView background thread, not the UI thread. IDs
     * go into the Bundle as strings, and StationInvoiceApplyDetail parses InvoiceApplyID back with
     * Integer.parseInt.
     */
    private final class JSInterface extends MyJSInterface {
        private JSInterface(MyFragment fragment) {
            super(fragment);
        }

        @JavascriptInterface
        public void invoiceApplyDetail(int ID) {
            Bundle bundle = new Bundle();
            bundle.putString("InvoiceApplyID", "" + ID);
            StationInvoiceApply.this.startFragment(new StationInvoiceApplyDetail(), bundle);
        }

        @JavascriptInterface
        public void processDealRecordList(int ID, String ProcessMode) {
            Bundle bundle = new Bundle();
            bundle.putString("ProcessID", "" + ID);
            bundle.putString("ProcessMode", "" + ProcessMode);
            StationInvoiceApply.this.startFragment(new StationProcessDealRecordList(), bundle);
        }
    }

    @Override
    public void openByLinkUrl(JSONObject dic) {
        super.openByLinkUrl(dic);
    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        super.onFragmentManagerBackStackChanged();
        // Fires on any back-stack change, such as a fragment opened from the bridge being closed.
        // The page reloads only when isTrueVisible() holds, after a 500 ms delay.
        if (isTrueVisible()) {
            //刷新数据
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 500);
        }
    }
}
