/*
 * Stand-in for the native SIP engine's network service. It reports the device's real connection
 * state (ConnectivityManager) and local IPv4 address (NetworkInterface), and keeps the network
 * policy. It watches the default network and calls its listener when the state or the address
 * changes; refresh() reads them again on demand.
 */
package com.evrizo.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Objects;

public class NetworkService {
    private final ConnectivityManager connectivityManager;
    private NetworkListener listener = new NetworkListener();
    private NetworkPolicy policy = NetworkPolicy.AnyNetwork;
    private ConnectionState state;
    private String ip;

    public NetworkService(Context context) {
        connectivityManager = context.getSystemService(ConnectivityManager.class);
        state = readState();
        ip = readIp(state);
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                refresh();
            }

            @Override
            public void onLost(Network network) {
                refresh();
            }
        });
    }

    public void setNetworkListener(NetworkListener networkListener) {
        listener = networkListener;
    }

    public ConnectionState getConnectionState() {
        return state;
    }

    public String getLocalIpAddress() {
        return ip;
    }

    public NetworkPolicy getNetworkPolicy() {
        return policy;
    }

    public void setNetworkPolicy(NetworkPolicy networkPolicy) {
        policy = networkPolicy;
    }

    /** Reads the device's network again and tells the listener of each value that changed. */
    public synchronized void refresh() {
        ConnectionState newState = readState();
        String newIp = readIp(newState);
        if (newState != state) {
            state = newState;
            listener.onConnectionStateChanged(newState);
        }
        if (!Objects.equals(newIp, ip)) {
            ip = newIp;
            listener.onIpChanged(newIp);
        }
    }

    private ConnectionState readState() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectionState.Disconnected;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionState.Wifi;
            case ConnectivityManager.TYPE_MOBILE:
                return ConnectionState.Mobile;
            default:
                return ConnectionState.Other;
        }
    }

    private static String readIp(ConnectionState connectionState) {
        if (connectionState == ConnectionState.Disconnected) {
            return null;
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // No interface can be read: no address.
        }
        return null;
    }
}
