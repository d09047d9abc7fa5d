package android.fly.com.flystation.http2;

/**
 * 钉钉返回内容
 */
public class DingTalkResponse<T> extends BaseResponse {
}
