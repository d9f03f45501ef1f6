package com.evrizo.mobile.android.call;

/**
 * The callback request failed, and the number is being called directly instead.
 */
public class FailedCallbackTryingDirectException extends Exception {
    public FailedCallbackTryingDirectException(String number) {
        super("Callback failed, calling " + number + " directly");
    }
}
