/*
 * Stand-in for AndroidX Fragment's DialogFragment: the fragment's view shows in an android.app.Dialog.
 * Dismissing the dialog (or cancelling it with back) tells onDismiss, then removes the fragment.
 */
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    private Dialog dialog;
    private boolean dismissed;

    public void show(FragmentManager manager, String tag) {
        manager.add(this, 0, tag);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        if (dialog != null && !dismissed) {
            dialog.dismiss();
        }
    }

    public void dismissAllowingStateLoss() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    void attachView(ViewGroup container) {
        dialog = new Dialog(requireContext());
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            dismissed = true;
            onDismiss(d);
            if (manager != null) {
                manager.remove(this);
            }
        });
        dialog.show();
    }

    @Override
    void detachView() {
        if (!dismissed) {
            // Removed with its activity: the dialog goes and onDismiss is still told.
            dismissed = true;
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            onDismiss(dialog);
        }
    }
}
