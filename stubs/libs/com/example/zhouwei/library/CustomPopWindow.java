// Stand-in for CustomPopWindow (com.example.zhouwei.library) over a PopupWindow,
// written from this app's calls, not from the makers' code.
package com.example.zhouwei.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomPopWindow {
    private final Context context;
    private View view;
    private boolean backgroundDark;
    private float bgDarkAlpha = 0.7f;
    private int width = -2, height = -2;
    private PopupWindow popupWindow;

    private CustomPopWindow(Context context) { this.context = context; }

    public CustomPopWindow showAsDropDown(View anchor) {
        if (backgroundDark && context instanceof Activity) setWindowAlpha(bgDarkAlpha);
        popupWindow.showAsDropDown(anchor);
        return this;
    }

    public void dissmiss() { popupWindow.dismiss(); }

    private void setWindowAlpha(float alpha) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow pop;

        public PopupWindowBuilder(Context context) { pop = new CustomPopWindow(context); }

        public PopupWindowBuilder setView(View view) { pop.view = view; return this; }
        public PopupWindowBuilder enableBackgroundDark(boolean dark) { pop.backgroundDark = dark; return this; }
        public PopupWindowBuilder setBgDarkAlpha(float alpha) { pop.bgDarkAlpha = alpha; return this; }
        public PopupWindowBuilder size(int width, int height) { pop.width = width; pop.height = height; return this; }

        public CustomPopWindow create() {
            PopupWindow w = new PopupWindow(pop.view, pop.width, pop.height, true);
            w.setBackgroundDrawable(new ColorDrawable(0));
            w.setOutsideTouchable(true);
            w.setOnDismissListener(() -> {
                if (pop.backgroundDark && pop.context instanceof Activity) pop.setWindowAlpha(1f);
            });
            pop.popupWindow = w;
            return pop;
        }
    }
}
