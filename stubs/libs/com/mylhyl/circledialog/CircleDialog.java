// Stand-in for CircleDialog (com.mylhyl.circledialog), written from this app's calls, not from the makers' code.
package com.mylhyl.circledialog;

import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import androidx.fragment.app.FragmentActivity;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.params.ButtonParams;

public class CircleDialog {
    public static class Builder {
        /**
         * A platform AlertDialog is used in place of CircleDialog's own rounded dialog inside a
         * DialogFragment, so look and layout differ from the library.
         */
        private final AlertDialog.Builder builder;
        private String text;
        private Integer textColor;
        private ConfigButton positiveConfig, negativeConfig;
        private AlertDialog dialog;

        public Builder(FragmentActivity activity) { builder = new AlertDialog.Builder(activity); }

        public Builder setTitle(String title) { builder.setTitle(title); return this; }
        public Builder setText(String text) { this.text = text; return this; }
        public Builder setTextColor(int color) { textColor = color; return this; }

        public Builder setPositive(String text, View.OnClickListener listener) {
            builder.setPositiveButton(text, (d, which) -> {
                if (listener != null) listener.onClick(dialog.getButton(which));
            });
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            builder.setNegativeButton(text, (d, which) -> {
                if (listener != null) listener.onClick(dialog.getButton(which));
            });
            return this;
        }

        public Builder configPositive(ConfigButton config) { positiveConfig = config; return this; }
        public Builder configNegative(ConfigButton config) { negativeConfig = config; return this; }

        public AlertDialog show() {
            SpannableString message = text == null ? null : new SpannableString(text);
            if (message != null && textColor != null)
                message.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog = builder.setMessage(message).show();
            config(dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveConfig);
            config(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeConfig);
            return dialog;
        }

        private static void config(Button button, ConfigButton config) {
            if (config == null) return;
            ButtonParams params = new ButtonParams();
            params.textColor = button.getCurrentTextColor();
            config.onConfig(params);
            // Only textColor is taken back from the config; the other button settings the
            // library's ButtonParams carries have no effect here.
            button.setTextColor(params.textColor);
        }
    }
}
