/*
 * Stand-in for the native SIP engine's network policy (a SWIG enum): which networks calls may use.
 * The SDK's NetworkService.NetworkPolicy keeps the same order and values.
 */
package com.evrizo.engine;

public enum NetworkPolicy {
    AnyNetwork, WifiOnly;

    public int swigValue() {
        return ordinal();
    }

    public static NetworkPolicy swigToEnum(int value) {
        return values()[value];
    }
}
