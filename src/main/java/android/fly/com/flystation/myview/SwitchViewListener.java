/*
 * Supplies a switch view's item titles, colours and default selected index, and receives the index
 * of each item the user selects.
 */
package android.fly.com.flystation.myview;

import java.util.List;

public interface SwitchViewListener {
    //item绑定的title列表
    List<String> titleArrForSwitchView();
    //滑动引导处的背景色
    int backgroundColorForSwitchView();
    //选中处的背景色
    int backgroundColorForSelectedItem();
    //item默认字体颜色
    int defaultItemColor();
    //默认选中的位置
    int defaultSelectItemIndex();
    //选中item
    void didSelectItem(int index);
}
