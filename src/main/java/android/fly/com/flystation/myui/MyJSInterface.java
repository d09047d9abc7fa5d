/*
 * Lets the page's script drive its hosting fragment: each bridge method except openWebUrl posts
 * its work to one main-looper Handler, so UI changes run on the main thread in the order the
 * script called them. openWebUrl filters the address and starts the browser directly from the
 * calling thread, while openLinkUrl is delayed before reaching the fragment.
 */
package android.fly.com.flystation.myui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The JavaScript bridge ("oa_jsi") of the older H5 screens, for fragments of myui.MyFragment; it
 * does what widgets.myui.MyJSInterface does for base.MyFragment: close the page, show a HUD
 * message, start and stop the loading cover, and open links. The page calls it on the bridge
 * thread, so the work is posted to the main thread.
 */
public class MyJSInterface {

    private final MyFragment myFragment;
    /**
     * Bound to the main looper, so every runnable posted here runs on the main thread in posting
     * order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MyJSInterface(MyFragment myFragment) {
        this.myFragment = myFragment;
    }

    @JavascriptInterface
    public void closeFragment() {
        // The method reference is bound now but closeFragment itself runs later on the main
        // thread.
        handler.post(myFragment::closeFragment);
    }

    /**
     * type is "danger", "success" or "hint"; any other type shows nothing.
     */
    @JavascriptInterface
    public void dropHUD(final String msg, final String type) {
        handler.post(() -> {
            // Checked inside the runnable, so the HUD is looked up when it runs rather than when
            // the script called; a null type shows nothing.
            if (myFragment.dropHUD == null || type == null) {
                return;
            }
            if (type.equals("danger")) {
                myFragment.dropHUD.showFailText(msg);
            } else if (type.equals("success")) {
                myFragment.dropHUD.showSuccessText(msg);
            } else if (type.equals("hint")) {
                myFragment.dropHUD.showHint(msg);
            }
        });
    }

    @JavascriptInterface
    public void startAnimation() {
        handler.post(() -> {
            if (myFragment.loadingView != null) {
                myFragment.loadingView.startAnimation();
            }
        });
    }

    @JavascriptInterface
    public void stopAnimation() {
        handler.post(() -> {
            if (myFragment.loadingView != null) {
                myFragment.loadingView.stopAnimation();
            }
        });
    }

    /**
     * Opens an http or https address in the system browser; other addresses are dropped.
     */
    @JavascriptInterface
    public void openWebUrl(String webUrl) {
        if (webUrl == null) {
            return;
        }
        // Trimmed first so leading spaces don't hide the scheme; the comparison ignores case, so
        // "HTTPS" is accepted too.
        Uri uri = Uri.parse(webUrl.trim());
        String scheme = uri.getScheme();
        if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // BROWSABLE restricts the match to activities that accept links opened from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        myFragment.startActivity(intent);
    }

    /**
     * Opens the link in the app's own web page, about 100 ms later.
     */
    @JavascriptInterface
    public void openLinkUrl(final String linkUrl) {
        // The link reaches myFragment.openLinkUrl unchanged, after the delay, and that method
        // decides how to handle it.
        handler.postDelayed(() -> myFragment.openLinkUrl(linkUrl), 100);
    }
}
