/*
 * Defines the shared status codes and answers whether a response succeeded or needs a new login.
 */
package android.fly.com.flystation.data.base;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Envelope of every server answer: "Result" is the status (1 success, -1 not logged in, anything
 * else a failure) and "Message" the text the server gives with it.
 */
public class BaseResult {
    public static final int SUCCESS = 1;
    public static final int NO_LOGIN = -1;

    /**
     * Result is a boxed Integer, so an answer without the key stays null; the null checks below
     * then give false instead of throwing on unboxing.
     */
    @JSONField(name = "Result")
    private Integer result;
    @JSONField(name = "Message")
    private String message;

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Marked serialize = false so that writing the object back to JSON adds no success key.
     */
    @JSONField(serialize = false)
    public boolean isSuccess() {
        return result != null && result == SUCCESS;
    }

    /**
     * The server answers -1 when the token is missing or expired.
     */
    @JSONField(serialize = false)
    public boolean isNoLogin() {
        return result != null && result == NO_LOGIN;
    }
}
