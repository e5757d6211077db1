// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from this app's calls, not from the makers' code.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> items;
    private NumberPicker picker;
    public int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setPicker(List<T> items) { this.items = items; }

    @Override protected View createContent() {
        String[] names = new String[items.size()];
        // The library shows getPickerViewText() for items that implement its IPickerViewData; this
        // stub always shows String.valueOf of each item.
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(items.get(i));
        picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(selected);
        return picker;
    }

    @Override protected void onSubmit() { listener.onOptionsSelect(picker.getValue(), 0, 0, null); }
}
