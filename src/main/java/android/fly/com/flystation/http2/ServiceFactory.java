/*
 * Creates Retrofit service proxies from the singleton's Retrofit, which is cached here on the
 * first call, so a later RxRetrofitApp.init() rebuild is not picked up.
 */
package android.fly.com.flystation.http2;

import retrofit2.Retrofit;

public class ServiceFactory {

    private static Retrofit retrofit;

    private ServiceFactory() {
    }

    public static <T> T createService(Class<T> service) {
        if (retrofit == null) {
            retrofit = RxRetrofitApp.getInstance().getRetrofit();
        }
        return retrofit.create(service);
    }
}
