/*
 * Common response envelope parsed by Gson: Result becomes code and Message becomes msg, and code
 * is compared against SUCCESS and NO_LOGIN.
 */
package android.fly.com.flystation.http2;

import com.google.gson.annotations.SerializedName;

/**
 * Base Response
 */
public class BaseResponse {

	public static final int SUCCESS = 1;
	public static final int NO_LOGIN = -1;

	@SerializedName("Result")
	public int code;

	@SerializedName("Message")
	public String msg;
}
