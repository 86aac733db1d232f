package com.syretra.homesmart.model.Profiles;

import java.util.ArrayList;

/**
 * All timed entries of one device address, as the schedule and delay text-file generators
 * collect them.
 */
public class ParentTimeScheduler {
    private String deviceAddr;
    private String timeSchedulerInfo;
    private ArrayList<TimeScheduler> timeSchedulers;
    private int length;

    public ParentTimeScheduler() {
    }

    public String getDeviceAddr() {
        return deviceAddr;
    }

    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public String getTimeSchedulerInfo() {
        return timeSchedulerInfo;
    }

    public void setTimeSchedulerInfo(String timeSchedulerInfo) {
        this.timeSchedulerInfo = timeSchedulerInfo;
    }

    public ArrayList<TimeScheduler> getTimeSchedulers() {
        return timeSchedulers;
    }

    /**
     * The list is kept by reference, so later additions through getTimeSchedulers() change the
     * caller's list too.
     */
    public void setTimeSchedulers(ArrayList<TimeScheduler> timeSchedulers) {
        this.timeSchedulers = timeSchedulers;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
