/*
 * Event object with one success flag, given at construction and read through isSuccess.
 */
package android.fly.com.flystation.data.event;

public class LoginEvent {
    private boolean success;

    public LoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
