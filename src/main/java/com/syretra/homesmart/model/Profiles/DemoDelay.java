/*
 * Carries a delay as two strings, minutes and seconds, and makes it Parcelable so Android
 * components can pass it between them. writeToParcel writes minutes and then seconds, and the
 * private Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.syretra.homesmart.model.Profiles;

import android.os.Parcel;
import android.os.Parcelable;

public class DemoDelay implements Parcelable {

    String delayMins, delaySecs;

    public DemoDelay(String delayMins, String delaySecs) {
        this.delayMins = delayMins;
        this.delaySecs = delaySecs;
    }

    public String getDelayMins() {
        return delayMins;
    }

    public void setDelayMins(String delayMins) {
        this.delayMins = delayMins;
    }

    public String getDelaySecs() {
        return delaySecs;
    }

    public void setDelaySecs(String delaySecs) {
        this.delaySecs = delaySecs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.delayMins);
        dest.writeString(this.delaySecs);
    }

    /**
     * Must read in the order writeToParcel writes; swapping the two reads would swap minutes and
     * seconds.
     */
    private DemoDelay(Parcel in) {
        this.delayMins = in.readString();
        this.delaySecs = in.readString();
    }

    /**
     * Android uses this static field to rebuild single instances and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<DemoDelay> CREATOR = new Parcelable.Creator<DemoDelay>() {
        @Override
        public DemoDelay createFromParcel(Parcel source) {
            return new DemoDelay(source);
        }

        @Override
        public DemoDelay[] newArray(int size) {
            return new DemoDelay[size];
        }
    };
}
