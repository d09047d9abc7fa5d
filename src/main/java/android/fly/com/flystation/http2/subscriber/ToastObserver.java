/*
 * Rx observer base that, on error, toasts the message if enabled, logs it via Timber and then
 * calls onFinish. onComplete also calls onFinish, so onFinish runs once per terminal event.
 * Subclasses supply onSubscribe and onNext.
 */
package android.fly.com.flystation.http2.subscriber;

import com.peldevo.core.base.ToastAction;

import io.reactivex.Observer;

import timber.log.Timber;

/**
 * 带toast的Observer
 */
public abstract class ToastObserver<T> implements Observer<T>, ToastAction {

	private boolean showToast = true;

	public ToastObserver() {
	}

	public ToastObserver(boolean showToast) {
		this.showToast = showToast;
	}

	@Override
	public void onError(Throwable e) {
		if (showToast) {
			showShort(e.getMessage());
		}
		Timber.e(e.getMessage());
		onFinish();
	}

	@Override
	public void onComplete() {
		onFinish();
	}

	//请求成功和请求失败都会调用完成的方法
	public void onFinish() {
	}
}
