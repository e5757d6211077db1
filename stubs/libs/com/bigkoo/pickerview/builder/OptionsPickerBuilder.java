// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from this app's calls, not from the makers' code.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final OptionsPickerView<Object> view;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        view = new OptionsPickerView<>(context, listener);
    }

    public OptionsPickerBuilder setTitleText(String text) { view.title = text; return this; }
    public OptionsPickerBuilder setCancelText(String text) { view.cancelText = text; return this; }
    public OptionsPickerBuilder setSubmitText(String text) { view.submitText = text; return this; }
    public OptionsPickerBuilder setSubmitColor(int color) { view.submitColor = color; return this; }
    public OptionsPickerBuilder setCancelColor(int color) { view.cancelColor = color; return this; }
    /**
     * The library applies the title background colour, title colour, title size and content text
     * size; this stub accepts all four and ignores them.
     */
    public OptionsPickerBuilder setTitleBgColor(int color) { return this; }
    public OptionsPickerBuilder setTitleColor(int color) { return this; }
    public OptionsPickerBuilder setTitleSize(int size) { return this; }
    public OptionsPickerBuilder setSubCalSize(int size) { return this; }
    /**
     * The library also selects option2 in the second column; this stub keeps only option1 and
     * ignores option2.
     */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2) { view.selected = option1; return this; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> OptionsPickerView<T> build() { return (OptionsPickerView) view; }
}
