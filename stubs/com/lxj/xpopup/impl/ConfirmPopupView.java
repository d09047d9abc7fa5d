// Stand-in for XPopup (com.lxj.xpopup): a centred title/content popup with cancel and confirm
// buttons; each button dismisses it and then calls its listener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final CharSequence title, content, cancelText, confirmText;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean isHideCancel;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelText,
                            CharSequence confirmText, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener, boolean isHideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText == null ? "取消" : cancelText;
        this.confirmText = confirmText == null ? "确定" : confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.isHideCancel = isHideCancel;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Context context = getContext();
        LinearLayout panel = PopupViews.panel(context, popupInfo.borderRadius, Color.WHITE);
        if (title != null && title.length() > 0) {
            panel.addView(PopupViews.text(context, title, 17, Color.BLACK));
        }
        panel.addView(PopupViews.text(context, content, 15, Color.DKGRAY));
        LinearLayout buttons = new LinearLayout(context);
        if (!isHideCancel) {
            Button cancel = new Button(context);
            cancel.setText(cancelText);
            // Both buttons dismiss before calling their listener; XPopup calls the listener first,
            // and for confirm it dismisses only when auto-dismiss is on, a setting this stub
            // lacks.
            cancel.setOnClickListener(v -> {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            });
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        Button confirm = new Button(context);
        confirm.setText(confirmText);
        confirm.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        panel.addView(buttons);
        contentContainer.addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
