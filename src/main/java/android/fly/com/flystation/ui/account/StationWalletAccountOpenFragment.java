/*
 * Hosts a wallet account-opening web page and supplies it with identity photos taken or picked on
 * the device. The page calls IDF or IDZ through the oa_jsi bridge, which sets Flag to pick the
 * target slot and opens a gallery-or-camera chooser. The WebView's file-chooser hooks only store
 * their callbacks; when the chooser returns, onActivityResult routes the result to chooseBelow or
 * chooseAbove, which answer the stored callback and send the image to the page as deflated Base64
 * JPEG through onSaveCallback or onSaveCallback1. The page loads on first resume and again when
 * the back stack returns here.
 */
package android.fly.com.flystation.ui.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.util.StationUtils;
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
import java.util.Date;
import java.util.zip.Deflater;

public class StationWalletAccountOpenFragment extends MyFragment {
    private MyWebView webView = null;
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Request code used by takePhoto; onActivityResult reacts only to this code.
     */
    private final int REQUEST_CODE = 1234;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Multi-file callback stored by onShowFileChooser, answered and cleared in chooseAbove.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Single-Uri callback stored by the openFileChooser overloads, answered and cleared in
     * chooseBelow.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Uri of the last image given to the Uri[] callback, set in chooseAbove.
     */
    private Uri Path;
    /**
     * Selects which page function gets the next photo: 1, set by IDF, selects onSaveCallback; 2,
     * set by IDZ, selects onSaveCallback1; the starting 0 sends the image to neither.
     */
    private int Flag = 0;

    /**
     * 图片压缩
     *
     * @param bytes 待压缩的图片
     * @return 压缩后的图片
     */
    public static byte[] deflateCompress(byte[] bytes) throws Exception {
        // The whole input is set and finish() is called up front, so each deflate call drains
        // compressed output into this 1 MiB buffer until the stream is complete; an empty input
        // still yields a short valid stream.
        byte[] out = new byte[1024 * 1024];
        Deflater deflater = new Deflater();
        deflater.setInput(bytes);
        deflater.finish();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        while (!deflater.finished()) {
            int position = deflater.deflate(out);
            result.write(out, 0, position);
        }
        // Releases the Deflater's native memory now instead of when it is garbage-collected.
        deflater.end();
        return result.toByteArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fg_station_wallet_account_open, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNavigationTitle("绑定银行卡");
        setBackButtonDefault();
        ImageView imageView = (ImageView) findViewById(R.id.PageLeftBtn);
        imageView.setVisibility(View.VISIBLE);
        // The header's left button leaves through checkBack, the same route as the system back
        // key.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBack();
            }
        });
        webView = (MyWebView) findViewById(R.id.WebView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(false);//是否显示缩放按钮，默认false
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        //去除不必要按钮
        webView.setZoomControlHidden();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false keeps every navigation inside this WebView instead of handing
                // links to another app.
                return false;
            }
        });
        // Exposes JSInterface to page scripts as the global object oa_jsi, so the page can call
        // oa_jsi.IDF() and oa_jsi.IDZ().
        webView.addJavascriptInterface(new JSInterface(), "oa_jsi");
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int p) {
                super.onProgressChanged(view, p);
                // Stops the loading animation that loadData started, once the page reports full
                // progress.
                if (p == 100) {
                    loadingView.stopAnimation();
                }
            }

            // The two public overloads below delegate here; the callback is only kept, and
            // chooseBelow answers it after a takePhoto result.
            private void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadCallbackBelow = valueCallback;
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String s1) {
                openFileChooser(valueCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app owns this request, so the stored
                // callback must later receive a value; chooseAbove supplies it.
                mUploadCallbackAboveL = filePathCallback;
                return true;
            }
        });
        // Tag 0 marks the page as not yet loaded; onResume compares the tag's string form with
        // "0", loads, and sets it to 1.
        webView.setTag(0);
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results from takePhoto are handled, and the single-Uri callback takes precedence
        // when both callbacks are held.
        if (requestCode == REQUEST_CODE) {
            if (null != mUploadCallbackBelow) {
                chooseBelow(resultCode, intent);
            } else if (null != mUploadCallbackAboveL) {
                chooseAbove(resultCode, intent);
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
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
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    private Uri imageUri;

    private void takePhoto() {
        // The name is IMG plus a second-resolution yyyyMMdd_HHmmss stamp plus _SFZ.jpg, in the
        // public Pictures directory, so two calls within the same second reuse one file name.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filename = timeStampFormat.format(new Date());
        File outputImage = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator, "IMG" + filename + "_SFZ.jpg");
        // Kept in a field because a camera given EXTRA_OUTPUT usually returns no data Uri; the
        // result handlers fall back to this Uri.
        imageUri = Uri.fromFile(outputImage);
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The chooser's main target is a gallery pick, and the camera Intent is added as an extra
        // initial choice, so the user sees both.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{openCameraIntent});
        startActivityForResult(chooserIntent, REQUEST_CODE);
    }

    private void chooseBelow(int resultCode, Intent resultIntent) {
        // Each branch below answers the callback exactly once, and the field is cleared
        // afterwards.
        if (Activity.RESULT_OK == resultCode) {
            // Asks the media scanner to index imageUri so a camera photo appears in the gallery;
            // this also runs when the user picked an existing image.
            updatePhotos();
            if (resultIntent != null) {
                // A data Uri means the user picked an image from the gallery.
                Uri result = resultIntent.getData();
                if (result != null) {
                    if (result != null) {
                        ContentResolver resolver = null;
                        if (getContext() != null) {
                            resolver = getContext().getContentResolver();
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, result);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // The image is re-encoded at JPEG quality 80, then deflated and
                                // Base64-encoded; NO_WRAP keeps the text on one line, and Base64
                                // uses only letters, digits, '+', '/' and '=', so the result fits
                                // inside the single-quoted JavaScript argument.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                byte[] jpegBytes = baos.toByteArray();
                                byte[] compress = deflateCompress(jpegBytes);
                                String photo = Base64.encodeToString(compress, Base64.NO_WRAP);
                                // Example: after IDZ sets Flag to 2, the string goes to
                                // onSaveCallback1, with each '+' sent as the three characters %2B
                                // while '/' and '=' pass unchanged.
                                if (Flag == 1) {
                                    webView.loadUrl("javascript:onSaveCallback('" + photo.replaceAll("\\+", "%2B") + "')");
                                } else if (Flag == 2) {
                                    webView.loadUrl("javascript:onSaveCallback1('" + photo.replaceAll("\\+", "%2B") + "')");
                                }
                            } catch (Exception e) {
                                System.out.println("数据：e" + e);
                            }
                        }
                    }
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                // No result Intent means the camera wrote to imageUri, so that Uri is returned.
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;
    }

    /**
     * This answers the Uri[] file callback. A result with data is a gallery pick; a result without
     * data means the camera wrote to imageUri.
     */
    private void chooseAbove(int resultCode, Intent resultIntent) {
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (resultIntent != null && resultIntent.getData() != null) {
                Uri result = resultIntent.getData();
                if (result != null) {
                    Uri[] results = {result};
                    Path = result;
                    if (result != null) {
                        ContentResolver resolver = null;
                        if (getContext() != null) {
                            resolver = getContext().getContentResolver();
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, result);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // Gallery picks here use quality 40, lower than chooseBelow's 80.
                                // A lower number gives a smaller, lossier JPEG, and Base64 then
                                // grows the deflated bytes by 4/3: for example, 30,000 bytes
                                // become 40,000 characters.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                                byte[] jpegBytes = baos.toByteArray();
                                byte[] compress = deflateCompress(jpegBytes);
                                String photo = Base64.encodeToString(compress, Base64.NO_WRAP);
                                if (Flag == 1) {
                                    webView.loadUrl("javascript:onSaveCallback('" + photo.replaceAll("\\+", "%2B") + "')");
                                } else if (Flag == 2) {
                                    webView.loadUrl("javascript:onSaveCallback1('" + photo.replaceAll("\\+", "%2B") + "')");
                                }
                            } catch (Exception e) {
                                System.out.println("数据：e" + e);
                            }
                        }
                    }
                    // The page receives the Uri whether or not encoding succeeded.
                    mUploadCallbackAboveL.onReceiveValue(results);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                // The camera branch answers the callback before encoding, so the page gets the
                // file Uri even if decoding the photo later fails.
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
                Path = imageUri;
                if (imageUri != null) {
                    ContentResolver resolver = null;
                    if (getContext() != null) {
                        resolver = getContext().getContentResolver();
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, imageUri);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Camera photos are re-encoded at quality 20, the lowest of the three
                            // branches.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                            byte[] jpegBytes = baos.toByteArray();
                            byte[] compress = deflateCompress(jpegBytes);
                            String photo = Base64.encodeToString(compress, Base64.NO_WRAP);
                            if (Flag == 1) {
                                webView.loadUrl("javascript:onSaveCallback('" + photo.replaceAll("\\+", "%2B") + "')");
                            } else if (Flag == 2) {
                                webView.loadUrl("javascript:onSaveCallback1('" + photo.replaceAll("\\+", "%2B") + "')");
                            }
                        } catch (Exception e) {
                            System.out.println("数据：e" + e);
                        }
                    }
                }
            }
        } else {
            // A cancelled or failed chooser still answers, with null.
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    /**
     * Broadcasts a media-scan request for imageUri; takePhoto sets imageUri before any result
     * reaches the two callers.
     */
    private void updatePhotos() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page loads only on the first resume; later resumes only resume the WebView.
        if (webView.getTag().toString().equals("0")) {
            loadData();
            webView.setTag(1);
        }
        // Paired with webView.onPause below, so the WebView pauses and resumes along with the
        // fragment.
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

    public void checkBack() {
        // Loading an empty document before closing replaces the current page, so it does not stay
        // loaded in the closing WebView.
        webView.loadDataWithBaseURL("https://api.water-station.example/", "", null, "UTF-8", null);
        closeFragment();
    }

    public void loadData() {
        // The animation runs until the WebChromeClient reports progress 100.
        loadingView.startAnimation();
        // The session token is passed in the query string; an empty token shows an error instead
        // of loading anything.
        String SessionToken = StationUtils.getSessionToken4Web();
        if (!StringUtils.isEmpty(SessionToken)) {
            String url = "https://api.water-station.example/api/web/icbc_wallet/AccountOpen.php?SessionToken=" + SessionToken;
            webView.loadUrl(url);
        } else {
            dropHUD.showFailText("Token读取失败，请重新登录！");
        }
    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        // When the back stack changes and this fragment is the visible one, the page is reloaded
        // after a 500 ms delay.
        if (isTrueVisible()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 500);
        }
    }

    private final class JSInterface {
        @JavascriptInterface
        public void IDF() {
            // Flag is set before takePhoto so the result handlers send this photo to
            // onSaveCallback; it keeps this value until the page calls IDF or IDZ again.
            Flag = 1;
            takePhoto();
        }

        @JavascriptInterface
        public void IDZ() {
            // Value 2 routes the next photo to onSaveCallback1.
            Flag = 2;
            takePhoto();
        }
    }
}
