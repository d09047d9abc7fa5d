/*
 * Keeps one lazily built Retrofit instance with a Gson converter, an RxJava2 call adapter and an
 * OkHttp client. Callers chain setBaseUrl, setDebug, setLevel and setOkHttpClient on
 * getInstance(), then call init() or let getRetrofit() build it on first use. Settings changed
 * later only take effect when init() rebuilds. The base URL must be set before any build, because
 * Retrofit rejects a null base URL.
 */
package android.fly.com.flystation.http2;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RxRetrofitApp {

    private Retrofit retrofit;
    private OkHttpClient.Builder builder;
    private boolean isDebug;
    private String baseUrl;
    private HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;

    private static RxRetrofitApp INSTANCE;

    private RxRetrofitApp() {
    }

    public static RxRetrofitApp getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RxRetrofitApp();
        }
        return INSTANCE;
    }

    public void init() {
        retrofit = buildRetrofit();
    }

    public Retrofit getRetrofit() {
        // Building here on first access means callers need not call init() first. Setter changes
        // made after this point do not reach the instance already built.
        if (retrofit == null) {
            retrofit = buildRetrofit();
        }
        return retrofit;
    }

    private Retrofit buildRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())//Json数据转换器
                .client(getNewClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//Rx适配器
                .build();
    }

    private OkHttpClient getNewClient() {
        // A builder supplied through setOkHttpClient keeps its own interceptors and settings. The
        // logging interceptor is added on top of them, at the level from setLevel (BODY by
        // default).
        if (builder == null){
            builder = new OkHttpClient.Builder();
        }

        if (isDebug) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(level);
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }


    public RxRetrofitApp setOkHttpClient(OkHttpClient.Builder builder) {
        this.builder = builder;
        return this;
    }

    public RxRetrofitApp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RxRetrofitApp setLevel(HttpLoggingInterceptor.Level level) {
        this.level = level;
        return this;
    }

    public RxRetrofitApp setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

}
