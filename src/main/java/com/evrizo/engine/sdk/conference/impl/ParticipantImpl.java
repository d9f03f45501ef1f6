/*
 * Holds a conference participant's id, names, email and two phone numbers as mutable strings, and
 * lets them cross process boundaries through an Android Parcel. equals and hashCode both cover
 * exactly these six fields, so two instances holding the same strings act as the same key in
 * hashed collections. getDisplayName picks the first non-empty field in a fixed priority order.
 * The Parcel constructor and writeToParcel must keep the same field order, and CREATOR is the hook
 * Android uses to rebuild instances from a Parcel.
 */
package com.evrizo.engine.sdk.conference.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrizo.engine.sdk.conference.Participant;

import java.util.Objects;

public class ParticipantImpl implements Participant, Parcelable
{
    /**
     * Fields start as empty strings, but the setters and the Parcel constructor may store null,
     * and every reader in this class tolerates null.
     */
    protected String id = "";
    protected String firstName = "";
    protected String lastName = "";
    protected String email = "";
    protected String businessNumber = "";
    protected String mobileNumber = "";

    public ParticipantImpl() {
    }

    @Override
    public int describeContents()
    {
        // Zero means the parcelled form carries no file descriptors, since only strings are
        // written.
        return 0;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain ParticipantImpl, even with identical fields.
        if ((o == null) || (getClass() != o.getClass()))
            return false;

        ParticipantImpl that = (ParticipantImpl) o;

        return Objects.equals(businessNumber, that.businessNumber) &&
                Objects.equals(email, that.email) &&
                Objects.equals(firstName, that.firstName) &&
                Objects.equals(id, that.id) &&
                Objects.equals(lastName, that.lastName) &&
                Objects.equals(mobileNumber, that.mobileNumber);
    }

    @Override
    public String getBusinessPhone()
    {
        return businessNumber;
    }

    @Override
    public String getDisplayName()
    {
        // Priority is full name, then last name alone, then business phone, mobile phone and
        // email; for example first "Ann" and last "Lee" gives "Ann Lee", while first "" and last
        // "Lee" gives "Lee".
        if(!TextUtils.isEmpty(getFirstName())){
            String name = getFirstName();
            if(!TextUtils.isEmpty(getLastName())){
                name = new StringBuilder(name).append(" ").append(getLastName()).toString();
            }
            return name;
        }
        if(!TextUtils.isEmpty(getLastName())){
            return getLastName();
        }
        if(!TextUtils.isEmpty(getBusinessPhone())){
            return getBusinessPhone();
        }
        if(!TextUtils.isEmpty(getMobilePhone())){
            return getMobilePhone();
        }
        if(!TextUtils.isEmpty(getEmail())){
            return getEmail();
        }

        // Returns null rather than an empty string when all five fields are null or empty; the id
        // is never used as a fallback.
        return null;
    }

    @Override
    public String getEmail()
    {
        return email;
    }

    @Override
    public String getFirstName()
    {
        return firstName;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getLastName()
    {
        return lastName;
    }

    @Override
    public String getMobilePhone()
    {
        return mobileNumber;
    }

    @Override
    public int hashCode()
    {
        // Combines the same six fields that equals compares, so equal participants always hash
        // alike; a null field contributes 0.
        int result = (id != null ? id.hashCode() : 0);
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (businessNumber != null ? businessNumber.hashCode() : 0);
        result = 31 * result + (mobileNumber != null ? mobileNumber.hashCode() : 0);
        return result;
    }

    @Override
    public void setBusinessPhone(String businessNumber)
    {
        this.businessNumber = businessNumber;
    }

    @Override
    public void setEmail(String email)
    {
        this.email = email;
    }

    @Override
    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    @Override
    public void setId(String id)
    {
        this.id = id;
    }

    @Override
    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    @Override
    public void setMobilePhone(String mobileNumber)
    {
        this.mobileNumber = mobileNumber;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("ParticipantImpl{");
        sb.append("id='").append(id).append('\'');
        sb.append(", firstName='").append(firstName).append('\'');
        sb.append(", lastName='").append(lastName).append('\'');
        sb.append(", email='").append(email).append('\'');
        sb.append(", businessNumber='").append(businessNumber).append('\'');
        sb.append(", mobileNumber='").append(mobileNumber)
            .append("'}");
        return sb.toString();
    }

    public ParticipantImpl(Parcel in)
    {
        // Reads must follow the exact order in which writeToParcel writes; swapping two lines
        // would silently swap those fields on the receiving side.
        this.id = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.businessNumber = in.readString();
        this.mobileNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
        dest.writeString(this.businessNumber);
        dest.writeString(this.mobileNumber);
    }

    public static final Creator<ParticipantImpl> CREATOR = new Creator<ParticipantImpl>()
    {
        @Override
        public ParticipantImpl createFromParcel(Parcel in)
        {
            return new ParticipantImpl(in);
        }

        @Override
        public ParticipantImpl[] newArray(int size)
        {
            return new ParticipantImpl[size];
        }
    };
}
