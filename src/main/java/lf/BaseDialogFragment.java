package lf;

import androidx.fragment.app.DialogFragment;

import com.evrizo.mobile.android.ui.fragments.ClosableFragment;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the app's dialog screens: it closes through dismissDialog, and keeps the timer tasks
 * that would end it so that stopTimers can call them off.
 */
public class BaseDialogFragment extends DialogFragment implements ClosableFragment {
    final List<TimerTask> timers = new CopyOnWriteArrayList<>();

    /**
     * Dismisses the dialog; without animation its window leaves at once.
     */
    public void dismissDialog(boolean allowStateLoss, boolean animated) {
        if (!animated && getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(0);
        }
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    @Override
    public void close(boolean allowStateLoss, boolean animated) {
        dismissDialog(allowStateLoss, animated);
    }

    /**
     * Calls off the pending tasks that would end this screen.
     */
    public void stopTimers() {
        for (TimerTask timer : timers) {
            timer.cancel();
        }
        timers.clear();
    }
}
