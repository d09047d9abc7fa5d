/*
 * Holds the signed-in user as one process-wide instance that is written to a cache file on every
 * change and read back on first access. getInstance returns the held object, or else the one
 * restored from CACHEDIR, or else a new empty instance that it saves at once. setUserInfo and
 * reset each save the whole object after changing it. readResolve makes a freshly deserialized
 * copy become the shared instance.
 */
package android.fly.com.flystation.util;

import android.fly.com.flystation.data.RowUser;

import com.blankj.utilcode.util.Utils;
import com.peldevo.core.GlobalUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

import timber.log.Timber;

public class GlobalVariables implements Serializable, Cloneable {
    private static GlobalVariables instance = null;

    /**
     * Computed when the class loads, which calls Utils.getApp(), so the application must be
     * available at that point.
     */
    private static final String CACHEDIR = Utils.getApp().getCacheDir().getAbsolutePath() + "/CACHEDIR";

    private RowUser userInfo;

    private GlobalVariables() {
        // Constructor to prevent instantiation
    }

    public static GlobalVariables getInstance() {
        if (instance == null) {
            Timber.e("instance");
            instance = (GlobalVariables) GlobalUtils.restoreObject(CACHEDIR);
            if (instance == null) {
                Timber.e("instance");
                instance = new GlobalVariables();
                GlobalUtils.saveObject(CACHEDIR, instance);
            }
        }
        Timber.e("instance");
        return instance;
    }

    public RowUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(RowUser userInfo) {
        this.userInfo = userInfo;
        GlobalUtils.saveObject(CACHEDIR, this);
    }

    /**
     * Replaces the static instance with a clone of the object just read, so later getInstance
     * calls return the restored state.
     */
    public GlobalVariables readResolve() throws ObjectStreamException, CloneNotSupportedException {
        instance = (GlobalVariables) this.clone();
        return instance;
    }

    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void reset(){
        // reset stores an empty RowUser rather than null.
        userInfo = new RowUser();
        GlobalUtils.saveObject(CACHEDIR, this);
    }
}
