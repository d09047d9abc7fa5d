/*
 * Keeps the status and message and answers the two status checks against BaseResult's constants,
 * so a change there changes both envelopes.
 */
package android.fly.com.flystation.data.base;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Envelope of the newer scripts, which carry their payload under "data" (declared by each
 * subclass) and their status under "code" with the text under "msg". The status values are the
 * same as in BaseResult: 1 success, -1 not logged in.
 */
public class BaseNewResult {
    /**
     * code is a primitive int, so an answer without it reads 0 and counts as neither success nor
     * not logged in.
     */
    @JSONField(name = "code")
    private int code;
    @JSONField(name = "msg")
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * serialize = false stops fastjson from writing success and noLogin as extra keys when this
     * object is turned back into JSON.
     */
    @JSONField(serialize = false)
    public boolean isSuccess() {
        return code == BaseResult.SUCCESS;
    }

    @JSONField(serialize = false)
    public boolean isNoLogin() {
        return code == BaseResult.NO_LOGIN;
    }
}
