/*
 * Same pipeline as DefaultTransformer but for BaseDingTalkResponse streams: scheduling first, then
 * ErrorDingTalkCheckerTransformer, which treats code 0 as success and never opens a login dialog.
 */
package android.fly.com.flystation.http2.transformer;

import android.fly.com.flystation.http2.BaseDingTalkResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import retrofit2.Response;

public class DingTalkTransformer<R extends BaseDingTalkResponse> implements ObservableTransformer<Response<R>, R> {

	@Override
	public ObservableSource<R> apply(Observable<Response<R>> upstream) {

		SchedulerTransformer schedulerTransformer = new SchedulerTransformer();
		ErrorDingTalkCheckerTransformer errorDingTalkCheckerTransformer = new ErrorDingTalkCheckerTransformer();
		return upstream.compose(schedulerTransformer).compose(errorDingTalkCheckerTransformer);
	}
}
