package com.evrizo.mobile.android.ui.voip;

import androidx.databinding.BaseObservable;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.VoipCallsController;
import com.evrizo.mobile.android.sonera.R;

import td.FragmentVoipBinding;

/**
 * The in-call screen's current call and dialpad, and the actions of its buttons. The screen hears
 * of changes by property id: 3 finished, 17 dialpad shown or hidden, 22 rebind, 23 digit dialled.
 */
public class CallController extends BaseObservable {
    /**
     * How good a call sounds, with the icon that shows it.
     */
    public enum CallQualityIndicator {
        GOOD(R.drawable.call_quality_good), FAIR(R.drawable.call_quality_fair), POOR(R.drawable.call_quality_poor);

        public final int icon;

        CallQualityIndicator(int icon) {
            this.icon = icon;
        }
    }

    private final FragmentVoipBinding binding;
    private Call currentCall;
    public char dialedDigit;
    public boolean dialpadVisible;
    /**
     * Set while an answered call waits for its slot to expand.
     */
    public boolean transitioning;

    public CallController(FragmentVoipBinding binding, VoipDialogFragment fragment) {
        this.binding = binding;
    }

    public void setCurrentCall(Call call) {
        currentCall = call;
        notifyPropertyChanged(22);
    }

    public Call getActiveCall() {
        return currentCall;
    }

    public void answer() {
        if (currentCall != null) {
            transitioning = true;
            currentCall.answer();
        }
    }

    public void hangUp() {
        if (currentCall != null) {
            VoipCallsController.getInstance().performAction(currentCall, VoipCallsController.CallAction.HANGUP);
        }
    }

    public void showDialpad(boolean visible) {
        dialpadVisible = visible;
        notifyPropertyChanged(17);
    }

    /**
     * Sends the digit as a DTMF tone on the current call.
     */
    public void dial(char digit) {
        dialedDigit = digit;
        if (currentCall != null) {
            currentCall.sendDTMF(digit);
        }
        notifyPropertyChanged(23);
    }

    /**
     * Joins slot two's call into a conference on slot one's.
     */
    public void merge() {
        if (binding.callOne.call != null && binding.callTwo.call != null) {
            EvrizoApplication.getInstance().getEngine().getCallService().mergeCalls(binding.callOne.call, binding.callTwo.call);
        }
    }

    /**
     * From the engine's quality, 0 (unusable) to 1 (perfect).
     */
    public CallQualityIndicator calculateCallQuality(double quality) {
        if (quality >= 0.7) {
            return CallQualityIndicator.GOOD;
        }
        return quality >= 0.4 ? CallQualityIndicator.FAIR : CallQualityIndicator.POOR;
    }
}
