/*
 * Pairs a sub-profile name with a list of devices. Neither constructor creates the list, so
 * getDevices returns null until setDevices is called.
 */
package com.syretra.homesmart.model.Profiles;

import java.util.ArrayList;

public class SubProfile {
    private String subProfileName;
    /**
     * Protected so subclasses such as Immediate can reach the list directly.
     */
    protected ArrayList<Device> devices;

    public SubProfile(){}
    public SubProfile(String subProfileName){
        this.subProfileName = subProfileName;
    }

    public void setSubProfileName(String subProfileName) {
        this.subProfileName = subProfileName;
    }

    public String getSubProfileName() {
        return subProfileName;
    }

    public ArrayList<Device> getDevices() {
        return devices;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getDevices.
     */
    public void setDevices(ArrayList<Device> actions) {
        this.devices = actions;
    }
}
