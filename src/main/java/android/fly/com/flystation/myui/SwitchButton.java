/*
 * Adds no behaviour to the platform Switch. The three constructors pass straight through, so the
 * class can be created in code or inflated from XML, with or without a default style attribute.
 */
package android.fly.com.flystation.myui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of the older settings list: a CompoundButton, so it takes a
 * CompoundButton.OnCheckedChangeListener and setChecked tells it of a change.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
