/*
 * Shared, non-final static HTTP settings (base URL, header values, content type and a debug-log
 * flag) that can be reassigned at runtime.
 */
package android.fly.com.flystation.http2;

/**
 * 常量
 */
public class Constants {

	public static String BASE_URL = "https://www.wanandroid.com";

	public static String VERSION_NAME = "";
	public static String USER_AGENT = "";
	public static String TOKEN = "";
	public static String CONTENT_TYPE = "application/json";

	public static boolean DEBUG_LOG = true;

}
