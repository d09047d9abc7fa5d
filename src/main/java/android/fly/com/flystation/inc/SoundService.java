/*
 * Runs as a started service whose only state is one MediaPlayer; every start command that plays
 * replaces whatever was sounding, and destroying the service releases it.
 */
package android.fly.com.flystation.inc;

import android.app.Service;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the order alert. "Playing" true rings for a new order until the service is stopped (the
 * order page is opened or a call comes in); "FiveMinutes", "TenMinutes" and "TwentyMinutes" play
 * the reminder once. "Playing" false stops the sound.
 */
public class SoundService extends Service {

    /**
     * Non-null only while a sound is loaded; every replacement or stop goes through stopPlaying so
     * the old player is released first.
     */
    private MediaPlayer player = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is driven only by start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getBooleanExtra("Playing", false)) {
                play(R.raw.di, true);
            } else if (intent.getBooleanExtra("FiveMinutes", false)
                    || intent.getBooleanExtra("TenMinutes", false)
                    || intent.getBooleanExtra("TwentyMinutes", false)) {
                play(R.raw.di, false);
            } else if (intent.hasExtra("Playing")) {
                stopPlaying();
            }
        }
        // If the process is killed the service is not recreated, so a ringing alert does not
        // resume on its own.
        return START_NOT_STICKY;
    }

    private void play(int resId, boolean looping) {
        stopPlaying();
        // create returns null when the sound can't be prepared; then nothing plays and player
        // stays null.
        player = MediaPlayer.create(this, resId);
        if (player != null) {
            player.setLooping(looping);
            player.start();
        }
    }

    private void stopPlaying() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        stopPlaying();
        super.onDestroy();
    }
}
