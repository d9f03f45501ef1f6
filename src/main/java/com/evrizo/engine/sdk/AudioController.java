/*
 * Fronts the audio routing manager and a ring tone for the engine. It builds the
 * AppRTCAudioManager with itself as the event sink, passes device queries and selection through,
 * and fans each device change out to its registered listeners. Ringing and call audio are
 * separate: ring and stopSound own a ToneGenerator, while startCallAudio and stopCallAudio switch
 * the manager's mode.
 */
package com.evrizo.engine.sdk;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager;
import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager.AudioDevice;
import com.evrizo.engine.sdk.audiohandling.AudioManagerEvents;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's audio: the ring of incoming calls, call audio and its routing, and the listeners
 * that hear of device changes.
 */
public class AudioController implements AudioManagerEvents {
    private final AppRTCAudioManager audioManager;
    /**
     * Copy-on-write lets listeners register or unregister during a fan-out without a
     * ConcurrentModificationException. addIfAbsent keeps duplicates out, so each listener hears a
     * change once.
     */
    private final CopyOnWriteArrayList<AudioManagerEvents> listeners = new CopyOnWriteArrayList<>();
    /**
     * Non-null from ring until stopSound. A second ring while it is set does nothing, so tones
     * never stack.
     */
    private ToneGenerator ringer;

    public AudioController(Context context) {
        audioManager = new AppRTCAudioManager(context, this);
    }

    public Set<AudioDevice> getAvailableAudioDevices() {
        return audioManager.getAudioDevices();
    }

    public AudioDevice getSelectedAudioDevice() {
        return audioManager.getSelectedAudioDevice();
    }

    public void selectAudioDevice(AudioDevice device) {
        audioManager.selectAudioDevice(device);
    }

    /**
     * Rescans the outputs and reselects a device, which fires onAudioDeviceChanged to every
     * listener even when the choice is unchanged.
     */
    public void refreshAudioDevicesList() {
        audioManager.updateAudioDeviceState();
    }

    public void registerAudioManagerEventsListener(AudioManagerEvents listener) {
        listeners.addIfAbsent(listener);
    }

    public void unRegisterAudioDevicesListener(AudioManagerEvents listener) {
        listeners.remove(listener);
    }

    @Override
    public void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices) {
        for (AudioManagerEvents listener : listeners) {
            listener.onAudioDeviceChanged(selectedAudioDevice, availableAudioDevices);
        }
    }

    /** Rings on the ring stream until stopSound. */
    public void ring() {
        if (ringer == null) {
            ringer = new ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME);
            ringer.startTone(ToneGenerator.TONE_SUP_RINGTONE);
        }
    }

    public void stopSound() {
        if (ringer != null) {
            ringer.stopTone();
            // Releasing frees the native generator, and setting it to null lets the next ring
            // build a fresh one.
            ringer.release();
            ringer = null;
        }
    }

    /** Call audio on, routed to the best device. */
    public void startCallAudio() {
        audioManager.start();
    }

    public void stopCallAudio() {
        audioManager.stop();
    }
}
