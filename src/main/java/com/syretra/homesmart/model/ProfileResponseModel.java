/*
 * Groups an int profile code and a profile name with a map from string keys to ResponseModel
 * entries.
 */
package com.syretra.homesmart.model;

import java.util.HashMap;

public class ProfileResponseModel {

    private int profileCode;
    private String profileName;

    /**
     * Starts empty, so it is non-null unless setMapModels is given null. The setter stores the
     * caller's map itself.
     */
    HashMap<String,ResponseModel> mapModels = new HashMap<>();

    public int getProfileCode() {
        return profileCode;
    }

    public void setProfileCode(int profileCode) {
        this.profileCode = profileCode;
    }

    /**
     * Returns the live map, so callers adding entries change this profile.
     */
    public HashMap<String, ResponseModel> getMapModels() {
        return mapModels;
    }

    public void setMapModels(HashMap<String, ResponseModel> mapModels) {
        this.mapModels = mapModels;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    /**
     * Includes mapModels through HashMap.toString, which calls each ResponseModel's own toString.
     */
    @Override
    public String toString() {
        return "ProfileResponseModel{" +
                "profileCode=" + profileCode +
                ", profileName='" + profileName + '\'' +
                ", mapModels=" + mapModels +
                '}';
    }
}
