package com.evrizo.engine.sdk.audiohandling;

import java.util.Set;

/**
 * Told when the selected audio device or the available ones change.
 */
public interface AudioManagerEvents {
    void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice selectedAudioDevice,
                              Set<AppRTCAudioManager.AudioDevice> availableAudioDevices);
}
