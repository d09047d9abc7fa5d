/*
 * Maps each Retrofit Response to its body when the HTTP call succeeded, the body is non-null and
 * its code equals SUCCESS. Otherwise it throws ErrorResponseException, which the stream delivers
 * as onError. A NO_LOGIN code also opens a session-expired dialog on the top activity; its button
 * clears the stored user and calls StationUtils.checkLogin with the given FragmentManager.
 */
package android.fly.com.flystation.http2.transformer;

import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.dialog.CommonPopupDialog;
import android.fly.com.flystation.http2.BaseResponse;
import android.fly.com.flystation.http2.ErrorResponseException;
import android.fly.com.flystation.util.StationUtils;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ActivityUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.exceptions.Exceptions;

import retrofit2.Response;

/**
 * 检查返回的数据是否出错
 */
public class ErrorCheckerTransformer<T extends Response<R>,R extends BaseResponse> implements ObservableTransformer<T,R> {

	private final String mDefaultErrorMsg = "request is not success,body is null";
	private final String TAG = "TAG_" + getClass().getSimpleName();

	private boolean showNoLoginDialog;
	private FragmentManager fragmentManager;

	public ErrorCheckerTransformer() {
		this.showNoLoginDialog = true;
	}

	public ErrorCheckerTransformer(boolean showNoLoginDialog, FragmentManager fragmentManager){
		this.showNoLoginDialog = showNoLoginDialog;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public ObservableSource<R> apply(Observable<T> upstream) {

		return upstream.map(response -> {
			// 1.网络请求是否成功
			// 2.body是否为null
			// 3.code是否为SUCCESS

			String errorMsg = mDefaultErrorMsg;
			if (response.isSuccessful() && null != response.body()) {
				// How the message is chosen, for example: HTTP 200 with code 1 gives null and the
				// body is emitted. Code -1 with msg null shows the dialog and yields the default
				// message. Code 5 with msg "x" yields "x".
				errorMsg = response.body().code == BaseResponse.SUCCESS ? null : (response.body().code == BaseResponse.NO_LOGIN ? treatNotLoginState(response.body().msg) : (response.body().msg != null ? response.body().msg : mDefaultErrorMsg));
			}
			if (null == errorMsg) {
				return response.body();
			}else {
				// Exceptions.propagate returns a RuntimeException unchanged, so the
				// ErrorResponseException itself is thrown, and map turns it into onError.
				throw Exceptions.propagate(new ErrorResponseException(errorMsg));
			}
		});
	}

	/**
	 * 显示登录过期对话框，并返回错误信息
	 */
	private String treatNotLoginState(String errMsg) {
		showLogoutDialog();
		return errMsg != null ? errMsg : mDefaultErrorMsg;
	}

	private void showLogoutDialog(){{
		// When the flag is off, NO_LOGIN still fails the stream, just without the dialog.
		if (showNoLoginDialog){
			CommonPopupDialog.newInstance(ActivityUtils.getTopActivity())
					.setTitle("操作提示")
					.setAlone(true)
					.setMessage("登录已过期，请重新登录")
					.setPositive("我知道了", dialog -> {
						MyApplication.getInstance().clearUser();
						StationUtils.checkLogin(fragmentManager);
						dialog.dismiss();
					}).showDialog();
		}
	}}
}
