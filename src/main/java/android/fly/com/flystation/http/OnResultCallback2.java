package android.fly.com.flystation.http;

/**
 * A typed answer, or the reason it could not be had.
 */
public interface OnResultCallback2<T> {
    void onResult(T result);

    void onFail(String errorMsg);
}
