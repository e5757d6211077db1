// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from this app's calls, not from the makers' code.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    private final TimePickerView view;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        view = new TimePickerView(context, listener);
    }

    public TimePickerBuilder setType(boolean[] type) { view.type = type; return this; }
    public TimePickerBuilder setCancelText(String text) { view.cancelText = text; return this; }
    public TimePickerBuilder setSubmitText(String text) { view.submitText = text; return this; }
    public TimePickerBuilder setSubmitColor(int color) { view.submitColor = color; return this; }
    public TimePickerBuilder setCancelColor(int color) { view.cancelColor = color; return this; }
    /**
     * The library applies the content text size, title size and centre text colour; this stub
     * accepts all three and ignores them.
     */
    public TimePickerBuilder setSubCalSize(int size) { return this; }
    public TimePickerBuilder setTitleSize(int size) { return this; }
    public TimePickerBuilder setTitleText(String text) { view.title = text; return this; }
    public TimePickerBuilder isCyclic(boolean cyclic) { view.cyclic = cyclic; return this; }
    public TimePickerBuilder setTextColorCenter(int color) { return this; }
    /**
     * With isCenterLabel(true) the library shows the label only on the centred item; this stub
     * ignores the flag.
     */
    public TimePickerBuilder isCenterLabel(boolean center) { return this; }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        view.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerView build() { return view; }
}
