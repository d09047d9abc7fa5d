/*
 * Supplies the buttons and title for a pop-up choice view and receives its hide notice.
 */
package android.fly.com.flystation.myview;

import android.widget.Button;

import java.util.List;

public interface PopChooseViewListener {
    //pop弹框的按钮
    public List<Button> btnArrFromPopChooseView();
    //pop弹框的标题
    public String titleFromPopChooseView();
    //pop弹框隐藏方法
    void popChooseViewDidHidden();
}
