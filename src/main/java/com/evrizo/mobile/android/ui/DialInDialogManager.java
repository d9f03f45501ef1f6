package com.evrizo.mobile.android.ui;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.evrizo.mobile.android.sonera.R;
import com.evrizo.mobile.android.ui.adapter.EventView;

/**
 * Shows the dial-in options dialog for an event.
 */
public final class DialInDialogManager {
    public static DialInDialogManager instance = null;
    public AlertDialog dialog = null;

    /**
     * Shows the dial-in dialog.
     *
     * @param context presents the context to show the dialog from.
     * @param event   contains the event of which detail to show the dialog.
     */
    public final void showDialInDialog(Context context, EventView event) {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        // A null context does nothing.
        if (dialog == null || !dialog.isShowing()) {
            if (context != null) {

                // The order must match DialInOptionsClickListener: index 0 joins audio and index 1
                // shows numbers.
                CharSequence[] items = {
                        context.getString(R.string.join_audio),
                        context.getString(R.string.show_dial_in_numbers)
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.dial_in);

                DialInOptionsClickListener listener = new DialInOptionsClickListener(this, event, context);
                AlertController.AlertParams params = builder.P;
                params.mItems = items;
                params.mOnClickListener = listener;
                // This extra button's listener only dismisses the dialog.
                builder.setNegativeButton(new DismissDialogClickListener());

                dialog = builder.create();

                // Showing is skipped for a finishing activity or a non-Activity context. The
                // unshown dialog does not block the next call from rebuilding.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    dialog.show();
                }
            }
        }
    }
}
