// Stand-in for Android-PickerView (com.bigkoo.pickerview): up to three linked wheels of options
// (the second lists the children of the first's choice, the third those of the second's); 确定
// calls the app's OnOptionsSelectListener with the three indexes.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private NumberPicker wheel1, wheel2, wheel3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title) {
        super(context);
        this.listener = listener;
        setTitleText(title);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    @Override
    protected void createWheels() {
        wheel1 = addWheel(0, 0, 0);
        fill(wheel1, options1Items);
        if (options2Items != null) {
            wheel2 = addWheel(0, 0, 0);
            wheel1.setOnValueChangedListener((p, o, n) -> linkWheels());
        }
        if (options3Items != null) {
            wheel3 = addWheel(0, 0, 0);
            wheel2.setOnValueChangedListener((p, o, n) -> linkWheels());
        }
        linkWheels();
    }

    private void linkWheels() {
        int i1 = wheel1.getValue();
        if (wheel2 != null) {
            fill(wheel2, i1 < options2Items.size() ? options2Items.get(i1) : null);
        }
        if (wheel3 != null) {
            List<List<T>> third = i1 < options3Items.size() ? options3Items.get(i1) : null;
            int i2 = wheel2.getValue();
            fill(wheel3, third != null && i2 < third.size() ? third.get(i2) : null);
        }
    }

    private static <E> void fill(NumberPicker wheel, List<E> items) {
        int count = items == null || items.isEmpty() ? 1 : items.size();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(count - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.min(wheel.getValue(), count - 1));
    }

    @Override
    protected void returnData() {
        if (listener != null) {
            listener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(),
                    wheel3 == null ? 0 : wheel3.getValue(), btnSubmit);
        }
    }
}
