/*
 * Holds the Android version check reply, with four flat fields read straight from the top-level
 * JSON keys rather than from ResultArr.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;

public class VersionCheckResult extends BaseResult {
    /**
     * As an int it defaults to 0 when AndroidForce is absent.
     */
    @JSONField(name = "AndroidForce")
    private int androidForce;
    /**
     * The message and URL stay null when their keys are missing.
     */
    @JSONField(name = "AndroidMessage")
    private String androidMessage;
    @JSONField(name = "AndroidUrl")
    private String androidUrl;
    /**
     * Parsed as a float, so "1.10" reads as 1.1 and equals "1.1"; versions compare as decimal
     * numbers, and a missing key gives 0.0.
     */
    @JSONField(name = "AndroidVersion")
    private float androidVersion;

    public int getAndroidForce() {
        return androidForce;
    }

    public void setAndroidForce(int androidForce) {
        this.androidForce = androidForce;
    }

    public String getAndroidMessage() {
        return androidMessage;
    }

    public void setAndroidMessage(String androidMessage) {
        this.androidMessage = androidMessage;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public float getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(float androidVersion) {
        this.androidVersion = androidVersion;
    }

}
