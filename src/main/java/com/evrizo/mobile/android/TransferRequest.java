package com.evrizo.mobile.android;

/**
 * An HTTP transfer's outcome, as its listener hears it.
 */
public final class TransferRequest {
    private TransferRequest() {
    }

    public interface TransferListener {
        void onSuccess();

        void onFailure(int responseCode);
    }
}
