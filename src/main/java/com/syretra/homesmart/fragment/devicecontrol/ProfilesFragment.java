/*
 * Shows the household's profiles in a list and keeps them in step with a controller box. The list
 * is held as JSON in HomeSmartPreference: entries come in pairs, a profile number and then a name.
 * When the static download flag is set, the fragment asks for the profile list over the socket and
 * starts a five-second timer. A list reply stores the JSON, creates local default files for
 * unknown names and downloads each profile file by FTP. The download result regenerates the
 * immediate and schedule text files. A new profile is appended to the stored JSON, written locally
 * as XML and text, and uploaded with a regenerated Profile_info file by FTP or the cloud. A failed
 * upload offers a retry or a rollback. The upload, download and socket callbacks are registered in
 * onResume and removed in onPause.
 */
package com.syretra.homesmart.fragment.devicecontrol;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.ProfileSettingAdapter;
import com.syretra.homesmart.adapter.ProfilesSettingAdapter;
import com.syretra.homesmart.controller.DataController;
import com.syretra.homesmart.controller.ProfileController;
import com.syretra.homesmart.fragment.Profiles.ProfileModeSelectionFragment;
import com.syretra.homesmart.listener.FtpFileDownloadListner;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
import com.syretra.homesmart.listener.RecyclerItemClickListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.Profiles.Action;
import com.syretra.homesmart.model.Profiles.Device;
import com.syretra.homesmart.model.Profiles.Immediate;
import com.syretra.homesmart.model.Profiles.Profile;
import com.syretra.homesmart.model.Profiles.ProfileActivation;
import com.syretra.homesmart.model.Profiles.SubProfile;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.FTPFileUpload;
import com.syretra.homesmart.utility.FileUploadUsingCloud;
import com.syretra.homesmart.utility.ImmediateTextFileGenerator;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.ProfileUtil;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Receives results from three listener interfaces. Callbacks that touch views switch to the UI
 * thread themselves, because the upload, download and socket work runs on other threads.
 */
public class ProfilesFragment extends Fragment implements FtpFirmwareFileUploadListner, SocketConnectionListener, FtpFileDownloadListner {

    private View mRoot;
    private RecyclerView recyclerView;
    private ProfilesSettingAdapter profilesSettingAdapter;
    private ProfileSettingAdapter adapter;
    private ListView listView;
    private String selectedProfile;
    private CountDownTimer countDownTimer;
    /**
     * Rebuilt each time the stored profile JSON changes. The position of a name in profileNames,
     * plus one, is the number used in that profile's "NImmedProfData.txt" file name.
     */
    private ArrayList<ProfileActivation> profileActivations;
    private ArrayList<String> profileNames;
    /**
     * Reused buffer for getData. It is cleared and refilled on every call, so each call returns
     * this same list object.
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * Static, so every instance shares it. onSuccess sets it to false after a download, and any
     * instance created afterwards skips the startup request, the progress dialog and the timer.
     */
    public static boolean isNeedDownloadProfile = true;

    /**
     * Passed to ProfileUtil.deleteFiles during rollback. downloadFiles and uploadFiles set it to
     * true; createNewProfile sets it to false once the upload thread has started.
     */
    private boolean isDefaultFileBeingUploaded = false;
    /**
     * Set when any downloaded profile fails to parse in onSuccess. It then decides between popping
     * back with an error toast and a success toast.
     */
    private boolean error = false;
    /**
     * Name of the profile most recently created here. onErrorUploadingFile uses it to retry the
     * upload or to roll the profile back.
     */
    private String profileName;


    /**
     * Both parameters are ignored, and no arguments are set on the returned fragment.
     */
    public static ProfilesFragment newInstance(String param1, String param2) {
        ProfilesFragment fragment = new ProfilesFragment();


        return fragment;
    }

    public ProfilesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Builds the list from the profile data ProfileUtil returns now, so the screen shows names
     * before any reply. It optionally requests a fresh list, wires item taps to the mode-selection
     * screen, and wires the add button to the create dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.profile_home_screen, container, false);
        Logger.wrtOnFil("Profiles Framgment", "init");

        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) mRoot.findViewById(R.id.recycler_view);

        profileActivations = ProfileUtil.getProfilesList(getActivity());

        profileNames = ProfileUtil.getOnlyProfilesName(profileActivations);


        // Everything in this block depends on the static flag. When it is false, initProgressBar
        // never runs, progressDialog stays null, and later calls to showProgress and hideProgress
        // do nothing.
        if (isNeedDownloadProfile) {    // request the profile list on start up and update the UI
            initProgressBar();
            showProgress();
            // the reply may come before onResume
            HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProfileList()));
            // If no profile-list reply arrives within five seconds, the timer shows an error
            // toast, hides the progress dialog and pops this screen. onSocketSuccess cancels it
            // when the reply comes.
            startTimer();
        }
        profilesSettingAdapter = new ProfilesSettingAdapter(profileNames);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(profilesSettingAdapter);
        recyclerView.setClickable(true);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Log.e("@@@@@", "" + position);
                        // The chosen name is stored twice: in the arguments bundle under
                        // SELECTED_PROFILE and in the ProfileController singleton.
                        String profile = profilesSettingAdapter.getItems(position);
                        Bundle bundle = new Bundle();
                        bundle.putString("SELECTED_PROFILE", profile);
                        Logger.wrtOnFil("Profiles Framgment", "selected profile" + profile);
                        ProfileController.getInstance().setSelectedProfileName(profile);

                        Fragment fragment = new ProfileModeSelectionFragment();

                        // pass bundle to fragment.
                        fragment.setArguments(bundle);
                        // Added to the back stack so Back returns here. The view is then
                        // recreated, and onCreateView runs again, including the startup request if
                        // the static flag is still true.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                        // If long press is not required you can ignore this method
                    }
                })
        );

        // Opens the create-profile dialog.
        mRoot.findViewById(R.id.imageButton1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(v.getContext());
                final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.create_home_profile_dialog, null);
                dialogBuilder.setView(dialogView);
                final AlertDialog alertDialog = dialogBuilder.create();
                dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        alertDialog.dismiss();
                    }
                });
                dialogView.findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        final EditText profileText = (EditText) dialogView.findViewById(R.id.name_txt);
                        String profileName = profileText.getText().toString().trim();

                        Logger.wrtOnFil("Profiles Framgment", "Existed profiles" + String.valueOf(profileActivations));
                        Logger.wrtOnFil("Profiles Framgment", "User entered profile name" + profileText);


                        // The checks run in order: empty name, name format, the seven-profile
                        // limit, then a case-insensitive duplicate. Only the duplicate case closes
                        // the dialog; the earlier failures set an error on the field and leave it
                        // open.
                        if (profileText.getText().toString().trim().equalsIgnoreCase("") || profileText.getText().toString().isEmpty()) {
                            profileText.setError(getString(R.string.profile_validation_empty));

                        } else {
                            if (!Util.isValidateName(profileName)) {
                                profileText.setError(getString(R.string.profile_validation));
                            } else {
                                // The limit is counted from profileActivations. Six names still
                                // allow one more; at exactly seven the field shows the limit
                                // error.
                                if (ProfileUtil.getOnlyProfilesName(profileActivations).size() == 7) {
                                    profileText.setError(getString(R.string.profile_exceding_limit));
                                } else {
                                    // value is the raw field text, not trimmed. Spaces that the
                                    // trimmed checks above ignored are kept in the name that is
                                    // stored, written to files and uploaded.
                                    final String value = ((EditText) alertDialog.findViewById(R.id.name_txt)).getText().toString();
                                    if (comapairProfileName(profileNames, value)) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.msg_on_file_existence), Toast.LENGTH_LONG).show();
                                    } else {
                                        // Order matters here. Inserting first rebuilds
                                        // profileNames so it contains the new name, and
                                        // createNewProfile relies on that. Without it, indexOf
                                        // would return -1 and the immediate file would be numbered
                                        // 0.
                                        if (insertValuesIntoProfileSetting(value) > -1) {
                                            profilesSettingAdapter.addProfileIntoList(value);
                                            Logger.wrtOnFil("User profile framgnet", "re quest to create on local and add to list");
                                            createNewProfile(value);

                                        } else {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.error_msg_on_failed_profile_insertion), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    alertDialog.dismiss();
                                }
                            }
                        }
                    }
                });

                alertDialog.show();
            }
        });
        return mRoot;
    }

    /**
     * Appends a number/name pair under the next two two-digit keys. Example: with four entries
     * (two profiles), "05" gets (4+2)/2 = 3 and "06" gets the name. It then stores the JSON and
     * rebuilds both lists. Returns 1 on success, or -1 if any step throws.
     */
    private long insertValuesIntoProfileSetting(String value) {
        long status = -1;
        try {
            MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(HomeSmartPreference.getInstance().getProfile_list_json(), MultiJsonModel.class);
            // The profile number is written without zero padding, e.g. "3", while
            // getProfileFileInfo writes numbers as "0" plus the index.
            multiJsonModel.getData().put(String.format("%02d", multiJsonModel.getData().size() + 1), "" + (multiJsonModel.getData().size() + 2) / 2);
            multiJsonModel.getData().put(String.format("%02d", multiJsonModel.getData().size() + 1), value);
            HomeSmartPreference.getInstance().setProfile_list_json(multiJsonModel.toString());
            profileActivations = ProfileUtil.getProfilesList(getActivity());
            profileNames = ProfileUtil.getOnlyProfilesName(profileActivations);
            status = 1;
        } catch (Exception e) {
            Logger.e("", e.toString());
        }

        return status;
    }

    /**
     * Removes a profile only if it is the last pair. Example: with six entries, lastKey is "06";
     * if it holds value, "06" is removed, size drops to 5, and "05" is removed. In any other case
     * the stored JSON is left unchanged. profileNames is not rebuilt; the caller updates it.
     */
    private void removeProfileFromSetting(String value) {
        try {
            MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(HomeSmartPreference.getInstance().getProfile_list_json(), MultiJsonModel.class);
            Map<String, String> data = multiJsonModel.getData();
            String lastKey = String.format("%02d", data.size());
            // The profile added last holds the last two entries, a number and then its name.
            if (value != null && value.equals(data.get(lastKey))) {
                data.remove(lastKey);
                data.remove(String.format("%02d", data.size()));
                HomeSmartPreference.getInstance().setProfile_list_json(multiJsonModel.toString());
                profileActivations = ProfileUtil.getProfilesList(getActivity());
            }
        } catch (Exception e) {
            Logger.e("", e.toString());
        }
    }


    /**
     * Walks the map two entries at a time, number then name, and creates default files for each
     * name. This assumes the map iterates in key order. A non-numeric number entry throws
     * NumberFormatException, and an odd entry count throws NoSuchElementException on the second
     * next().
     */
    private ArrayList<String> getData(Map<String, String> map) {
        list.clear();
        String desc = "";
        Set<Map.Entry<String, String>> set = map.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        System.out.println("HashMap Key-Value Pairs : ");

        // entries come in pairs: profile number followed by profile name
        while (iterator.hasNext()) {
            Map.Entry<String, String> me = iterator.next();
            Integer.parseInt(me.getValue());

            me = iterator.next();
            desc = me.getValue();

            createDefaultFile(desc);
        }
        // Starts the background download after the default files are written. The returned list is
        // filled from profileNames, not from the map values.
        downloadFiles();
        ArrayList<String> all_values = profileNames;
        if (all_values.size() > 0 && all_values != null) {
            list.addAll(all_values);
        }
        return list;
    }


    /**
     * Registers the three callback interfaces. onPause removes the same three.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.profile_setting));

        HomeSmartApplication.getInstance().addUIListener(FtpFirmwareFileUploadListner.class,
                this);
        HomeSmartApplication.getInstance().addUIListener(FtpFileDownloadListner.class,
                this);
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class,
                this);
    }


    /**
     * Writes the profile XML and its immediate text file only for a name not yet in profileNames.
     * In that case indexOf returns -1, so pos is 0. It also sets the first-install preference that
     * uploadFiles checks.
     */
    private void createDefaultFile(String profile) {
        if (!profileNames.contains(profile)) {
            // status is fixed at 1, so the branch below always runs once the name check passes.
            long status = 1;
            if (status > -1) {
                Profile pobj = prepareInitDataOfFiles(profile);

                String xmlContent = ProfileUtil.xmlBuilder(pobj);
                int statusXML = ProfileUtil.writeFile(xmlContent, false, profile);
                if (statusXML == 1) {
                    int pos = profileNames.indexOf(profile) + 1;
                    ImmediateTextFileGenerator generator = new ImmediateTextFileGenerator();
                    String txtcontent = generator.convertIntoTxt(pobj);
                    ProfileUtil.createTxtFile(txtcontent, ProfileController.getInstance().getExistingStatus(), 0, pos);
                    HomeSmartPreference.getInstance().setAppInstalledFirstTime(true);

                } else {
                    Log.d("error", "failed");

                }
            }
        }
    }

    /**
     * Builds a profile with one sub-profile, an Immediate named "immediate", covering every device
     * in the slave-gadget mapping. DataController refreshes that mapping first.
     */
    private Profile prepareInitDataOfFiles(String profile) {

        Profile profile_pobj = new Profile();
        profile_pobj.setProfileName(profile);
        ArrayList<SubProfile> subProfiles = new ArrayList<>();

        SubProfile subProfile = new Immediate();
        subProfile.setSubProfileName("immediate");
        ArrayList<Device> devices = new ArrayList<>();

        DataController.getInstance().setSlaveGadgetMapping();
        HashMap<String, ArrayList<Action>> deviceInfo = Singleton.getInstance().getSlaveGadgetMapping();
        for (Map.Entry<String, ArrayList<Action>> pair : deviceInfo.entrySet()) {
            // DD000 and DA000 keep the actions from the mapping; every other device gets the list
            // from ProfileUtil.getActions().
            if (pair.getKey().equalsIgnoreCase("DD000")) {
                devices.add(new Device(pair.getKey(), pair.getValue()));
            } else if (pair.getKey().equalsIgnoreCase("DA000")) {
                devices.add(new Device(pair.getKey(), pair.getValue()));
            } else {
                devices.add(new Device(pair.getKey(), ProfileUtil.getActions()));
            }
        }
        // Sorting fixes the device order, which would otherwise follow HashMap iteration.
        Collections.sort(devices, Device.slaveComparator);

        subProfile.setDevices(devices);

        subProfiles.add(subProfile);
        profile_pobj.setSubProfiles(subProfiles);
        return profile_pobj;


    }


    /**
     * Runs only when the first-install preference is set. It queues two files per profile.
     * Example: for [Home, Away] it queues Home.txt, 1ImmedProfData.txt, Away.txt and
     * 2ImmedProfData.txt. The paths here use a backslash separator, unlike the forward slash in
     * uploadNewFiles.
     */
    private void uploadFiles() {
        ArrayList<String> existedProfiles = profileNames;

        if (HomeSmartPreference.getInstance().isAppInstalledFirstTime(false)) {

            isDefaultFileBeingUploaded = true;
            showProgress();
            final ArrayList<String> files_to_upload = new ArrayList<>();

            for (int i = 0; i < existedProfiles.size(); i++) {
                files_to_upload.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "\\" + existedProfiles.get(i) + ".txt");
                files_to_upload.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "\\" + (i + 1) + "ImmedProfData.txt");
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // On the local network, files go by FTP to the box IP on port 21 as
                    // "anonymous" with an empty password; otherwise they go to the cloud upload
                    // URL.
                    if (ConstantUtil.isConnectedToLocalNetwork) {
                        new FTPFileUpload(getActivity()).uploadMultipleFileWithFtp4j(files_to_upload,
                                HomeSmartPreference.getInstance().getBoxIp(""),
                                "anonymous",
                                "",
                                21);
                    } else {
                        new FileUploadUsingCloud().uploadMultipleFiles(
                                SocketUrl.getCloudFileUploadUrl(),
                                files_to_upload);

                    }
                }
            }).start();
        }
    }


    /**
     * Pairs each remote file name with a local File by list index: Profile_info.txt first, then
     * one name.txt per profile. The transfer always uses FTP to the box, whatever the network
     * flag. It runs on its own thread and does not wait.
     */
    private void downloadFiles() {
        ArrayList<String> existedProfiles = profileNames;

        isDefaultFileBeingUploaded = true;

        final ArrayList<String> files_to_download = new ArrayList<>();

        final ArrayList<File> files_to_download_in_local = new ArrayList<>();

        files_to_download.add("Profile_info.txt");

        files_to_download_in_local.add(new File(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/Profile_info.txt"));

        for (int i = 0; i < existedProfiles.size(); i++) {
            files_to_download.add(existedProfiles.get(i) + ".txt");

            files_to_download_in_local.add(new File(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/" + existedProfiles.get(i) + ".txt"));

        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new FTPFileUpload(getActivity()).downloadMultipleFile(HomeSmartPreference.getInstance()
                                    .getBoxIp(""),
                            21,
                            "anonymous",
                            "",
                            files_to_download,
                            files_to_download_in_local);

                } catch (Exception e) {
                    // Exceptions thrown by the transfer are logged here and go no further.
                    Logger.e("FTPFileUpload run thread", e.toString());
                }

            }
        }).start();
    }

    /**
     * After a successful upload, the profile list is requested again. Its reply goes through
     * onSocketSuccess and getData, which starts another download. No timer is started for this
     * request.
     */
    @Override
    public void onSuccessUplodingFile(String uploadIndentification) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                CustomToast.showLongToastPermanent(getActivity(), "Uploaded Successfully");
                BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProfileList()));
            }
        });
    }

    /**
     * Yes retries the upload for profileName with its current position plus one as the file
     * number. No deletes the local files, removes the name from the list and from the stored JSON,
     * and refreshes the adapter. The stored JSON changes only if that profile is the last pair.
     */
    @Override
    public void onErrorUploadingFile(String errorCode) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomToast.showLongToastPermanent(getActivity(), getString(R.string.failed_upload_title));
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.failed_upload_title))
                        .setMessage(getString(R.string.failed_upload_msg))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                uploadNewFiles(profileName, profileNames.indexOf(profileName) + 1);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ProfileUtil.deleteFiles(getContext(), isDefaultFileBeingUploaded, profileName, profileNames.indexOf(profileName) + 1);
                                profileNames.remove(profileName);
                                removeProfileFromSetting(profileName);
                                profilesSettingAdapter.refreshProfile(profileNames);
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                            }
                        })
                        .setIcon(R.drawable.ic_noti_notification)
                        .show();
            }
        });

    }

    /**
     * Mirrors onResume by removing the same three listeners.
     */
    @Override
    public void onPause() {
        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(FtpFirmwareFileUploadListner.class, this);
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class,
                this);
        HomeSmartApplication.getInstance().removeUIListener(FtpFileDownloadListner.class,
                this);
    }

    /**
     * Cancels a pending timer, so its onFinish does not toast, pop the back stack or touch the
     * dialog after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Precondition: profile is already in profileNames. Its position plus one numbers the
     * immediate file; for example, the third profile gives pos 3 and "3ImmedProfData.txt". The XML
     * is written first, and nothing is uploaded if that write fails.
     */
    private void createNewProfile(String profile) {

        Profile pobj = prepareInitDataOfFiles(profile);
        String xmlContent = ProfileUtil.xmlBuilder(pobj);
        int statusXML = ProfileUtil.writeFile(xmlContent, false, profile);
        if (statusXML == 1) {
            int pos = profileNames.indexOf(profile) + 1;
            ImmediateTextFileGenerator generator = new ImmediateTextFileGenerator();
            String txtcontent = generator.convertIntoTxt(pobj);
            ProfileUtil.createTxtFile(txtcontent, ProfileController.getInstance().getExistingStatus(), 0, pos);
            selectedProfile = profile;
            Logger.wrtOnFil("User profile framgnet", "creted successfully on local and start uploading");
            // profileName and the flag are set only after the upload thread has started, so the
            // error callback reads whatever values they hold when it runs.
            uploadNewFiles(profile, pos);
            isDefaultFileBeingUploaded = false;
            this.profileName = profile;

        } else {
            Log.d("error", "failed");
        }

    }

    /**
     * Regenerates Profile_info from the current profileNames, then uploads three files: the
     * profile file, its numbered immediate file and Profile_info. Exceptions while setting up are
     * logged, and the progress dialog shown above stays up.
     */
    private void uploadNewFiles(String profile, final int pos) {
        try {
            showProgress();

            ProfileUtil.writeFile(getProfileFileInfo(), false, "Profile_info");
            Log.d("test", getProfileFileInfo());
            final ArrayList<String> files_to_upload = new ArrayList<>();
            files_to_upload.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/" + profile + ".txt");// profile file
            files_to_upload.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/" + pos + "ImmedProfData.txt");// immediate text file
            files_to_upload.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/Profile_info.txt");

            Logger.wrtOnFil("User profile framgnet", "files being uploaded" + profile + "ImmedProfData.txtProfile_info");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (ConstantUtil.isConnectedToLocalNetwork) {
                        new FTPFileUpload(getActivity()).uploadMultipleFileWithFtp4j(files_to_upload,
                                HomeSmartPreference.getInstance().getBoxIp(""),
                                "anonymous"
                                , "",
                                21);
                    } else {
                        new FileUploadUsingCloud().uploadMultipleFiles(
                                SocketUrl.getCloudFileUploadUrl(),
                                files_to_upload);

                    }
                }
            }).start();
        } catch (Exception e) {
            Logger.e("", "" + e.toString());
        }
    }


    /**
     * Handles two commands and ignores the rest. The reply may arrive off the UI thread, so all
     * handling is posted to it.
     */
    @Override
    public void onSocketSuccess(final String data) {
        Logger.d("ProfilesFragment", "ProfilesFragment " + data);
        HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String cmd = Util.getJsonDataByField("cmd", data);

                if (Util.getJsonDataByField("cmd", data).equals(CommandCollectionUtil.getCommandByName(R.string.cmd_save_immidate_profile))) {

                    MultiJsonModel jsonResponde = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
                    // Status "0" means saved and "1" means not saved; any other value only hides
                    // the progress dialog. A reply without key "03" throws NullPointerException
                    // here.
                    if (jsonResponde.getData().get("03").equalsIgnoreCase("0")) {
                        CustomToast.showLongToastPermanent(getActivity(), "Immediate Successfully saved");

                    } else if (jsonResponde.getData().get("03").equalsIgnoreCase("1")) {
                        CustomToast.showLongToastPermanent(getActivity(), "Immediate Successfully not saved");
                    }
                    hideProgress();

                    Logger.d("", "profile saved on server");
                } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_PROFILE_LIST))) {
                    // A list reply ends the five-second wait. The raw reply then replaces the
                    // stored profile JSON, and both lists are rebuilt before getData runs.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    HomeSmartPreference.getInstance().setProfile_list_json(data);
                    profileActivations = ProfileUtil.getProfilesList(getActivity());
                    profileNames = ProfileUtil.getOnlyProfilesName(profileActivations);

                    final MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(
                            data
                            , MultiJsonModel.class);

                    if (multiJsonModel != null) {
                        // getData writes files and starts the download, and the adapter refresh
                        // must happen on the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<String> list = getData(multiJsonModel.getData());
                                profilesSettingAdapter.refreshProfile(list);
                            }
                        });
                    }
                }

            }
        });

    }

    /**
     * Builds the Profile_info JSON by string concatenation from profileNames. Example: [Home,
     * Away] gives {"01":"01","02":"Home","03":"02","04":"Away"}. With at most seven profiles, the
     * numbers run from "01" to "07". Names are inserted without escaping.
     */
    private String getProfileFileInfo() {
        ArrayList<String> existedProfiles = profileNames;
        String profileJosn = "{";
        int pro = 1;
        for (int i = 0; i < existedProfiles.size(); i++) {
            profileJosn = profileJosn + "\"" + String.format("%02d", pro++) + "\"" + ":" + "\"0" + (i + 1) + "\"" + "," + "\"" + String.format("%02d", pro++) + "\"" + ":" + "\"" + existedProfiles.get(i) + "\",";
        }
        // Drops the trailing comma left by the last pair before closing the brace.
        profileJosn = profileJosn.substring(0, profileJosn.length() - 1) + "}";
        Log.d("", profileJosn);

        return profileJosn;
    }

    /**
     * Created on the UI thread because CountDownTimer posts its callbacks through the Looper of
     * the thread that creates it. It runs for five seconds and logs the seconds left once per
     * second.
     */
    public void startTimer() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countDownTimer = new CountDownTimer(5000L,
                        1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        String strDate = "Time remining is  " + millisUntilFinished / 1000;
                        Logger.d("AdminLoginTimer", strDate);

                    }

                    @Override
                    public void onFinish() {
                        Logger.d("AdminLoginTimer", "Time Up in Gudget Fragment");
                        // Cleared before the UI work, so onDestroyView finds no timer left to
                        // cancel.
                        countDownTimer = null;
                        CustomToast.showLongToastPermanent(getActivity(), getString(R.string.error_msg_on_failed_profile_insertion));
                        hideProgress();
                        getFragmentManager().popBackStack();
                    }
                }.start();
            }
        });
    }

    /**
     * Clears the static flag so later instances skip the startup download. For each downloaded
     * profile, it parses the XML and writes the immediate text (type 0) and the schedule text
     * (type 1), numbered by position plus one. A parse failure marks error but the loop goes on
     * with the remaining profiles.
     */
    @Override
    public void onSuccess() {
        Logger.e("onSuccessFTPDownload", "Success");
        isNeedDownloadProfile = false;
        ArrayList<String> existedProfiles = profileNames;

        for (int i = 0; i < existedProfiles.size(); i++) {
            try {
                Profile pobj = ProfileUtil.parseXML(ProfileUtil.getInputStream(existedProfiles.get(i)));

                ImmediateTextFileGenerator generator = new ImmediateTextFileGenerator();
                String content = generator.convertIntoTxt(pobj);
                ProfileUtil.createTxtFile(content, ProfileController.getInstance().getExistingStatus(), 0, i + 1);

                String scheudle_content = ProfileUtil.scheduleTxtGenerator(pobj);
                ProfileUtil.createTxtFile(scheudle_content, ProfileController.getInstance().getExistingStatus(), 1, i + 1);
            } catch (Exception e) {
                Logger.d("Exception in Parsing", e.toString());
                error = true;
            }
        }

        // The file work above runs on the calling thread; only the toast, dialog and navigation
        // are posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error) {
                    getFragmentManager().popBackStack();
                    CustomToast.showLongToastPermanent(getActivity(), getString(R.string.error_try_again));
                } else {

                    hideProgress();
                    CustomToast.showLongToastPermanent(getActivity(), "Downloaded Successfully");
                }
            }
        });
    }

    /**
     * Yes restarts downloadFiles without showing the progress dialog again, since it was hidden
     * above. No pops this screen.
     */
    @Override
    public void onFailure(final String messageCode) {

        Logger.e("onErrorFTPDownload", "error");

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    CustomToast.showLongToastTemp(getActivity(), getString(R.string.failed_download_title));
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.failed_download_title))
                            .setMessage(getString(R.string.failed_download_msg))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    downloadFiles();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    getFragmentManager().popBackStack();

                                    dialog.dismiss();
                                }
                            })
                            .setIcon(R.drawable.ic_noti_notification)
                            .show();
                }
            });
        } catch (Exception e) {
            Logger.e("", "onFailure FTP in ProfileFragment");
        }


    }

    /***
     * Initialize the progress loader.
     ***/
    private void initProgressBar() {
        // Dismisses a dialog that is already showing before replacing it, so an old one is not
        // left on screen. The new one is not cancelable, so only hideProgress closes it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait.. !!");
        progressDialog.setCancelable(false);
    }

    /***
     * Use to hide the progress loader.
     ***/
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /***
     * Use to show the progress loader
     ***/
    private void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Only initProgressBar creates it, so it stays null when the startup download is skipped.
     */
    private ProgressDialog progressDialog;


    /**
     * Case-insensitive linear search: "home" matches "Home". An empty list gives false.
     */
    private boolean comapairProfileName(ArrayList<String> profileNames, String profileName) {
        boolean status = false;
        for (String name : profileNames) {
            if (name.equalsIgnoreCase(profileName)) {
                status = true;
                break;
            }
        }
        return status;
    }

}
