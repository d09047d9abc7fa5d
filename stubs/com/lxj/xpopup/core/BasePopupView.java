// Stand-in for XPopup (com.lxj.xpopup): a popup is a full-screen layer added over the activity's
// content; on its first show() it inflates getImplLayoutId() and runs onCreate(); dismiss() removes it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ActivityUtils;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();

    /** Holds the popup's own layout, placed and limited by the subclass. */
    protected final FrameLayout contentContainer;

    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setClickable(true);
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
        });
        contentContainer = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(limit(widthMeasureSpec, getMaxWidth()), limit(heightMeasureSpec, getMaxHeight()));
            }
        };
        contentContainer.setClickable(true);
        addView(contentContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static int limit(int spec, int max) {
        if (max <= 0) {
            return spec;
        }
        int mode = MeasureSpec.getMode(spec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(spec), max), mode);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onDismiss() {
    }

    public void onDestroy() {
    }

    protected int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    protected int getMaxHeight() {
        return popupInfo.maxHeight;
    }

    protected int getPopupWidth() {
        return popupInfo.popupWidth;
    }

    /** Gravity of the content inside the full-screen layer. */
    protected int popupGravity() {
        return Gravity.CENTER;
    }

    protected int popupLayoutWidth() {
        return LayoutParams.WRAP_CONTENT;
    }

    protected int popupLayoutHeight() {
        return LayoutParams.WRAP_CONTENT;
    }

    /** Called before each show with the layer's host, to place the content (attached popups). */
    protected void placeContent(ViewGroup host, LayoutParams params) {
    }

    /**
     * Everything here runs synchronously before show() returns, with no animation whatever
     * popupAnimation holds; XPopup animates the popup in and calls onShow only when that animation
     * ends.
     */
    public BasePopupView show() {
        if (getParent() != null) {
            return this;
        }
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), contentContainer, true);
            }
            onCreate();
            if (popupInfo.xPopupCallback != null) {
                popupInfo.xPopupCallback.onCreated(this);
            }
        }
        Activity activity = findActivity(getContext());
        ViewGroup host = activity.findViewById(android.R.id.content);
        LayoutParams params = (LayoutParams) contentContainer.getLayoutParams();
        params.gravity = popupGravity();
        params.width = getPopupWidth() > 0 ? getPopupWidth() : popupLayoutWidth();
        params.height = popupLayoutHeight();
        placeContent(host, params);
        contentContainer.setLayoutParams(params);
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : 0);
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFocusableInTouchMode(true);
        requestFocus();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onShow(this);
        }
        return this;
    }

    /**
     * Removal and the onDismiss callbacks happen at once here; XPopup first plays the dismiss
     * animation, so its onDismiss callbacks run only after that ends.
     */
    public void dismiss() {
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss(this);
        }
        if (popupInfo.isDestroyOnDismiss) {
            onDestroy();
        }
    }

    public boolean isShow() {
        return getParent() != null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return ActivityUtils.getTopActivity();
    }
}
