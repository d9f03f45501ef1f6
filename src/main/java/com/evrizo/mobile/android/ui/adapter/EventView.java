/*
 * Wraps an optional Event with display fields (title, start, end and series end dates, and
 * preformatted recurrence text) so it can be shown and passed between components as a Parcelable.
 * Each event-backed getter checks event first and yields null, false or RecurringType.NONE when
 * there is no event. writeToParcel and CREATOR must keep the same six-field order. equals compares
 * mostly derived values rather than the Event object itself.
 */
package com.evrizo.mobile.android.ui.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.EventParticipant;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.sonera.R;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class EventView implements Parcelable {

    public String title;
    public Date startDate;
    public Date endDate;
    public Date eventEndDate;
    /**
     * Precomputed recurrence label; unlike getRecurrenceText, it is stored and parcelled rather
     * than looked up from resources.
     */
    public String formattedRecurrenceText;
    public Event event;

    public EventView() {
    }

    /**
     * A null event counts as not recurring; any recurring type other than NONE counts as
     * recurring.
     */
    public final boolean isRecurrence() {
        return event != null && event.getRecurringType() != RecurringType.NONE;
    }

    public final boolean isEvent() {
        return event != null;
    }

    public final boolean isWebMeetAllowed() {
        return event != null && event.isWebMeetAllowed();
    }

    public final String getEventId() {
        return event != null ? String.valueOf(event.getId()) : null;
    }

    public final String getOrganiser() {
        return event != null ? event.getOrganiser().getName() : null;
    }

    public final String getPinCode() {
        return event != null ? event.getPinCode() : null;
    }

    public final String getOrganiserId() {
        return event != null ? event.getOrganiser().getId() : null;
    }

    public final String getDialInNumbers() {
        return event != null ? event.getDialInNumbers() : null;
    }

    public final String getNotes() {
        return event != null ? event.getNotes() : null;
    }

    /**
     * Reports NONE rather than null when there is no event, which getRecurrenceText and equals
     * rely on.
     */
    public final RecurringType getRecurringType() {
        return event != null ? event.getRecurringType() : RecurringType.NONE;
    }

    /**
     * Maps the type to an entry in the recurrence name array: DAILY to index 1, WEEKLY to 2, the
     * three monthly variants to 4 and the three yearly ones to 5. NONE uses a separate string, and
     * any other value yields an empty string. For example, MONTHLY_RELATIVE returns
     * recurrenceNames[4]. The array must hold at least six entries.
     */
    public final String getRecurrenceText() {
        String[] recurrenceNames = EvrizoApplication.getInstance()
                .getResources()
                .getStringArray(R.array.enhance_meeting_recurrance);
        switch (getRecurringType()) {
            case NONE:
                return EvrizoApplication.getInstance().getString(R.string.none);
            case DAILY:
                return recurrenceNames[1];
            case WEEKLY:
                return recurrenceNames[2];
            case MONTHLY:
            case MONTHLY_ABSOLUTE:
            case MONTHLY_RELATIVE:
                return recurrenceNames[4];
            case YEARLY:
            case YEARLY_RELATIVE:
            case YEARLY_ABSOLUTE:
                return recurrenceNames[5];
            default:
                return "";
        }
    }

    public final List<EventParticipant> getEventParticipants() {
        return event != null ? event.getParticipants() : null;
    }

    public final String getMoxtraBinderId() {
        return event != null ? event.getMoxtraBinderId() : null;
    }

    /**
     * Compares the title, recorded dates, recurrence text and event-derived fields one by one.
     * Participant lists match when both are null or have the same size, without comparing their
     * members.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) return false;
        EventView that = (EventView) obj;
        return isEvent() == that.isEvent() &&
                TextUtils.equals(title, that.title) &&
                TextUtils.equals(getEventId(), that.getEventId()) &&
                TextUtils.equals(getOrganiser(), that.getOrganiser()) &&
                TextUtils.equals(getPinCode(), that.getPinCode()) &&
                TextUtils.equals(getOrganiserId(), that.getOrganiserId()) &&
                this.startDate != null && that.startDate != null && this.startDate.equals(that.startDate) &&
                (this.endDate != null && that.endDate != null && this.endDate.equals(that.endDate)) &&
                isRecurrence() == that.isRecurrence() &&
                isWebMeetAllowed() == that.isWebMeetAllowed() &&
                TextUtils.equals(getDialInNumbers(), that.getDialInNumbers()) &&
                getRecurringType() == that.getRecurringType() &&
                (getEventParticipants() == null || that.getEventParticipants() == null
                        ? getEventParticipants() == that.getEventParticipants()
                        : getEventParticipants().size() == that.getEventParticipants().size()) &&
                TextUtils.equals(getMoxtraBinderId(), that.getMoxtraBinderId()) &&
                eventEndDate != null && that.eventEndDate != null && eventEndDate.equals(that.eventEndDate) &&
                TextUtils.equals(getNotes(), that.getNotes()) &&
                TextUtils.equals(formattedRecurrenceText, that.formattedRecurrenceText);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(title, startDate, endDate, event);
    }

    /**
     * Rebuilds a view by reading the six values in exactly the order writeToParcel writes them;
     * reordering either side shifts every later field into the wrong slot.
     */
    public static final Creator<EventView> CREATOR =
            new Creator<EventView>() {

                @Override
                public EventView createFromParcel(Parcel in) {
                    EventView eventView = new EventView();
                    // readValue restores nulls written by writeValue, so any of these fields may
                    // come back null.
                    eventView.title = (String) in.readValue(String.class.getClassLoader());
                    eventView.startDate = (Date) in.readValue(Date.class.getClassLoader());
                    eventView.endDate = (Date) in.readValue(Date.class.getClassLoader());
                    eventView.eventEndDate = (Date) in.readValue(Date.class.getClassLoader());
                    eventView.formattedRecurrenceText = (String) in.readValue(String.class.getClassLoader());
                    // The Event is restored through the Event class loader, so it must be a type
                    // that Parcel.writeValue can write and read back.
                    eventView.event = (Event) in.readValue(Event.class.getClassLoader());
                    return eventView;
                }

                @Override
                public EventView[] newArray(int size) {
                    return new EventView[size];
                }
            };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(title);
        dest.writeValue(startDate);
        dest.writeValue(endDate);
        dest.writeValue(eventEndDate);
        dest.writeValue(formattedRecurrenceText);
        dest.writeValue(event);
    }

    @Override
    public final String toString() {
        return "EventView{" +
                "eventId='" + getEventId() + '\'' +
                ", title='" + title + '\'' +
                ", organiser='" + getOrganiser() + '\'' +
                ", pinCode='" + getPinCode() + '\'' +
                ", organiserId='" + getOrganiserId() + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", isRecurrence=" + isRecurrence() +
                ", isEvent=" + isEvent() +
                ", webMeetAllowed=" + isWebMeetAllowed() +
                ", dialInNumbers='" + getDialInNumbers() + '\'' +
                ", recurringType=" + getRecurringType() +
                ", eventParticipants=" + getEventParticipants() +
                ", moxtraBinderId=" + getMoxtraBinderId() +
                ", eventEndDate=" + eventEndDate +
                ", notes=" + getNotes() +
                ", formattedRecurrenceText=" + formattedRecurrenceText +
                '}';
    }
}
