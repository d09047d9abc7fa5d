/*
 * OkHttp interceptor that rewrites each request URL to append Version, AppKind and Token query
 * parameters, keeping the method, headers and body unchanged. The token is read from SPHelper on
 * every request, so a changed token applies from the next call.
 */
package android.fly.com.flystation.http2.interceptor;

import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.util.SPHelper;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共参数的拦截器
 */
public class CommonParamInterceptor implements Interceptor {

    public static final String APP_KIND = "AppKind";
    public static final String VERSION = "Version";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();
        // addQueryParameter appends rather than replaces, so a URL that already carries Token ends
        // up with a second Token value.
        HttpUrl httpUrl = originalRequest.url()
                .newBuilder()
                .addQueryParameter(VERSION, "" + AppConstants.APP_VERSION)
                .addQueryParameter(APP_KIND, "FlyStationAndroid")
                .addQueryParameter("Token", SPHelper.getToken())
                .build();

        Request request = originalRequest.newBuilder().url(httpUrl).build();
        return chain.proceed(request);
    }
}
