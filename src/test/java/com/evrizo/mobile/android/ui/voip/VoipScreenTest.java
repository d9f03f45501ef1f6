/*
 * Robolectric tests that drive the call engine through far, the CallManager that
 * CallManager.current() returns after a new CallEvents is built. They check the call screen
 * reached through VoipDialogFragment.instance, the floating overlay, audio mode, the contacts
 * provider and the Main activity. Each test starts with no screen instance and a freshly set-up
 * Main activity, which is destroyed afterwards. Updates posted to the main looper run with idle(),
 * and work that finishes off the main thread or on a timer is awaited with waitFor().
 */
package com.evrizo.mobile.android.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.emoji2.emojipicker.SharedClickListener;

import com.evrizo.engine.CallManager;
import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallEvents;
import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager.AudioDevice;
import com.evrizo.mobile.android.AvatarCache;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.sonera.R;
import com.evrizo.mobile.android.ui.CallSession;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.time.Duration;
import java.util.EnumSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import af.ParticipantAdapter;
import td.FragmentVoipBinding;

/** The in-call screen, the floating overlay and the main screen's part in calls, the stand-in playing the far end. */
@RunWith(RobolectricTestRunner.class)
public class VoipScreenTest {
    private final EvrizoApplication app = EvrizoApplication.getInstance();
    /**
     * Set in start(); tests call it to ring lines and get their ids, answer, hang up or rename the
     * remote party, report quality and transfer results, and read a line's state and DTMF digits.
     */
    private CallManager far;
    private ActivityController<Main> controller;
    private Main activity;

    /**
     * Counts onVoipFinished calls instead of running the base class's handling, so tests can check
     * that the screen's close reaches the activity exactly once.
     */
    public static class Main extends MainFragmentActivity {
        int finished;

        @Override
        public void onVoipFinished() {
            finished++;
        }
    }

    /** Device contact 7 has a photo. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Read by whichever provider instance Robolectric creates for the class; it must be set
         * before a lookup for contact 7 runs, as the test does before registering.
         */
        static byte[] photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().equals("/contacts/7/photo")) {
                cursor.addRow(new Object[]{photo});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void start() {
        // The static field could otherwise still point at a screen from an earlier test, and both
        // screen() and the waitFor checks read it.
        VoipDialogFragment.instance = null;
        new CallEvents();
        far = CallManager.current();
        controller = Robolectric.buildActivity(Main.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    /**
     * Runs every task already due on the main looper without moving the clock forward; timed work
     * needs idleFor or waitFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work on the io scheduler or a timer, running what it posts to the main thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Makes up to 100 rounds of 50 ms, about five seconds of real time. Each round runs what
        // the background work posted to the main looper, and the final assertion fails the test if
        // the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private FragmentVoipBinding screen() {
        return VoipDialogFragment.instance.binding;
    }

    private String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    /**
     * Adds a row to the app's contacts provider; deviceContact is the id put in its cid column, or
     * null for no device contact.
     */
    private void addContact(String id, String deviceContact) {
        ContentValues row = new ContentValues();
        row.put("id", id);
        row.put("cid", deviceContact);
        app.getContentResolver().insert(ContactsProvider.CONTENT_URI, row);
    }

    /**
     * Reads the incall column of the contact with this id; the row must exist, since the result of
     * moveToFirst is not checked.
     */
    private int inCall(String id) {
        try (Cursor cursor = app.getContentResolver().query(Uri.withAppendedPath(ContactsProvider.CONTENT_URI, id),
                new String[]{"incall"}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private static int resourceOf(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void incomingCallIsAnsweredTimedAndHungUp() throws Exception {
        // Added with no device contact; the avatar then settles on the ic_voip_avatar_large_b
        // drawable checked below.
        addContact("42", null);
        String line = far.ring("42", "Ann", "555");
        VoipDialogFragment fragment = VoipDialogFragment.instance;
        FragmentVoipBinding b = screen();
        assertTrue(fragment.getDialog().isShowing());
        assertEquals("Ann", text(b.callOne.remoteName));
        assertEquals("Ringing", text(b.callOne.callState));
        assertEquals(View.VISIBLE, b.answerButton.getVisibility());
        assertEquals(View.VISIBLE, b.hangupButton.getVisibility());
        assertEquals(AudioManager.STREAM_RING, activity.getVolumeControlStream());

        b.answerButton.performClick();
        Call call = b.callOne.call;
        assertEquals(Call.CallStates.Connected, call.getCallState());
        assertEquals(View.GONE, b.answerButton.getVisibility());
        assertEquals("", text(b.callOne.callState));
        // The avatar is sized to 80 dp once answered; at a density of 2 that is 160 px, converted
        // the same way and truncated by the int cast.
        assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, app.getResources().getDisplayMetrics()),
                b.callOne.avatar.getLayoutParams().width);
        assertEquals(AudioManager.STREAM_VOICE_CALL, activity.getVolumeControlStream());
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertEquals(1, inCall("42"));
        // The avatar drawable arrives after other work completes, so the test waits for it before
        // checking which one it is.
        waitFor(() -> b.callOne.avatar.getDrawable() != null);
        assertEquals(R.drawable.ic_voip_avatar_large_b, resourceOf(b.callOne.avatar));
        // Robolectric leaves a dialog's window hidden, so its chronometer would not tick: show it.
        fragment.getDialog().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // The chronometer ticks on whole seconds of the clock: the last tick comes 3 to 4 seconds in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3999));
        assertEquals("00:03", text(b.callOne.chronometer));

        // Quality shows while connected, not while held.
        far.reportQuality(line, 0.9);
        // A score of 0.9 shows GOOD and 0.2 shows POOR; the same 0.9 sent while the call is held
        // clears both the indicator and its image.
        assertEquals(CallController.CallQualityIndicator.GOOD, b.callOne.qualityIndicator);
        assertEquals(R.drawable.call_quality_good, resourceOf(b.callOne.qualityView));
        far.reportQuality(line, 0.2);
        assertEquals(CallController.CallQualityIndicator.POOR, b.callOne.qualityIndicator);
        call.hold();
        assertEquals("On hold", text(b.callOne.callState));
        far.reportQuality(line, 0.9);
        assertNull(b.callOne.qualityIndicator);
        assertNull(b.callOne.qualityView.getDrawable());

        // The far line ends at once, but the screen closes later: the instance and the finished
        // count stay unchanged until waitFor sees the instance cleared, after which onVoipFinished
        // has run exactly once.
        b.hangupButton.performClick();
        assertEquals(CallManager.State.ENDED, far.line(line).state);
        assertSame(fragment, VoipDialogFragment.instance);
        assertEquals(0, activity.finished);
        waitFor(() -> VoipDialogFragment.instance == null);
        assertEquals(1, activity.finished);
        assertFalse(fragment.getDialog().isShowing());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

        // A placed call runs the same way once the far end answers.
        app.getEngine().getCallService().placeCall("556");
        // Placing a call opens a new screen at once, read through screen(). Audio mode stays
        // normal until far answers and returns to normal on its hangup, so the mode follows the
        // connected state.
        String placed = screen().callOne.call.getCallId();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        far.remoteAnswer(placed);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        far.remoteHangup(placed);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void twoCallsAreHighlightedAndMerged() throws Exception {
        // The drawable resource's raw bytes become contact 7's photo, and decoding them yields a
        // BitmapDrawable on the second call's avatar.
        try (InputStream png = app.getResources().openRawResource(R.drawable.call_quality_good)) {
            DeviceContacts.photo = png.readAllBytes();
        }
        // Registering the provider under the contacts authority and granting READ_CONTACTS come
        // before the second ring, so the photo lookup for that call can reach DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Contact 43 names device contact 7, the one DeviceContacts serves a photo for.
        addContact("43", "7");
        String first = far.ring("42", "Ann", "555");
        FragmentVoipBinding b = screen();
        b.answerButton.performClick();
        b.getRoot().findViewById(R.id.dialpad_button).performClick();
        assertEquals(View.VISIBLE, b.callsLayout.dialpad.getVisibility());

        // A second ringing call shows in the second slot, turns on the highlighter and closes the
        // dialpad that was opened on the first call.
        String second = far.ring("43", "Bob", "556");
        Call bob = b.callTwo.call;
        assertEquals("Bob", text(b.callTwo.remoteName));
        assertEquals(View.VISIBLE, b.callTwo.container.getVisibility());
        VoipDialogFragment fragment = VoipDialogFragment.instance;
        assertTrue(fragment.callHighlighter.isEnabled());
        assertFalse(fragment.callController.dialpadVisible);
        assertEquals(View.GONE, b.callsLayout.dialpad.getVisibility());
        // The ringing call is highlighted at full alpha and the first call's card dims to 0.5;
        // clicking the first call's container swaps the two.
        assertEquals(1f, b.callTwo.container.getAlpha(), 0);
        assertEquals(0.5f, b.callOne.card.getAlpha(), 0);
        b.callOne.container.performClick();
        assertEquals(1f, b.callOne.card.getAlpha(), 0);
        assertEquals(0.5f, b.callTwo.container.getAlpha(), 0);
        // Bob's photo comes from the device contact that his contacts row names, and is kept for the overlay.
        waitFor(() -> AvatarCache.getInstance().getAvatar(bob.getUniqueId()) != null);
        assertTrue(b.callTwo.avatar.getDrawable() instanceof BitmapDrawable);

        // The answer button now answers the second call. With both calls connected the highlighter
        // is off, so clicking the second call leaves its 0.5 alpha as it was.
        b.answerButton.performClick();
        assertEquals(Call.CallStates.Connected, bob.getCallState());
        assertFalse(fragment.callHighlighter.isEnabled());
        b.callTwo.container.performClick();
        assertEquals(0.5f, b.callTwo.container.getAlpha(), 0);

        // Merging makes the first slot a conference and hides the second. The participant list
        // then holds a Header item at 0 and a Footer item at the end, around the two callers.
        b.getRoot().findViewById(R.id.merge_button).performClick();
        assertEquals("Calls merged", ShadowToast.getTextOfLatestToast());
        assertTrue(b.callOne.call.isConference());
        assertEquals(View.VISIBLE, b.callOne.conference.conferenceContainer.getVisibility());
        assertEquals(View.GONE, b.callOne.soloContent.getVisibility());
        assertEquals(View.GONE, b.callTwo.container.getVisibility());
        ParticipantAdapter adapter = (ParticipantAdapter) b.callOne.conference.participantList.getAdapter();
        assertEquals(4, adapter.getCount());
        assertEquals("Header", adapter.getItem(0).getId());
        assertEquals("Bob", adapter.getItem(2).getDisplayName());
        assertEquals("Footer", adapter.getItem(3).getId());
        // Hanging up the merged second line takes its row out of the list: 4 items drop to 3, with
        // the first caller between header and footer.
        far.remoteHangup(second);
        assertEquals(3, adapter.getCount());
        assertEquals("Ann", adapter.getItem(1).getDisplayName());

        // With a third call ringing, the merge fails, shows a toast and leaves the first line
        // connected.
        far.ring("44", "Cy", "557");
        b.getRoot().findViewById(R.id.merge_button).performClick();
        assertEquals("Merge failed", ShadowToast.getTextOfLatestToast());
        assertEquals(CallManager.State.CONNECTED, far.line(first).state);
    }

    @Test
    public void audioRouteDialpadAndTransfer() {
        String line = far.ring("42", "Ann", "555");
        VoipDialogFragment fragment = VoipDialogFragment.instance;
        FragmentVoipBinding b = screen();
        b.answerButton.performClick();
        assertEquals("Speaker", text(b.controls.audioRouteLabel));
        assertFalse(b.controls.audioRouteButton.isSelected());

        b.controls.audioRouteButton.performClick();
        // The chooser lists Speaker then Phone; item 0 turns on the speakerphone in AudioManager,
        // makes it the engine's selected device and selects the button.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Speaker", shadowOf(chooser).getItems()[0].toString());
        assertEquals("Phone", shadowOf(chooser).getItems()[1].toString());
        shadowOf(chooser).clickOnItem(0);
        assertTrue(app.getSystemService(AudioManager.class).isSpeakerphoneOn());
        assertEquals(AudioDevice.SPEAKER_PHONE, app.getEngine().getAudioController().getSelectedAudioDevice());
        assertTrue(b.controls.audioRouteButton.isSelected());
        // Called directly with EARPIECE selected out of Bluetooth and earpiece: the label and the
        // selected state follow the device passed in, not the earlier chooser pick.
        fragment.updateAudioDeviceUi(AudioDevice.EARPIECE, EnumSet.of(AudioDevice.BLUETOOTH, AudioDevice.EARPIECE));
        assertEquals("Phone", text(b.controls.audioRouteLabel));
        assertFalse(b.controls.audioRouteButton.isSelected());

        b.getRoot().findViewById(R.id.dialpad_button).performClick();
        assertEquals(View.VISIBLE, b.callsLayout.dialpad.getVisibility());
        assertEquals(View.GONE, b.controls.getRoot().getVisibility());
        assertNotNull(b.callsLayout.dialpad.getAnimation());
        ViewGroup keys = b.getRoot().findViewById(R.id.dialpad_keys);
        // Keys at child indexes 0, 1 and 11 give 1, 2 and #; each appears in dialedNumber and is
        // sent on the line as DTMF, in click order.
        keys.getChildAt(0).performClick();
        keys.getChildAt(1).performClick();
        keys.getChildAt(11).performClick();
        assertEquals("12#", text(b.dialpadBinding.dialedNumber));
        assertEquals("12#", far.line(line).dtmf.toString());
        b.getRoot().findViewById(R.id.dialpad_hide).performClick();
        assertEquals(View.GONE, b.callsLayout.dialpad.getVisibility());
        assertEquals(View.VISIBLE, b.controls.getRoot().getVisibility());

        // A failed transfer result keeps the line connected and shows its status; only a
        // successful one ends the line.
        far.transferResult(line, false);
        assertEquals("Transfer failed", text(b.transferStatus));
        assertEquals(CallManager.State.CONNECTED, far.line(line).state);
        far.transferResult(line, true);
        assertEquals("Transfer complete", text(b.transferStatus));
        assertEquals(CallManager.State.ENDED, far.line(line).state);
    }

    @Test
    public void overlayFollowsTheCallAndOpensTheScreenWhichAsksForPermissions() throws Exception {
        String line = far.ring("42", "Ann", "555");
        // The click through SharedClickListener closes the screen once the main looper runs; the
        // call then shows in the active call manager's overlay instead.
        new SharedClickListener(VoipDialogFragment.instance, 5).onClick(screen().getRoot());
        idle();
        assertNull(VoipDialogFragment.instance);
        CallSession overlay = app.getActiveCallManager().getOverlay();
        View view = overlay.overlayView;
        View anchor = overlay.anchorView;
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        assertTrue(windows.contains(view) && windows.contains(anchor));
        assertEquals("Ann", overlay.nameView.getText().toString());
        assertEquals("Ringing", overlay.durationView.getText().toString());
        assertEquals(R.drawable.ic_voip_avatar_large_b, resourceOf(overlay.avatarView));

        // No screen is open, so the engine's call is answered directly; a change of remote party
        // then renames the overlay.
        app.getEngine().getCallService().getCalls().get(0).answer();
        far.changeRemoteParty(line, "43", "Bob", "556");
        assertEquals("Bob", overlay.nameView.getText().toString());

        // A drag moves the overlay, and its up event is kept from clicking.
        long now = android.os.SystemClock.uptimeMillis();
        // A down at (10, 10) and a move to (50, 80) put the overlay at x 40 and y 70, the
        // pointer's travel; neither event is consumed. The up event comes 250 ms later in real
        // time, though every event carries the same time now.
        assertFalse(overlay.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertFalse(overlay.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 80, 0)));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(40, params.x);
        assertEquals(70, params.y);
        Thread.sleep(250);
        assertTrue(overlay.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 80, 0)));

        // Clicking the overlay starts an activity with ACTION_MIDCALL. Robolectric only records
        // it, so the test hands the intent to the running activity with newIntent, which reopens
        // the screen and removes both overlay windows.
        view.performClick();
        Intent midcall = shadowOf(app).getNextStartedActivity();
        assertEquals(MainFragmentActivity.ACTION_MIDCALL, midcall.getAction());
        controller.newIntent(midcall);
        assertNotNull(VoipDialogFragment.instance);
        windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        assertFalse(windows.contains(view) || windows.contains(anchor));
        assertNull(overlay.overlayView);

        // Without the call service, the screen of an established call asks for the phone permission...
        assertEquals("Phone permission", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // ...then, with it held but self-managed calls off, for the microphone; refusing it ends the main screen.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.SelfManagedConnectionService, false);
        VoipDialogFragment.instance.close(false, false);
        idle();
        controller.newIntent(midcall);
        AlertDialog microphone = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Microphone permission", shadowOf(microphone).getTitle().toString());
        // Refusing brings up a second dialog giving the reason; the activity finishes only when
        // that dialog's positive button is pressed.
        microphone.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog required = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.microphone_permission_reason), shadowOf(required).getMessage().toString());
        assertFalse(activity.isFinishing());
        required.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
