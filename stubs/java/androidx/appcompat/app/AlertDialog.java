/*
 * Stand-in for AppCompat's AlertDialog: its Builder
 * builds an android.app.AlertDialog.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog {
    public final android.app.AlertDialog dialog;

    AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public <T extends View> T findViewById(int id) {
        return dialog.findViewById(id);
    }

    public static class Builder {
        public final AlertController.AlertParams P = new AlertController.AlertParams();
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        /** Sets the title. */
        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        /** Sets the positive button. */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** Sets the negative button, labelled cancel. */
        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            // The label is always the platform's cancel string, whereas AppCompat's
            // setNegativeButton takes the label as an argument.
            builder.setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        /** Creates the dialog. */
        public AlertDialog create() {
            builder.setMessage(P.mMessage).setCancelable(P.mCancelable);
            if (P.mItems != null) {
                builder.setItems(P.mItems, P.mOnClickListener);
            }
            return new AlertDialog(builder.create());
        }

        /** Creates and shows the dialog. */
        public AlertDialog show() {
            AlertDialog alertDialog = create();
            alertDialog.show();
            return alertDialog;
        }
    }
}
