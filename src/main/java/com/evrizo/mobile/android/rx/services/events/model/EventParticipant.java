package com.evrizo.mobile.android.rx.services.events.model;

import java.io.Serializable;

/**
 * A person taking part in an event, also its organiser.
 */
public class EventParticipant implements Serializable {
    private final String id;
    private final String name;

    public EventParticipant(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The name, as EventView's toString lists the participants. */
    @Override
    public String toString() {
        return name;
    }
}
