// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from this app's calls, not from the makers' code.
// The picker is a platform AlertDialog; title colour, title background, text sizes and centre text
// colour set on the builders are accepted and left to the dialog's theme.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public abstract class BasePickerView {
    protected final Context context;
    public String title, cancelText = "取消", submitText = "确定";
    public Integer submitColor, cancelColor;

    protected BasePickerView(Context context) { this.context = context; }

    protected abstract View createContent();

    protected abstract void onSubmit();

    public void show() {
        AlertDialog d = new AlertDialog.Builder(context).setTitle(title).setView(createContent())
                .setPositiveButton(submitText, (dialog, which) -> onSubmit())
                .setNegativeButton(cancelText, null).show();
        if (submitColor != null) d.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(submitColor);
        if (cancelColor != null) d.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(cancelColor);
    }
}
