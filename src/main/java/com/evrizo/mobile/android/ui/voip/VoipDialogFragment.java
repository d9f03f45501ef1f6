/*
 * Runs the in-call screen as a dialog fragment. It listens to the call service for lifecycle,
 * state and conference events and shows up to two calls in the callOne and callTwo slots of a
 * data-bound layout. onCreate registers the fragment and the DTMF generator with the call service,
 * and onDestroy removes those registrations; onResume and onPause do the same for the audio-device
 * listener. onCreateView builds CallController, CallHighlighter and AudioRouteHelper, feeds calls
 * that VoipCallsController already knows through addCall, and reacts to their property-change ids.
 * Each state change re-lays out the slots, restyles the highlighted call, starts chronometers and
 * loads contact photos off the main thread, and a DelayedFinishTask is scheduled once both slots
 * are empty.
 */
package com.evrizo.mobile.android.ui.voip;

import af.ParticipantAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.ArcMotion;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.engine.sdk.AudioController;
import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallConferenceListener;
import com.evrizo.engine.sdk.CallLifecycleListener;
import com.evrizo.engine.sdk.CallParty;
import com.evrizo.engine.sdk.CallStateListener;
import com.evrizo.engine.sdk.DefaultDtmfToneGenerator;
import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager.AudioDevice;
import com.evrizo.engine.sdk.audiohandling.AudioManagerEvents;
import com.evrizo.mobile.android.AvatarCache;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.VoipCallsController;
import com.evrizo.mobile.android.permissions.PermissionRequester;
import com.evrizo.mobile.android.rx.services.contacts.ContactPhotoLoader;
import com.evrizo.mobile.android.rx.services.contacts.ContactPhotoSource;
import com.evrizo.mobile.android.sonera.R;
import com.evrizo.mobile.android.ui.BitmapUtils;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import logging.AppLog;

import lf.AudioRouteHelper;
import lf.BaseDialogFragment;
import lf.CallHighlighter;
import lf.DelayedFinishTask;

import org.jetbrains.annotations.NotNull;

import td.FragmentVoipBinding;

import v3.EasingInterpolator;

/**
 * the dialog holding the view for an incall ui.
 */
public class VoipDialogFragment extends BaseDialogFragment
implements CallLifecycleListener, CallStateListener, CallConferenceListener {
    /**
     * Tracks which of the two call slots is highlighted. It is created in onCreateView, and its
     * enabled flag is cleared each time a call reaches Connected in onCallStateChanged.
     */
    public CallHighlighter callHighlighter;

    /**
     * Tag passed to every AppLog call in this class.
     */
    private static final String TAG = "VoipDialogFragment";
    /**
     * Created lazily by requestPermissionsIfNeeded, and only while the fragment is attached to an
     * activity. Later requests reuse it.
     */
    public PermissionRequester permissionRequester;

    /**
     * Implemented by a host activity that wants to hear when the controller reports property id 3.
     * The fragment checks the activity's type before calling it.
     */
    public interface VoipHost {
        void onVoipFinished();
    }

    /**
     * Assigned in onCreateView and shared with the binding and ParticipantAdapter. The callbacks
     * below call it without null checks, so they rely on the view having been created.
     */
    public CallController callController;
    /**
     * Provides the audio route button background and holds a dialog that onCallTerminated
     * dismisses once no calls remain.
     */
    public AudioRouteHelper audioRouteHelper;
    /**
     * Binding of the inflated in-call layout. It stays unset until onCreateView, and nearly every
     * method here reads views or call slots through it.
     */
    public FragmentVoipBinding binding;
    /**
     * Registered as the call service's DTMF tone listener in onCreate. onDestroy unregisters it
     * before releasing it.
     */
    public final DefaultDtmfToneGenerator dtmfGenerator = new DefaultDtmfToneGenerator();

    /**
     * Kept in a field so that the same instance registered in onResume can be unregistered in
     * onPause. Each device change is forwarded to updateAudioDeviceUi.
     */
    public final AudioManagerEvents audioDeviceListener = new AudioManagerEvents() {
        @Override
        public final void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices) {
            updateAudioDeviceUi(selectedAudioDevice, availableAudioDevices);
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public VoipDialogFragment() {
        // Default constructor
    }

    /**
     * Static handle that onDestroy resets to null.
     */
    public static VoipDialogFragment instance;
    /**
     * Inflates the in-call layout and creates the three helpers over the binding. It then feeds
     * every call VoipCallsController already holds through addCall without highlighting, so a
     * newly created view shows calls that began before it existed.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.voip_incall, container, false);
        binding = FragmentVoipBinding.bind(view);

        // The controller and highlighter receive the binding so they can read and change the same
        // views this fragment manages.
        callController = new CallController(binding, this);
        callHighlighter = new CallHighlighter(binding);
        audioRouteHelper = new AudioRouteHelper(getContext());

        // Calls are fed in the controller's list order. The first fills callOne, and a later call
        // with a different id fills callTwo, replacing any call already there.
        List<Call> calls = VoipCallsController.getInstance().getCalls();
        for (Call c : calls) {
            AppLog.debug(TAG, "Adding calls in loop");
            addCall(c, false);
        }

        // Handing the helpers to the binding lets the layout's binding expressions observe their
        // properties.
        binding.setCallController(callController);
        binding.setCallHighlighter(callHighlighter);
        binding.setAudioRouteHelper(audioRouteHelper);

        // Dispatches property-change ids from the controller. The ids are compared as raw numbers,
        // so they must match the values the controller passes to notifyPropertyChanged.
        callController.addOnPropertyChangedCallback(new androidx.databinding.Observable.OnPropertyChangedCallback() {
            @Override
            public final void onPropertyChanged(androidx.databinding.Observable sender, int id) {
                switch (id) {
                    // For id 3, an attached VoipHost activity is told first, then the dialog is
                    // dismissed. getActivity() is checked first because requireActivity() throws
                    // when the fragment is detached.
                    case 3:
                        if (getActivity() != null && requireActivity() instanceof VoipHost) {
                            ((VoipHost) requireActivity()).onVoipFinished();
                        }
                        dismissDialog(false, false);
                        break;
                    // For id 22, pending bindings are flushed so the views update in this frame
                    // rather than on the next binding pass.
                    case 22:
                        binding.executePendingBindings();
                        break;

                    // For id 23, the controller's dialedDigit is appended to the text already
                    // shown. Concatenating an empty string turns the CharSequence into a String;
                    // for example, shown text 12 and digit 3 become 123.
                    case 23:
                        String currentlyDialed = binding.dialpadBinding.dialedNumber.getText() + "";
                        currentlyDialed += callController.dialedDigit;
                        binding.dialpadBinding.dialedNumber.setText(currentlyDialed);
                        break;
                    // For id 24, the dialog is dismissed without notifying a VoipHost, unlike id
                    // 3.
                    case 24:
                        dismissDialog(false, false);
                        break;
                    // For id 17, the dialpad is animated toward the controller's dialpadVisible
                    // value, then bindings are flushed so the transition captures the resulting
                    // layout.
                    case 17:
                        animateDialpad(VoipDialogFragment.this, callController.dialpadVisible);
                        binding.executePendingBindings();
                        break;

                    default:

                }
            }
        });

        // When the highlighter reports id 6 while enabled, the dialpad is forced closed. The flag
        // is cleared and id 17 is notified before the slide-out starts, so observers of the
        // controller see the new value.
        callHighlighter.addOnPropertyChangedCallback(new androidx.databinding.Observable.OnPropertyChangedCallback() {
            @Override
            public final void onPropertyChanged(androidx.databinding.Observable sender, int id) {
                if (id == 6 && callHighlighter.enabled) {
                    callController.dialpadVisible = false;
                    callController.notifyPropertyChanged(17);
                    animateDialpad(VoipDialogFragment.this, false);
                    binding.executePendingBindings();
                }
            }
        });

        // Tapping a call slot picks the highlighted call, but only while highlighting is enabled
        // and CallHighlighter is not locked. callOne responds on its container and its avatar;
        // callTwo responds only on its container.
        binding.callOne.container.setOnClickListener(v -> {
            AppLog.debug(TAG, " CallOne clicked");
            if (callHighlighter.isEnabled() && !CallHighlighter.isLocked()) {
                callHighlighter.highlight(binding.callOne.call);
                updateHighlight();
            }
        });
        binding.callOne.avatar.setOnClickListener(v -> {
            AppLog.debug(TAG, " CallOne clicked");
            if (callHighlighter.isEnabled() && !CallHighlighter.isLocked()) {
                callHighlighter.highlight(binding.callOne.call);
                updateHighlight();
            }
        });

        binding.callTwo.container.setOnClickListener(v -> {
            AppLog.debug(TAG, " CallTwo clicked");
            if (callHighlighter.isEnabled() && !CallHighlighter.isLocked()) {
                callHighlighter.highlight(binding.callTwo.call);
                updateHighlight();
            }
        });

        // Permissions are requested only when every known call is active. With no calls at all,
        // the flag stays true and the request still runs.
        boolean allActive = true;
        for (Call c : calls) {
            if (!VoipCallsController.getInstance().isActive(c)) {
                allActive = false;
            }
        }


        if (allActive) {
            requestPermissionsIfNeeded();
        }

        return view;
    }

    /**
     * Does nothing while the call service reports itself available. Otherwise it creates the
     * requester once from the host's activity result registry and requests again on each call. The
     * cast needs the host to be an AppCompatActivity. If the fragment is detached and no requester
     * exists yet, nothing happens.
     */
    public final void requestPermissionsIfNeeded() {
        if (!EvrizoApplication.getInstance().isCallServiceAvailable()) {
            if (getActivity() != null) {
                if (permissionRequester == null) {
                    permissionRequester = new PermissionRequester(getActivity().getActivityResultRegistry(), (AppCompatActivity) getActivity(), "voip_callview_without_cs");
                }
            }
            if (permissionRequester != null) {
                permissionRequester.request();
            }
        }
    }

    /**
     * Registers this fragment for call state, call service and conference events, and the DTMF
     * generator for tone events. onDestroy removes the same four registrations.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log(TAG, "new engine");
        EvrizoApplication.getInstance().getEngine().getCallService().registerCallStateListener(this);
        EvrizoApplication.getInstance().getEngine().getCallService().registerCallServiceListener(this);
        EvrizoApplication.getInstance().getEngine().getCallService().registerCallConferenceListener(this);
        EvrizoApplication.getInstance().getEngine().getCallService().registerCallDtmfToneListener(dtmfGenerator);
    }

    /**
     * Puts a call into a slot: callOne if it is empty, otherwise callTwo unless the call already
     * sits in callOne. When highlight is true, the call becomes the controller's current call, but
     * only if it lands in callOne. In every case the call's state is then fed through
     * onCallStateChanged.
     */
    public final void addCall(Call call, boolean highlight) {
        if (binding.callOne.call == null) {
            AppLog.debug(TAG, "added 1st call -> start: " + call.getUniqueId());
            if (highlight) {

                callController.setCurrentCall(call);
            }
            binding.callOne.bindCall(call);
            // A conference call shows its participant list instead of a photo, so its views are
            // left to updateConferenceSpinner.
            if (call.isConference()) {
                updateConferenceSpinner();
            } else {
                setContactPhoto(call, binding.callOne.avatar);
                binding.callOne.card.setVisibility(View.VISIBLE);
                // A call that is already active gets the expanded single-call layout at once.
                if (VoipCallsController.getInstance().isActive(call)) {
                    expandCallOne();
                    sizeCallOneViews();
                }
            }
            AppLog.debug(TAG, "added 1st call -> end: " + call.getUniqueId());
        } else {
            AppLog.debug(TAG, "added first call else : " + call.getUniqueId());
            // Comparing by unique id rather than by reference keeps a repeated add of the first
            // call out of the second slot; such a repeat only refreshes its state below.
            if (!binding.callOne.call.getUniqueId().equals(call.getUniqueId())) {
                AppLog.debug(TAG, "added 2nd call -> start: " + call.getUniqueId());
                // The first card is shrunk back to wrap-content before a second call is shown, so
                // both fit.
                resetLayoutHeights();
                binding.callTwo.bindCall(call);
                if (call.isConference()) {
                    updateConferenceSpinner();
                } else {
                    setContactPhoto(call, binding.callTwo.avatar);
                    binding.callTwo.container.setVisibility(View.VISIBLE);
                    binding.callTwo.soloContent.setVisibility(View.VISIBLE);
                    binding.callTwo.conference.conferenceContainer.setVisibility(View.GONE);
                    // With two calls on screen, the active one is restyled as selected.
                    highlightActiveCall();
                }
                AppLog.debug(TAG, "added 2nd call -> end: " + call.getUniqueId());
            }
        }
        // A call that VoipCallsController lists as connected but does not treat as active is fed
        // as Connected, so its timer and layout are set up. Any other call is fed its own current
        // state.
        if (VoipCallsController.getInstance().getConnectedCallsIDs().contains(call.getUniqueId())
                && !VoipCallsController.getInstance().isActive(call)) {
            onCallStateChanged(call, Call.CallStates.Connected);
        } else {
            onCallStateChanged(call, call.getCallState());
        }
    }

    /**
     * Applies the single-call sizing to callOne, then sets the heights of both its card and its
     * solo content to wrap-content. This drops any fixed height so a second call has room.
     */
    public final void resetLayoutHeights() {
        sizeCallOneViews();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.callOne.card.getLayoutParams();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) binding.callOne.soloContent.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        binding.callOne.soloContent.setLayoutParams(lp);
        binding.callOne.card.setLayoutParams(layoutParams);
    }

    /**
     * Centers both call slots with zero side margins and hides the first one. The first slot
     * becomes INVISIBLE, so it keeps its layout space, and the second slot's visibility is left as
     * it was.
     */
    public final void hideCallViews() {
        FrameLayout.LayoutParams firstCallLp = (FrameLayout.LayoutParams) binding.callsLayout.firstCallSlot.getLayoutParams();
        firstCallLp.gravity = Gravity.CENTER_HORIZONTAL;
        firstCallLp.rightMargin = 0;
        firstCallLp.leftMargin = 0;
        binding.callsLayout.firstCallSlot.setLayoutParams(firstCallLp);
        binding.callsLayout.firstCallSlot.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams secLp = (FrameLayout.LayoutParams) binding.callsLayout.secondCallSlot.getLayoutParams();
        secLp.gravity = Gravity.CENTER_HORIZONTAL;
        secLp.rightMargin = 0;
        secLp.leftMargin = 0;
        binding.callsLayout.secondCallSlot.setLayoutParams(secLp);
    }

    /**
     * With one call, that card gets the plain unselected style. With several calls, the slot whose
     * id matches the active call is highlighted. If there is no single active call, any active
     * call is used; if none is active but calls exist, callOne is used.
     */
    public final void highlightActiveCall() {
        AppLog.debug(TAG, " Highlighting Active Call.");

        if (!VoipCallsController.getInstance().hasMultipleCalls()) {
            resetGroupStyle(binding.callOne.card);
        } else {
            Call active = VoipCallsController.getInstance().getActiveCall();
            if (active == null) {
                active = VoipCallsController.getInstance().getAnyActiveCall();
            }
            if (active != null) {
                AppLog.debug(TAG, " Highlighting Active Call id : " + active.getUniqueId());
                // TextUtils.equals tolerates null ids, so a call without an id does not throw
                // here.
                if (binding.callOne.call != null && TextUtils.equals(active.getUniqueId(), binding.callOne.call.getUniqueId())) {
                    callHighlighter.highlight(binding.callOne.call);
                    updateHighlight();
                } else if (binding.callTwo.call != null && TextUtils.equals(active.getUniqueId(), binding.callTwo.call.getUniqueId())) {
                    callHighlighter.highlight(binding.callTwo.call);
                    updateHighlight();
                }
            } else if (!VoipCallsController.getInstance().getCalls().isEmpty()) {
                // Pick the first call if no active call is found
                callHighlighter.highlight(binding.callOne.call);
                updateHighlight();
            }
        }
    }


    /**
     * Removes the four call-service registrations made in onCreate. The DTMF generator is
     * unregistered before it is released, so the service drops it before its resources go.
     */
    @Override
    public final void onDestroy() {
        EvrizoApplication.getInstance().getEngine().getCallService().unRegisterCallStateListener(this);
        EvrizoApplication.getInstance().getEngine().getCallService().unregisterCallServiceListener(this);
        EvrizoApplication.getInstance().getEngine().getCallService().unRegisterCallConferenceListener(this);
        EvrizoApplication.getInstance().getEngine().getCallService().unRegisterCallDtmfToneListener(dtmfGenerator);
        dtmfGenerator.release();
        instance = null;
        super.onDestroy();
    }

    /**
     * After the dialog closes, the host is told through onVoipDismissed. The cast requires the
     * host to be a MainFragmentActivity.
     */
    @Override
    public final void onDismiss(@NotNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) {
            ((MainFragmentActivity) requireActivity()).onVoipDismissed();
        }
    }

    /**
     * Stops audio-device updates while the fragment is paused. onResume registers the same
     * listener instance again.
     */
    @Override
    public final void onPause() {
        super.onPause();
        EvrizoApplication.getInstance().getEngine().getAudioController().unRegisterAudioDevicesListener(audioDeviceListener);
    }

    /**
     * Draws the route UI from the current device state first, so it is correct before any event
     * arrives. It then registers the listener and asks for a refreshed device list, whose result
     * can come back through audioDeviceListener.
     */
    @Override
    public final void onResume() {
        super.onResume();
        AudioController audioController = EvrizoApplication.getInstance().getEngine().getAudioController();
        Set<AudioDevice> availableAudioDevices = audioController.getAvailableAudioDevices();
        AudioDevice selectedAudioDevice = audioController.getSelectedAudioDevice();
        updateAudioDeviceUi(selectedAudioDevice, availableAudioDevices);
        audioController.registerAudioManagerEventsListener(audioDeviceListener);
        audioController.refreshAudioDevicesList();

    }

    /**
     * Chooses the audio route label and the button look. A device-specific label appears only when
     * Bluetooth is among the available devices; otherwise, or when nothing is selected, the label
     * reads speaker. For example, EARPIECE selected with EARPIECE and BLUETOOTH available shows
     * the phone label, but with EARPIECE and SPEAKER_PHONE available it shows speaker.
     */
    public final void updateAudioDeviceUi(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices) {
        AppLog.debug(TAG, "Updating Audio Device in the UI : " + availableAudioDevices + " -> Selected : " + selectedAudioDevice);
        TextView audioRouteLabel = binding.controls.audioRouteLabel;
        // The activity serves as the context for string lookups, so this needs the fragment
        // attached.
        Context context = getActivity();
        String label;
        if (selectedAudioDevice == null) {
            label = context.getString(R.string.speaker);
        } else if (availableAudioDevices.contains(AudioDevice.BLUETOOTH)) {
            switch (selectedAudioDevice) {
                case BLUETOOTH:
                    label = context.getString(R.string.bluetooth);
                    break;
                case EARPIECE:
                    label = context.getString(R.string.phone);
                    break;
                case WIRED_HEADSET:
                    label = context.getString(R.string.headphones);
                    break;
                case SPEAKER_PHONE:
                default:
                    label = context.getString(R.string.speaker);
                    break;
            }
        } else {
            label = context.getString(R.string.speaker);
        }
        audioRouteLabel.setText(label);
        // The background depends on both the available set and the selection; AudioRouteHelper
        // derives it.
        binding.controls.audioRouteButton.setBackground(audioRouteHelper.getAudioRouteBackground(getActivity(), availableAudioDevices, selectedAudioDevice));
        // The button is marked selected only when the speaker is in use and no Bluetooth device is
        // available. Every other combination clears the selected state.
        if (selectedAudioDevice == AudioDevice.SPEAKER_PHONE
                && !availableAudioDevices.contains(AudioDevice.BLUETOOTH)) {
            binding.controls.audioRouteButton.setSelected(true);
            return;
        }
        binding.controls.audioRouteButton.setSelected(false);
    }

    /**
     * Update view 2nd call and focus first call
     * When the first call is hanged up
     *
     * @param call Call remote call
     */
    @Override
    public final void onCallTerminated(Call call) {
        AppLog.debug(TAG, "onCallTerminated : " + call.getUniqueId());
        // If callOne's call has ended and a second call exists, the second call moves into
        // callOne. It becomes current, gets its photo and a timer based on its own duration, and
        // callTwo is cleared and hidden. Without a second call, callOne is simply emptied.
        if (binding.callOne.call != null && binding.callOne.call.getCallState() == Call.CallStates.Terminated) {
            binding.callOne.bindCall(null);
            binding.callOne.chronometer.stop();
            // The current call is set to callTwo's call even when that slot is empty, so it can be
            // null here.
            callController.setCurrentCall(binding.callTwo.call);
            if (binding.callTwo.call != null) {
                callController.setCurrentCall(binding.callTwo.call);
                // callOne is rebound to the controller's active call, which was just set to the
                // former second call.
                binding.callOne.bindCall(callController.getActiveCall());
                setContactPhoto(callController.getActiveCall(), binding.callOne.avatar);
                // The timer base comes from the moved call's duration, so its elapsed time carries
                // over into callOne.
                startCallTimer(binding.callTwo.call, binding.callOne.chronometer);
                binding.callOne.card.setVisibility(View.VISIBLE);
                // callOne's solo and conference views are switched to match the call it now holds.
                if (!binding.callOne.call.isConference()) {
                    binding.callOne.conference.conferenceContainer.setVisibility(View.GONE);
                    binding.callOne.soloContent.setVisibility(View.VISIBLE);
                } else if (binding.callTwo.call != null && !binding.callTwo.call.isConference()) {
                    binding.callTwo.conference.conferenceContainer.setVisibility(View.GONE);
                    binding.callTwo.soloContent.setVisibility(View.VISIBLE);
                }
                binding.callTwo.bindCall(null);
                binding.callTwo.chronometer.stop();
                binding.callTwo.container.setVisibility(View.GONE);
            }
        }

        // After a move, callTwo is already empty. This branch therefore handles only a second call
        // that ended while callOne's call continues, and makes callOne's call current again.
        if (binding.callTwo.call != null && binding.callTwo.call.getCallState() == Call.CallStates.Terminated) {
            binding.callTwo.bindCall(null);
            binding.callTwo.chronometer.stop();
            binding.callTwo.container.setVisibility(View.GONE);
            callController.setCurrentCall(binding.callOne.call);
        }

        // if no more calls, finish fragment
        if (binding.callOne.call == null && binding.callTwo.call == null) {
            // Any open audio route dialog is closed before the screen goes away.
            if (audioRouteHelper.dialog != null) {
                audioRouteHelper.dialog.dismiss();
            }

            // java.util.Timer runs the task on its own background thread one second later, so the
            // final state stays on screen for that second.
            new Timer().schedule(new DelayedFinishTask(this), 1000);
        } else {
            // If calls remain, the active call, or else the first call, becomes current. An active
            // one gets the expanded layout and plain style; one that is still dialing or
            // connecting collapses the slots, and other states change nothing.
            Call active = VoipCallsController.getInstance().getActiveCall();
            if (active == null) {
                active = VoipCallsController.getInstance().getFirstCall();
            }
            if (active != null) {
                callController.setCurrentCall(active);
                if (VoipCallsController.getInstance().isActive(active)) {
                    if (active.isConference()) {
                        updateConferenceSpinner();
                    }
                    expandCallOne();
                    resetGroupStyle(binding.callOne.card);
                } else {
                    switch (active.getCallState()) {
                        case Calling:
                        case Connecting:
                        case CallingWithEarlyMedia:
                            hideCallViews();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Affects only a pending call. The dialog is dismissed first, then the hangup is sent through
     * VoipCallsController; a call that is not pending is ignored.
     */
    public final void hangUpPendingCall(@NotNull Call call) {
        if (call.isPending()) {
            dismissDialog(false, false);
            VoipCallsController.getInstance().performAction(call, VoipCallsController.CallAction.HANGUP);
        }
    }

    /**
     * Restores a call card to full opacity, no background, and the inactive color on its name,
     * state, timer and quality icon. The group must contain views with all four ids.
     */
    public final void resetGroupStyle(ViewGroup group) {
        @ColorInt int color = getContext().getColor(R.color.voip_multicall_inactive_text_color);
        group.setAlpha(1f);
        group.setBackgroundResource(0);
        ((TextView) group.findViewById(R.id.voip_remote_name)).setTextColor(color);
        ((TextView) group.findViewById(R.id.voip_call_state)).setTextColor(color);
        ((TextView) group.findViewById(R.id.call_chronometer)).setTextColor(color);
        ((ImageView) group.findViewById(R.id.call_quality_indicator_view)).setColorFilter(color);
    }

    /**
     * A new call from the service is added with highlight set, so if it lands in callOne it
     * becomes the controller's current call.
     */
    @Override
    public final void onCallCreated(Call call) {
        AppLog.debug(TAG, "onCallCreated : " + call.getUniqueId());

        addCall(call, true);
    }

    /**
     * Handles each call state and is also called from addCall to apply a call's current state.
     * Each branch adjusts the slots and the current call. Bindings are flushed at the end so bound
     * views show the change at once.
     */
    @Override
    public final void onCallStateChanged(Call call, Call.CallStates state) {
        AppLog.debug(TAG, "VoipDialogFragment onCallStateChanged : " + call.getUniqueId() + "  , state : " + state.name() + " , " + call.isIncoming() + " , " + call.getRemotePartyId() + " , " + call.getRemotePartyDisplayName());

        switch (state) {
            case Calling:
            // Calls still being placed use the outgoing layout.
            case CallingWithEarlyMedia:
                showOutgoingCall(call);
                break;
            case Idle:
            // Idle and Connecting depend on direction: incoming calls use the ringing layout and
            // outgoing calls the outgoing layout.
            case Connecting:
                if (call.isIncoming()) {
                    showRingingCall(call);
                } else {
                    showOutgoingCall(call);
                }
                break;
            // On connect, the chronometer of the matching slot starts from the call's duration and
            // its photo reloads. A non-conference call not found in callOne is treated as
            // callTwo's.
            case Connected:
                stopTimers();

                if (call.isConference()) {
                    updateConferenceSpinner();
                } else {
                    if (binding.callOne.call != null && call.getUniqueId().equals(binding.callOne.call.getUniqueId())) {
                        startCallTimer(binding.callOne.call, binding.callOne.chronometer);
                        setContactPhoto(call, binding.callOne.avatar);
                    } else {
                        startCallTimer(binding.callTwo.call, binding.callTwo.chronometer);
                        setContactPhoto(call, binding.callTwo.avatar);
                    }
                }
                // When the other slot's call cannot be swapped, the screen switches to the
                // expanded single-call layout with this call current and highlighted.
                if (!canSwapCall(call)) {
                    expandCallOne();
                    sizeCallOneViews();

                    callController.setCurrentCall(call);

                    highlightActiveCall();
                }
                // Every connect clears the highlighter's enabled flag. The slot tap handlers and
                // updateHighlight check that flag through isEnabled.
                if (callHighlighter != null)
                    callHighlighter.enabled = false;


                break;
            case Ringing:
                showRingingCall(call);
                break;
            // The slot of a call that is resuming returns to full opacity.
            case Resuming:
                if (binding.callOne.call != null && call.getUniqueId().equals(binding.callOne.call.getUniqueId())) {
                    binding.callOne.soloContent.setAlpha(1f);
                } else {
                    binding.callTwo.soloContent.setAlpha(1f);
                }
                break;
            // For hold and blind transfer with highlighting enabled, the call in BlindTransferring
            // state, if there is one, becomes current and is highlighted. With highlighting off,
            // the reporting call simply becomes current.
            case OnHold:
            case BlindTransferring:
                if (callHighlighter.isEnabled()) {
                    Call blindCall = VoipCallsController.getInstance()
                            .findCallByState(Call.CallStates.BlindTransferring);
                    if (blindCall != null) {
                        callController.setCurrentCall(blindCall);
                        highlightActiveCall();
                    }
                } else {
                    callController.setCurrentCall(call);
                }

                break;
            default:
                // Do nothing
        }
        binding.executePendingBindings();
    }

    /**
     * Returns true only when there are several calls and the call in the other slot reports itself
     * swappable. A call in neither slot gives false. It reads both slots directly, so both must be
     * filled whenever hasMultipleCalls is true.
     */
    public final boolean canSwapCall(Call call) {
        if (VoipCallsController.getInstance().hasMultipleCalls()) {
            Call callOne = binding.callOne.call;
            Call callTwo = binding.callTwo.call;
            if (callOne.getUniqueId().equals(call.getUniqueId())) {
                return VoipCallsController.getInstance().isSwappable(callTwo);
            } else if (callTwo.getUniqueId().equals(call.getUniqueId())) {
                return VoipCallsController.getInstance().isSwappable(callOne);
            }
        }

        return false;
    }

    /**
     * Does nothing for a call that is already connected or can be swapped with the other slot.
     * Otherwise the call becomes current and the slots collapse. A call in callOne only reloads
     * its photo; a second call shows callTwo, loads its photo and becomes highlighted.
     */
    public final void showOutgoingCall(Call call) {
        stopTimers();

        if (VoipCallsController.getInstance().getConnectedCallsIDs().contains(call.getUniqueId())
                || canSwapCall(call)) {
            return;
        }
        callController.setCurrentCall(call);
        hideCallViews();
        if (binding.callOne.call != null && call.getUniqueId().equals(binding.callOne.call.getUniqueId())) {
            setContactPhoto(call, binding.callOne.avatar);
            return;
        }
        resetLayoutHeights();
        binding.callTwo.container.setVisibility(View.VISIBLE);
        setContactPhoto(call, binding.callTwo.avatar);
        callHighlighter.highlight(binding.callTwo.call);
        updateHighlight();
    }

    /**
     * A ringing call in callOne becomes current and reloads its photo, and nothing else changes. A
     * ringing second call lays the two slots out side by side, hides the call controls and
     * highlights callTwo.
     */
    public final void showRingingCall(Call call) {
        callController.setCurrentCall(call);
        if (binding.callOne.call != null && call.getUniqueId().equals(binding.callOne.call.getUniqueId())) {
            setContactPhoto(call, binding.callOne.avatar);
            return;
        }
        resetLayoutHeights();
        // The margins mirror each other: the first slot uses dimen_120 on its left and the second
        // slot uses it on its right, with dimen_16 on the remaining sides.
        FrameLayout.LayoutParams firstCallLp = (FrameLayout.LayoutParams) binding.callsLayout.firstCallSlot.getLayoutParams();
        firstCallLp.gravity = Gravity.CENTER_HORIZONTAL;
        firstCallLp.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16);
        firstCallLp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16);
        firstCallLp.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16);
        firstCallLp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_120);
        binding.callsLayout.firstCallSlot.setLayoutParams(firstCallLp);
        binding.callsLayout.firstCallSlot.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams secondCallLp = (FrameLayout.LayoutParams) binding.callsLayout.secondCallSlot.getLayoutParams();
        secondCallLp.gravity = Gravity.CENTER_HORIZONTAL;
        secondCallLp.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16);
        secondCallLp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16);
        secondCallLp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16);
        secondCallLp.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_120);
        binding.callsLayout.secondCallSlot.setLayoutParams(secondCallLp);
        binding.callsLayout.secondCallSlot.setVisibility(View.VISIBLE);
        // The call controls stay hidden while the second call's slots are shown.
        binding.controls.getRoot().setVisibility(View.GONE);


        // Asks for a redraw of the calls container after the margin changes.
        binding.callsLayout.callsContainer.invalidate();
        binding.callTwo.container.setVisibility(View.VISIBLE);
        setContactPhoto(call, binding.callTwo.avatar);
        callHighlighter.highlight(binding.callTwo.call);
        updateHighlight();
    }

    /**
     * Runs only while highlighting is enabled and some id is highlighted. The slot whose call id
     * matches is styled as selected and the other as unselected; an id that does not match callOne
     * selects callTwo. callOne's id is read directly, so callOne must hold a call.
     */
    public final void updateHighlight() {
        if (callHighlighter.isEnabled() && !TextUtils.isEmpty(CallHighlighter.getHighlightedId())) {
            boolean callOneConference = binding.callOne.call != null && binding.callOne.call.isConference();
            boolean callTwoConference = binding.callTwo.call != null && binding.callTwo.call.isConference();

            if (TextUtils.equals(binding.callOne.call.getUniqueId(), CallHighlighter.getHighlightedId())) {
                styleCallGroup(true, binding.callOne.card, callOneConference);
                styleCallGroup(false, binding.callTwo.container, callTwoConference);
            } else {
                styleCallGroup(true, binding.callTwo.container, callTwoConference);
                styleCallGroup(false, binding.callOne.card, callOneConference);
            }
        }
    }

    /**
     * With highlighting enabled and an id set, the participant list is rebuilt as selected only if
     * that id belongs to one of the slots; otherwise nothing changes. With highlighting off, it is
     * rebuilt as unselected.
     */
    public final void updateConferenceSpinner() {
        if (callHighlighter.isEnabled() && !TextUtils.isEmpty(CallHighlighter.getHighlightedId())) {
            if (TextUtils.equals(binding.callOne.call.getUniqueId(), CallHighlighter.getHighlightedId())
                    || (binding.callTwo.call != null && TextUtils.equals(binding.callTwo.call.getUniqueId(), CallHighlighter.getHighlightedId()))) {
                setConferenceSpinner(true);
            }

        } else {
            setConferenceSpinner(false);
        }
    }

    /**
     * A selected group gets full opacity, the active background and the active text color. An
     * unselected group drops to half opacity, no background and the inactive color. For a
     * conference call, the participant list is rebuilt with the same selected flag.
     */
    public final void styleCallGroup(boolean selected, ViewGroup group, boolean isConference) {

        @ColorInt int color;
        int background;

        if (selected) {
            group.setAlpha(1f);
            color = getContext().getColor(R.color.voip_multicall_active_text_color);
            background = R.drawable.active_voip_background;
        } else {
            group.setAlpha(0.5f);
            color = getContext().getColor(R.color.voip_multicall_inactive_text_color);
            background = 0;
        }
        group.setBackgroundResource(background);
        ((TextView) group.findViewById(R.id.voip_remote_name)).setTextColor(color);
        ((TextView) group.findViewById(R.id.voip_call_state)).setTextColor(color);
        ((TextView) group.findViewById(R.id.call_chronometer)).setTextColor(color);
        ((ImageView) group.findViewById(R.id.call_quality_indicator_view)).setColorFilter(color);
        if (isConference) {
            setConferenceSpinner(selected);
        }
    }

    /**
     * Builds the participant list for callOne if its call is a conference, and for callTwo
     * otherwise. The list is wrapped with header and footer entries and the solo view is hidden.
     * The slot's hit area gets a listener that does nothing, so taps there are consumed.
     */
    public final void setConferenceSpinner(boolean selected) {
        try {
            if (binding.callOne.call.isConference()) {
                ArrayList<CallParty> listOfCallParty = withHeaderAndFooter(binding.callOne.call.getParticipants());
                ParticipantAdapter adapter = new ParticipantAdapter(requireContext(), listOfCallParty, selected, binding.callOne.call, callController, VoipDialogFragment.this);
                binding.callOne.conference.participantList.setAdapter(adapter);
                AppLog.debug(TAG, "VoipDialogFragment setConferenceSpinner : CallOne");
                binding.callOne.conference.conferenceContainer.setVisibility(View.VISIBLE);
                binding.callOne.soloContent.setVisibility(View.GONE);
                binding.callOne.hitArea.setOnClickListener(new ClickNoOpFirst());
            } else {
                ArrayList<CallParty> listOfCallParty = withHeaderAndFooter(binding.callTwo.call.getParticipants());
                ParticipantAdapter adapter = new ParticipantAdapter(requireContext(), listOfCallParty, selected, binding.callTwo.call, callController, VoipDialogFragment.this);
                binding.callTwo.conference.participantList.setAdapter(adapter);
                AppLog.debug(TAG, "VoipDialogFragment setConferenceSpinner : CallTwo");
                binding.callTwo.conference.conferenceContainer.setVisibility(View.VISIBLE);
                binding.callTwo.soloContent.setVisibility(View.GONE);
                binding.callTwo.hitArea.setOnClickListener(new ClickNoOpSecond());
            }
        } catch (IllegalStateException e) {
            // requireContext() throws IllegalStateException once the fragment is detached. In that
            // case this is logged and the participant list is left as it was.
            AppLog.debug(TAG, "IllegalStateException because requireContext() return it while creating Adhoc Conf Adapter");
        }
    }

    /**
     * Puts callOne into the single-call layout: an 80 dp avatar at top-start, the name container
     * offset 80 dp plus 12 dp from the start, and a start-aligned 20 sp name. The dp values become
     * pixels through display density; at density 2.0 the offset is 160 + 24 = 184 px.
     */
    public final void sizeCallOneViews() {
        FrameLayout.LayoutParams avatarLp = (FrameLayout.LayoutParams) binding.callOne.avatar.getLayoutParams();
        avatarLp.gravity = Gravity.START | Gravity.TOP;
        avatarLp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, EvrizoApplication.getInstance().getResources().getDisplayMetrics());
        avatarLp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, EvrizoApplication.getInstance().getResources().getDisplayMetrics());
        binding.callOne.avatar.setLayoutParams(avatarLp);

        FrameLayout.LayoutParams remoteNameContainerLp = (FrameLayout.LayoutParams) binding.callOne.container.getLayoutParams();
        remoteNameContainerLp.gravity = Gravity.START;
        // Each term is truncated to an int on its own before the addition. At density 1.33, for
        // example, the offset is 106 + 15 = 121 px, whereas converting 92 dp at once would give
        // 122.
        remoteNameContainerLp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, EvrizoApplication.getInstance().getResources().getDisplayMetrics()) + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, EvrizoApplication.getInstance().getResources().getDisplayMetrics());
        binding.callOne.container.setLayoutParams(remoteNameContainerLp);

        RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams) binding.callOne.remoteName.getLayoutParams();
        // CENTER_HORIZONTAL is removed before ALIGN_PARENT_START is added, so the name is not
        // governed by both rules.
        nameLp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        nameLp.addRule(RelativeLayout.ALIGN_PARENT_START);
        binding.callOne.remoteName.setGravity(Gravity.START);
        binding.callOne.hitArea.setGravity(Gravity.START);
        binding.callOne.remoteName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        binding.callOne.remoteName.setLayoutParams(nameLp);
    }

    /**
     * Animates into the single-call layout. The answer button, hang-up button and name move over
     * 200 ms, the photo moves on an arc over 300 ms, and the controls fade in over 400 ms, all
     * started together. beginDelayedTransition must run before the layout changes below, because
     * it records the starting state and animates to the next layout pass.
     */
    public final void expandCallOne() {
        Transition boundTransition = new ChangeBounds();
        boundTransition.setDuration(200L);
        boundTransition.addTarget(R.id.answer_button);
        boundTransition.addTarget(R.id.hangup_button);
        boundTransition.addTarget(R.id.voip_remote_name);

        Transition avatarBoundTransition = new ChangeBounds();
        avatarBoundTransition.setPathMotion(new ArcMotion());
        avatarBoundTransition.setDuration(300L);
        avatarBoundTransition.addTarget(R.id.photo);

        Transition fadeIn = new Fade(Fade.IN);
        fadeIn.setDuration(400L);
        fadeIn.addTarget(R.id.controller);

        TransitionSet transitionSet = new TransitionSet();
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
        transitionSet.addTransition(boundTransition).addTransition(avatarBoundTransition).addTransition(fadeIn);

        TransitionManager.beginDelayedTransition((ViewGroup) binding.getRoot(), transitionSet);

        FrameLayout.LayoutParams firstCallLp = (FrameLayout.LayoutParams) binding.callsLayout.firstCallSlot.getLayoutParams();
        firstCallLp.gravity = Gravity.CENTER_HORIZONTAL;
        firstCallLp.rightMargin = 0;
        firstCallLp.leftMargin = 0;
        binding.callsLayout.firstCallSlot.setLayoutParams(firstCallLp);
        binding.callsLayout.firstCallSlot.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams secondCallLp = (FrameLayout.LayoutParams) binding.callsLayout.secondCallSlot.getLayoutParams();
        secondCallLp.gravity = Gravity.CENTER_HORIZONTAL;
        secondCallLp.rightMargin = 0;
        secondCallLp.leftMargin = 0;
        binding.callsLayout.secondCallSlot.setLayoutParams(secondCallLp);
        AppLog.debug(TAG, "setConferenceSpinner -> end: from transition  updateCallOneUI");
        // Clears the controller's transitioning flag once the layout change has been queued.
        callController.transitioning = false;

        binding.executePendingBindings();
    }

    /**
     * Any status other than TransferFailed is shown as transfer complete.
     */
    @Override
    public final void onCallTransferStatusChanged(Call call, CallStateListener.TransferStatus transferStatus) {
        AppLog.debug(TAG, "onCallTransferStatusChanged: " + transferStatus.name() + " , " + call.getCallState());
        int message;
        if ((CallStateListener.TransferStatus.TransferFailed == transferStatus)) {
            message = R.string.transfer_failed;
        } else {
            message = R.string.transfer_complete;
        }
        binding.transferStatus.setText(message);
    }

    /**
     * Shows a short merged notice, rebuilds the participant list, and resumes the conference call
     * when it can be resumed.
     */
    @Override
    public final void onConferenceCreated(Call call) {
        AppLog.debug(TAG, "VoipDialogFragment onConferenceCreated : " + call.getUniqueId() + "  , state : " + call.getCallState().name());
        Toast.makeText(EvrizoApplication.getInstance(), getString(R.string.call_merged), Toast.LENGTH_SHORT).show();
        updateConferenceSpinner();
        if (call.canResume()) {
            call.resume();
        }
    }

    @Override
    public final void onConferenceParticipantJoined(Call call, String participantId) {
        AppLog.debug(TAG, "VoipDialogFragment onConferenceParticipantJoined : " + call.getUniqueId() + "  , state : " + call.getCallState().name() + ", ParticipantId : " + participantId);
        refreshParticipants(call);
        if (call.canResume()) {
            call.resume();
        }

    }

    /**
     * Finds the adapter of the slot whose call id matches and refills its own participant list in
     * place, with header and footer, before notifying it. The adapter keeps the same list object.
     * A call in neither slot, or a slot with no adapter yet, is ignored.
     */
    public final void refreshParticipants(Call call) {
        ParticipantAdapter adapter = null;
        if (binding.callOne.call != null && TextUtils.equals(binding.callOne.call.getUniqueId(), call.getUniqueId())) {
            adapter = ((ParticipantAdapter) binding.callOne.conference.participantList.getAdapter());
        } else if (binding.callTwo.call != null && TextUtils.equals(binding.callTwo.call.getUniqueId(), call.getUniqueId())) {
            adapter = ((ParticipantAdapter) binding.callTwo.conference.participantList.getAdapter());
        }
        if (adapter != null) {

            ArrayList<CallParty> oldCallParties = adapter.participants;
            oldCallParties.clear();
            oldCallParties.addAll(withHeaderAndFooter(call.getParticipants()));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only logged; no views change when the conference is left.
     */
    @Override
    public final void onConferenceLeave(Call call) {
        AppLog.debug(TAG, "VoipDialogFragment onConferenceLeave : " + call.getUniqueId() + "  , state : " + call.getCallState().name());
    }

    @Override
    public final void onConferenceParticipantLeft(Call call, String participantId) {
        AppLog.debug(TAG, "VoipDialogFragment onConferenceParticipantLeft : " + call.getUniqueId() + "  , state : " + call.getCallState().name() + ", ParticipantId : " + participantId);
        refreshParticipants(call);
    }

    /**
     * Only a failed Add request shows the merge-failed toast. Other request types are just logged.
     */
    @Override
    public final void onConferenceRequestFailed(Call call, CallConferenceListener.CallConferenceRequest request) {
        AppLog.debug(TAG, "VoipDialogFragment onConferenceRequestFailed : " + call.getUniqueId() + "  , CallConferenceRequest : " + request.name());
        switch (request) {
            case Add:
                Toast.makeText(EvrizoApplication.getInstance(), getString(R.string.call_merge_failed), Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * A successful Add rebuilds the participant list; other request types are only logged.
     */
    @Override
    public final void onConferenceRequestSucceeded(Call call, CallConferenceListener.CallConferenceRequest request, String participantId) {
        AppLog.debug(TAG, "VoipDialogFragment onConferenceRequestSucceeded : " + call.getUniqueId() + "  , CallConferenceRequest : " + request.name() + ", ParticipantId : " + participantId);
        switch (request) {
            case Add:
                updateConferenceSpinner();
                break;
        }
    }

    /**
     * Loads the photo of the call's remote party into the given view.
     * Falls back to a lookup by display name when the remote party has no id or the load fails.
     *
     * @param call         Call remote call
     * @param contactPhoto ImageView call contact photo
     */
    public final void setContactPhoto(final Call call, final ImageView contactPhoto) {
        // A null call or view means there is nothing to load.
        if (call == null || contactPhoto == null) {
            return;
        }

        AppLog.debug(TAG, "setContactPhoto :: callUniqueId: "
                + call.getUniqueId()
                + " , remotePartyId: "
                + call.getRemotePartyId()
                + " , callState: "
                + call.getCallState().name());

        // Without a remote party id, loading goes straight to the lookup by display name.
        if (TextUtils.isEmpty(call.getRemotePartyId())) {
            loadFallbackAvatar(call, contactPhoto);
            return;
        }

        Context context = EvrizoApplication.getInstance();
        // If the loader's stream fails, it is replaced by a ContactPhotoSource lookup by id. The
        // work runs on the I/O scheduler and results arrive on the main thread, where views may be
        // touched.
        ContactPhotoLoader.from(context)
                .load(call.getRemotePartyId(), true, false)
                .onErrorResumeWith(new ContactPhotoSource(context, call.getRemotePartyId(), ContactPhotoSource.BY_ID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onNext(@NotNull Bitmap bitmap) {
                        // The avatar cache changes only when the controller's active call has a
                        // non-empty id equal to this call's id. Otherwise only the view gets the
                        // bitmap.
                        String activeCallId = "";
                        if (callController.getActiveCall() != null) {
                            activeCallId = callController.getActiveCall().getUniqueId();
                        }
                        String callToBeUpdated = call.getUniqueId();
                        if (!TextUtils.isEmpty(activeCallId) && !TextUtils.isEmpty(callToBeUpdated) && activeCallId.equals(callToBeUpdated)) {
                            // refreshCallAvatar is called only when store returns true.
                            if (AvatarCache.getInstance().store(call.getUniqueId(), BitmapUtils.toAvatarBitmap(bitmap))) {
                                EvrizoApplication.getInstance().refreshCallAvatar(call);
                            }
                        }
                        // invalidate redraws the view on the main thread now, and postInvalidate
                        // queues one more redraw.
                        contactPhoto.setImageBitmap(bitmap);
                        contactPhoto.invalidate();
                        contactPhoto.postInvalidate();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the view still has a context, it shows the default avatar and the
                        // cached avatar is reset. The display-name lookup then runs, and it may
                        // replace the default.
                        if (contactPhoto.getContext() != null) {
                            contactPhoto.setImageDrawable(contactPhoto.getContext().getDrawable(R.drawable.ic_voip_avatar_large_b));
                            AvatarCache.getInstance().resetCallAvatar(call.getUniqueId());
                            contactPhoto.invalidate();
                            contactPhoto.postInvalidate();
                        }
                        loadFallbackAvatar(call, contactPhoto);
                    }

                    @Override
                    public void onComplete() {
                        // Do nothing
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Do nothing
                    }
                });
    }

    /**
     * Looks up a photo by the remote party's display name on the I/O scheduler and delivers the
     * result on the main thread. With no display name, nothing happens and the view keeps its
     * image. Success is handled as in setContactPhoto; failure resets the cached avatar and shows
     * the default avatar.
     */
    public final void loadFallbackAvatar(Call call, ImageView contactPhoto) {
        if (!TextUtils.isEmpty(call.getRemotePartyDisplayName())) {
            Observable.create(new ContactPhotoSource(getActivity(), call.getRemotePartyDisplayName(), ContactPhotoSource.BY_NAME))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Bitmap>() {
                        @Override
                        public void onNext(@NotNull Bitmap bitmap) {
                            String activeCallId = "";
                            if (callController.getActiveCall() != null) {
                                activeCallId = callController.getActiveCall().getUniqueId();
                            }
                            String callToBeUpdated = call.getUniqueId();
                            if (!TextUtils.isEmpty(activeCallId) && !TextUtils.isEmpty(callToBeUpdated) && activeCallId.equals(callToBeUpdated)) {
                                if (AvatarCache.getInstance().store(call.getUniqueId(), BitmapUtils.toAvatarBitmap(bitmap))) {
                                    EvrizoApplication.getInstance().refreshCallAvatar(call);
                                }
                            }
                            contactPhoto.setImageBitmap(bitmap);
                            contactPhoto.invalidate();
                            contactPhoto.postInvalidate();
                        }

                        @Override
                        public void onError(Throwable e) {
                            AvatarCache.getInstance().resetCallAvatar(call.getUniqueId());
                            contactPhoto.setImageDrawable(contactPhoto.getContext().getDrawable(R.drawable.ic_voip_avatar_large_b));
                            contactPhoto.invalidate();
                            contactPhoto.postInvalidate();
                        }

                        @Override
                        public void onComplete() {
                            // Do nothing
                        }

                        @Override
                        public void onSubscribe(@NotNull Disposable d) {
                            // Do nothing
                        }
                    });
        }
    }

    @Override
    public final void onCallQualityChanged(Call call, double callQuality) {
        // Maps the raw quality value to an indicator through the controller, then applies it to
        // the matching slot and to that slot's participant adapter.
        CallController.CallQualityIndicator qualityIndicator = callController.calculateCallQuality(callQuality);
        AppLog.debug(TAG, "onCallQualityChanged " + call.getUniqueId() + " , " + callQuality + " , " + qualityIndicator);

        if (binding.callOne.call != null &&
                TextUtils.equals(call.getUniqueId(), binding.callOne.call.getUniqueId())) {

            // A call that is not Connected gets a null indicator, which clears its display.
            if (!VoipCallsController.getInstance().hasState(binding.callOne.call, Call.CallStates.Connected)) {
                qualityIndicator = null;
            }
            // The slot and adapter are updated only when the value differs, avoiding needless
            // rebinds and list refreshes.
            if (binding.callOne.qualityIndicator != qualityIndicator) {
                binding.callOne.setQualityIndicator(qualityIndicator);
            }
            if (binding.callOne.conference.participantList.getAdapter() != null) {
                ParticipantAdapter participantAdapter = (ParticipantAdapter) binding.callOne.conference.participantList.getAdapter();
                if (participantAdapter.getQualityIndicator() != qualityIndicator) {
                    participantAdapter.setQualityIndicator(qualityIndicator);
                    participantAdapter.notifyDataSetChanged();
                }
            }
        }
        if (binding.callTwo.call != null &&
                TextUtils.equals(call.getUniqueId(), binding.callTwo.call.getUniqueId())) {

            // The same rules apply to callTwo: no indicator unless Connected, and an update only
            // on change.
            if (!VoipCallsController.getInstance().hasState(binding.callTwo.call, Call.CallStates.Connected)) {
                qualityIndicator = null;
            }
            if (binding.callTwo.qualityIndicator != qualityIndicator) {
                binding.callTwo.setQualityIndicator(qualityIndicator);
            }
            if (binding.callTwo.conference.participantList.getAdapter() != null) {
                ParticipantAdapter participantAdapter = (ParticipantAdapter) binding.callTwo.conference.participantList.getAdapter();
                if (participantAdapter.getQualityIndicator() != qualityIndicator) {
                    participantAdapter.setQualityIndicator(qualityIndicator);
                    participantAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Rebinds the slot holding the call so its controls reflect the new capabilities, then flushes
     * bindings. For a conference, the participant list is refilled as well.
     */
    @Override
    public final void onCallCapabilitiesChanged(Call call) {

        AppLog.debug(TAG, "VoipDialogFragment onCallCapabilitiesChanged : " + call.getUniqueId());
        if (binding.callOne.call != null && TextUtils.equals(call.getUniqueId(), binding.callOne.call.getUniqueId())) {
            binding.callOne.bindCall(call);
        } else if (binding.callTwo.call != null && TextUtils.equals(call.getUniqueId(), binding.callTwo.call.getUniqueId())) {
            binding.callTwo.bindCall(call);
        }
        binding.executePendingBindings();

        if (call.isConference()) {
            refreshParticipants(call);
        }

    }

    /**
     * Left empty, because the chronometer's tick listener in startCallTimer reads the duration
     * from the call itself.
     */
    @Override
    public final void onCallDurationChanged(Call call, long callDuration) {
    }

    /**
     * Rebinds the matching slot and flushes its bindings so the new name shows at once, then
     * reloads the photo for the new remote party.
     */
    @Override
    public final void onCallRemotePartyChanged(Call call) {
        AppLog.debug(TAG, "onCallRemotePartyChanged : " + call.getUniqueId() + " , " + call.getRemotePartyDisplayName());
        if (binding.callOne.call != null && TextUtils.equals(call.getUniqueId(), binding.callOne.call.getUniqueId())) {
            binding.callOne.bindCall(call);
            binding.callOne.executePendingBindings();
            setContactPhoto(call, binding.callOne.avatar);
        } else if (binding.callTwo.call != null && TextUtils.equals(call.getUniqueId(), binding.callTwo.call.getUniqueId())) {
            binding.callTwo.bindCall(call);
            binding.callTwo.executePendingBindings();
            setContactPhoto(call, binding.callTwo.avatar);
        }
    }

    /**
     * Starts the chronometer and shows the call's current duration on every tick
     *
     * @param call  call whose duration is shown
     * @param chrono chronometer showing the duration
     */
    public static void startCallTimer(Call call,
                                      Chronometer chrono) {
        if (call != null) {
            // The base is the call's duration in milliseconds. The tick listener replaces the
            // chronometer's text on each tick, so the displayed time comes from getDuration.
            chrono.setBase(call.getDuration() * 1000);
            chrono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // Durations of 3600 s or more use H:mm:ss and shorter ones use mm:ss.
                    // Formatting in UTC keeps the local time-zone offset out of the result: 3725 s
                    // shows as 1:02:05 and 125 s as 02:05.
                    final long hour = TimeUnit.HOURS.toSeconds(1);
                    final long duration = call.getDuration();
                    String pattern = duration >= hour ? "H:mm:ss" : "mm:ss";
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                    sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                    String time = sdf.format(duration * 1000);

                    chronometer.setText(time);
                }
            });
            // Starting the chronometer makes it tick about once a second, and each tick calls the
            // listener above.
            chrono.start();
        }
    }

    /**
     * Shows or hides the dialpad. The dialpad slides over 400 ms and fades over 200 ms, the
     * controls fade the opposite way over 200 ms, and the popin or popout view animation also runs
     * on the dialpad. The easing argument is 2 when showing and 0 when hiding.
     */
    public static void animateDialpad(VoipDialogFragment dialog, boolean dialpadVisible) {
        TransitionSet transition = new TransitionSet();
        Transition slide = new Slide();
        slide.setDuration(400L);
        slide.setInterpolator(dialpadVisible ? new EasingInterpolator(2) : new EasingInterpolator(0));
        slide.addTarget(R.id.dialpad);

        Transition fade = new Fade(dialpadVisible ? Fade.IN : Fade.OUT);
        fade.setDuration(200L);
        fade.addTarget(R.id.dialpad);

        Transition controllerFade = new Fade(dialpadVisible ? Fade.OUT : Fade.IN);
        controllerFade.setDuration(200L);
        controllerFade.addTarget(R.id.controller);

        transition.addTransition(slide)
                .addTransition(fade)
                .addTransition(controllerFade);
        // Callers flush pending bindings right after this call, so the transition animates the
        // visibility change those bindings make.
        TransitionManager.beginDelayedTransition((ViewGroup) dialog.binding.getRoot(), transition);

        if (dialpadVisible) {
            dialog.binding.callsLayout.dialpad.startAnimation(AnimationUtils.loadAnimation(EvrizoApplication.getInstance(), R.anim.popin));
        } else {
            dialog.binding.callsLayout.dialpad.startAnimation(AnimationUtils.loadAnimation(EvrizoApplication.getInstance(), R.anim.popout));
        }
    }

    /**
     * Returns a new list with a Header entry first and a Footer entry last around the given
     * participants; an empty input gives just those two entries. The input list itself is not
     * changed.
     */
    public static ArrayList<CallParty> withHeaderAndFooter(List<CallParty> list) {
        final ArrayList<CallParty> callParties = new ArrayList<>();
        CallParty header = new CallParty("Header", null, null, null);
        CallParty footer = new CallParty("Footer", null, null, null);


        callParties.add(header);
        callParties.addAll(list);
        callParties.add(footer);
        return callParties;
    }

}
