package com.evrizo.engine.sdk;

/**
 * The engine's view of the device's network: connection state, local IP address and the policy on
 * which networks calls may use. Listeners hear of each change.
 */
public interface NetworkService
{
    enum NetworkPolicy
    {
        AnyNetwork(0), WifiOnly(1);

        private final int value;

        NetworkPolicy(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    NetworkListener.NetworkConnectionState getConnectionState();

    String getLocalIpAddress();

    NetworkPolicy getNetworkPolicy();

    void registerNetworkListener(NetworkListener networkListener);

    void setNetworkPolicy(NetworkPolicy networkPolicy);

    void unregisterNetworkListener(NetworkListener networkListener);
}
