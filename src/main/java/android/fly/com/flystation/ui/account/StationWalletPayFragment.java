/*
 * Shows a payment web page for a given amount and lets that page ask the app for an ID photo.
 * newInstance stores the amount in the arguments. loadData reads it back and loads the page with
 * the session token; it runs 500 ms after each back-stack change while the fragment is visible.
 * The page calls IDF or IDZ on the oa_jsi bridge, which records saveFlag and opens a
 * camera-or-gallery chooser. onActivityResult then sends the result to chooseBelow or chooseAbove,
 * depending on which WebView upload callback was stored, and these pass the image to the page as
 * Base64 and release the callback. checkBack blanks the WebView and closes the fragment.
 */
package android.fly.com.flystation.ui.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.util.StationUtils;
import android.fly.com.flystation.widgets.myui.MyJSInterface;
import android.fly.com.flystation.widgets.myui.MyWebView;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.Deflater;

public class StationWalletPayFragment extends MyFragment {

    /**
     * Created in onActivityCreated; onResume, onPause, checkBack and the choose methods
     * dereference it, so they rely on that having run first.
     */
    private MyWebView webView = null;

    private static final String ARG_AMOUNT = "_ARG_AMOUNT_";

    private static final int FILE_CHOOSER_RESULT_CODE = 10000;

    /**
     * Boxed Float filled in by loadData from the arguments; it stays null if no arguments were
     * set, and it is concatenated into the page URL as text, e.g. 12.5f becomes Amount=12.5.
     */
    Float Amount;

    // 传数据跳转方法
    public static StationWalletPayFragment newInstance(float _Amount) {
        // The amount travels in the fragment's arguments Bundle, so it is still there if the
        // system recreates the fragment; loadData reads it back under ARG_AMOUNT.
        Bundle args = new Bundle(); //用来传递数据
        args.putFloat(ARG_AMOUNT, _Amount);
        StationWalletPayFragment fragment = new StationWalletPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fg_station_wallet_pay, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /**
         * 如果使用默认的标题栏，需要先设置标题栏在设置布局view。
         * 使用自定义的标题栏，需要设置头部布局view在初始化标题栏
         */
        setNavigationTitle("支付");
        setBackButtonDefault();
        // The header's left button takes the same exit path as the back key, so both blank the
        // page before closing.
        ImageView PageLeftBtnView = (ImageView) findViewById(R.id.PageLeftBtn);
        PageLeftBtnView.setVisibility(View.VISIBLE);
        PageLeftBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBack();
            }
        });
        //------------------- 标题栏 end --------------------

        webView = (MyWebView) findViewById(R.id.WebView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        // JavaScript must be on for the page's calls into the oa_jsi bridge and for the
        // onSaveCallback scripts injected after a photo is chosen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false); // 是否必须支持缩放
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true); // Enable File System Access

        webView.setZoomControlHidden();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // The page reaches the JSInterface methods under the name oa_jsi; only methods marked
        // @JavascriptInterface are visible to it.
        webView.addJavascriptInterface(new JSInterface(this), "oa_jsi");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String uri) {
                // Returning false lets the WebView follow every link itself, inside this fragment.
                return false;
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The spinner started in loadData is stopped only when the page reports full
                // progress.
                if (newProgress == 100) {
                    loadingView.stopAnimation();
                }
            }

            // 旧版WebView的文件上传回调
            private void openFileChooser(ValueCallback<Uri> inUploadMsg) {
                // Only stores the single-Uri callback and opens no picker; the image is requested
                // later through IDF or IDZ, and onActivityResult answers this callback via
                // chooseBelow.
                mUploadCallbackBelow = inUploadMsg;
            }

            // The two- and three-argument forms ignore the accept type and capture hint and share
            // the same storing step.
            public void openFileChooser(ValueCallback<Uri> inUploadMsg, String acceptType) {
                openFileChooser(inUploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> inUploadMsg, String inAcceptType, String capture) {
                openFileChooser(inUploadMsg);
            }

            // 新版WebView的文件上传回调，只保存回调，由页面调用拍照
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the app now owns this callback and will
                // answer it; chooseAbove later does so and then nulls it.
                mUploadCallbackAboveL = valueCallback;
                return true;
            }
        });

        // Tag 0 marks a view that has not been resumed yet; onResume switches it to 1.
        webView.setTag(0);
    }

    // 调用系统文件选择的方法
    @SuppressWarnings("unchecked")
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    private final int REQUEST_CODE = 1234;
    private Uri imageUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results from takePhoto's chooser are handled here. The older single-Uri callback
        // wins when both are set. If the WebView stored neither callback, the result is dropped
        // and nothing reaches the page.
        if (requestCode == REQUEST_CODE) { // The id we gave is set
            if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, intent);
            } else if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, intent);
            }
        }
    }

    private ValueCallback<Uri> mUploadCallbackBelow;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) return;

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Builds a camera intent that writes a file in the public Pictures directory at imageUri, and
     * wraps a gallery pick intent in a chooser that also offers the camera, so the user can either
     * take or pick a photo. The timestamp has one-second resolution, so two captures in the same
     * second get the same file name.
     */
    private void takePhoto() {
        final SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filePath = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_PICTURES + File.separator;
        String fileName = "IMG" + timeStampFormat.format(new Date()) + "_SFZ.jpg";
        // Kept in a field because a camera that writes to EXTRA_OUTPUT may return no data Uri;
        // both choose methods fall back to this file in that case.
        imageUri = Uri.fromFile(new File(filePath + fileName));

        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        final Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        final Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
        // EXTRA_INITIAL_INTENTS adds the camera as an extra entry beside the apps that can handle
        // the pick intent.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
        startActivityForResult(chooserIntent, REQUEST_CODE);
    }

    // 最后一次选择的图片的 uri
    private Uri lastPickedUri;
    /**
     * Deflates the whole input in zlib format with default settings and returns all of the output.
     * Each deflate call fills at most the 1 MiB buffer, so larger output is gathered over several
     * loop passes; for example, 2.5 MiB of output takes three passes of 1, 1 and 0.5 MiB.
     */
    public static byte[] deflateCompress(byte[] b) throws Exception {
        byte[] output = new byte[1024 * 1024];
        Deflater compresser = new Deflater();
        compresser.setInput(b);
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while (!compresser.finished()) {
            int compressedDataLength = compresser.deflate(output);
            bos.write(output, 0, compressedDataLength);
        }
        // end releases the Deflater's native memory right away rather than leaving it to garbage
        // collection.
        compresser.end();
        // The copy has the same length as the stream's contents, so it returns the same bytes that
        // toByteArray alone gives.
        return Arrays.copyOf(bos.toByteArray(), bos.size());
    }

    /**
     * Set to 1 by IDF or to 2 by IDZ before the chooser opens, and read when the result returns to
     * decide which page function receives the image. The start value 0 sends nothing to the page.
     * It is never reset, so a later result reuses the last value.
     */
    private int saveFlag = 0;
    private final class JSInterface extends MyJSInterface {
        private JSInterface(MyFragment inContainedFg) {
            super(inContainedFg);
        }
        /**
         * Each bridge method records which page callback should get the image and then opens the
         * chooser; they differ only in the flag value.
         */
        @JavascriptInterface
        public void IDF() {
            saveFlag = 1;
            takePhoto();
        }

        @JavascriptInterface
        public void IDZ() {
            saveFlag = 2;
            takePhoto();
        }
    }


    /**
     * Answers the single-Uri callback. On success it passes the picked Uri, or imageUri when the
     * result carries no intent; only a picked Uri is also converted and sent to the page. A
     * cancelled result, or an intent without a Uri, answers null. The callback is nulled at the
     * end so that a later result cannot reuse it.
     */
    private void chooseBelow(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            // Runs on every successful result, so a media scan of imageUri is requested even when
            // a gallery image was picked.
            updatePhotos();
            if (data != null) {
                // the user has selected a picture
                Uri uri = data.getData();
                if (uri != null) {

                    if (uri != null && getContext() != null) {
                        //将图片对象转换为base64的String
                        try {
                        Bitmap bm = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The image is re-encoded as JPEG at quality 40, then deflated and
                        // Base64-encoded without line breaks, so that it fits in one JavaScript
                        // string literal.
                        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                        byte[] jpegBytes = baos.toByteArray();
                        byte[] compressedBytes = deflateCompress(jpegBytes);// 压缩
                        String base64 = Base64.encodeToString(compressedBytes, Base64.NO_WRAP);
                        // ----------------------调用js文件界面解析-------------------
                            if(saveFlag == 1){
                                // Only '+' is escaped, as %2B; other Base64 characters pass
                                // through unchanged, e.g. ab+c/= is sent as ab%2Bc/=.
                                base64 = base64.replaceAll("\\+","%2B");
                                webView.loadUrl("javascript:onSaveCallback('"+base64+"')");
                            } else if (saveFlag == 2){
                                base64 = base64.replaceAll("\\+","%2B");
                                webView.loadUrl("javascript:onSaveCallback1('"+base64+"')");
                            }
                        }catch (Exception e){
                            // A failure while loading, encoding or compressing is printed and
                            // skipped; the file callback below is still answered with the Uri.
                            System.out.println("数据：e"+e);
                        }
                    }

                    // pass the uri back to the file uploader
                    mUploadCallbackBelow.onReceiveValue(uri);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;
    }

    /**
     * Answers the Uri[] callback under the same rules as chooseBelow, with one difference: when
     * the result has no data Uri, the camera file imageUri is both returned to the WebView and
     * converted for the page.
     */
    private void chooseAbove(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null && data.getData() != null) {
                // this is the result that preview and camera are mixed
                Uri uri = data.getData();

                if (uri != null) {
                    lastPickedUri = uri;//记录最后一次选择的图片的 uri
                    if (uri != null && getContext() != null) {
                        //将图片对象转换为base64的String
                        try {
                            Bitmap bm = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                            byte[] jpegBytes = baos.toByteArray();
                            byte[] compressedBytes = deflateCompress(jpegBytes);// 压缩
                            String base64 = Base64.encodeToString(compressedBytes, Base64.NO_WRAP);
                            // ----------------------调用js文件界面解析-------------------
                            if(saveFlag == 1){
                                base64 = base64.replaceAll("\\+","%2B");
                                webView.loadUrl("javascript:onSaveCallback('"+base64+"')");
                            } else if (saveFlag == 2){
                                base64 = base64.replaceAll("\\+","%2B");
                                webView.loadUrl("javascript:onSaveCallback1('"+base64+"')");
                            }
                        }catch (Exception e){
                            System.out.println("数据：e"+e);
                        }
                    }

                    // pass the uri back to the file uploader
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                // preview and camera are on different Uri, so try to restore from the file URI
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
                Uri uri = imageUri;

                lastPickedUri = uri;//记录最后一次选择的图片的 uri
                if (uri != null && getContext() != null) {
                    //将图片对象转换为base64的String
                    try {
                        Bitmap bm = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                        byte[] jpegBytes = baos.toByteArray();
                        byte[] compressedBytes = deflateCompress(jpegBytes);// 压缩
                        String base64 = Base64.encodeToString(compressedBytes, Base64.NO_WRAP);
                        // ----------------------调用js文件界面解析-------------------
                        if(saveFlag == 1){
                            base64 = base64.replaceAll("\\+","%2B");
                            webView.loadUrl("javascript:onSaveCallback('"+base64+"')");
                        } else if (saveFlag == 2){
                            base64 = base64.replaceAll("\\+","%2B");
                            webView.loadUrl("javascript:onSaveCallback1('"+base64+"')");
                        }
                    }catch (Exception e){
                        System.out.println("数据：e"+e);
                    }
                }
            }
        } else {
            // A cancelled or failed result answers null, which closes the WebView's pending
            // chooser with no file.
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }


    /**
     * Asks the media scanner to index the file at imageUri, so that a new camera photo shows up in
     * the gallery.
     */
    private void updatePhotos() {
        // Update Gallery
        final Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        media.setData(imageUri);
        sendBroadcast(media);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only flips the first-resume marker; in this fragment the page is loaded by
        // onFragmentManagerBackStackChanged, not by onResume.
        if (webView.getTag().toString().equals("0")) {
            webView.setTag(1);
        }
        // Passing the fragment's resume and pause on to the WebView stops and restarts its extra
        // processing together with the fragment.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public boolean onBackPressed() {
        /**
         * 断开webview加载
         * 目前onBackPressed的实现，是在容器activity的onBackPressed中被调用
         * 最终返回false的话，会销毁该fragment
         */
        checkBack();
        return false;//返回true表示，拦截事件；如果返回false，表示事件向下传递
    }

    /**
     * 检测是否退出当前fragment，返回上一级界面
     */
    public void checkBack(){
        // Loading an empty page stops the payment page and any pending load before the fragment
        // closes.
        webView.loadDataWithBaseURL("https://api.station-service.example/", "", null, "UTF-8", null);
        closeFragment();
    }


    public void loadData() {

        // The arguments are read on every load, so each reload uses the amount given to
        // newInstance.
        Bundle args = getArguments();//读出数据
        if (args != null) {
            Amount = args.getFloat(ARG_AMOUNT);
        }

        // Started here and stopped by onProgressChanged once the page reaches full progress.
        loadingView.startAnimation();
        String token = StationUtils.getSessionToken4Web();
        // Without a session token no page is loaded, and the user is asked to log in again.
        if(StringUtils.isEmpty(token)){
            dropHUD.showFailText("Token读取失败，请重新登录！");
            return;
        }
        String url = "https://api.station-service.example/api/web/icbc_wallet/Pay.php?SessionToken=" + token+"&Amount="+Amount;
        webView.loadUrl(url);
    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        if (isTrueVisible()) {
            // Fires only while the fragment is visible, and runs loadData after a 500 ms delay, so
            // coming back to this fragment reloads the payment page.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 500);
        }
    }
}
