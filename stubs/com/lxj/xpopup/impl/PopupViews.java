// Stand-in for XPopup (com.lxj.xpopup): small view helpers shared by the built-in popups below.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

class PopupViews {
    static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A vertical panel of the given colour with rounded corners (radius in px, or 8dp when 0). */
    static LinearLayout panel(Context context, float radius, int color) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(radius > 0 ? radius : dp(context, 8));
        panel.setBackground(bg);
        int pad = dp(context, 12);
        panel.setPadding(pad, pad, pad, pad);
        return panel;
    }

    static TextView text(Context context, CharSequence text, float sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        int pad = dp(context, 10);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
