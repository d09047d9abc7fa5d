/*
 * Show and hide callbacks for a pop view, plus a veto on hiding.
 */
package android.fly.com.flystation.myview;

public interface PopViewListener {
    //显示
    void popViewDidShow();
    //隐藏
    void popViewDidHidden();
    //是否允许隐藏
    boolean popViewAllowHidden();
}
