/*
 * Lets a pop-up view ask whether it may hide and report showing and hiding.
 */
package android.fly.com.flystation.widgets.myview;

public interface PopViewListener {

    //允许隐藏
    public boolean popViewAllowHidden();

    //弹出窗口已经显示
    public void popViewDidShow();
    
    //弹出窗口已经隐藏
    public void popViewDidHidden();

}
