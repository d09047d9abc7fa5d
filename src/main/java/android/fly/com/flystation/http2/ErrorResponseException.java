/*
 * Unchecked exception carrying a server error message, thrown by the response-checking
 * transformers.
 */
package android.fly.com.flystation.http2;

/**
 * 自定义错误异常
 */
public class ErrorResponseException extends RuntimeException {

	public ErrorResponseException(String message) {
		super(message);
	}
}
