/*
 * A loading dialog built through its Builder, which inflates the layout, sets the message and
 * applies the two cancel flags.
 */
package com.mibevio.hfnu.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mibevio.hfnu.R;

/**
 * A spinner with a message, shown while work goes on.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String message;
        /**
         * Both flags default to true, so the back key and an outside touch dismiss the dialog
         * unless the builder is told otherwise.
         */
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            // Each call makes a new dialog from the builder's current values, so one builder can
            // make several dialogs.
            LoadingDialog dialog = new LoadingDialog(context);
            View view = View.inflate(context, R.layout.loading_dialog, null);
            ((TextView) view.findViewById(R.id.loading_tv)).setText(message);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
