package com.evrizo.engine.sdk;

/**
 * Hears of changes of the device's connection state and local IP address.
 */
public interface NetworkListener
{
    /** In the engine's order: the engine's state maps here by its index. */
    enum NetworkConnectionState
    {
        Disconnected, Wifi, Mobile, Other
    }

    void onConnectionStateChanged(NetworkConnectionState newState);

    void onIpChanged(String newIp);
}
