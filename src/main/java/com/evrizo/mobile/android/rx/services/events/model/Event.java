/*
 * An immutable value object describing a calendar meeting, filled in by one constructor call and
 * read through getters; its only behaviour is Java serialization.
 */
package com.evrizo.mobile.android.rx.services.events.model;

import java.io.Serializable;
import java.util.List;

/**
 * A meeting of the calendar: its organiser, dial-in details, participants and recurrence.
 * Serializable, so it survives Parcel.writeValue and readValue.
 */
public class Event implements Serializable {
    /**
     * Serialization also needs EventParticipant, RecurringType and the participants list's class
     * to be serializable, or writing the event fails with NotSerializableException.
     */
    private final long id;
    private final EventParticipant organiser;
    private final String pinCode;
    private final String dialInNumbers;
    private final String notes;
    private final List<EventParticipant> participants;
    private final RecurringType recurringType;
    private final boolean webMeetAllowed;
    private final String moxtraBinderId;

    public Event(long id, EventParticipant organiser, String pinCode, String dialInNumbers, String notes,
                 List<EventParticipant> participants, RecurringType recurringType, boolean webMeetAllowed,
                 String moxtraBinderId) {
        this.id = id;
        this.organiser = organiser;
        this.pinCode = pinCode;
        this.dialInNumbers = dialInNumbers;
        this.notes = notes;
        // The list reference is kept as passed in, so later changes the caller makes to that list
        // show through getParticipants.
        this.participants = participants;
        this.recurringType = recurringType;
        this.webMeetAllowed = webMeetAllowed;
        this.moxtraBinderId = moxtraBinderId;
    }

    public long getId() {
        return id;
    }

    public EventParticipant getOrganiser() {
        return organiser;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getDialInNumbers() {
        return dialInNumbers;
    }

    public String getNotes() {
        return notes;
    }

    public List<EventParticipant> getParticipants() {
        return participants;
    }

    public RecurringType getRecurringType() {
        return recurringType;
    }

    public boolean isWebMeetAllowed() {
        return webMeetAllowed;
    }

    public String getMoxtraBinderId() {
        return moxtraBinderId;
    }
}
