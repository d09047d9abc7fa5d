/*
 * Supplies a pop-up chooser's title and buttons, and hears when it has hidden.
 */
package android.fly.com.flystation.widgets.myview;

import android.widget.Button;

import java.util.List;

public interface PopChooseViewListener {

    //弹出窗口已经隐藏
    public void popChooseViewDidHidden();

    //标题
    public String titleFromPopChooseView();

    //按钮们
    public List<Button> btnArrFromPopChooseView();

}
