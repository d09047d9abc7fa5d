/*
 * Loads one sound resource into a SoundPool at construction; playSound plays it and release frees
 * the pool.
 */
package android.fly.com.flystation.util;

import android.media.SoundPool;

import com.blankj.utilcode.util.Utils;

public class SoundPoolHelper {

    private final SoundPool mSoundPool;

    public SoundPoolHelper(int soundID) {
        mSoundPool = new SoundPool.Builder().setMaxStreams(10).build();
        mSoundPool.load(Utils.getApp(), soundID, 1);
    }

    public void playSound() {
        if (mSoundPool == null) {
            throw new NullPointerException("u should call init first");
        }
        // Plays sample ID 1 at full left and right volume, priority 0, with no loop and at normal
        // rate.
        mSoundPool.play(1, 1, 1, 0, 0, 1);
    }

    public void release() {
        mSoundPool.release();
    }

}
