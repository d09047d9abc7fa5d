// Stand-in for Android-PickerView (com.bigkoo.pickerview): a date/time picker with one wheel per field
// the type array turns on (year, month, day, hour, minute, second), limited to the range date; 确定
// calls the app's OnTimeSelectListener with the chosen date.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar date;
    private final Calendar startDate;
    private final Calendar endDate;
    private final NumberPicker[] pickers = new NumberPicker[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date,
                          Calendar startDate, Calendar endDate, String title) {
        super(context);
        this.listener = listener;
        this.type = type;
        this.date = date == null ? Calendar.getInstance() : (Calendar) date.clone();
        this.startDate = startDate;
        this.endDate = endDate;
        setTitleText(title);
    }

    @Override
    protected void createWheels() {
        int minYear = startDate != null ? startDate.get(Calendar.YEAR) : 1900;
        int maxYear = endDate != null ? endDate.get(Calendar.YEAR) : 2100;
        int[][] ranges = {{minYear, maxYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (type[i]) {
                int value = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
                pickers[i] = addWheel(ranges[i][0], ranges[i][1], value);
            }
        }
    }

    @Override
    protected void returnData() {
        Calendar chosen = (Calendar) date.clone();
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null) {
                int value = pickers[i].getValue() - (i == 1 ? 1 : 0);
                // The day wheel always offers 1 to 31 in this stub, unlike the library's, whose
                // range follows the chosen month; here a day past the month's end is lowered to
                // the calendar's actual maximum on submit.
                if (i == 2) {
                    value = Math.min(value, chosen.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                chosen.set(FIELDS[i], value);
            }
        }
        if (startDate != null && chosen.before(startDate)) {
            chosen = (Calendar) startDate.clone();
        }
        if (endDate != null && chosen.after(endDate)) {
            chosen = (Calendar) endDate.clone();
        }
        date.setTime(chosen.getTime());
        if (listener != null) {
            listener.onTimeSelect(chosen.getTime(), btnSubmit);
        }
    }
}
