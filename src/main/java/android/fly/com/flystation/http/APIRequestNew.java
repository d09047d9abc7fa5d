package android.fly.com.flystation.http;

import android.content.ContentValues;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.util.SPHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Sends a model's ContentValues to the program's server: "ScriptPath" picks the script under the
 * base URL, every other key is a request parameter, and the logged-in Token, the AppKind and the
 * Version go with every request. The answer's text arrives on the main thread; a failed request
 * (no connection, HTTP error) arrives as onError.
 */
public class APIRequestNew {

    /**
     * The one setting of the server's address: a Java system property, e.g.
     * -Dflystation.baseUrl=http://127.0.0.1:8080/ ; without it the app's own AppConstants.BASE_URL.
     */
    public static final String BASE_URL_PROPERTY = "flystation.baseUrl";

    public static final String SCRIPT_PATH = "ScriptPath";
    public static final String TOKEN = "Token";
    public static final String APP_KIND = "AppKind";
    public static final String VERSION = "Version";

    private volatile static APIRequestNew instance;

    private final OkHttpClient client;

    private APIRequestNew() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static APIRequestNew getInstance() {
        if (instance == null) {
            synchronized (APIRequestNew.class) {
                if (instance == null)
                    instance = new APIRequestNew();
            }
        }
        return instance;
    }

    /**
     * The base URL every script is joined to, always ending in "/".
     */
    public static String getBaseUrl() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, AppConstants.BASE_URL);
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public Observable<String> get(ContentValues values) {
        return request(values, false);
    }

    public Observable<String> post(ContentValues values) {
        return request(values, true);
    }

    private Observable<String> request(ContentValues values, boolean post) {
        return Observable.fromCallable(() -> execute(values, post))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs the request on the calling thread and returns the answer's text.
     */
    String execute(ContentValues values, boolean post) throws IOException {
        ContentValues params = new ContentValues(values);
        String scriptPath = params.getAsString(SCRIPT_PATH);
        params.remove(SCRIPT_PATH);
        // A model may name the token itself (e.g. another account's); otherwise the logged-in one.
        if (!params.containsKey(TOKEN)) {
            params.put(TOKEN, SPHelper.getToken());
        }
        params.put(APP_KIND, AppConstants.APP_KIND);
        params.put(VERSION, AppConstants.APP_VERSION);

        // Some scripts are written with a leading "/": they still sit under the base URL.
        HttpUrl url = HttpUrl.get(getBaseUrl() + (scriptPath == null ? "" : scriptPath.replaceFirst("^/+", "")));
        Request.Builder builder = new Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (String key : params.keySet()) {
                form.add(key, text(params.get(key)));
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder query = url.newBuilder();
            for (String key : params.keySet()) {
                query.addQueryParameter(key, text(params.get(key)));
            }
            builder.url(query.build()).get();
        }
        Timber.d("%s %s", post ? "POST" : "GET", url);
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("服务器错误(" + response.code() + ")，请稍后重试");
            }
            return response.body().string();
        } catch (IOException e) {
            Timber.e(e, "%s", url);
            // ToastObserver shows this message to the user.
            throw new IOException(e.getMessage() != null && e.getMessage().startsWith("服务器错误") ? e.getMessage() : "网络连接失败，请检查网络", e);
        }
    }

    /**
     * A null value is sent as an empty parameter.
     */
    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
