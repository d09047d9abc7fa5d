// Stand-in for XPopup (com.lxj.xpopup): a popup across the bottom of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/**
 * Unlike the library's bottom popup, this one cannot be dragged down to dismiss.
 */
public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected int popupGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int popupLayoutWidth() {
        return LayoutParams.MATCH_PARENT;
    }
}
