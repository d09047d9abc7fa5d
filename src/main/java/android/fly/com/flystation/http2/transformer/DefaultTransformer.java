/*
 * Chains the scheduling transformer with ErrorCheckerTransformer, so a stream of Retrofit
 * Responses becomes a stream of successful bodies or fails with ErrorResponseException. The dialog
 * flag and FragmentManager are passed straight to the checker. The no-argument constructor enables
 * the dialog but leaves the FragmentManager null.
 */
package android.fly.com.flystation.http2.transformer;

import android.fly.com.flystation.http2.BaseResponse;

import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import retrofit2.Response;

public class DefaultTransformer<R extends BaseResponse> implements ObservableTransformer<Response<R>, R> {

	private boolean showNoLoginDialog;
	private FragmentManager fragmentManager;

	public DefaultTransformer() {
		this.showNoLoginDialog = true;
	}

	public DefaultTransformer(boolean showNoLoginDialog, FragmentManager fragmentManager){
		this.showNoLoginDialog = showNoLoginDialog;
		this.fragmentManager = fragmentManager;
	}

	public DefaultTransformer(FragmentManager fragmentManager){
		this(true, fragmentManager);
	}


	@Override
	public ObservableSource<R> apply(Observable<Response<R>> upstream) {

		SchedulerTransformer schedulerTransformer = new SchedulerTransformer();
		ErrorCheckerTransformer errorCheckerTransformer = new ErrorCheckerTransformer(showNoLoginDialog, fragmentManager);
		return upstream.compose(schedulerTransformer).compose(errorCheckerTransformer);
	}
}
