/*
 * Opens the bank's bill-payment web page for the logged-in station inside a WebView. After the
 * activity is created, the fragment hides the navigation bar and asks StationModel for a payment
 * token using the user's cebsn and mobile. getCebTokenCall checks the reply and that every
 * required field is non-empty. getCebPayWebView then builds the query string, configures the
 * WebView and loads the page. Its WebViewClient sends Alipay and WeChat links to external apps and
 * reloads other links with a Referer header.
 */
package android.fly.com.flystation.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.model.StationModel;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeCebFragment extends MyFragment {

    public WebView cebWebView = null;

    /**
     * Walks every installed package looking for the WeChat package name. It returns false when the
     * list is null or the name is absent.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_recharge_ceb, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The WebView is looked up only when isFirstStart is set; otherwise the field keeps its
        // earlier value.
        if (isFirstStart) {
            cebWebView = findViewById(R.id.cebWebView);
        }

        setNavigationTitle("");
        setBackButtonDefault();

        RelativeLayout navigation = findViewById(R.id.NavigationBar);
        // Background resource 0 removes the bar's background, and the bar is then hidden.
        navigation.setBackgroundResource(0); // 设置背景透明
        navigation.setVisibility(View.GONE);

        // Runs on every onActivityCreated, so each pass fetches a new token and reloads the page.
        getCebToken();
    }

    public void getCebToken() {
        // getRowUser must return a user here. Its cebsn and mobile are sent for the token and
        // reused later in the page URL.
        final RowUser rowUser = getRowUser();

        loadingView.startAnimation();
        StationModel.getInstance().getCebPayToken(rowUser.getCebsn(), rowUser.getMobile(), (returnStr) -> {
            loadingView.stopAnimation();
            getCebTokenCall(returnStr, rowUser);
        });
    }

    /**
     * Only Result 1 with rowPayInfo leads to a page load. Result 1 without rowPayInfo does
     * nothing, -1 runs the login check, and other values show Message. A JSON error leaves the
     * screen unchanged.
     */
    private void getCebTokenCall(final String returnStr, RowUser rowUser) {
        if (!StringUtils.isEmpty(returnStr)) {
            try {
                JSONObject obj = new JSONObject(returnStr);

                if (obj.has("Result")) {
                    if (obj.getInt("Result") == 1) {
                        if (obj.has("rowPayInfo")) {
                            JSONObject rowPayInfo = obj.getJSONObject("rowPayInfo");

                            String payItemCode = rowPayInfo.getString("PayItemCode");
                            String type = rowPayInfo.getString("Type");
                            String sign = rowPayInfo.getString("Sign");
                            String canal = rowPayInfo.getString("Canal");
                            String version = rowPayInfo.getString("Version");
                            String token = rowPayInfo.getString("Token");

                            String companyId = rowPayInfo.getString("CompanyId");
                            String uid = rowUser.getCebsn();
                            String mobile = rowUser.getMobile();

                            // All nine values must be non-empty. Any blank one shows an
                            // account-error message instead of opening the page.
                            if (mobile.isEmpty() || uid.isEmpty() || payItemCode.isEmpty() || companyId.isEmpty() || type.isEmpty() || sign.isEmpty() || canal.isEmpty() || version.isEmpty() || token.isEmpty()) {
                                dropHUD.showFailText("缴费账号异常，请联系管理员！");
                            } else {
                                getCebPayWebView(payItemCode, type, sign, canal, version, uid, token, mobile, companyId);
                            }
                        }
                    } else if (obj.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        dropHUD.showFailText(obj.getString("Message"));
                    }
                }
            } catch (JSONException e) {

            }
        } else {
            dropHUD.showNetworkFail();
        }
    }

    public void getCebPayWebView(String payItemCode, String type, String sign, String canal, String version, String uid, String token, String mobile, String companyId) {
        // Values are joined in this fixed order without URL encoding. uid is sent twice, as uid
        // and as userNo, and the server's Sign goes out as macValue.
        String res = "canal=" + canal + "&token=" + token + "&uid=" + uid + "&telno=" + mobile + "&version=" + version + "&type=" + type + "&payItemCode=" + payItemCode + "&companyId=" + companyId + "&userNo=" + uid + "&macValue=" + sign;
        String url = "https://yaoyao.cebbank.com/LifePayment/wap/apph5/index.html?" + res;

        // 声明WebViewClient对象
        final WebViewClient webViewClient = new android.webkit.WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each page load is bracketed by the loading view: it starts in onPageStarted and
                // stops here.
                loadingView.stopAnimation();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.startAnimation();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of continuing.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Activity context = getActivity();

                // Alipay scheme links open through an external VIEW intent. If starting it throws,
                // a dialog offers the download page. Returning true keeps the WebView from loading
                // the scheme itself.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(context)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }

                    return true;
                }


                // WeChat pay links follow the same pattern: an external intent, with an install
                // prompt if no app opens it.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        new AlertDialog.Builder(context)
                                .setMessage("未检测到微信客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri weChatUrl = Uri.parse("https://weixin.qq.com/cgi-bin/readtemplate?t=w_down");
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, weChatUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }

                    return true;
                }

                // 这两个版本交给WebView自行加载，不附加Referer
                if (("4.4.3").equals(Build.VERSION.RELEASE) || ("4.4.4").equals(Build.VERSION.RELEASE)) {
                    return false;
                }

                // Every other link is loaded again with the site's Referer. Returning true stops
                // the WebView from also loading it without that header.
                Map<String, String> extraHeaders = new HashMap<>();

                extraHeaders.put("Referer", "https://yaoyao.cebbank.com");

                view.loadUrl(url, extraHeaders);

                return true;
            }
        };
        cebWebView.setWebViewClient(webViewClient);

        // The private app directory named database holds the geolocation permission store.
        String dir = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        WebSettings webSettings = cebWebView.getSettings();

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDefaultTextEncodingName("UTF-8");

        cebWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants every origin's location request and retains the grant, so the user is not
                // asked.
                callback.invoke(origin, true, true);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        // Pages are always fetched from the network, never from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // This first load calls loadUrl directly, so shouldOverrideUrlLoading does not add the
        // Referer to it.
        cebWebView.loadUrl(url);
    }
}
