// Stand-in for XPopup (com.lxj.xpopup): a centred loading popup with a spinning ProgressBar and its text.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    public enum Style {
        Spinner, ProgressBar
    }

    private CharSequence title;
    private Style style = Style.Spinner;
    private TextView tvTitle;

    public LoadingPopupView(Context context) {
        super(context);
    }

    public LoadingPopupView setTitle(CharSequence title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
        }
        return this;
    }

    /**
     * Stored only: both styles show the same ProgressBar here, while XPopup draws a different
     * indicator for each style.
     */
    public LoadingPopupView setStyle(Style style) {
        this.style = style;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout panel = PopupViews.panel(getContext(), popupInfo.borderRadius, 0xCC333333);
        panel.setGravity(Gravity.CENTER);
        panel.addView(new ProgressBar(getContext()));
        tvTitle = PopupViews.text(getContext(), null, 15, Color.WHITE);
        panel.addView(tvTitle);
        contentContainer.addView(panel);
        setTitle(title);
    }
}
