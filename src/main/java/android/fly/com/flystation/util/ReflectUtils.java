/*
 * Calls a public method by name on an object through reflection, passing one View.
 */
package android.fly.com.flystation.util;

import android.view.View;

import java.lang.reflect.Method;

public class ReflectUtils {
    public static void callMethod(Object callObject, String method, View view) {
        // getMethod finds public methods, inherited ones included, that take exactly one View. Any
        // failure, such as a missing method or an exception thrown inside it, is printed and
        // swallowed, so the caller gets no signal.
        try {
            // 按名称查找参数为View的公共方法
            Method myMethod = callObject.getClass().getMethod(method, View.class);
            // 调用myMethod方法
            myMethod.invoke(callObject, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
