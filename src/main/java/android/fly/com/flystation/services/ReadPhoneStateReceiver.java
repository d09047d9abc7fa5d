/*
 * Reacts only to the ringing and off-hook states; an idle or missing state does nothing. For those
 * two states it stops the sound service and cancels the vibrator held in MyFunction.shaker, if one
 * exists.
 */
package android.fly.com.flystation.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.inc.MyFunction;
import android.fly.com.flystation.inc.SoundService;
import android.telephony.TelephonyManager;

/**
 * Registered by Index2 for phone state changes: when a call rings or is answered, the order alert
 * sound and the vibration stop, as in the push receiver's call listener.
 */
public class ReadPhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            Intent soundService = new Intent(context, SoundService.class);
            soundService.putExtra("Playing", false);
            context.stopService(soundService);
            // shaker is a static field and is null when no vibration was ever set up, hence the
            // check.
            if (MyFunction.shaker != null) {
                MyFunction.shaker.cancel();
            }
        }
    }
}
