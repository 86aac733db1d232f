/*
 * Describes a profile by name and numeric code, plus two maps keyed by string. One map holds
 * MultiJsonModel values and the other holds int arrays. Both maps start empty, so their getters
 * return null only if a setter was passed null.
 */
package com.syretra.homesmart.model.gudget;

import com.syretra.homesmart.model.MultiJsonModel;

import java.util.HashMap;

public class ProfileModel {
    String Profile;
    int profileCode;
    HashMap<String, MultiJsonModel> slaveList = new HashMap<>();
    HashMap<String, int[]> slavePortList = new HashMap<>();

    public ProfileModel() {
    }

    /**
     * Sets only the name; profileCode stays 0 and both maps stay empty.
     */
    public ProfileModel(String profile) {
        this.Profile = profile;
    }

    public String getProfile() {
        return Profile;
    }

    public void setProfile(String profile) {
        this.Profile = profile;
    }

    public int getProfileCode() {
        return profileCode;
    }

    public void setProfileCode(int profileCode) {
        this.profileCode = profileCode;
    }

    public HashMap<String, MultiJsonModel> getSlaveList() {
        return slaveList;
    }

    public void setSlaveList(HashMap<String, MultiJsonModel> slaveList) {
        this.slaveList = slaveList;
    }

    public HashMap<String, int[]> getSlavePortList() {
        return slavePortList;
    }

    /**
     * Replaces the map by reference. The int arrays inside are stored as given, so changing an
     * array after putting it here alters what this profile holds.
     */
    public void setSlavePortList(HashMap<String, int[]> slavePortList) {
        this.slavePortList = slavePortList;
    }
}
