/*
 * Maps each Retrofit Response of a BaseDingTalkResponse to its body when the call succeeded, the
 * body is non-null and code is 0. Otherwise it throws ErrorResponseException carrying the body's
 * msg. It uses the default message when HTTP failed, the body is null or msg is null.
 */
package android.fly.com.flystation.http2.transformer;

import android.fly.com.flystation.http2.BaseDingTalkResponse;
import android.fly.com.flystation.http2.ErrorResponseException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.exceptions.Exceptions;

import retrofit2.Response;

/**
 * 检查返回的数据是否出错
 */
public class ErrorDingTalkCheckerTransformer<T extends Response<R>,R extends BaseDingTalkResponse> implements ObservableTransformer<T,R> {

	private final String mDefaultErrorMsg = "request is not success,body is null";
	private final String TAG = "TAG_" + getClass().getSimpleName();

	@Override
	public ObservableSource<R> apply(Observable<T> upstream) {

		return upstream.map(response -> {
			// 1.网络请求是否成功
			// 2.body是否为null
			// 3.code是否为0（成功）

			String errorMsg = mDefaultErrorMsg;
			if (response.isSuccessful() && null != response.body()) {
				// For example, code 0 gives null and the body passes through, while code 7 with
				// msg null fails with the default message.
				errorMsg = response.body().code == 0 ? null : (response.body().msg != null ? response.body().msg : mDefaultErrorMsg);
			}
			if (null == errorMsg) {
				return response.body();
			}else {
				throw Exceptions.propagate(new ErrorResponseException(errorMsg));
			}
		});
	}

}
