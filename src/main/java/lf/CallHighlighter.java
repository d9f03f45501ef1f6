package lf;

import androidx.databinding.BaseObservable;

import com.evrizo.engine.sdk.Call;

import td.FragmentVoipBinding;

/**
 * Which of the in-call screen's two slots is highlighted. Highlighting turns on once both slots
 * hold a call (property 6 tells of each change); taps on a slot are ignored while the screen's
 * layout is still moving.
 */
public class CallHighlighter extends BaseObservable {
    private static String highlightedId;
    private static CallHighlighter current;

    private final FragmentVoipBinding binding;
    public boolean enabled;

    public CallHighlighter(FragmentVoipBinding binding) {
        this.binding = binding;
        current = this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            notifyPropertyChanged(6);
        }
    }

    /**
     * True while the newest screen's layout is transitioning.
     */
    public static boolean isLocked() {
        return current != null && current.binding.callController != null && current.binding.callController.transitioning;
    }

    public static String getHighlightedId() {
        return highlightedId;
    }

    public void highlight(Call call) {
        highlightedId = call == null ? null : call.getUniqueId();
        if (binding.callOne.call != null && binding.callTwo.call != null) {
            setEnabled(true);
        }
    }
}
