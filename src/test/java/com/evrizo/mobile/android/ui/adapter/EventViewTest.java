/*
 * Robolectric tests of EventView, which wraps an optional Event: they cover recurrence text and
 * flags, null getters without an event, equality and a Parcel round trip. The tests build filled
 * views with view() and change one field at a time to see what equals compares.
 */
package com.evrizo.mobile.android.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.EventParticipant;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EventViewTest {
    /**
     * Builds a view that ends one hour (3600000 ms) after start, with its event ending two hours
     * after. Each call makes new Event and participant objects, so two equal views must compare
     * those by value or not at all.
     */
    public static EventView view(RecurringType type, long start) {
        EventView view = new EventView();
        view.title = "Planning";
        view.startDate = new Date(start);
        view.endDate = new Date(start + 3600000L);
        view.eventEndDate = new Date(start + 7200000L);
        view.formattedRecurrenceText = "Weekly on Monday";
        view.event = new Event(42, new EventParticipant("o1", "Olga"), "1234", "+358 1 234", "Bring notes",
                Arrays.asList(new EventParticipant("p1", "Pia"), new EventParticipant("p2", "Pekka")),
                type, true, "b7");
        return view;
    }

    @Test
    public void recurrenceTextsAndGettersWithoutEvent() {
        // The text comes from the recurring type, not from formattedRecurrenceText: a DAILY view
        // still reads Daily although view() sets the weekly text. All three monthly kinds read
        // Monthly and all three yearly kinds read Yearly.
        String[][] expected = {{"NONE", "None"}, {"DAILY", "Daily"}, {"WEEKLY", "Weekly"},
                {"MONTHLY", "Monthly"}, {"MONTHLY_ABSOLUTE", "Monthly"}, {"MONTHLY_RELATIVE", "Monthly"},
                {"YEARLY", "Yearly"}, {"YEARLY_RELATIVE", "Yearly"}, {"YEARLY_ABSOLUTE", "Yearly"}};
        for (String[] row : expected) {
            EventView view = view(RecurringType.valueOf(row[0]), 0);
            assertEquals(row[1], view.getRecurrenceText());
            assertEquals(!row[0].equals("NONE"), view.isRecurrence());
        }

        // A view with no event set: every getter returns null, the recurring type falls back to
        // NONE and the text to None.
        EventView empty = new EventView();
        assertFalse(empty.isEvent() || empty.isRecurrence() || empty.isWebMeetAllowed());
        assertEquals(RecurringType.NONE, empty.getRecurringType());
        assertEquals("None", empty.getRecurrenceText());
        assertNull(empty.getEventId());
        assertNull(empty.getOrganiser());
        assertNull(empty.getOrganiserId());
        assertNull(empty.getPinCode());
        assertNull(empty.getDialInNumbers());
        assertNull(empty.getNotes());
        assertNull(empty.getEventParticipants());
        assertNull(empty.getMoxtraBinderId());
    }

    @Test
    public void parcelRoundTripKeepsEveryFieldAndEquality() {
        long future = System.currentTimeMillis() + 86400000L;
        EventView view = view(RecurringType.MONTHLY_RELATIVE, future);
        Parcel parcel = Parcel.obtain();
        // writeValue records the class name ahead of the fields, so readValue can find CREATOR
        // through the given class loader; setDataPosition(0) rewinds before reading.
        parcel.writeValue(view);
        parcel.setDataPosition(0);
        EventView copy = (EventView) parcel.readValue(EventView.class.getClassLoader());
        parcel.recycle();

        assertEquals(view.toString(), copy.toString());
        assertEquals("42", copy.getEventId());
        assertEquals("o1", copy.getOrganiserId());
        assertEquals("Pekka", copy.getEventParticipants().get(1).getName());
        assertTrue(copy.isWebMeetAllowed());
        assertEquals(view, copy);

        // A start within ten minutes still equals its copy; a missing end date never does.
        EventView soon = view(RecurringType.MONTHLY_RELATIVE, System.currentTimeMillis() + 60000L);
        assertEquals(soon, view(RecurringType.MONTHLY_RELATIVE, soon.startDate.getTime()));
        EventView withoutEvent = view(RecurringType.NONE, future);
        withoutEvent.event = null;
        EventView sameWithoutEvent = view(RecurringType.NONE, future);
        sameWithoutEvent.event = null;
        assertEquals(withoutEvent, sameWithoutEvent);
        copy.endDate = null;
        // Clearing only endDate on the copy breaks equality, as do a different recurring type and
        // a different title below.
        assertNotEquals(view, copy);
        assertNotEquals(view, view(RecurringType.MONTHLY, future));
        EventView other = view(RecurringType.MONTHLY_RELATIVE, future);
        other.title = "Other";
        assertNotEquals(view, other);

        EventView empty = new EventView();
        parcel = Parcel.obtain();
        // Uses writeToParcel and CREATOR directly rather than writeValue, so no class name
        // precedes the fields; an empty view must still come back with the same toString.
        empty.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        EventView emptyCopy = EventView.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(empty.toString(), emptyCopy.toString());
    }
}
