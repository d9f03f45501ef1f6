package com.evrizo.engine.sdk.conference;

/**
 * A member of a conference call: who it is and how to reach them.
 */
public interface Participant
{
    String getId();

    void setId(String id);

    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    void setLastName(String lastName);

    String getEmail();

    void setEmail(String email);

    String getBusinessPhone();

    void setBusinessPhone(String businessNumber);

    String getMobilePhone();

    void setMobilePhone(String mobileNumber);

    String getDisplayName();
}
