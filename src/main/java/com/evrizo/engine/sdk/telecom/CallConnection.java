/*
 * Bridges Android Telecom connection callbacks to an SDK Call. Each callback logs with the call's
 * unique id and runs the framework default. Abort, disconnect, answer, reject, hold, unhold and
 * DTMF then also forward the matching action to the Call. A DummyCall fills the slot until setCall
 * installs the real call.
 */
package com.evrizo.engine.sdk.telecom;

import android.annotation.TargetApi;
import android.os.Build;
import android.telecom.CallAudioState;
import android.telecom.Connection;

import com.evrizo.engine.logger.LogUtils;
import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.telecom.impl.DummyCall;

/**
 * Abstraction of a connection used by TelecomFramework.
 * This class defines all basic actions available on a call.
 */
@TargetApi(Build.VERSION_CODES.M)
public abstract class CallConnection extends Connection
{
    private static final String LOG_TAG = "CallConnection";
    /* Currently required capabilities */
    protected static final int DEFAULT_CAPABILITIES = CAPABILITY_SUPPORT_HOLD |
            CAPABILITY_HOLD |
            CAPABILITY_MUTE;

    /* Underlying call representation */
    protected Call call;

    public CallConnection()
    {
        // Starting with a DummyCall keeps the call field non-null, so the logging in every
        // callback can dereference it before setCall runs.
        call = new DummyCall();
        // ORs the hold, support-hold and mute capabilities onto any already set, rather than
        // replacing them.
        setConnectionCapabilities(getConnectionCapabilities() | CallConnection.DEFAULT_CAPABILITIES);
    }

    /**
     * Get call instance associated with this connection
     *
     * @return Call instance
     */
    public Call getCall()
    {
        return call;
    }

    @Override
    public void onAbort()
    {
        LogUtils.i(LOG_TAG, "onAbort for call " + call.getUniqueId());
        super.onAbort();
        // Abort and disconnect both end the SDK call with hangup, whereas reject uses decline.
        getCall().hangup();
    }

    @Override
    public void onAnswer(int videoState)
    {
        LogUtils.i(LOG_TAG, "onAnswer with videostate " + videoState + " for call " + call.getUniqueId());
        super.onAnswer(videoState);
        getCall().answer();
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState state)
    {
        // Only logged here; the self-managed subclass overrides this to mirror mute onto the call.
        LogUtils.i(LOG_TAG, "onCallAudioStateChanged to " + state.isMuted() +
                " , " + state +
                " for call " + call.getUniqueId());
        super.onCallAudioStateChanged(state);
    }

    @Override
    public void onDisconnect()
    {
        LogUtils.i(LOG_TAG, "onDisconnect for call " + call.getUniqueId());
        super.onDisconnect();
        getCall().hangup();
    }

    @Override
    public void onHold()
    {
        LogUtils.i(LOG_TAG, "onHold for call " + call.getUniqueId());
        super.onHold();
        getCall().hold();
    }

    @Override
    public void onPlayDtmfTone(char c)
    {
        LogUtils.i(LOG_TAG, "onPlayDtmfTone " + c + " for call " + call.getUniqueId());
        super.onPlayDtmfTone(c);
        getCall().sendDTMF(c);
    }

    @Override
    public void onPostDialContinue(boolean proceed)
    {
        LogUtils.i(LOG_TAG, "onPostDialContinue with proceed=" + proceed + " for call " + call.getUniqueId());
        // The post-dial, separate, state-change and stop-DTMF callbacks are logged and passed to
        // the framework without touching the Call.
        super.onPostDialContinue(proceed);
    }

    @Override
    public void onReject()
    {
        LogUtils.i(LOG_TAG, "onReject for call " + call.getUniqueId());
        super.onReject();
        getCall().decline();
    }

    @Override
    public void onSeparate()
    {
        LogUtils.i(LOG_TAG, "onSeparate for call " + call.getUniqueId());
        super.onSeparate();
    }

    @Override
    public void onStateChanged(int state)
    {
        LogUtils.i(LOG_TAG, "onStateChanged to state " + Connection.stateToString(state) +
                " for call " + call.getUniqueId());
        super.onStateChanged(state);
    }

    @Override
    public void onStopDtmfTone()
    {
        LogUtils.i(LOG_TAG, "onStopDtmfTone for call " + call.getUniqueId());
        super.onStopDtmfTone();
    }

    @Override
    public void onUnhold()
    {
        LogUtils.i(LOG_TAG, "onUnhold for call " + call.getUniqueId());
        super.onUnhold();
        // Unhold maps to the Call's resume, the counterpart of the hold above.
        getCall().resume();
    }

    public void setCall(Call callInstance)
    {
        // Later callbacks act on the instance set here, including their logging of its unique id.
        call = callInstance;
    }

    @Override
    public void onAnswer()
    {
        LogUtils.i(LOG_TAG, "onAnswer for call " + call.getUniqueId() + " , hashCode : " + getCall().hashCode());
        super.onAnswer();
        getCall().answer();
    }
}
