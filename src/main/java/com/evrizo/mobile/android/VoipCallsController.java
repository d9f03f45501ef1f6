package com.evrizo.mobile.android;

import android.text.TextUtils;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallLifecycleListener;
import com.evrizo.engine.sdk.Engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's view of the engine's calls. Established calls are connected, held or being held,
 * resumed or transferred; the active one is the connected one.
 */
public class VoipCallsController implements CallLifecycleListener {
    public enum CallAction { HANGUP }

    private static VoipCallsController instance;

    /** The last call created before it was answered, until it ends; or null. */
    public Call pendingCall;

    public static synchronized VoipCallsController getInstance() {
        if (instance == null) {
            instance = new VoipCallsController();
        }
        return instance;
    }

    /** The calls that have not ended, oldest first; none before the engine exists. */
    public List<Call> getCalls() {
        Engine engine = EvrizoApplication.getInstance().getEngine();
        return engine == null ? Collections.<Call>emptyList() : engine.getCallService().getCalls();
    }

    /** The active call, else any established one. */
    public Call getCurrentCall() {
        Call call = getActiveCall();
        return call != null ? call : getAnyActiveCall();
    }

    public Call getActiveCall() {
        for (Call call : getCalls()) {
            if (isActive(call)) {
                return call;
            }
        }
        return null;
    }

    public Call getAnyActiveCall() {
        for (Call call : getCalls()) {
            if (isConnected(call)) {
                return call;
            }
        }
        return null;
    }

    public Call getFirstCall() {
        List<Call> calls = getCalls();
        return calls.isEmpty() ? null : calls.get(0);
    }

    /** The ids of the established calls. */
    public List<String> getConnectedCallsIDs() {
        List<String> ids = new ArrayList<>();
        for (Call call : getCalls()) {
            if (isConnected(call)) {
                ids.add(call.getUniqueId());
            }
        }
        return ids;
    }

    public Call findCallByState(Call.CallStates state) {
        for (Call call : getCalls()) {
            if (hasState(call, state)) {
                return call;
            }
        }
        return null;
    }

    public boolean isActive(Call call) {
        return hasState(call, Call.CallStates.Connected);
    }

    public boolean isRinging(Call call) {
        return hasState(call, Call.CallStates.Ringing);
    }

    public boolean isConnected(Call call) {
        if (call == null) {
            return false;
        }
        switch (call.getCallState()) {
            case Connected:
            case OnHold:
            case RemoteHold:
            case Resuming:
            case Holding:
            case Transferring:
            case BlindTransferring:
                return true;
            default:
                return false;
        }
    }

    public boolean hasState(Call call, Call.CallStates state) {
        return call != null && call.getCallState() == state;
    }

    public boolean hasMultipleCalls() {
        return getCalls().size() > 1;
    }

    public boolean hasActiveCalls() {
        return !getCalls().isEmpty();
    }

    /** A held call can be swapped in. */
    public boolean isSwappable(Call call) {
        return call != null && call.canResume();
    }

    /** The display name, else the number. */
    public String getDisplayName(Call call) {
        return TextUtils.isEmpty(call.getRemotePartyDisplayName()) ? call.getRemotePartyDisplayNumber()
                : call.getRemotePartyDisplayName();
    }

    public void performAction(Call call, CallAction action) {
        if (action == CallAction.HANGUP) {
            call.hangup();
        }
    }

    @Override
    public void onCallCreated(Call call) {
        if (call.isPending()) {
            pendingCall = call;
        }
    }

    @Override
    public void onCallTerminated(Call call) {
        if (pendingCall == call) {
            pendingCall = null;
        }
    }
}
