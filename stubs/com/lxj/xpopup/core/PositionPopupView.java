// Stand-in for XPopup (com.lxj.xpopup): a popup at the top of the screen, centred.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class PositionPopupView extends BasePopupView {
    public PositionPopupView(Context context) {
        super(context);
    }

    @Override
    protected int popupGravity() {
        return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }
}
