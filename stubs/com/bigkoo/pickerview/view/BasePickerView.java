// Stand-in for Android-PickerView (com.bigkoo.pickerview): the bottom sheet both pickers share: a
// bar with a title, 取消 and 确定, above a row of wheels; built on the XPopup stand-in.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;

public abstract class BasePickerView extends BottomPopupView {
    protected LinearLayout wheels;
    protected Button btnSubmit;
    private CharSequence titleText;
    private TextView tvTitle;

    public BasePickerView(Context context) {
        super(context);
    }

    public void setTitleText(String text) {
        titleText = text;
        if (tvTitle != null) {
            tvTitle.setText(text);
        }
    }

    /** The picker's wheels are added to {@link #wheels} here. */
    protected abstract void createWheels();

    /** 确定 was pressed: report the choice to the app's listener. */
    protected abstract void returnData();

    @Override
    protected void onCreate() {
        super.onCreate();
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button btnCancel = new Button(context);
        btnCancel.setText("取消");
        btnCancel.setOnClickListener(v -> dismiss());
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(titleText);
        btnSubmit = new Button(context);
        btnSubmit.setText("确定");
        btnSubmit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        bar.addView(btnCancel);
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btnSubmit);
        root.addView(bar);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels);
        createWheels();
        contentContainer.addView(root);
    }

    /**
     * Wheels in this stub are platform NumberPickers, not the library's own WheelView, so that
     * view's styling and looping settings have no effect.
     */
    protected NumberPicker addWheel(int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(Math.max(min, Math.min(max, value)));
        wheel.setWrapSelectorWheel(false);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }
}
