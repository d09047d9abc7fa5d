package android.fly.com.flystation.http;

/**
 * The answer of an APIRequest call, handed over on the main thread: the reply's text, or an empty
 * string when the request failed (callers treat an empty answer as a network failure).
 */
public interface OnResultCallback {
    void onResult(String returnText);
}
