// Stand-in for XPopup (com.lxj.xpopup): a full-height drawer at the left, or the right when the
// builder's popupPosition is Right.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import com.lxj.xpopup.enums.PopupPosition;

public class DrawerPopupView extends BasePopupView {
    public DrawerPopupView(Context context) {
        super(context);
    }

    @Override
    protected int popupGravity() {
        return popupInfo.popupPosition == PopupPosition.Right ? Gravity.END : Gravity.START;
    }

    @Override
    protected int popupLayoutHeight() {
        return LayoutParams.MATCH_PARENT;
    }
}
