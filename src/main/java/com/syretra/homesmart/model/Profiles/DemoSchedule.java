package com.syretra.homesmart.model.Profiles;

/**
 * A row of the schedule table: value is the repeat mode (a Schedule's days), start and endDay the
 * start and stop times, day the weekday digits.
 */
public class DemoSchedule {
    private String value;
    private String start;
    private String endDay;
    private String day;

    public DemoSchedule(String value, String start, String endDay, String day) {
        this.value = value;
        this.start = start;
        this.endDay = endDay;
        this.day = day;
    }

    public String getValue() {
        return value;
    }

    public String getStart() {
        return start;
    }

    public String getEndDay() {
        return endDay;
    }

    public String getDay() {
        return day;
    }
}
