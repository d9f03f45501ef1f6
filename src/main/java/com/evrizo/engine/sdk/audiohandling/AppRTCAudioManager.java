package com.evrizo.engine.sdk.audiohandling;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * Routes call audio with android.media.AudioManager: the devices that are plugged in or paired,
 * the one that plays the call, and the audio mode while calls run.
 */
public class AppRTCAudioManager {
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH }

    private final AudioManager audioManager;
    private final AudioManagerEvents events;
    private EnumSet<AudioDevice> devices = EnumSet.noneOf(AudioDevice.class);
    private AudioDevice selected;
    /** Whether call audio runs, apart from the device that a refresh may select before it does. */
    private boolean running;

    public AppRTCAudioManager(Context context, AudioManagerEvents events) {
        this.audioManager = context.getSystemService(AudioManager.class);
        this.events = events;
    }

    /** Puts the audio in communication mode on the best device; does nothing while running. */
    public void start() {
        if (!running) {
            running = true;
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            updateAudioDeviceState();
        }
    }

    public void stop() {
        running = false;
        selected = null;
        audioManager.setSpeakerphoneOn(false);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public Set<AudioDevice> getAudioDevices() {
        return EnumSet.copyOf(devices);
    }

    public AudioDevice getSelectedAudioDevice() {
        return selected;
    }

    /** Routes the audio to an available device and tells the listener. */
    public void selectAudioDevice(AudioDevice device) {
        if (!devices.contains(device)) {
            return;
        }
        boolean bluetooth = device == AudioDevice.BLUETOOTH;
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        if (bluetooth) {
            audioManager.startBluetoothSco();
        } else {
            audioManager.stopBluetoothSco();
        }
        audioManager.setBluetoothScoOn(bluetooth);
        selected = device;
        events.onAudioDeviceChanged(selected, getAudioDevices());
    }

    /**
     * Looks for the devices again. A wired headset takes the earpiece's place; a selected device
     * that is gone gives way to Bluetooth, then the headset, then the earpiece.
     */
    public void updateAudioDeviceState() {
        devices = EnumSet.of(AudioDevice.SPEAKER_PHONE, AudioDevice.EARPIECE);
        for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (info.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    devices.remove(AudioDevice.EARPIECE);
                    devices.add(AudioDevice.WIRED_HEADSET);
                    break;
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    devices.add(AudioDevice.BLUETOOTH);
                    break;
                default:
                    break;
            }
        }
        if (selected == null || !devices.contains(selected)) {
            selected = devices.contains(AudioDevice.BLUETOOTH) ? AudioDevice.BLUETOOTH
                    : devices.contains(AudioDevice.WIRED_HEADSET) ? AudioDevice.WIRED_HEADSET
                    : AudioDevice.EARPIECE;
        }
        selectAudioDevice(selected);
    }
}
