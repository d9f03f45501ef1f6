/*
 * Reacts to the two outcomes of the self-managed connection service. Enabling switches the engine
 * into self-managed mode, but only if an engine exists. Disabling records the setting as false in
 * the shared mobile configuration.
 */
package com.evrizo.mobile.android.ui;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;

import permissions.ConnectionServiceListener;

public final class ConnectionServiceCallback implements ConnectionServiceListener {
    @Override
    public final void onSelfManagedEnabled() {
        if (EvrizoApplication.getInstance().getEngine() != null) {
            EvrizoApplication.getInstance().getEngine().useSelfManagedConnectionService(true);
        }
    }

    @Override
    public final void onSelfManagedDisabled() {
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.SelfManagedConnectionService, false);
    }
}
