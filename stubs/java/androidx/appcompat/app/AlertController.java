/*
 * Stand-in for AppCompat's AlertController; AlertParams keeps the field names its callers use.
 */
package androidx.appcompat.app;

import android.content.DialogInterface;

public class AlertController {
    public static class AlertParams {
        /** The message. */
        public CharSequence g;
        /** Whether the dialog can be cancelled. */
        public boolean n = true;
        /** The list items. */
        public CharSequence[] q;
        /** The listener of the list items. */
        public DialogInterface.OnClickListener s;
    }
}
