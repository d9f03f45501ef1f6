package com.evrizo.engine.sdk;

/**
 * Told of each DTMF digit sent on a call, to play it back locally.
 */
public interface CallDtmfToneListener {
    void onDtmfTone(Call call, char digit);
}
