/*
 * Callbacks that SelectView raises: selection changes, a per-item click veto, and the pop-up's
 * will and did show and hide events.
 */
package android.fly.com.flystation.widgets.myview;

import android.fly.com.flystation.widgets.myui.MyButton;

/// <summary>
/// 选择代理
/// </summary>
public interface SelectViewListener {
    //方法区
    void selectViewItemSelectedChange();
    boolean selectViewItemAllowClick(MyButton item);

    void selectViewPopViewWillShow();
    void selectViewPopViewDidShow();
    void selectViewPopViewWillHidden();
    void selectViewPopViewDidHidden();
}
