package com.evrizo.engine.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.evrizo.engine.CallManager;
import com.evrizo.engine.sdk.impl.CallServiceImpl;
import com.evrizo.engine.sdk.impl.NetworkServiceImpl;
import com.evrizo.engine.sdk.impl.PathStrategyImpl;
import com.evrizo.engine.sdk.telecom.VoipConnectionService;

/**
 * The VoIP engine: its calls, its audio, its network, and the choice of running calls through Android Telecom
 * as a self-managed phone account.
 */
public class Engine {
    private static Engine instance;

    private final Context context;
    private final TelecomManager telecomManager;
    private final PhoneAccountHandle phoneAccountHandle;
    private final AudioController audioController;
    private final CallServiceImpl callService;
    private final NetworkServiceImpl networkService;
    private boolean selfManaged;

    public Engine(Context context) {
        this.context = context;
        telecomManager = context.getSystemService(TelecomManager.class);
        phoneAccountHandle = new PhoneAccountHandle(new ComponentName(context, VoipConnectionService.class), "voip");
        audioController = new AudioController(context);
        callService = new CallServiceImpl(context, this, new CallManager(new PathStrategyImpl(context.getFilesDir().getPath())));
        networkService = new NetworkServiceImpl(new com.evrizo.engine.NetworkService(context));
        instance = this;
    }

    /** The engine made last, for the connection service that Telecom starts. */
    public static Engine getInstance() {
        return instance;
    }

    public CallService getCallService() {
        return callService;
    }

    public AudioController getAudioController() {
        return audioController;
    }

    public NetworkService getNetworkService() {
        return networkService;
    }

    public boolean isInManagedCall() {
        return selfManaged && callService.isInManagedCall();
    }

    /** Registers the self-managed phone account with Telecom, or removes it. */
    public void useSelfManagedConnectionService(boolean use) {
        selfManaged = use;
        if (use) {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            telecomManager.registerPhoneAccount(PhoneAccount.builder(phoneAccountHandle, label)
                    .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED).build());
        } else {
            telecomManager.unregisterPhoneAccount(phoneAccountHandle);
        }
    }

    /** The phone account calls go through, or null while they don't go through Telecom. */
    public PhoneAccountHandle getSelfManagedAccount() {
        return selfManaged ? phoneAccountHandle : null;
    }
}
