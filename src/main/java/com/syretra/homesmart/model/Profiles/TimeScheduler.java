/*
 * Describes one scheduled switch of a device: a time string, the state to set, a port, a device
 * address, a type, and either a day count or a day string. The static scheduleComparator sorts
 * schedules by time and then by port. getScheduleComparator and setScheduleComparator read and
 * replace that one shared instance.
 */
package com.syretra.homesmart.model.Profiles;

import java.util.Comparator;

public class TimeScheduler {
    String time;
    String state;
    String port;
    int days;
    String deviceAddr;
    String type;
    String day;

    /**
     * Leaves day null.
     */
    public TimeScheduler(String time, String state, String port, int days, String deviceAddr, String type) {
        this.time = time;
        this.state = state;
        this.port = port;
        this.days = days;
        this.deviceAddr=deviceAddr;
        this.type=type;
    }

    public TimeScheduler(String time, String state, String port, int days, String deviceAddr,String day, String type) {
        this.time = time;
        this.state = state;
        this.port = port;
        this.days = days;
        this.deviceAddr=deviceAddr;
        this.day=day;
        this.type=type;
    }
    /**
     * Leaves days at 0 and day null.
     */
    public TimeScheduler(String time, String state, String port, String deviceAddr, String type) {
        this.time = time;
        this.state = state;
        this.port = port;
        this.deviceAddr=deviceAddr;
        this.type=type;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDeviceAddr() {
        return deviceAddr;
    }

    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public static Comparator<TimeScheduler> getScheduleComparator() {
        return scheduleComparator;
    }

    /**
     * Replaces the comparator for every caller, because the field is static.
     */
    public static void setScheduleComparator(Comparator<TimeScheduler> scheduleComparator) {
        TimeScheduler.scheduleComparator = scheduleComparator;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The field is public and mutable, so code can also assign it directly instead of going
     * through the setter.
     */
    public static Comparator<TimeScheduler> scheduleComparator = new Comparator<TimeScheduler>() {

        @Override
        public int compare(TimeScheduler lhs, TimeScheduler rhs) {

            // String compareTo orders by character codes, so "09:30" sorts before "10:00"; equal
            // times fall through to the port comparison. A null time or port throws
            // NullPointerException.
            int time =lhs.getTime().compareTo(rhs.getTime());
            if (time==0){
                // If the ports also match, the result stays 0 and the two entries count as equal
                // for sorting.
                time = lhs.getPort().compareTo(rhs.getPort());
            }
            return time;
        }
    };
}
