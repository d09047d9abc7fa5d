// Stand-in for XPopup (com.lxj.xpopup): the settings an XPopup.Builder hands to the popup it shows.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class PopupInfo {
    public View atView;
    public boolean isDestroyOnDismiss;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public PopupAnimation popupAnimation;
    public PopupPosition popupPosition;
    public int maxHeight;
    public int maxWidth;
    public int popupWidth;
    public float borderRadius;
    public SimpleCallback xPopupCallback;
}
