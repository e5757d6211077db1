// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from this app's calls, not from the makers' code.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    // year, month, day, hour, minute, second, in the order of setType and setLabel
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0}, MAX = {2100, 12, 31, 23, 59, 59};
    private final OnTimeSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[6];
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    public boolean cyclic;

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override protected View createContent() {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            pickers[i] = null;
            if (!type[i]) continue;
            NumberPicker p = new NumberPicker(context);
            p.setMinValue(MIN[i]);
            p.setMaxValue(MAX[i]);
            p.setValue(now.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            String label = labels[i];
            // Every shown value gets its label appended, whatever isCenterLabel was given.
            p.setFormatter(v -> v + label);
            p.setWrapSelectorWheel(cyclic);
            if (i < 2) p.setOnValueChangedListener((picker, oldVal, newVal) -> fitDays());
            pickers[i] = p;
            row.addView(p);
        }
        fitDays();
        return row;
    }

    // A hidden field takes its lowest value (the current year for a hidden year).
    private int value(int i) {
        if (pickers[i] != null) return pickers[i].getValue();
        return i == 0 ? Calendar.getInstance().get(Calendar.YEAR) : MIN[i];
    }

    private void fitDays() {
        if (pickers[2] == null) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(0), value(1) - 1, 1);
        pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override protected void onSubmit() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(0), value(1) - 1, value(2), value(3), value(4), value(5));
        listener.onTimeSelect(c.getTime(), null);
    }
}
