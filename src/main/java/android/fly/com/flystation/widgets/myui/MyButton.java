/*
 * A plain Button with one extra public field, groupTag, that click handlers compare to tell which
 * group a button belongs to.
 */
package android.fly.com.flystation.widgets.myui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that carries the name of the group it belongs to in groupTag (SelectView marks its
 * check buttons with "CheckBox"), so a handler can tell the buttons of one group apart.
 */
public class MyButton extends Button {

    /**
     * It starts as the empty string, so comparing it with equals needs no null check unless
     * someone sets it to null.
     */
    public String groupTag = "";

    public MyButton(Context context) {
        super(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
