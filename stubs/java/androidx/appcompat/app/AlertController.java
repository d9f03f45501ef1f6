/*
 * Stand-in for AppCompat's AlertController.
 */
package androidx.appcompat.app;

import android.content.DialogInterface;

public class AlertController {
    public static class AlertParams {
        /** The message. */
        public CharSequence mMessage;
        /** Whether the dialog can be cancelled. */
        public boolean mCancelable = true;
        /** The list items. */
        public CharSequence[] mItems;
        /** The listener of the list items. */
        public DialogInterface.OnClickListener mOnClickListener;
    }
}
