/*
 * Adapts the older screens' callback-object style to the shared http.APIRequest singleton. Each
 * request gets an OnResultCallback that looks up the target method by reflection only when the
 * answer arrives, then calls it on callObject.
 */
package android.fly.com.flystation.mode;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.http.OnResultCallback;

import java.lang.reflect.Method;

/**
 * The older screens' request helper: get / post send the values ("MainUrl", "LessUrl",
 * "ScriptPath" and the request's parameters) through http.APIRequest and hand the answer's text
 * ("" when it failed) to the caller's public method of the given name, taking
 * (ContentValues apiInfo, String returnText).
 */
public class APIRequest {

    private final Context context;
    /**
     * Must have a public method taking (ContentValues, String) for every callBack name passed to
     * get or post.
     */
    private final Object callObject;

    public APIRequest(Context context, Object callObject) {
        this.context = context;
        this.callObject = callObject;
    }

    public void get(final ContentValues values, final String callBack) {
        android.fly.com.flystation.http.APIRequest.getInstance().get(values, callback(values, callBack));
    }

    public void post(final ContentValues values, final String callBack) {
        android.fly.com.flystation.http.APIRequest.getInstance().post(values, callback(values, callBack));
    }

    private OnResultCallback callback(final ContentValues values, final String callBack) {
        return new OnResultCallback() {
            @Override
            public void onResult(String returnText) {
                try {
                    // getMethod sees only public methods, inherited ones included; a wrong name or
                    // signature just prints a stack trace and the caller is never called back.
                    Method method = callObject.getClass().getMethod(callBack, ContentValues.class, String.class);
                    // The same values object sent with the request is passed back, so one handler
                    // can tell which request answered.
                    method.invoke(callObject, values, returnText == null ? "" : returnText);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }
}
