/*
 * Hosts a payment web page in a WebView and links it to native code through a JavaScript bridge
 * named oa_jsi. The page is loaded once, with the session token and the amount passed to start.
 * Page scripts call the bridge to close the screen, show toasts, show or hide a loading overlay,
 * open URLs in other apps, or start an image pick or camera flow. IDF and IDZ set Flag before that
 * flow starts. When the result returns with REQUEST_CODE, onActivityResult sends it to chooseBelow
 * or chooseAbove, depending on which stored WebView upload callback is non-null. Each one
 * compresses and encodes the image, hands it to the page callback that Flag selects, then answers
 * and clears the upload callback.
 */
package android.fly.com.flystation.newui.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.util.StationUtils;
import android.fly.com.flystation.widgets.myui.MyWebView;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.base.ToastAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.Deflater;

public class AccountWalletPayActivity extends BaseActivity {

    private static final int FILE_CHOOSER_RESULT_CODE = 10000;//表单的结果回调
    private final int REQUEST_CODE = 1234;
    /**
     * Chooses which page function receives the encoded image: 1 (set by IDF) calls onSaveCallback
     * and 2 (set by IDZ) calls onSaveCallback1. While it is still 0, neither function is called
     * and only the upload callback is answered.
     */
    private int Flag = 0;

    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private MyWebView wbContent;
    private LoadingView loadingView;

    private static final String ARG_AMOUNT = "_ARG_AMOUNT_";

    /**
     * The amount travels as a float extra under ARG_AMOUNT and is read back in initData.
     */
    public static void start(Context context, float amount) {
        Intent intent = new Intent(context, AccountWalletPayActivity.class);
        intent.putExtra(ARG_AMOUNT, amount);
        context.startActivity(intent);
    }

    Float Amount;

    @Override
    protected void initData() {
        // Falls back to 0 when the extra is absent. The value is boxed into a Float, so loadData's
        // string concatenation prints it in Float form, for example 12.5 or 0.0.
        Amount = getIntent().getFloatExtra(ARG_AMOUNT, 0);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_account_wallet_pay;
    }

    @Override
    protected String getNavTitle() {
        return "支付";
    }

    @Override
    protected void onNavBarBackClick() {
        checkBack();
    }

    @Override
    protected void initViews() {
        wbContent = findViewById(R.id.wbContent);
        loadingView = findViewById(R.id.loadingView);

        // webView
        wbContent = (MyWebView) findViewById(R.id.WebView);
        wbContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条类型
        // settings
        WebSettings set = wbContent.getSettings();
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        set.setBuiltInZoomControls(false);// 隐藏放大缩小按钮
        set.setUseWideViewPort(true);// 启用广视角，让页面宽度与屏幕一样
        set.setJavaScriptEnabled(true);// 启用支持Javascript

        set.setSupportZoom(false);// 是否可以缩放
        set.setJavaScriptCanOpenWindowsAutomatically(true);

        set.setDomStorageEnabled(true);

        // 启用数据库存储
        set.setDatabaseEnabled(true);

        // 设置Web视图是否允许访问file
        set.setAllowFileAccessFromFileURLs(false);
        // 设置不允许File域下的JavaScript代码跨域访问
        set.setAllowUniversalAccessFromFileURLs(false);

        // 设置Web视图是否可以访问文件
        set.setAllowFileAccess(true);

        wbContent.setZoomControlHidden();

        wbContent.setHorizontalScrollBarEnabled(false);// 去水平滚动条方法
        wbContent.setVerticalScrollBarEnabled(false);// 去垂直滚动条方法

        // Page scripts reach the @JavascriptInterface methods of JSInterface as
        // oa_jsi.methodName(); methods without that annotation cannot be called from the page.
        wbContent.addJavascriptInterface(new JSInterface(this), "oa_jsi");

        // webView 加载页面
        wbContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigated URL itself, so links stay
                // inside this screen.
                return false;

            }
        });

        wbContent.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The animation started by loadData is stopped only once progress reaches 100.
                if (newProgress == 100) {
                    loadingView.stopAnimation();

                }
            }

            // 上传图片功能
            private void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Only stores the single-Uri callback, which chooseBelow answers after the camera
                // or gallery activity returns.
                mUploadCallbackBelow = uploadMsg;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the result will come through
                // filePathCallback. chooseAbove later delivers it and clears the stored reference.
                mUploadCallbackAboveL = filePathCallback;
                return true;
            }
        });

        // Tag 0 marks the page as not yet loaded; onResume checks this marker.
        wbContent.setTag(0);
    }


    private void openImageChooserActivity() {

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);

        i.addCategory(Intent.CATEGORY_OPENABLE);

        i.setType("image/*");

        startActivityForResult(Intent.createChooser(i, "Image Chooser"),
                FILE_CHOOSER_RESULT_CODE);

    }


    /**
     * Compresses input into a zlib stream with default settings. The loop drains the deflater into
     * a reused 1 MiB buffer, copying only the bytes written on each pass, so input of any size
     * ends up whole in bos.
     */
    public static byte[] deflateCompress(byte[] input) throws Exception {
        byte[] output = new byte[1024 * 1024];
        byte[] data;

        Deflater compresser = new Deflater();

        compresser.setInput(input);
        // finish() must come before the loop. Without it, finished() would never turn true and the
        // loop would not end.
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while (!compresser.finished()) {
            int compressedDataLength = compresser.deflate(output);
            bos.write(output, 0, compressedDataLength);
        }

        // Frees the native zlib memory held by the Deflater; the object cannot be used after this.
        compresser.end();

        data = bos.toByteArray();

        return data;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results tagged REQUEST_CODE, which takePhoto uses, are handled here. If both
        // callbacks happen to be set, chooseBelow takes priority.
        if (requestCode == REQUEST_CODE) {
            if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, intent);
            } else if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, intent);
            }
        }
    }

    /**
     * Builds the Uri array for the array-style callback. A multi-select ClipData gives one Uri per
     * item; a cancelled result or a null intent gives null. The callback is cleared after
     * answering, so a later chooser can store a new one.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE
                || uploadMessageAboveL == null)
            return;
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
                // A non-null data string replaces any array built from ClipData, leaving a single
                // Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    // 手机拍照获取手机证件图像
    private void takePhoto() {
        // 指定调用相机拍照后的照片存储的路径
        String imageFilePath;

        // 保存的文件名
        String mSaveFileName = "IMG"
                + new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date()) + "_SFZ.jpg";
        // 图片文件的完整路径
        imageFilePath = Environment.getExternalStorageDirectory()
                + File.separator
                + Environment.DIRECTORY_PICTURES
                + File.separator;

        // 创建媒体图片对象
        imageUri = Uri.fromFile(new File(imageFilePath + mSaveFileName));

        // 调用照相机
        Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the photo to imageUri. The result intent may then
        // carry no data, and the choose methods fall back to imageUri.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        Intent chooserIntent;
        Intent imageIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        chooserIntent = Intent.createChooser(imageIntent,
                "Image Chooser");
        // EXTRA_INITIAL_INTENTS adds the camera as an extra entry beside the gallery pick in the
        // same chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Parcelable[]{captureIntent});

        // Whichever option the user picks, the result comes back to onActivityResult with
        // REQUEST_CODE.
        AccountWalletPayActivity.this.startActivityForResult(chooserIntent,
                REQUEST_CODE);

    }

    /**
     * Set by takePhoto and read later by updatePhotos and by the camera fallback branches of both
     * choose methods.
     */
    private Uri imageUri;
    private ValueCallback<Uri> mUploadCallbackBelow;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    // 回调
    private void chooseBelow(int resultCode, Intent data) {
        // Any result other than RESULT_OK sends null, which releases the page's pending file
        // input.
        if (RESULT_OK == resultCode) {
            // Broadcasts a scan for imageUri even when the user picked from the gallery rather
            // than the camera.
            updatePhotos();

            if (data != null) {
                // 这里是针对从文件中选图片的处理
                Uri uri = data.getData();
                if (uri != null) {

                    if (uri != null) {
                        try {
                            Bitmap bitmap = MediaStore.Images.Media
                                    .getBitmap(getThis()
                                                    .getContentResolver(),
                                            uri);

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // The image is re-encoded as JPEG at quality 40, deflated, and
                            // Base64-encoded with NO_WRAP, which keeps the text on one line inside
                            // the JavaScript string. Each '+' becomes %2B, so "ab+c" arrives as
                            // "ab%2Bc" and the page must reverse that. Base64 output has no quote
                            // characters, so it cannot end the single-quoted literal early.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);

                            byte[] bt = AccountWalletPayActivity.deflateCompress(stream.toByteArray());
                            String js = Base64.encodeToString(bt, Base64.NO_WRAP);
                            if (Flag == 1) {
                                wbContent.loadUrl("javascript:onSaveCallback('"
                                        + js.replaceAll("\\+", "%2B") + "')");

                            }

                            if (Flag == 2) {
                                wbContent.loadUrl("javascript:onSaveCallback1('"
                                        + js.replaceAll("\\+", "%2B") + "')");

                            }
                        } catch (Exception e) {
                            // A failure to decode or compress is only printed; the upload callback
                            // below is still answered.
                            System.out.println("数据：e" + e);
                        }

                    }
                    // The WebView receives the picked Uri whether or not the encoded copy reached
                    // the page.
                    mUploadCallbackBelow.onReceiveValue(uri);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                // data 为空返回imageUri uri这个是拍照后的图片地址
                Uri result = imageUri;
                // A null intent means the camera path was used, so the Uri prepared in takePhoto
                // is returned.
                mUploadCallbackBelow.onReceiveValue(result);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        // Clearing the callback lets onActivityResult route the next result correctly.
        mUploadCallbackBelow = null;
    }

    // 回调
    private Uri Path;

    /**
     * Mirrors chooseBelow for the array callback. It also sends the camera photo to the page, and
     * it records the image Uri in Path.
     */
    private void chooseAbove(int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null && data.getData() != null) {
                // 这里是针对从文件中选图片的处理
                Uri uri = data.getData();
                if (uri != null) {
                    Uri[] results = new Uri[]{uri};

                    // Path keeps the most recent image Uri; within this class it is written here
                    // and in the camera branch below.
                    Path = uri;

                    if (uri != null) {
                        try {
                            Bitmap bitmap = MediaStore.Images.Media
                                    .getBitmap(getThis()
                                                    .getContentResolver(),
                                            uri);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);

                            byte[] bt = AccountWalletPayActivity.deflateCompress(stream.toByteArray());
                            String js = Base64.encodeToString(bt, Base64.NO_WRAP);

                            if (Flag == 1) {
                                wbContent.loadUrl("javascript:onSaveCallback('"
                                        + js.replaceAll("\\+", "%2B") + "')");

                            }

                            if (Flag == 2) {
                                wbContent.loadUrl("javascript:onSaveCallback1('"
                                        + js.replaceAll("\\+", "%2B") + "')");

                            }
                        } catch (Exception e) {
                            System.out.println("数据：e" + e);
                        }

                    }

                    mUploadCallbackAboveL.onReceiveValue(results);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                // data 为空返回imageUri uri这个是拍照后的图片地址
                Uri[] result = new Uri[]{imageUri};
                // Here the upload callback is answered before encoding, whereas in the gallery
                // branch encoding comes first.
                mUploadCallbackAboveL.onReceiveValue(result);
                Path = result[0];
                // Path is null only if takePhoto did not set imageUri before this result arrived.
                if (Path != null) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                getThis().getContentResolver(), Path);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);

                        byte[] bt = AccountWalletPayActivity.deflateCompress(stream.toByteArray());

                        String js = Base64.encodeToString(bt, Base64.NO_WRAP);

                        if (Flag == 1) {
                            wbContent.loadUrl("javascript:onSaveCallback('"
                                    + js.replaceAll("\\+", "%2B") + "')");

                        }

                        if (Flag == 2) {
                            wbContent.loadUrl("javascript:onSaveCallback1('"
                                    + js.replaceAll("\\+", "%2B") + "')");

                        }
                    } catch (Exception e) {
                        System.out.println("数据：e" + e);
                    }

                }
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    /**
     * Asks the media scanner to index imageUri, so a photo saved by the camera appears in gallery
     * apps.
     */
    private void updatePhotos() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag stays 0 until the first resume and is then set to 1. Returning from the camera
        // or gallery therefore does not reload the page and lose its state.
        if (wbContent.getTag().toString().equals("0")) {
            loadData();
            wbContent.setTag(1);
        }

        // 激活webview为活跃状态，能正常执行网页的响应
        wbContent.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the WebView's extra processing while the screen is in the background; onResume
        // reactivates it.
        wbContent.onPause();
    }

    @Override
    public void onBackPressed() {

        checkBack();

    }

    /**
     * Both the nav-bar back and the system back arrive here. An empty document replaces the page
     * before finish, so back always closes the screen and never steps through WebView history.
     */
    public void checkBack() {
        // 清空页面后关闭
        wbContent.loadDataWithBaseURL("https://api.wallet-service.example/", "", null, "UTF-8", null);

        finish();

    }


    public void loadData() {

        loadingView.startAnimation();

        String SessionToken = StationUtils.getSessionToken4Web();
        if (!StringUtils.isEmpty(SessionToken)) {

            // The token and amount are appended as query parameters without URL encoding; an
            // amount of 12.5 appears as Amount=12.5.
            String url = "https://api.wallet-service.example/api/web/icbc_wallet/Pay.php?SessionToken=" + SessionToken
                    + "&Amount=" + Amount;

            wbContent.loadUrl(url);
        } else {
            showShort("Token读取失败，请重新登录！");
        }
    }

    /**
     * Bridge methods are called on a WebView background thread, not the main thread. UI work is
     * therefore posted through handler, which is created on the thread that builds this object in
     * initViews.
     */
    private final class JSInterface implements ToastAction {
        private final Activity myFragment;

        public JSInterface(Activity _fragment) {
            myFragment = _fragment;
        }

        @JavascriptInterface
        public void closeFragment() {
            finish();
        }

        private String dropHUDMessage = "";
        private String dropHUDType = "";

        @JavascriptInterface
        public void dropHUD(final String messageTxt, final String iconName) {

            // The message text and type are stored in fields before the message is sent.
            // handleMessage reads those fields later on the handler's thread, so a newer call can
            // overwrite them first.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    dropHUDMessage = messageTxt;
                    dropHUDType = iconName;
                    handler.sendMessage(message);
                }
            }).start();
        }

        @JavascriptInterface
        public void openWebUrl(String txtUrl) {
            // Hands any URL to whichever app handles its scheme through ACTION_VIEW, leaving this
            // screen open underneath.
            Uri uri = Uri.parse(txtUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            myFragment.startActivity(intent);
        }

        /**
         * The message codes are 1 for a toast built from the dropHUD fields, 2 to show the loading
         * overlay, and 3 to hide it.
         */
        private final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Only the types "danger", "success" and "hint" produce a toast, and all
                        // three look the same; any other type shows nothing.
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
        public void startAnimation() {

            // Sends code 2 so showLoading runs on the handler's thread instead of the bridge
            // thread.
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

            // Sends code 3 so hideLoading runs on the handler's thread.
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
        public void openLinkUrl(final String linkUrl) {

            // Only shows the link text as a toast; nothing is opened.
            showShort("openLinkUrl:" + linkUrl);

        }

        @JavascriptInterface
        public void IDF() {
            // Flag must be set before takePhoto, because the choose methods read it when the
            // result returns to decide the page callback.
            Flag = 1;
            takePhoto();

        }

        @JavascriptInterface
        public void IDZ() {
            // Same flow as IDF, but the encoded image goes to onSaveCallback1.
            Flag = 2;
            takePhoto();

        }

    }
}
