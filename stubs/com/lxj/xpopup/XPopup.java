// Stand-in for XPopup (com.lxj.xpopup): XPopup.Builder collects the popup settings and builds the
// popups (custom, loading, confirm, lists); show() on the result puts it over the activity.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.ListPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {
    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder atView(View view) {
            popupInfo.atView = view;
            return this;
        }

        public Builder isDestroyOnDismiss(boolean destroyOnDismiss) {
            popupInfo.isDestroyOnDismiss = destroyOnDismiss;
            return this;
        }

        public Builder popupAnimation(PopupAnimation popupAnimation) {
            popupInfo.popupAnimation = popupAnimation;
            return this;
        }

        public Builder popupPosition(PopupPosition popupPosition) {
            popupInfo.popupPosition = popupPosition;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            popupInfo.dismissOnBackPressed = dismiss;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            popupInfo.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            popupInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            popupInfo.maxHeight = maxHeight;
            return this;
        }

        public Builder borderRadius(float radius) {
            popupInfo.borderRadius = radius;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            popupInfo.xPopupCallback = callback;
            return this;
        }

        // The settings below concern the system bars, the keyboard, blur and the host's life
        // cycle; the stand-in accepts and ignores them.
        public Builder isLightNavigationBar(boolean light) {
            return this;
        }

        /**
         * isViewMode is accepted and ignored here; in XPopup it decides whether the popup is shown
         * in a window of its own or added as a view inside the activity.
         */
        public Builder isViewMode(boolean viewMode) {
            return this;
        }

        public Builder autoOpenSoftInput(boolean open) {
            return this;
        }

        public Builder autoFocusEditText(boolean focus) {
            return this;
        }

        public Builder moveUpToKeyboard(boolean moveUp) {
            return this;
        }

        public Builder isCoverSoftInput(boolean cover) {
            return this;
        }

        public Builder hasStatusBarShadow(boolean shadow) {
            return this;
        }

        public Builder hasBlurBg(boolean blur) {
            return this;
        }

        public Builder customHostLifecycle(Lifecycle lifecycle) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        public LoadingPopupView asLoading(CharSequence title, LoadingPopupView.Style style) {
            LoadingPopupView popupView = new LoadingPopupView(context);
            popupView.setTitle(title).setStyle(style);
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelText,
                                          CharSequence confirmText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            ConfirmPopupView popupView = new ConfirmPopupView(context, title, content, cancelText, confirmText,
                    confirmListener, cancelListener, isHideCancel);
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        public ListPopupView asCenterList(CharSequence title, String[] data, OnSelectListener listener) {
            return list(ListPopupView.Mode.CENTER, title, data, -1, listener);
        }

        public ListPopupView asCenterList(CharSequence title, String[] data, int[] iconIds, OnSelectListener listener) {
            return list(ListPopupView.Mode.CENTER, title, data, -1, listener);
        }

        public ListPopupView asCenterList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                          OnSelectListener listener) {
            return list(ListPopupView.Mode.CENTER, title, data, checkedPosition, listener);
        }

        public ListPopupView asBottomList(CharSequence title, String[] data, OnSelectListener listener) {
            return list(ListPopupView.Mode.BOTTOM, title, data, -1, listener);
        }

        public ListPopupView asBottomList(CharSequence title, String[] data, int[] iconIds, OnSelectListener listener) {
            return list(ListPopupView.Mode.BOTTOM, title, data, -1, listener);
        }

        public ListPopupView asBottomList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                          OnSelectListener listener) {
            return list(ListPopupView.Mode.BOTTOM, title, data, checkedPosition, listener);
        }

        /** layoutId and bindItemLayoutId (0: the default look) are not used by the stand-in. */
        public ListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener, int layoutId,
                                          int bindItemLayoutId) {
            return list(ListPopupView.Mode.ATTACH, null, data, -1, listener);
        }

        private ListPopupView list(ListPopupView.Mode mode, CharSequence title, String[] data, int checkedPosition,
                                   OnSelectListener listener) {
            ListPopupView popupView = new ListPopupView(context, mode, title, data, listener);
            popupView.setCheckedPosition(checkedPosition);
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
