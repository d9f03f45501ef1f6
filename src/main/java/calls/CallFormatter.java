/*
 * Maps a call's state to a status string from resources. Local and remote hold share one text, and
 * both kinds of transfer share another. Connected, idle and ended calls get an empty string rather
 * than null.
 */
package calls;

import android.content.Context;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.sonera.R;

/**
 * A call's status text: ringing, on hold or transferring; empty in any other state.
 */
public final class CallFormatter {
    private final Context context;

    public CallFormatter(Context context) {
        this.context = context;
    }

    public String format(Call call) {
        switch (call.getCallState()) {
            case Ringing:
                return context.getString(R.string.call_state_ringing);
            case OnHold:
            case RemoteHold:
                return context.getString(R.string.call_state_on_hold);
            case Transferring:
            case BlindTransferring:
                return context.getString(R.string.call_state_transferring);
            default:
                return "";
        }
    }
}
