/*
 * Stand-in for the native SIP engine's network listener (a SWIG director class): the engine calls it
 * when the device's connection state or local IP address changes.
 */
package com.evrizo.engine;

public class NetworkListener {
    public void onConnectionStateChanged(ConnectionState newState) {
    }

    public void onIpChanged(String newIp) {
    }
}
