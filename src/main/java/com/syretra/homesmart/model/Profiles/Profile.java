package com.syretra.homesmart.model.Profiles;

import java.util.ArrayList;

/**
 * A named profile and its sub-profiles (Immediate, Schedule, Delay). The list is empty, never
 * null, on a new profile.
 */
public class Profile {
    private String profileName;
    private ArrayList<SubProfile> subProfiles = new ArrayList<>();

    public Profile() {
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public ArrayList<SubProfile> getSubProfiles() {
        return subProfiles;
    }

    /**
     * The list is kept by reference.
     */
    public void setSubProfiles(ArrayList<SubProfile> subProfiles) {
        this.subProfiles = subProfiles;
    }

    public void addSubProfiles(SubProfile subProfile) {
        subProfiles.add(subProfile);
    }
}
