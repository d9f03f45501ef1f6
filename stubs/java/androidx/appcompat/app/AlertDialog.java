/*
 * Stand-in for AppCompat's AlertDialog: its Builder, under the method names its callers use,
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
        public final AlertController.AlertParams a = new AlertController.AlertParams();
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        /** Sets the title. */
        public Builder g(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        /** Sets the positive button. */
        public Builder e(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** Sets the negative (cancel) button. */
        public Builder c(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        /** Creates the dialog. */
        public AlertDialog a() {
            builder.setMessage(a.g).setCancelable(a.n);
            if (a.q != null) {
                builder.setItems(a.q, a.s);
            }
            return new AlertDialog(builder.create());
        }

        /** Creates and shows the dialog. */
        public AlertDialog h() {
            AlertDialog alertDialog = a();
            alertDialog.show();
            return alertDialog;
        }
    }
}
