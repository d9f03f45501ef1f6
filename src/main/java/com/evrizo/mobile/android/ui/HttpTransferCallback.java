/*
 * Handles the end of a transfer request by notifying avatar cache listeners with code 11, on both
 * success and failure. A failure also logs its response code.
 */
package com.evrizo.mobile.android.ui;

import com.evrizo.mobile.android.AvatarCache;
import com.evrizo.mobile.android.TransferRequest;

import logging.AppLog;

public final class HttpTransferCallback implements TransferRequest.TransferListener {

    @Override
    public final void onFailure(int responseCode) {
        AvatarCache.notifyListeners(11);

        AppLog.log("MainFragmentLogs", "Transfer onFailure : " + responseCode);
    }

    @Override
    public final void onSuccess() {
        AvatarCache.notifyListeners(11);
    }
}
