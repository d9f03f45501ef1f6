/*
 * Holds the in-call screen's views and wires them to the controller and the audio route helper
 * that the screen sets. The constructor finds the two call slots, the controls and the dialpad by
 * id and gives each container to a nested class that looks up only its own children. Bound values
 * are plain fields: nothing refreshes the views until executePendingBindings, or a slot's
 * setQualityIndicator, runs. executePendingBindings refreshes both slots from their call and
 * quality indicator, then chooses which of the answer button, dialpad and controls show. Until
 * setCallController runs, the answer button and dialpad stay hidden and the controls show.
 */
package td;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.VoipCallsController;
import com.evrizo.mobile.android.sonera.R;
import com.evrizo.mobile.android.ui.voip.CallController;
import com.evrizo.mobile.android.ui.voip.CallController.CallQualityIndicator;

import lf.AudioRouteHelper;
import lf.CallHighlighter;

/**
 * The views of the in-call screen (layout voip_incall) and the values bound to them;
 * executePendingBindings shows the bound values.
 */
public class FragmentVoipBinding {
    private final View root;
    public final CallSlotBinding callOne;
    public final CallSlotBinding callTwo;
    public final CallsLayoutBinding callsLayout;
    public final ControlsBinding controls;
    public final DialpadBinding dialpadBinding;
    public final TextView transferStatus;
    public final Button answerButton;
    public final Button hangupButton;
    /**
     * Null until setCallController runs; read by executePendingBindings and by
     * CallHighlighter.isLocked.
     */
    public CallController callController;
    /**
     * Only stored here; nothing in this class reads it.
     */
    public CallHighlighter callHighlighter;
    public AudioRouteHelper audioRouteHelper;

    private FragmentVoipBinding(View root) {
        this.root = root;
        // The call_one and call_two containers must exist, since CallSlotBinding calls
        // findViewById on them.
        callOne = new CallSlotBinding(root.findViewById(R.id.call_one));
        callTwo = new CallSlotBinding(root.findViewById(R.id.call_two));
        // Given the whole screen root rather than a container, so its dialpad field finds the same
        // view that dialpadBinding was built from, and toggling it shows the dialpad whose keys
        // are wired below.
        callsLayout = new CallsLayoutBinding(root);
        controls = new ControlsBinding(root.findViewById(R.id.controller));
        dialpadBinding = new DialpadBinding(root.findViewById(R.id.dialpad));
        transferStatus = root.findViewById(R.id.transfer_status);
        answerButton = root.findViewById(R.id.answer_button);
        hangupButton = root.findViewById(R.id.hangup_button);
    }

    public static FragmentVoipBinding bind(View root) {
        return new FragmentVoipBinding(root);
    }

    public View getRoot() {
        return root;
    }

    /**
     * The buttons call the controller's actions.
     */
    public void setCallController(CallController callController) {
        // Each call replaces the earlier listeners, because a view holds one click listener; the
        // lambdas capture the parameter, so later changes to the field do not affect them.
        this.callController = callController;
        answerButton.setOnClickListener(v -> callController.answer());
        hangupButton.setOnClickListener(v -> callController.hangUp());
        controls.dialpadButton.setOnClickListener(v -> callController.showDialpad(true));
        controls.mergeButton.setOnClickListener(v -> callController.merge());
        dialpadBinding.hideButton.setOnClickListener(v -> callController.showDialpad(false));
        // Every child of dialpad_keys must be a TextView with non-empty text: any other child
        // throws ClassCastException in the cast, and an empty label throws when charAt(0) runs on
        // click.
        for (int i = 0; i < dialpadBinding.keys.getChildCount(); i++) {
            TextView key = (TextView) dialpadBinding.keys.getChildAt(i);
            // The label is read at click time, so a key labelled "5" dials '5' and a relabelled
            // key dials its new first character.
            key.setOnClickListener(v -> callController.dial(key.getText().charAt(0)));
        }
    }

    public void setCallHighlighter(CallHighlighter callHighlighter) {
        this.callHighlighter = callHighlighter;
    }

    public void setAudioRouteHelper(AudioRouteHelper audioRouteHelper) {
        this.audioRouteHelper = audioRouteHelper;
        // The route button opens the device chooser of the helper passed last.
        controls.audioRouteButton.setOnClickListener(v -> audioRouteHelper.showDialog());
    }

    /**
     * The slots, the answer button for a ringing incoming call, and the dialpad in place of the
     * controls while it shows.
     */
    public void executePendingBindings() {
        // The slots refresh first and independently; their content does not affect which of the
        // answer button, dialpad and controls show.
        callOne.executePendingBindings();
        callTwo.executePendingBindings();
        Call current = callController == null ? null : callController.getActiveCall();
        // Only an incoming call that the calls controller reports as ringing shows the answer
        // button, so outgoing calls never do.
        boolean ringing = current != null && current.isIncoming() && VoipCallsController.getInstance().isRinging(current);
        boolean dialpad = callController != null && callController.dialpadVisible;
        answerButton.setVisibility(ringing ? View.VISIBLE : View.GONE);
        callsLayout.dialpad.setVisibility(dialpad ? View.VISIBLE : View.GONE);
        // The controls hide while either the answer button or the dialpad shows: ringing with the
        // dialpad closed gives answer visible, dialpad gone and controls gone; not ringing with
        // the dialpad open gives dialpad visible and controls gone.
        controls.root.setVisibility(ringing || dialpad ? View.GONE : View.VISIBLE);
    }

    /**
     * One call slot (layout voip_call_slot).
     */
    public static class CallSlotBinding {
        public final ViewGroup container;
        public final ViewGroup card;
        public final LinearLayout hitArea;
        public final View soloContent;
        public final ImageView avatar;
        public final TextView remoteName;
        public final TextView callState;
        public final Chronometer chronometer;
        public final ImageView qualityView;
        public final ConferenceBinding conference;
        /**
         * Set by bindCall and shown only on the next executePendingBindings; while it is null the
         * name and state texts are empty.
         */
        public Call call;
        public CallQualityIndicator qualityIndicator;

        CallSlotBinding(ViewGroup container) {
            this.container = container;
            card = container.findViewById(R.id.card);
            hitArea = container.findViewById(R.id.hit_area);
            soloContent = container.findViewById(R.id.solo_content);
            avatar = container.findViewById(R.id.photo);
            remoteName = container.findViewById(R.id.voip_remote_name);
            callState = container.findViewById(R.id.voip_call_state);
            chronometer = container.findViewById(R.id.call_chronometer);
            qualityView = container.findViewById(R.id.call_quality_indicator_view);
            conference = new ConferenceBinding(container);
        }

        /**
         * Unlike setQualityIndicator this does not refresh the slot, so the caller must run
         * executePendingBindings afterwards.
         */
        public void bindCall(Call call) {
            this.call = call;
        }

        /**
         * Refreshes the whole slot, so a call bound earlier also shows its name and state now.
         */
        public void setQualityIndicator(CallQualityIndicator qualityIndicator) {
            this.qualityIndicator = qualityIndicator;
            executePendingBindings();
        }

        /**
         * The name, the state text, the duration while established and the quality icon.
         */
        public void executePendingBindings() {
            VoipCallsController calls = VoipCallsController.getInstance();
            remoteName.setText(call == null ? "" : calls.getDisplayName(call));
            callState.setText(call == null ? "" : EvrizoApplication.getInstance().getCallFormatter().format(call));
            // INVISIBLE instead of GONE keeps the chronometer's space, so the slot's layout does
            // not shift when the call connects.
            chronometer.setVisibility(calls.isConnected(call) ? View.VISIBLE : View.INVISIBLE);
            // A null indicator clears the icon; otherwise the indicator's icon field is used as a
            // drawable resource id.
            qualityView.setImageDrawable(qualityIndicator == null ? null : qualityView.getContext().getDrawable(qualityIndicator.icon));
        }
    }

    public static class ConferenceBinding {
        public final View conferenceContainer;
        public final ListView participantList;

        /**
         * Looks up inside the slot it is given, so each of the two slots gets its own conference
         * views.
         */
        ConferenceBinding(View slot) {
            conferenceContainer = slot.findViewById(R.id.conference_container);
            participantList = slot.findViewById(R.id.participant_list);
        }
    }

    public static class CallsLayoutBinding {
        public final View callsContainer;
        public final View firstCallSlot;
        public final View secondCallSlot;
        public final View dialpad;

        CallsLayoutBinding(View root) {
            callsContainer = root.findViewById(R.id.calls_container);
            firstCallSlot = root.findViewById(R.id.first_call_slot);
            secondCallSlot = root.findViewById(R.id.second_call_slot);
            dialpad = root.findViewById(R.id.dialpad);
        }
    }

    public static class ControlsBinding {
        /**
         * Package-private: hidden or shown by executePendingBindings, and exposed to other
         * packages only through getRoot.
         */
        final View root;
        public final View audioRouteButton;
        public final TextView audioRouteLabel;
        /**
         * Wired only by setCallController, to show the dialpad and to merge calls.
         */
        final View dialpadButton;
        final View mergeButton;

        ControlsBinding(View root) {
            this.root = root;
            audioRouteButton = root.findViewById(R.id.audio_route_button);
            audioRouteLabel = root.findViewById(R.id.audio_route_label);
            dialpadButton = root.findViewById(R.id.dialpad_button);
            mergeButton = root.findViewById(R.id.merge_button);
        }

        public View getRoot() {
            return root;
        }
    }

    public static class DialpadBinding {
        public final TextView dialedNumber;
        /**
         * hideButton and keys are wired only by setCallController; keys holds the key views that
         * dial their own first character.
         */
        final View hideButton;
        final ViewGroup keys;

        DialpadBinding(View dialpad) {
            dialedNumber = dialpad.findViewById(R.id.dialed_number);
            hideButton = dialpad.findViewById(R.id.dialpad_hide);
            keys = dialpad.findViewById(R.id.dialpad_keys);
        }
    }
}
