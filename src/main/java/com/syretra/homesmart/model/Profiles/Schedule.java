package com.syretra.homesmart.model.Profiles;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A timed sub-profile. start and stop are 24 h "HHmm" strings (stop may be empty), days is the
 * repeat mode ("Daily", "Weekdays", "Weekends", "Days") and day the digits of the chosen
 * weekdays, "1" = Monday to "7" = Sunday. sid is "day digits_start_stop".
 */
public class Schedule extends SubProfile implements Parcelable {

    /**
     * Sorts by start, then by stop, both as plain strings. A null time throws
     * NullPointerException.
     */
    public static Comparator<Schedule> scheduleComparator = new Comparator<Schedule>() {
        @Override
        public int compare(Schedule lhs, Schedule rhs) {
            int time = lhs.getStart().compareTo(rhs.getStart());
            if (time == 0) {
                time = lhs.getStop().compareTo(rhs.getStop());
            }
            return time;
        }
    };

    private String sid;
    private String start;
    private String stop;
    private String days;
    private String day;

    public Schedule() {
    }

    /**
     * Copies the name and the times. The copy starts with an empty device list; callers set the
     * devices themselves.
     */
    public Schedule(Schedule schedule) {
        setSubProfileName(schedule.getSubProfileName());
        this.sid = schedule.sid;
        this.start = schedule.start;
        this.stop = schedule.stop;
        this.days = schedule.days;
        this.day = schedule.day;
        this.devices = new ArrayList<>();
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    /**
     * May be null or empty for a daily schedule.
     */
    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Devices are not written (Device is not Parcelable); a schedule read back from a Parcel has
     * an empty device list, like a copy.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getSubProfileName());
        dest.writeString(sid);
        dest.writeString(start);
        dest.writeString(stop);
        dest.writeString(days);
        dest.writeString(day);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    private Schedule(Parcel in) {
        setSubProfileName(in.readString());
        this.sid = in.readString();
        this.start = in.readString();
        this.stop = in.readString();
        this.days = in.readString();
        this.day = in.readString();
        this.devices = new ArrayList<>();
    }

    public static final Parcelable.Creator<Schedule> CREATOR = new Parcelable.Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel source) {
            return new Schedule(source);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };
}
