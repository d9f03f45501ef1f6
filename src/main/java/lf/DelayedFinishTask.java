package lf;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.ui.voip.VoipDialogFragment;

import java.util.List;
import java.util.TimerTask;

/**
 * Ends the in-call screen on the main thread when its timer fires, unless the screen's stopTimers
 * called it off first.
 */
public final class DelayedFinishTask extends TimerTask {
    private final VoipDialogFragment fragment;
    private final List<TimerTask> timers;

    public DelayedFinishTask(VoipDialogFragment fragment) {
        this.fragment = fragment;
        timers = ((BaseDialogFragment) fragment).timers;
        timers.add(this);
    }

    @Override
    public void run() {
        EvrizoApplication.postDelayed(() -> {
            if (timers.remove(this)) {
                fragment.callController.notifyPropertyChanged(3);
            }
        }, 0);
    }
}
