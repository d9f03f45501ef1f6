/*
 * Drives the dial-in dialog manager inside a Robolectric activity and checks both what its options
 * dialog lists and what each choice does. The first test saves a configuration pointing at a local
 * meeting server, picks the join option and waits until the join reaches both the log and the
 * server. The second opens the dial-in number dialog, checks that its OK button returns to a fresh
 * options dialog, and checks the behavior with a null event.
 */
package com.evrizo.mobile.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.ui.adapter.EventView;
import com.evrizo.mobile.android.ui.adapter.EventViewTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import servers.MeetingServer;

@RunWith(RobolectricTestRunner.class)
public class DialInDialogTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own set-up
     * activity and a manager that has not shown any dialog yet.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final DialInDialogManager manager = new DialInDialogManager();
    /**
     * Only the first test starts a server; the second leaves this null, which is why the teardown
     * checks it before stopping.
     */
    private MeetingServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private AlertDialog options() {
        // Reads the dialog the manager currently holds; a selection dismisses it and the next show
        // builds a new one, so the tests call this again rather than keep an old reference.
        return manager.dialog.dialog;
    }

    @Test
    public void optionsShowOnceAndJoinAudioSendsTheEventId() throws Exception {
        server = new MeetingServer();
        // The server URL sends the join request to the local test server, and the domain and user
        // id together make up the dialing address checked below.
        MobileConfig.getInstance().saveConfiguration(Map.of(MobileConfig.Keys.Username, "anna",
                MobileConfig.Keys.ServerUrl, server.url(), MobileConfig.Keys.Domain, "example",
                MobileConfig.Keys.UserId, "u7"));
        EventView event = EventViewTest.view(RecurringType.NONE, 0);

        manager.showDialInDialog(activity, event);
        AlertDialog first = options();
        assertTrue(first.isShowing());
        assertEquals("Join audio", first.getListView().getAdapter().getItem(0).toString());
        assertEquals("Show dial-in numbers", first.getListView().getAdapter().getItem(1).toString());
        manager.showDialInDialog(activity, event);
        // Showing again while the first dialog is still up must reuse it rather than open a second
        // one.
        assertSame(first, options());

        shadowOf(first).clickOnItem(0);
        assertFalse(first.isShowing());
        String expected = "onNext -> {\"eventId\":\"42\",\"dialing\":\"u7@example\"}";
        boolean logged = false;
        // The join completes asynchronously, so this polls up to 250 times at 20 ms (about 5 s),
        // idling the main looper each round so that work posted to it runs, until the observer has
        // logged the expected payload.
        for (int i = 0; i < 250 && !logged; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            logged = ShadowLog.getLogsForTag("LoggingObserver").stream().anyMatch(l -> l.msg.equals(expected));
        }
        assertTrue(logged);
        // The server records each join as domain/user id/event id, so this shows that one request
        // arrived and that it carried the configured account and the event's id.
        assertEquals("[example/u7/42]", server.joins.toString());

        manager.showDialInDialog(activity, event);
        // Once a selection has dismissed the first dialog, showing again builds a new dialog; its
        // negative button only closes it.
        assertNotSame(first, options());
        options().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(options().isShowing());
    }

    @Test
    public void dialInNumbersShowSelectableAndOkGoesBack() {
        manager.showDialInDialog(activity, EventViewTest.view(RecurringType.NONE, 0));
        AlertDialog first = options();
        shadowOf(first).clickOnItem(1);
        // Choosing the second option opens a separate dialog, which Robolectric reports as the
        // latest alert dialog.
        AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, numbers);
        assertTrue(numbers.isShowing() && !first.isShowing());
        TextView message = numbers.findViewById(android.R.id.message);
        assertEquals("+358 1 234\n\nMeeting ID: 1234#", message.getText().toString().trim());
        // The number text must be selectable so the user can copy the number and the meeting ID.
        assertTrue(message.isTextSelectable());

        numbers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(numbers.isShowing());
        // OK closes the numbers dialog and brings back a newly built options dialog, not the one
        // dismissed earlier.
        assertNotSame(first, options());
        assertTrue(options().isShowing());

        // A null event shows the options, but neither option does anything.
        options().dismiss();
        manager.showDialInDialog(activity, null);
        AlertDialog empty = options();
        shadowOf(empty).clickOnItem(1);
        shadowOf(empty).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the options dialog, so neither click opened the numbers
        // dialog, and the empty log shows no join was sent.
        assertSame(empty, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowLog.getLogsForTag("LoggingObserver").isEmpty());
    }
}
