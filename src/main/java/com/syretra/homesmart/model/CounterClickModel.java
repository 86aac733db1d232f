/*
 * Pairs a device unique id with a list of user click strings.
 */
package com.syretra.homesmart.model;

import java.util.ArrayList;

public class CounterClickModel {

    private String deviceUniqueId;

    /**
     * Starts as an empty list, so the no-argument and one-argument constructors never leave it
     * null. The two-argument constructor and the setter replace it with the caller's list, which
     * may be null.
     */
    private ArrayList<String> userClickList = new ArrayList<>();

    public CounterClickModel() {
    }

    public CounterClickModel(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    public CounterClickModel(String deviceUniqueId, ArrayList<String> userClickList) {
        this.deviceUniqueId = deviceUniqueId;
        // Stores the caller's list reference itself, so later changes by either side are seen by
        // both.
        this.userClickList = userClickList;
    }

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    /**
     * Returns the live list, so adding to it changes this model.
     */
    public ArrayList<String> getUserClickList() {
        return userClickList;
    }

    public void setUserClickList(ArrayList<String> userClickList) {
        this.userClickList = userClickList;
    }
}
