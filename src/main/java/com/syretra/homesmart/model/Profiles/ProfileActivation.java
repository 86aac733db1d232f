package com.syretra.homesmart.model.Profiles;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A profile that can be activated: its number on the home controller and its name. Parcelable,
 * so a list of them can be passed in a Bundle.
 */
public class ProfileActivation implements Parcelable {
    private int id;
    private String pName;

    public ProfileActivation(int id, String pName) {
        this.id = id;
        this.pName = pName;
    }

    public int getId() {
        return id;
    }

    public String getpName() {
        return pName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(pName);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    private ProfileActivation(Parcel in) {
        this.id = in.readInt();
        this.pName = in.readString();
    }

    public static final Parcelable.Creator<ProfileActivation> CREATOR = new Parcelable.Creator<ProfileActivation>() {
        @Override
        public ProfileActivation createFromParcel(Parcel source) {
            return new ProfileActivation(source);
        }

        @Override
        public ProfileActivation[] newArray(int size) {
            return new ProfileActivation[size];
        }
    };
}
