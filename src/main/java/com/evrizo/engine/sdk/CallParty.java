package com.evrizo.engine.sdk;

/**
 * A party of a conference.
 */
public class CallParty {
    private final String id;
    private final String displayName;
    private final String number;
    private final String callId;

    public CallParty(String id, String displayName, String number, String callId) {
        this.id = id;
        this.displayName = displayName;
        this.number = number;
        this.callId = callId;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNumber() {
        return number;
    }

    /** The SIP call id of the party's leg of the conference. */
    public String getCallId() {
        return callId;
    }
}
