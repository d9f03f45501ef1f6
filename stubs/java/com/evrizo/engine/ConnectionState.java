/*
 * Stand-in for the native SIP engine's connection state (a SWIG enum): how the device is connected.
 * The SDK's NetworkListener.NetworkConnectionState keeps the same order.
 */
package com.evrizo.engine;

public enum ConnectionState {
    Disconnected, Wifi, Mobile, Other;

    public int swigValue() {
        return ordinal();
    }
}
