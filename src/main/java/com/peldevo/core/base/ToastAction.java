/*
 * Lets any class show toasts by implementing it; the Object overloads turn their argument into
 * text and pass it on.
 */
package com.peldevo.core.base;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Short and long toasts for any class: the text is shown through utilcode's ToastUtils, so no
 * context is needed. Anything that is not text (a result code, for example) is shown as its
 * String.valueOf.
 */
public interface ToastAction {

    default void showShort(CharSequence text) {
        ToastUtils.showShort(text);
    }

    default void showShort(Object object) {
        // The cast picks the CharSequence overload, so this method never calls itself; a null
        // object shows the text "null".
        showShort((CharSequence) String.valueOf(object));
    }

    default void showLong(CharSequence text) {
        ToastUtils.showLong(text);
    }

    default void showLong(Object object) {
        showLong((CharSequence) String.valueOf(object));
    }
}
