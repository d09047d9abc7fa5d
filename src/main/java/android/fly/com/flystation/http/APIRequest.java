package android.fly.com.flystation.http;

import android.content.ContentValues;

import io.reactivex.Observable;

/**
 * The older form of APIRequestNew, for the model/ classes: the same request (ScriptPath, the other
 * keys as parameters, Token, AppKind and Version added), but the answer is handed to an
 * OnResultCallback on the main thread, as an empty string when the request failed.
 */
public class APIRequest {

    private volatile static APIRequest instance;

    public static APIRequest getInstance() {
        if (instance == null) {
            synchronized (APIRequest.class) {
                if (instance == null)
                    instance = new APIRequest();
            }
        }
        return instance;
    }

    public void get(ContentValues values, OnResultCallback callback) {
        deliver(values, APIRequestNew.getInstance().get(values), callback);
    }

    public void post(ContentValues values, OnResultCallback callback) {
        deliver(values, APIRequestNew.getInstance().post(values), callback);
    }

    private static void deliver(ContentValues values, Observable<String> answer, OnResultCallback callback) {
        // No reply is cached here: once the request is sent, its values say IsFromCache 0.
        answer.subscribe(text -> {
            values.put("IsFromCache", 0);
            callback.onResult(values, text);
        }, error -> {
            values.put("IsFromCache", 0);
            callback.onResult(values, "");
        });
    }
}
