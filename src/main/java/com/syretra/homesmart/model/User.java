package com.syretra.homesmart.model;

import java.util.ArrayList;

/**
 * A user of the home controller, as the current-user reply describes it. userId "01" is the
 * admin.
 */
public class User {
    private String userId;
    private String userType;
    private ArrayList<Integer> devices;
    private ArrayList<Integer> settings;

    /**
     * devices and settings are the identifiers the user may see; either may be null.
     */
    public User(String userId, String userType, ArrayList<Integer> devices, ArrayList<Integer> settings) {
        this.userId = userId;
        this.userType = userType;
        this.devices = devices;
        this.settings = settings;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public ArrayList<Integer> getDevices() {
        return devices;
    }
}
