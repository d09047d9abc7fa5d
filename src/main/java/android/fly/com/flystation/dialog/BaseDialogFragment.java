/*
 * Base for the app's fragment dialogs. onCreateView creates a disposable container, registers with
 * EventBus when useEventBus() is true, removes the title bar, runs initData, then inflates
 * getLayoutId() and passes the root view to initView. onStart makes the dialog non-cancelable and
 * sizes its window. onDestroyView clears the disposables and unregisters, undoing that setup.
 * Subclasses supply the layout id and initView.
 */
package android.fly.com.flystation.dialog;

import android.app.Dialog;
import android.fly.com.flystation.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.peldevo.core.base.ToastAction;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseDialogFragment extends DialogFragment implements ToastAction {

    private CompositeDisposable compositeDisposable;
    private View mRootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        compositeDisposable = new CompositeDisposable();
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        Dialog originalDialog = getDialog();
        if (null != originalDialog) {
            //去除Dialog默认的Title
            originalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // initData runs before inflation, so subclasses must not touch views there.
        initData();
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Outside touches and the back key are disabled on every start, whatever cancelable flag
        // the fragment was given earlier.
        if (null != getDialog()) {
            getDialog().setCanceledOnTouchOutside(false);
            //在用户按返回键时不让取消弹窗
            getDialog().setCancelable(false);
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_solid_white_r_6);
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is the screen width minus 80dp. For example, a 1080px screen at 3x density
            // gives 1080 - 240 = 840px.
            params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80);
            window.setAttributes(params);
        }
    }

    @Override
    public void onDestroyView() {
        // clear() disposes every pending subscription but keeps the container usable. onCreateView
        // also replaces it with a new one when the view is next created.
        compositeDisposable.clear();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    protected void initData() {

    }

    protected abstract int getLayoutId();

    protected abstract void initView(View layout);

    protected boolean useEventBus() {
        return false;
    }

    protected void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public boolean isShow() {
        if (null == getDialog()) return false;
        return getDialog().isShowing();
    }

    /**
     * An id of -1 returns null. Any other id is looked up in mRootView, which stays null until
     * onCreateView inflates it, so call this only from initView or later.
     */
    public final <T extends View> T findViewById(int id) {
        if (id == -1) return null;
        return mRootView.findViewById(id);
    }

    protected String getTextString(TextView textView) {
        return null == textView ? "" : textView.getText().toString().trim();
    }

    @ColorInt
    protected int getCompatColor(@ColorRes int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }
}
