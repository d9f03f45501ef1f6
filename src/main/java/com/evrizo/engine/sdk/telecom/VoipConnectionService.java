package com.evrizo.engine.sdk.telecom;

import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.PhoneAccountHandle;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.impl.CallServiceImpl;

/**
 * Telecom's way into the engine's self-managed calls: it makes the connection of each call that
 * Telecom places or announces on the engine's phone account.
 */
public class VoipConnectionService extends ConnectionService {
    /** In the outgoing call's extras: the id of the placing operation. */
    public static final String EXTRA_OPERATION_ID = "com.evrizo.engine.sdk.OPERATION_ID";
    /** In the incoming call's extras: the call's unique id. */
    public static final String EXTRA_CALL_ID = "com.evrizo.engine.sdk.CALL_ID";

    @Override
    public Connection onCreateOutgoingConnection(PhoneAccountHandle account, ConnectionRequest request) {
        return new SelfManagedVoipCallConnection(Engine.getInstance(), request.getAddress(), null,
                request.getExtras().getString(EXTRA_OPERATION_ID));
    }

    @Override
    public void onCreateOutgoingConnectionFailed(PhoneAccountHandle account, ConnectionRequest request) {
        ((CallServiceImpl) Engine.getInstance().getCallService())
                .connectionServiceCallFailure(request.getExtras().getString(EXTRA_OPERATION_ID));
    }

    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle account, ConnectionRequest request) {
        return new SelfManagedVoipCallConnection(Engine.getInstance(), request.getExtras().getString(EXTRA_CALL_ID));
    }

    /** Telecom refused the call, so it is declined. */
    @Override
    public void onCreateIncomingConnectionFailed(PhoneAccountHandle account, ConnectionRequest request) {
        Call call = Engine.getInstance().getCallService().getCall(request.getExtras().getString(EXTRA_CALL_ID));
        if (call != null) {
            call.decline();
        }
    }
}
