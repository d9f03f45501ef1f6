package com.evrizo.engine.sdk;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays each DTMF digit sent on a call on the DTMF stream.
 */
public class DefaultDtmfToneGenerator implements CallDtmfToneListener {
    /** ToneGenerator's TONE_DTMF_0 .. TONE_DTMF_D are 0 .. 15 in this order. */
    private static final String DIGITS = "0123456789*#ABCD";
    private static final int TONE_MILLIS = 150;

    private final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);

    @Override
    public void onDtmfTone(Call call, char digit) {
        int tone = DIGITS.indexOf(Character.toUpperCase(digit));
        if (tone >= 0) {
            toneGenerator.startTone(tone, TONE_MILLIS);
        }
    }

    public void release() {
        toneGenerator.release();
    }
}
