package com.syretra.homesmart.utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.controller.DataController;
import com.syretra.homesmart.controller.ProfileController;
import com.syretra.homesmart.fragment.registration.NewSystemRegistrationFragment;
import com.syretra.homesmart.model.Profiles.Action;
import com.syretra.homesmart.model.Profiles.Device;
import com.syretra.homesmart.model.Profiles.Immediate;
import com.syretra.homesmart.model.Profiles.Profile;
import com.syretra.homesmart.model.Profiles.Schedule;
import com.syretra.homesmart.model.Profiles.SubProfile;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.ProfileUtil;
import com.syretra.homesmart.utils.SocketUrl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * File helpers for the app's directories under ConstantUtil.EXTERNAL_PATH, and the default
 * profile set that is written and uploaded to the HC when it has no profiles.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * The whole file as text; every line ends with "\n".
     */
    public static String getStringFromFile(String filePath) throws Exception {
        FileInputStream fin = new FileInputStream(new File(filePath));
        try {
            return ProfileUtil.convertStreamToString(fin);
        } finally {
            fin.close();
        }
    }

    /**
     * The lines of the file.
     */
    public static List<String> loadFile(String filePath) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new FileReader(filePath));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        return lines;
    }

    /**
     * Deletes every file below dir and keeps the directories.
     */
    public static void deleteFiles(String dir) {
        ExitFromApplication.deleteFile(new File(dir));
    }

    /**
     * Deletes everything inside dir, sub-directories included, and keeps dir itself (created when
     * missing, as its callers download into it).
     */
    public static void clearDirectory(String dir) {
        new File(dir).mkdirs();
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * On a background thread: writes "Profile_info.txt" and, for each default profile, its XML
     * file and its immediate and schedule text files (the same files new system registration
     * writes), then uploads them to the HC, by FTP on the local network and through the cloud
     * otherwise. The result reaches the FtpFirmwareFileUploadListner listeners.
     */
    public static void createDefaultProfile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> files = writeDefaultProfileFiles();
                if (ConstantUtil.isConnectedToLocalNetwork) {
                    new FTPFileUpload(HomeSmartApplication.getInstance()).uploadMultipleFileWithFtp4j(files,
                            HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                } else {
                    new FileUploadUsingCloud().uploadMultipleFiles(SocketUrl.getCloudFileUploadUrl(), files);
                }
            }
        }).start();
    }

    /**
     * Returns the paths of the files to upload, "Profile_info.txt" first.
     */
    private static ArrayList<String> writeDefaultProfileFiles() {
        String dir = ConstantUtil.EXTERNAL_PATH
                + HomeSmartApplication.getInstance().getString(R.string.profiles_directory);
        ArrayList<String> files = new ArrayList<>();
        ProfileUtil.writeFileByDir(NewSystemRegistrationFragment.profileCreationPkt, dir, ConstantUtil.DEFAULT_PROFILE_NAME);
        files.add(dir + "/" + ConstantUtil.DEFAULT_PROFILE_NAME + ".txt");

        DataController.getInstance().setSlaveGadgetMapping();
        HashMap<String, ArrayList<Action>> slaveActions = Singleton.getInstance().getSlaveGadgetMapping();
        // The profile info packet holds pairs: profile number, then profile name.
        Map<String, String> profileInfo = new Gson().fromJson(NewSystemRegistrationFragment.profileCreationPkt,
                new TypeToken<LinkedHashMap<String, String>>() {
                }.getType());
        Iterator<String> values = profileInfo.values().iterator();
        while (values.hasNext()) {
            int profileId = Integer.parseInt(values.next());
            String profileName = values.next();

            Profile profile = getDefaultProfile(profileName, slaveActions);
            if (ProfileUtil.writeFile(ProfileUtil.xmlBuilder(profile), false, profileName) == 1) {
                boolean isRenameable = ProfileController.getInstance().getExistingStatus();
                ProfileUtil.createTxtFile(new ImmediateTextFileGenerator().convertIntoTxt(profile), isRenameable, 0, profileId);
                ProfileUtil.createTxtFile(getDefaultSchedule(slaveActions), isRenameable, 1, profileId);
            } else {
                Logger.e(TAG, "Profile file not written " + profileName);
            }
            files.add(dir + "/" + profileName + ".txt");
            files.add(dir + "/" + profileId + ConstantUtil.IMMED_TXT);
            files.add(dir + "/" + profileId + ConstantUtil.SCHED_TXT);
        }
        return files;
    }

    /**
     * An immediate profile over every slave: DD000 and DA000 keep their mapped actions, the
     * others get the default action list.
     */
    private static Profile getDefaultProfile(String profileName, HashMap<String, ArrayList<Action>> slaveActions) {
        ArrayList<Device> devices = new ArrayList<>();
        for (Map.Entry<String, ArrayList<Action>> slave : slaveActions.entrySet()) {
            if (slave.getKey().equalsIgnoreCase("DD000") || slave.getKey().equalsIgnoreCase("DA000")) {
                devices.add(new Device(slave.getKey(), slave.getValue()));
            } else {
                devices.add(new Device(slave.getKey(), ProfileUtil.getActions()));
            }
        }
        Collections.sort(devices, Device.slaveComparator);
        SubProfile subProfile = new Immediate();
        subProfile.setSubProfileName("immediate");
        subProfile.setDevices(devices);
        return getProfile(profileName, subProfile);
    }

    /**
     * The schedule text of a schedule with no action for any slave.
     */
    private static String getDefaultSchedule(HashMap<String, ArrayList<Action>> slaveActions) {
        ArrayList<Device> devices = new ArrayList<>();
        for (String slave : slaveActions.keySet()) {
            devices.add(new Device(slave, new ArrayList<Action>()));
        }
        Collections.sort(devices, Device.slaveComparator);
        SubProfile subProfile = new Schedule();
        subProfile.setSubProfileName("Schedule");
        subProfile.setDevices(devices);
        return ProfileUtil.scheduleTxtGenerator(getProfile("Schedule", subProfile));
    }

    private static Profile getProfile(String profileName, SubProfile subProfile) {
        Profile profile = new Profile();
        profile.setProfileName(profileName);
        ArrayList<SubProfile> subProfiles = new ArrayList<>();
        subProfiles.add(subProfile);
        profile.setSubProfiles(subProfiles);
        return profile;
    }
}
