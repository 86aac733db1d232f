package com.syretra.homesmart.model.Profiles;

import java.util.Comparator;

/**
 * A sub-profile that runs its device actions after a delay; time is the XML "Time" attribute.
 */
public class Delay extends SubProfile {

    /**
     * Sorts by time as a plain string. A null time throws NullPointerException.
     */
    public static Comparator<Delay> delayComparator = new Comparator<Delay>() {
        @Override
        public int compare(Delay lhs, Delay rhs) {
            return lhs.getTime().compareTo(rhs.getTime());
        }
    };

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
