package com.syretra.homesmart.model.dulog;

/**
 * One door-unit log entry: date, time and the event name.
 */
public class DuLogs {
    private String date;
    private String time;
    private String name;

    public DuLogs(String date, String time, String name) {
        this.date = date;
        this.time = time;
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }
}
