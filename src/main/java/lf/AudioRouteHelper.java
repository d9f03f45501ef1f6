package lf;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;

import com.evrizo.engine.sdk.AudioController;
import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager.AudioDevice;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.sonera.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The in-call screen's audio route button: its background for the route, and the chooser of the
 * available devices that it opens.
 */
public class AudioRouteHelper {
    private final Context context;
    public AlertDialog dialog;

    public AudioRouteHelper(Context context) {
        this.context = context;
    }

    /**
     * Opens the chooser of the available devices; the chosen one plays the call.
     */
    public void showDialog() {
        AudioController audioController = EvrizoApplication.getInstance().getEngine().getAudioController();
        List<AudioDevice> devices = new ArrayList<>(audioController.getAvailableAudioDevices());
        CharSequence[] names = new CharSequence[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = context.getString(getLabel(devices.get(i)));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.P.mItems = names;
        builder.P.mOnClickListener = (d, which) -> audioController.selectAudioDevice(devices.get(which));
        dialog = builder.show();
    }

    private static int getLabel(AudioDevice device) {
        switch (device) {
            case BLUETOOTH:
                return R.string.bluetooth;
            case EARPIECE:
                return R.string.phone;
            case WIRED_HEADSET:
                return R.string.headphones;
            default:
                return R.string.speaker;
        }
    }

    /**
     * With Bluetooth available the background shows the selected device; otherwise it is the
     * speaker toggle, on while the button is selected.
     */
    public Drawable getAudioRouteBackground(Context context, Set<AudioDevice> devices, AudioDevice selected) {
        int background = R.drawable.audio_route_speaker;
        if (selected != null && devices.contains(AudioDevice.BLUETOOTH)) {
            switch (selected) {
                case BLUETOOTH:
                    background = R.drawable.audio_route_bluetooth;
                    break;
                case EARPIECE:
                    background = R.drawable.audio_route_phone;
                    break;
                case WIRED_HEADSET:
                    background = R.drawable.audio_route_headphones;
                    break;
                default:
                    background = R.drawable.audio_route_speaker_on;
                    break;
            }
        }
        return context.getDrawable(background);
    }
}
