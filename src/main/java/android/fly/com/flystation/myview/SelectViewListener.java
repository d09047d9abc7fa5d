/*
 * Callbacks from SelectView: a veto before each item click, a notice when the selected titles
 * change, and will and did notices as its pop view shows and hides.
 */
package android.fly.com.flystation.myview;

import android.fly.com.flystation.widgets.myui.MyButton;

public interface SelectViewListener {

    public void selectViewItemSelectedChange();
    public boolean selectViewItemAllowClick(MyButton itemBtu);
    public void selectViewPopViewWillShow();
    public void selectViewPopViewWillHidden();
    public void selectViewPopViewDidShow();
    public void selectViewPopViewDidHidden();

}
