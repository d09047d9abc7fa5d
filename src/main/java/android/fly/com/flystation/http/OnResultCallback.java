package android.fly.com.flystation.http;

import android.content.ContentValues;

/**
 * The answer of an APIRequest call, handed over on the main thread: the reply's text, or an empty
 * string when the request failed (callers treat an empty answer as a network failure).
 */
public interface OnResultCallback {
    void onResult(String returnText);

    /**
     * The same answer together with the request's values (with IsFromCache); unless overridden it
     * goes to onResult(returnText).
     */
    default void onResult(ContentValues requestDataDic, String returnText) {
        onResult(returnText);
    }
}
