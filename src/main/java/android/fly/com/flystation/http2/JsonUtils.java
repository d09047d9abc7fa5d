/*
 * Static wrappers around one shared, thread-safe Gson instance that turn objects into JSON and
 * JSON back into a given class.
 */
package android.fly.com.flystation.http2;

import com.google.gson.Gson;

public class JsonUtils {

	private static final Gson gson = new Gson();
	private static final String TAG = "TAG_JsonUtils";

	public static String toJSONStringByGson(Object object) {
		return gson.toJson(object);
	}

	public static final <T> T parseObjectByGson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}
