// Stand-in for XPopup (com.lxj.xpopup): the animation names a popup can be given (stored only).
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter, TranslateAlphaFromBottom, TranslateFromLeft, TranslateFromRight,
    TranslateFromTop, TranslateFromBottom, NoAnimation
}
