/*
 * Exposes methods to JavaScript in a WebView and forwards them to a MyFragment: closing it,
 * showing drop-down messages, starting and stopping its loading animation, opening http or https
 * addresses in an outside browser, and opening links inside the fragment. Calls from JavaScript
 * arrive off the main thread, so the HUD, animation and link calls go through one Handler, which
 * dispatches on message codes 1, 2 and 3. dropHUD hands its text and type over in two shared
 * fields that are read when code 1 is handled.
 */
package android.fly.com.flystation.widgets.myui;

import android.content.Intent;
import android.fly.com.flystation.base.MyFragment;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

public class MyJSInterface {

    private MyFragment myFragment;

    /**
     * 实例化
     **/
    public MyJSInterface(MyFragment myFragment) {
        this.myFragment = myFragment;
    }

    /**
     * 关闭当前Fragment
     **/
    @JavascriptInterface
    public void closeFragment() {
        myFragment.closeFragment();
    }

    /**
     * Written by the worker thread in dropHUD and read in handleMessage, which sees whatever
     * values were stored last when it runs.
     */
    private String dropHUDMessage = "";//提示消息
    private String dropHUDType = "";//提示类型

    /**
     * 浮动提示HUD
     *
     * @param msg:提示消息
     * @param type：提示类型
     **/
    @JavascriptInterface
    public void dropHUD(String msg, String type) {
        final String finalMsg = msg;
        final String finalType = type;
        // A new thread per call only stores the values and posts message 1; the handler does the
        // HUD work on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                dropHUDMessage = finalMsg;
                dropHUDType = finalType;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 开始全局加载动画
     **/
    @JavascriptInterface
    public void startAnimation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 关闭，全局加载动画
     **/
    @JavascriptInterface
    public void stopAnimation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 打开网址，由系统的默认浏览器打开
     **/
    @JavascriptInterface
    public void openWebUrl(String webUrl) {
        if (webUrl == null) {
            return;
        }
        Uri uri = Uri.parse(webUrl.trim());
        String scheme = uri.getScheme();
        // Only http and https pass, in any letter case: after trimming, a value starting with
        // HTTPS: is opened, while one with another scheme or none returns without effect.
        if (scheme == null
                || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // The BROWSABLE category limits the match to activities that accept being opened from a
        // link.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        myFragment.startActivity(intent);
    }


    /**
     * 打开连接,由WebFragment打开
     **/
    @JavascriptInterface
    public void openLinkUrl(String linkUrl) {
        final String finalLinkUrl = linkUrl;
        // Runs openLinkUrl on the handler's thread about 100 ms later, not on the calling thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myFragment.openLinkUrl(finalLinkUrl);
            }
        }, 100);
    }

    /**
     * 提示，动画加载 异步更新 处理器
     **/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that builds this object,
            // so it must be built on a thread with a looper, normally the main thread. Code 1
            // shows the HUD by type, and an unknown type shows nothing; code 2 starts and code 3
            // stops the loading animation.
            switch (msg.what) {
                case 1:
                    if (dropHUDType.equals("danger")) {
                        myFragment.dropHUD.showFailText(dropHUDMessage);
                    } else if (dropHUDType.equals("success")) {
                        myFragment.dropHUD.showSuccessText(dropHUDMessage);
                    } else if (dropHUDType.equals("hint")) {
                        myFragment.dropHUD.showHint(dropHUDMessage);
                    }
                    break;
                case 2:
                    myFragment.loadingView.startAnimation();
                    break;
                case 3:
                    myFragment.loadingView.stopAnimation();
                    break;
            }
        }
    };

}
