// Stand-in for XPopup (com.lxj.xpopup): the list popups of asCenterList, asBottomList and
// asAttachList in one class: a title and a column of entries; tapping one calls the listener with
// its position and text, then dismisses the popup.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class ListPopupView extends BasePopupView {
    public enum Mode {
        CENTER, BOTTOM, ATTACH
    }

    private final Mode mode;
    private final CharSequence title;
    private final String[] data;
    private final OnSelectListener selectListener;
    private int checkedPosition = -1;

    public ListPopupView(Context context, Mode mode, CharSequence title, String[] data, OnSelectListener selectListener) {
        super(context);
        this.mode = mode;
        this.title = title;
        this.data = data == null ? new String[0] : data;
        this.selectListener = selectListener;
    }

    /** Marks the entry at this position as the current choice. */
    public ListPopupView setCheckedPosition(int position) {
        this.checkedPosition = position;
        return this;
    }

    @Override
    protected int popupGravity() {
        return mode == Mode.BOTTOM ? Gravity.BOTTOM : mode == Mode.ATTACH ? Gravity.TOP | Gravity.START : Gravity.CENTER;
    }

    @Override
    protected int popupLayoutWidth() {
        return mode == Mode.BOTTOM ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getMaxWidth() {
        return popupInfo.maxWidth > 0 ? popupInfo.maxWidth
                : (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }

    @Override
    protected int getMaxHeight() {
        return popupInfo.maxHeight > 0 ? popupInfo.maxHeight
                : (int) (getResources().getDisplayMetrics().heightPixels * 0.7f);
    }

    /** An attached list opens below its anchor view, or above it for PopupPosition.Top. */
    @Override
    protected void placeContent(ViewGroup host, LayoutParams params) {
        View anchor = popupInfo.atView;
        if (mode != Mode.ATTACH || anchor == null) {
            return;
        }
        int[] a = new int[2];
        int[] h = new int[2];
        anchor.getLocationInWindow(a);
        host.getLocationInWindow(h);
        params.leftMargin = Math.max(0, a[0] - h[0]);
        // The side comes only from popupPosition here; XPopup's attach popups also open above the
        // anchor when it sits in the lower half of the screen.
        if (popupInfo.popupPosition == PopupPosition.Top) {
            params.gravity = Gravity.BOTTOM | Gravity.START;
            params.bottomMargin = Math.max(0, host.getHeight() - (a[1] - h[1]));
        } else {
            params.topMargin = a[1] - h[1] + anchor.getHeight();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Context context = getContext();
        LinearLayout panel = PopupViews.panel(context, popupInfo.borderRadius, Color.WHITE);
        if (title != null && title.length() > 0) {
            panel.addView(PopupViews.text(context, title, 17, Color.BLACK));
        }
        LinearLayout items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView item = PopupViews.text(context, i == checkedPosition ? data[i] + "  ✓" : data[i], 15,
                    i == checkedPosition ? 0xFF1E88E5 : Color.DKGRAY);
            item.setOnClickListener(v -> {
                if (selectListener != null) {
                    selectListener.onSelect(position, data[position]);
                }
                dismiss();
            });
            items.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(items);
        panel.addView(scroll);
        contentContainer.addView(panel);
    }
}
