/*
 * Holds, as one shared instance, the selected profile name, the current Profile and a selected
 * DemoSchedule for other code to read and change. Callers store a name with
 * setSelectedProfileName, then call generateProfile, which parses the stored XML if that file has
 * content or else starts an empty Profile. getExistingStatus reports which of these happened.
 * setProfile and addSubProfile act on that Profile, so generateProfile must have created one
 * first.
 */
package com.syretra.homesmart.controller;

import android.util.Log;

import com.syretra.homesmart.model.Profiles.DemoSchedule;
import com.syretra.homesmart.model.Profiles.Profile;
import com.syretra.homesmart.model.Profiles.SubProfile;
import com.syretra.homesmart.utils.ProfileUtil;

public class ProfileController {


    /**
     * Null until generateProfile assigns it; a failed generateProfile leaves the previous value in
     * place.
     */
    private Profile profile;
    private static ProfileController profileController;
    /**
     * True only when the last successful generateProfile found a non-empty stored file.
     */
    private boolean isExit;

    private ProfileController() {

    }

    public static ProfileController getInstance() {
        if (profileController == null)
            profileController = new ProfileController();
        return profileController;
    }

    private String profileName;

    public void setSelectedProfileName(String profileName){
        this.profileName=profileName;
    }

    public String getProfileName() {
        return profileName;
    }

    /**
     * The file is read under the stored selected name, not under the argument; the argument only
     * names a new Profile when that file is empty. Example: with the selected name "A" and the
     * argument "B", a non-empty file "A" is parsed and isExit becomes true, while an empty one
     * gives a new Profile named "B" and isExit false.
     */
    public void generateProfile(String profileName) {
        String str;
        try {

            str = ProfileUtil.getStringFromFile(getProfileName());
            Log.d("jassi", str + str.length());

            if (str.length() > 0) {
                profile = ProfileUtil.parseXML(ProfileUtil.getInputStream(getProfileName()));
                Log.d("jassi", profile.getProfileName());
                isExit = true;

            } else {
                profile = new Profile();
                isExit = false;
                setProfile(profileName);
            }
        } catch (Exception e) {
            // Any failure while reading or parsing is only logged, so profile and isExit keep
            // their earlier values.
            Log.d(ProfileController.class.getName(), String.valueOf(e.getMessage()), e);
        }

    }

    public boolean getExistingStatus() {
        return isExit;
    }

    /**
     * Throws NullPointerException if no Profile exists yet, since it writes straight to the field.
     */
    public void setProfile(String profileName) {
        profile.setProfileName(profileName);

    }

    public void addSubProfile(SubProfile subProfile) {
        profile.addSubProfiles(subProfile);
    }


    public Profile getProfile() {
        return profile;
    }

    private DemoSchedule selectedSchedule;
    public DemoSchedule getSelectedSchedule() {
        return selectedSchedule;
    }

    public void setSelectedSchedule(DemoSchedule selectedSchedule) {
        this.selectedSchedule = selectedSchedule;
    }
}
