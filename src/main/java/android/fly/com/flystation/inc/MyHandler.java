package android.fly.com.flystation.inc;

import android.os.Handler;
import android.os.Message;

/**
 * Handler whose handleMessage ignores messages, so it serves just to post runnables.
 */
public class MyHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
    }
}
