/*
 * Adapts the native engine's network service to the SDK's listener interface. The constructor
 * installs one engine-level listener that passes each connection-state or IP change to every
 * registered SDK listener. It translates engine enum values to SDK enums by index. The state and
 * policy getters translate the same way, and setNetworkPolicy maps back through swigToEnum.
 */
package com.evrizo.engine.sdk.impl;

import com.evrizo.engine.ConnectionState;
import com.evrizo.engine.sdk.NetworkListener;
import com.evrizo.engine.sdk.NetworkService;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkServiceImpl implements NetworkService
{
    private com.evrizo.engine.NetworkService networkService;
    private com.evrizo.engine.NetworkListener networkListener;
    /**
     * A copy-on-write list lets listeners register or unregister while a callback is iterating,
     * without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<NetworkListener> networkServiceListeners;

    public NetworkServiceImpl(final com.evrizo.engine.NetworkService engineNetworkService)
    {
        networkServiceListeners = new CopyOnWriteArrayList<>();
        networkService = engineNetworkService;
        networkListener = new com.evrizo.engine.NetworkListener()
        {

            @Override
            public void onConnectionStateChanged(ConnectionState newState)
            {
                for (NetworkListener listener : networkServiceListeners) {

                    // Indexes the SDK enum's values() by the engine's swig value, so the SDK enum
                    // must declare its constants in the engine's numbering order; an engine value
                    // at or beyond the SDK enum's length throws ArrayIndexOutOfBoundsException.
                    listener.onConnectionStateChanged(NetworkListener.NetworkConnectionState.values()[newState.swigValue()]);
                }

            }

            @Override
            public void onIpChanged(String newIp)
            {
                for (NetworkListener listener : networkServiceListeners) {
                    listener.onIpChanged(newIp);
                }
            }
        };

        networkService.setNetworkListener(networkListener);

    }

    @Override
    public NetworkListener.NetworkConnectionState getConnectionState()
    {
        return NetworkListener.NetworkConnectionState.values()[networkService.getConnectionState().swigValue()];
    }

    @Override
    public String getLocalIpAddress()
    {
        return networkService.getLocalIpAddress();
    }

    @Override
    public NetworkPolicy getNetworkPolicy()
    {
        return NetworkPolicy.values()[networkService.getNetworkPolicy().swigValue()];
    }

    @Override
    public void registerNetworkListener(NetworkListener networkListener)
    {
        // Skipping a listener already present, judged by its equals, keeps a double registration
        // from delivering each event twice.
        if(!networkServiceListeners.contains(networkListener)){
            networkServiceListeners.add(networkListener);
        }
    }

    @Override
    public void setNetworkPolicy(NetworkPolicy networkPolicy)
    {
        networkService.setNetworkPolicy(com.evrizo.engine.NetworkPolicy.swigToEnum(networkPolicy.getValue()));
    }

    @Override
    public void unregisterNetworkListener(NetworkListener networkListener)
    {
        networkServiceListeners.remove(networkListener);
    }
}
