/*
 * Mutable event pairing a device ID string with a flag that says whether that ID should be
 * updated.
 */
package android.fly.com.flystation.data.event;

public class UpdateAliDeviceIDEvent {
    private String aliDeviceID;
    private boolean shouldUpdateAliDeviceID;

    /**
     * The flag comes first and the ID second, which is the reverse of the field order above.
     */
    public UpdateAliDeviceIDEvent(boolean shouldUpdateAliDeviceID, String aliDeviceID) {
        this.shouldUpdateAliDeviceID = shouldUpdateAliDeviceID;
        this.aliDeviceID = aliDeviceID;
    }

    public String getAliDeviceID() {
        return aliDeviceID;
    }

    public void setAliDeviceID(String aliDeviceID) {
        this.aliDeviceID = aliDeviceID;
    }

    public boolean isShouldUpdateAliDeviceID() {
        return shouldUpdateAliDeviceID;
    }

    public void setShouldUpdateAliDeviceID(boolean shouldUpdateAliDeviceID) {
        this.shouldUpdateAliDeviceID = shouldUpdateAliDeviceID;
    }
}
