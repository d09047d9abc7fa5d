/*
 * Supplies grouped row data as ContentValues to a right-side chooser, and receives the chosen id
 * and show and hide notices.
 */
package android.fly.com.flystation.myview;

import android.content.ContentValues;

import java.util.List;

public interface RightChooseViewListener {
    //分组的tableview中显示的数据
    List<ContentValues> arrForParentTableView();
    //选中某一行 获取选中id
    void rightChooseViewDidSelectID(int id);
    //显示
    void rightChooseViewDidShow();
    //隐藏
    void rightChooseViewDidHidden();
}
