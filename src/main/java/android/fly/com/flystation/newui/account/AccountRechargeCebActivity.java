/*
 * Shows a bank life-payment web page inside a WebView. On start it requests a pay token for the
 * signed-in user's account number and mobile, and reads the JSON reply. If every required field is
 * non-empty, it builds a query URL and loads it. The WebView client sends alipay and weixin pay
 * links to outside apps and offers a download page when no app can open them; it reloads other
 * links itself with a Referer header. The loading view runs during the token request and while
 * each page loads, so initViews must assign both views before getCebToken runs.
 */
package android.fly.com.flystation.newui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountRechargeCebActivity extends BaseActivity {
    /**
     * Builds the Intent from the fragment's host activity and adds no extras, because the token
     * request needs only the stored user.
     */
    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), AccountRechargeCebActivity.class));
    }



    /**
     * 判断手机是否有微信客户端。
     */
    public static boolean isWeixinAvilible(Context pContext) {
        // Scans every installed package and returns true on the first exact package-name match; a
        // null list or no match gives false.
        PackageManager packageManager = pContext.getPackageManager();// 获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    private LoadingView loadingView;
    /**
     * Stays null until initViews runs, and getCebPayWebView assumes it is already assigned.
     */
    public WebView cebWebView = null;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_recharge_ceb;
    }

    @Override
    protected void initViews() {
        cebWebView = (WebView) findViewById(R.id.cebWebView);
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        // Runs last so the loading view and WebView are bound before the request or its callbacks
        // use them.
        getCebToken();
    }

    public void getCebToken() {
        RowUser rowUser = getRowUser();
        loadingView.startAnimation();

        // The request sends the user's account number and mobile; onFinish stops the spinner that
        // the line above started.
        StationModel.getInstance().getCebPayToken(rowUser.getCebsn(), rowUser.getMobile()).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                loadingView.stopAnimation();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                // An empty or null reply is treated as a network failure, and no page is loaded.
                if (!StringUtils.isEmpty(returnText)) {
                    try {
                        JSONObject object = new JSONObject(returnText);
                        // Result 1 means success, -1 sends the user to the login check, and any
                        // other value shows the server's Message; with no Result key nothing is
                        // shown.
                        if (object.has("Result")) {
                            if (object.getInt("Result") == 1) {
                                // If Result is 1 but rowPayInfo is missing, the screen stays blank
                                // with no message.
                                if (object.has("rowPayInfo")) {
                                    JSONObject jsonObject = object.getJSONObject("rowPayInfo");
                                    // getString throws JSONException when a key is absent, and the
                                    // catch below only prints the trace.
                                    String payItemCode = jsonObject.getString("PayItemCode");
                                    String type = jsonObject.getString("Type");
                                    String sign = jsonObject.getString("Sign");
                                    String canal = jsonObject.getString("Canal");
                                    String version = jsonObject.getString("Version");
                                    String token = jsonObject.getString("Token");
                                    String companyId = jsonObject.getString("CompanyId");
                                    // The account number and mobile come from the local user
                                    // record, not from the reply.
                                    String cebsn = rowUser.getCebsn();
                                    String mobile = rowUser.getMobile();
                                    // One empty value among the nine is enough to show the account
                                    // error instead of opening the page.
                                    if (mobile.isEmpty() || cebsn.isEmpty() || payItemCode.isEmpty() || companyId.isEmpty() || type.isEmpty() || sign.isEmpty() || canal.isEmpty() || version.isEmpty() || token.isEmpty()) {
                                        showShort("缴费账号异常，请联系管理员！");
                                    } else {
                                        getCebPayWebView(payItemCode, type, sign, canal, version, cebsn, token, mobile, companyId);
                                    }
                                }
                            } else if (object.getInt("Result") == -1) {
                                noLoginCheck();
                            } else {
                                showShort(object.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showNetworkFail();
                }
            }
        });
    }

    /**
     * 单独打开页面
     */

    public void getCebPayWebView(String payItemCode, String type, String sign, String canal, String version, String uid, String token, String mobile, String companyId) {
        // Values are appended as given, the account number is sent as both uid and userNo, and
        // Sign goes out as macValue.
        String payUrl = "https://yaoyao.cebbank.com/LifePayment/wap/apph5/index.html?"
                + "canal=" + canal
                + "&token=" + token
                + "&uid=" + uid
                + "&telno=" + mobile
                + "&version=" + version
                + "&type=" + type
                + "&payItemCode=" + payItemCode
                + "&companyId=" + companyId
                + "&userNo=" + uid
                + "&macValue=" + sign;

        WebViewClient webViewClient = new WebViewClient() {
            // 证书无效时拒绝加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on every SSL error, so a page with a bad certificate
                // is never shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Activity context = getThis();
                // Any URL starting with "alipay", which includes "alipays:", goes to an outside
                // app through ACTION_VIEW.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // handle alipay protocol here
                    try {
                        // startActivity throws when no app can handle the URI, and the catch then
                        // offers the download page.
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
                    // Returning true keeps the WebView from trying to load the app scheme itself.
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    // WeChat pay links are handled like the Alipay ones: open them with
                    // ACTION_VIEW, or offer the download page if that throws.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        new AlertDialog.Builder(context).setMessage("未检测到微信客户端，请安装后重试。").setPositiveButton("立即安装",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri weixinUrl = Uri.parse("https://weixin.qq.com/cgi-bin/readtemplate?t=w_down");
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, weixinUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                } else if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                    return false;
                }
                // Every other link is reloaded by hand with the payment host as Referer, and true
                // is returned so the WebView does not load it a second time.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", "https://yaoyao.cebbank.com");
                view.loadUrl(url, extraHeaders);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start turns the spinner back on, and onPageFinished turns it off.
                loadingView.startAnimation();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.stopAnimation();
            }
        };
        // The client is set before loadUrl so the first load already goes through its SSL and link
        // rules.
        cebWebView.setWebViewClient(webViewClient);
        // getDir creates the app-private "database" directory if needed, and its path is used as
        // the geolocation database path.
        String storagePath = getThis().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        WebSettings setting = cebWebView.getSettings();
        // The payment page relies on DOM storage and JavaScript, so both are switched on before
        // loading.
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptEnabled(true);
        //开启定位
        setting.setGeolocationEnabled(true);
        setting.setGeolocationDatabasePath(storagePath);
        setting.setDefaultTextEncodingName("UTF-8");
        cebWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants the permission to the requesting origin and keeps it (retain true), so
                // the user is not prompted.
                callback.invoke(origin, true, true);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        // LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 加载需要显示的网页
        cebWebView.loadUrl(payUrl);
    }
}
