/*
 * Lets the user edit one immediate, schedule or delay profile over a room-grouped device list and
 * save it to the home controller. Save writes the profile as XML; for immediate and schedule it
 * also builds a text file and a diff against the old text, then uploads both by FTP on the local
 * network or to the cloud otherwise. Upload success sends a socket save request and starts a
 * 60-second timer. The reply either uploads the profile's .txt, whose upload success then closes
 * the screen, or reverts the stored profile and rebuilds its text. profileType, isOnlyXMLUpload,
 * the progress dialog and the timer are shared across these callbacks.
 */
package com.syretra.homesmart.fragment.Profiles;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.adapter.ExapandableAdapter;
import com.syretra.homesmart.adapter.ExapandableCheckAdapter;
import com.syretra.homesmart.adapter.ProfileBaseAdapter;
import com.syretra.homesmart.controller.ProfileController;
import com.syretra.homesmart.listener.FtpFileDownloadListner;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.Profiles.DemoDelay;
import com.syretra.homesmart.model.Profiles.Profile;
import com.syretra.homesmart.model.Profiles.Schedule;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.DiffFileCreation;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each listener callback posts its work through runOnUiThread, so it may be called from a
 * background thread and still touch views and the dialog.
 */
public class ProfileFirstStageFragment extends Fragment implements FtpFirmwareFileUploadListner, SocketConnectionListener,FtpFileDownloadListner {
    private View mRoot;
    private ProgressDialog progressDialog;
    /**
     * False while the text and diff files upload, so that upload's success sends the save request;
     * set true once the controller answers "0", so the next upload success only dismisses and pops
     * back.
     */
    private boolean isOnlyXMLUpload;
    /**
     * Waits up to 60 seconds for the controller's reply after the first upload; cancelled when a
     * reply arrives and in onDestroy, and set to null in its own onFinish.
     */
    private CountDownTimer countDownTimer;
    /**
     * 0 for any profile name other than "sc" or "delay", 1 for "sc" (schedule), 2 for "delay"; it
     * picks the adapter, the text generator, the file names and the socket command.
     */
    private int profileType;
    public ProfileBaseAdapter profileBaseAdapter;
    private ArrayList<String> profileNames;
    /**
     * One-based position of the current profile name in profileNames, used as a file name prefix;
     * a name not in the list gives indexOf -1, so 0.
     */
    private int profilePos;
    /**
     * Only built for profileType 2; profileBaseAdapter stays null in that case, and the reverse
     * holds for types 0 and 1.
     */
    private ExapandableCheckAdapter delayListAdapter;
 ExpandableListView expListView;
 ExapandableAdapter listAdapter;
 /**
  * Room names, one group header each, in the order prepareListData adds them.
  */
 List<String> listDataHeader;
  /**
   * Maps each room name in listDataHeader to that room's devices.
   */
  HashMap<String, List<Device>> listDataChild;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If anything here throws, a toast is shown and progressDialog may stay null, which the
        // later null checks on the dialog allow for.
        super.onCreate(savedInstanceState);
        try {
            profileNames = ProfileUtil.getOnlyProfilesName(ProfileUtil.getProfilesList(getActivity()));
            // Example: names [A, B, C] with current profile B gives indexOf 1, so profilePos 2 and
            // files such as "2ImmedProfData.txt".
            profilePos = profileNames.indexOf(ProfileController.getInstance().getProfileName()) + 1;
            progressDialog = new ProgressDialog(getActivity());
        }catch (Exception e){
            CustomToast.showLongToastPermanent(getContext(),"Exception");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before any branch below, since every branch looks up views in
        // mRoot.
        mRoot = inflater.inflate(R.layout.first_stage_profile_screen, container, false);
        // Sets a thread policy that detects all violations and only logs them; the save click does
        // file writes on this thread, so those show up in the log.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build();
        StrictMode.setThreadPolicy(policy);
        // Arguments must hold SELECTED_PROFILE_NAME; the match against "sc" ignores case.
        if (getArguments().getString("SELECTED_PROFILE_NAME").equalsIgnoreCase("sc")) {
            profileType = 1;
            // Declared final so the header click listener below can hand the same schedule to the
            // settings screen.
            final Schedule demoSchedule = getArguments().getParcelable("SELECTED_PROFILE");
            Logger.wrtOnFil("Profile First Framgnet","Scheulde selected"+demoSchedule.getStart()+"::"+demoSchedule.getStop());
            mRoot.findViewById(R.id.profile_title).setVisibility(View.VISIBLE);
            ((TextView) mRoot.findViewById(R.id.profile_title)).setText("Schedule");
            mRoot.findViewById(R.id.profile_time).setVisibility(View.VISIBLE);
            String stop;
            // An empty stop time is shown as "XXXX"; otherwise it is converted to 12-hour form
            // like the start time.
            if (demoSchedule.getStop().equalsIgnoreCase("")) {

                stop = "XXXX";
            } else {
                stop = ProfileUtil.get12ConvertedTimeFrom24hrs(demoSchedule.getStop());
            }
            ((TextView) mRoot.findViewById(R.id.profile_time)).setText(ProfileUtil.get12ConvertedTimeFrom24hrs(demoSchedule.getStart()) + " : " + stop);
            mRoot.findViewById(R.id.group_indicator).setVisibility(View.VISIBLE);
            // Tapping the header opens ScheduleSettingFragment in content_frame with the same
            // schedule and isEditable true; adding to the back stack lets back return here.
            mRoot.findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("SELECTED_PROFILE", demoSchedule);
                    bundle.putBoolean("isEditable", true);
                    Fragment fragment = new ScheduleSettingFragment();
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();


                }
            });

        } else if(getArguments().getString("SELECTED_PROFILE_NAME").equalsIgnoreCase("delay")) {
            profileType = 2;
            final DemoDelay demoDelay = getArguments().getParcelable("SELECTED_PROFILE");
            mRoot.findViewById(R.id.profile_title).setVisibility(View.VISIBLE);
            ((TextView) mRoot.findViewById(R.id.profile_title)).setText("After " + demoDelay.getDelayMins() + " mins " + demoDelay.getDelaySecs() + " secs");
            mRoot.findViewById(R.id.profile_time).setVisibility(View.GONE);
            mRoot.findViewById(R.id.group_indicator).setVisibility(View.VISIBLE);
            // The group indicator ends up hidden for a delay profile.
            mRoot.findViewById(R.id.group_indicator).setVisibility(View.GONE);
        }
        else {
            profileType = 0;
            mRoot.findViewById(R.id.profile_time).setVisibility(View.GONE);
            ((TextView) mRoot.findViewById(R.id.profile_title)).setText(getArguments().getString("SELECTED_PROFILE"));
            mRoot.findViewById(R.id.group_indicator).setVisibility(View.GONE);
        }
        // Only click listeners are set here; the adapters they use are built below, before any
        // click can happen.
        initViews();

        expListView = (ExpandableListView) mRoot.findViewById(R.id.lvExp);

        // preparing list data
        prepareListData();

        // prepareListData must run first, since each adapter receives listDataHeader and
        // listDataChild.
        if(profileType==0) {
            profileBaseAdapter = new ProfileBaseAdapter(getActivity(), listDataHeader, listDataChild, profileType);
        }else if(profileType==1){
            // The schedule adapter also gets the Schedule parcelable so it can work with that
            // schedule's data.
            profileBaseAdapter = new ProfileBaseAdapter(getActivity(), listDataHeader, listDataChild, profileType,((Schedule) getArguments().getParcelable("SELECTED_PROFILE")));
        }else{
            delayListAdapter = new ExapandableCheckAdapter(getActivity(), listDataHeader, listDataChild, profileType,((DemoDelay) getArguments().getParcelable("SELECTED_PROFILE")));

        }

        // Exactly one adapter is set, matching the one built above for this profileType.
        if (profileType == 0 || profileType == 1) {
            expListView.setAdapter(profileBaseAdapter);
        } else {
            expListView.setAdapter(delayListAdapter);

        }
        return mRoot;
    }

    private void initViews() {
        // The dialog is not cancelable, so it stays until a success, failure or timeout path
        // dismisses it.
        mRoot.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            try {
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Both branches push the adapter's selection into ProfileController, which
                // getProfile reads next.
                if (profileType == 2)
                    delayListAdapter.setSubProfileAndDevices();
                else
                    profileBaseAdapter.mappingIntoController();
                Profile profile = ProfileController.getInstance().getProfile();
                String xml = ProfileUtil.xmlBuilder(profile);
                //should write to file
                int status = ProfileUtil.writeFile(xml, true, ProfileController.getInstance().getProfileName());
                if (profileType == 0) {
                    if (status == 1) {
                        String txt = new ImmediateTextFileGenerator().convertIntoTxt(profile);
                        // The text file is written with the controller's existing status, the type
                        // and the position prefix; false stops the save here.
                        boolean txtStatus = ProfileUtil.createTxtFile(txt, ProfileController.getInstance().getExistingStatus(), profileType, profilePos);
                        if (txtStatus) {
                            // Example with profilePos 2: the diff of "2OLD_ImmedProfData.txt"
                            // against "2ImmedProfData.txt" (mode 0) is saved as "2ImmDiffFile"; 1
                            // means written.
                            int fileStatus = ProfileUtil.writeDiffFile(DiffFileCreation.getDiffFromFiles(profilePos + "OLD_ImmedProfData.txt", profilePos + "ImmedProfData.txt", 0), false, profilePos + "ImmDiffFile");
                            if (fileStatus == 1) {
                                final ArrayList<String> list = new ArrayList<>();
                                // Reset so the coming upload success is treated as the first phase
                                // and sends the save request.
                                isOnlyXMLUpload = false;
                                // The new text file and the diff file are uploaded together; the
                                // dialog stays open until an upload callback closes it.
                                list.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/" + profilePos + "ImmedProfData.txt");
                                list.add(Environment.getExternalStorageDirectory() + File.separator + profilePos + "ImmDiffFile.txt");
                                // The upload runs on a new thread: FTP to the box IP on port 21
                                // while on the local network, otherwise the cloud upload URL.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ConstantUtil.isConnectedToLocalNetwork)
                                            new FTPFileUpload(getActivity()).uploadMultipleFileWithFtp4j(list, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                                        else
                                            new FileUploadUsingCloud().uploadMultipleFiles(SocketUrl.getCloudFileUploadUrl(), list);

                                    }
                                }).start();


                            } else {
                                Logger.d("ProfileFirstStageFragment", "error in writing diff");
                                progressDialog.dismiss();
                            }
                        } else {
                            Logger.d("ProfileFirstStageFragment", "error in writing txt");
                            progressDialog.dismiss();

                        }


                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error_msg_on_failed_profile_insertion), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                } else if (profileType == 1) {
                    if (status == 1) {

                        String txt = ProfileUtil.scheduleTxtGenerator(profile);
                        boolean txtStatus = ProfileUtil.createTxtFile(txt, ProfileController.getInstance().getExistingStatus(), profileType, profilePos);
                        if (txtStatus) {
                            // Schedule files use the same scheme with "SchedProfData" and diff
                            // mode 1; the name's index plus one is worked out again here for the
                            // "SchDiffFile" prefix.
                            int fileStatus = ProfileUtil.writeDiffFile(DiffFileCreation.getDiffFromFiles(profilePos + "OLD_SchedProfData.txt", profilePos + "SchedProfData.txt", 1), false, profileNames.indexOf(ProfileController.getInstance().getProfileName()) + 1 + "SchDiffFile");
                            Logger.d("Resulr Of Diff", "" + fileStatus);
                            if (fileStatus == 1) {
                                final ArrayList<String> list = new ArrayList<>();
                                isOnlyXMLUpload = false;
                                list.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/" + profilePos + "SchedProfData.txt");
                                list.add(Environment.getExternalStorageDirectory() + File.separator + profilePos + "SchDiffFile.txt");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ConstantUtil.isConnectedToLocalNetwork)
                                            new FTPFileUpload(getActivity()).uploadMultipleFileWithFtp4j(list, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                                        else
                                            new FileUploadUsingCloud().uploadMultipleFiles(SocketUrl.getCloudFileUploadUrl(), list);

                                    }
                                }).start();


                            } else {
                                Logger.d("ProfileFirstStageFragment", "error in writing diff");
                                progressDialog.dismiss();
                            }
                        } else {
                            Logger.d("ProfileFirstStageFragment", "error in writing txt");
                            progressDialog.dismiss();
                        }

                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error_msg_on_failed_profile_insertion), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }

                }else{
                    // Delay profiles skip the diff, the upload and the socket request: the text
                    // file is written and the dialog closes and pops back whether or not it
                    // succeeded.
                    if (status == 1) {

                        String txt = ProfileUtil.delayTxtGenerator(profile);
                        // The result of createTxtFile is not checked for this type.
                        ProfileUtil.createTxtFile(txt, ProfileController.getInstance().getExistingStatus(), profileType, profileNames.indexOf(ProfileController.getInstance().getProfileName())+1);
                    } else
                        Toast.makeText(getActivity(), getString(R.string.error_msg_on_failed_profile_insertion), Toast.LENGTH_LONG).show();
                    closeDialog();

                }

            }catch (Exception e){
                // Any exception during the save dismisses the dialog and shows a toast; no upload
                // has been started by then.
                Logger.d("Expection",e.toString());
                if (progressDialog != null)
                    progressDialog.dismiss();
                CustomToast.showLongToastPermanent(getActivity(),"Exception");
            }
            }
        });

        mRoot.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without saving; nothing is mapped into ProfileController.
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Builds the group list from the shared room-to-devices map, one group per room.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<Device>>();

        if (Singleton.getInstance().getDeviceRoomWise().size() == 0 || Singleton.getInstance().getDeviceRoomWise().size() == 0) {
            Singleton.getInstance().getDeviceRoomWise();
        }
        HashMap<String, ArrayList<Device>> content = Singleton.getInstance().getDeviceRoomWise();
        // A null or empty map leaves both lists empty, so the list shows no groups.
        if (content != null && content.size() > 0) {
            // Groups follow the map's iteration order, which a HashMap does not fix.
            for (Map.Entry<String, ArrayList<Device>> map : content.entrySet()) {
                ArrayList<Device> currentRoomDeviceList = new ArrayList<>();
                // A copy is given to the adapter, so changes to it do not reach the shared map's
                // lists.
                currentRoomDeviceList.addAll(map.getValue());
                if (currentRoomDeviceList.size() > 0) {
                    // Empty rooms are skipped, and a room is left out when its first device's room
                    // id is "06"; only that first device is checked.
                    if (!currentRoomDeviceList.get(0).getRoomId().equalsIgnoreCase("06")) {
                        listDataHeader.add(currentRoomDeviceList.get(0).getRoomName());
                        listDataChild.put(currentRoomDeviceList.get(0).getRoomName(), currentRoomDeviceList); // Header, Child data
                    }
                }
            }
        }

    }

    @Override
    public void onSuccessUplodingFile(final String s) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                if (!isOnlyXMLUpload) {
                    progressDialog.setMessage("Saving Profile ");
                    // The timer starts before the request is sent, so a reply that never arrives
                    // is handled after 60 seconds.
                    startTimer();
                    if (profileType == 0){
                         // The position is sent as two digits: position 3 becomes "03", and a name
                         // not in the list becomes "00".
                         BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProfileImmidateSaveRequestData(String.format("%02d",profileNames.indexOf(ProfileController.getInstance().getProfileName())+1))));

                    }

                    else if (profileType == 1)
                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProfileScheduleSaveRequestData(String.format("%02d",profileNames.indexOf(ProfileController.getInstance().getProfileName())+1))));
                } else {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // Second phase finished: the controller has accepted the profile and its .txt
                    // is uploaded, so the screen closes.
                    getFragmentManager().popBackStack();
                }
                Logger.d("", "profile packet gone");
                }catch (Exception e){
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    CustomToast.showLongToastPermanent(getActivity(),"Exception");

                }
            }
        });
    }

    @Override
    public void onErrorUploadingFile(final String e) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage("Error in uploading. ..");
                CustomToast.showLongToastPermanent(getActivity(), getString(R.string.failed_upload_title));
                // Reverting first and then calling generateTxt makes the text file match the
                // restored profile, so the next diff starts from it.
                ProfileUtil.revertPreviousState(ProfileController.getInstance().getProfileName());
                generateTxt();
                closeDialog();
                Logger.d("", "error to upload file");
            }
        });
    }

    @Override
    public void onSocketSuccess(final String s) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                // Replies are matched by their "cmd" field. Data key "03" set to "0" means saved
                // and "1" means no change. For an immediate profile any other value leaves the
                // dialog open until the timer ends; a schedule then reverts and closes as with "1".
                if (Util.getJsonDataByField("cmd", s).equals(CommandCollectionUtil.getCommandByName(R.string.cmd_save_immidate_profile))) {
                    // The reply is parsed so its data map can be read; the result code is under
                    // key "03".
                    MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(s, MultiJsonModel.class);
                    if (multiJsonModel.getData().get("03").equalsIgnoreCase("0")) {
                        if(countDownTimer!=null)
                           countDownTimer.cancel();
                        CustomToast.showLongToastPermanent(getActivity(), "Immediate Successfully saved");
                        // Set before the second upload starts, so its success goes to the
                        // dismiss-and-pop branch.
                        isOnlyXMLUpload = true;
                        progressDialog.setMessage("Please Wait !! Immediate Saved Successfully");

                        final ArrayList<String> list = new ArrayList<>();
                        // The second phase uploads "<profile name>.txt" from the profiles
                        // directory.
                        list.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/" + ProfileController.getInstance().getProfileName() + ".txt");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (ConstantUtil.isConnectedToLocalNetwork)
                                    new FTPFileUpload(getActivity()).uploadMultipleFileWithFtp4j(list, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                                else
                                    new FileUploadUsingCloud().uploadMultipleFiles(SocketUrl.getCloudFileUploadUrl(), list);

                            }
                        }).start();

                    } else if (multiJsonModel.getData().get("03").equalsIgnoreCase("1")) {
                        if(countDownTimer!=null)
                           countDownTimer.cancel();
                        CustomToast.showLongToastPermanent(getActivity(), "No change in profile. ");
                        isOnlyXMLUpload = false;
                        progressDialog.setMessage("No change in profile." );
                        // "No change" undoes the local save the same way a failure does, then
                        // closes.
                        ProfileUtil.revertPreviousState(ProfileController.getInstance().getProfileName());
                        generateTxt();
                        closeDialog();
                    }
                    Logger.d("", "profile saved on server");
                } else if (Util.getJsonDataByField("cmd", s).equals(CommandCollectionUtil.getCommandByName(R.string.cmd_save_schedule_profile))) {
                    // For a schedule the timer is cancelled before the code is checked, so every
                    // schedule reply stops it.
                    if(countDownTimer!=null)
                       countDownTimer.cancel();
                    MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(s, MultiJsonModel.class);
                    if (multiJsonModel.getData().get("03").equalsIgnoreCase("0")) {
                        CustomToast.showLongToastPermanent(getActivity(), "Schedule Successfully saved");
                        isOnlyXMLUpload = true;
                        progressDialog.setMessage("Please Wait !! Schedule Saved Successfully");

                        final ArrayList<String> list = new ArrayList<>();
                        list.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/" + ProfileController.getInstance().getProfileName() + ".txt");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (ConstantUtil.isConnectedToLocalNetwork)
                                    new FTPFileUpload(getActivity()).uploadMultipleFileWithFtp4j(list, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                                else
                                    new FileUploadUsingCloud().uploadMultipleFiles(SocketUrl.getCloudFileUploadUrl(), list);

                            }
                        }).start();

                    }else if(multiJsonModel.getData().get("03").equalsIgnoreCase("1")){
                        CustomToast.showLongToastPermanent(getActivity(), "No change in profile.");
                        isOnlyXMLUpload = false;
                        progressDialog.setMessage("No change in profile." );
                        ProfileUtil.revertPreviousState(ProfileController.getInstance().getProfileName());
                        generateTxt();
                        closeDialog();
                    } else {
                        ProfileUtil.revertPreviousState(ProfileController.getInstance().getProfileName());
                        generateTxt();
                        closeDialog();
                    }
                    Logger.d("", "profile saved on server");
                }}catch (Exception e){
                    // A failure while handling the reply only shows a toast; the dialog is not
                    // dismissed here.
                    CustomToast.showLongToastPermanent(getContext(),"Exception");
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        ((SettingActivity) getActivity()).setCustomTitle(getTitle());
        // All three listener types are registered here and removed in onPause.
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(FtpFirmwareFileUploadListner.class, this);
        HomeSmartApplication.getInstance().addUIListener(FtpFileDownloadListner.class, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(FtpFileDownloadListner.class, this);
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(FtpFirmwareFileUploadListner.class, this);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onFinish from running after the fragment is destroyed, which would
        // touch getActivity and the dialog.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    @Override
    public void onSuccess() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage("Done");
                try {
                    if (profileType == 0) {
                        // This local profilePos hides the field and is worked out again from the
                        // controller's profile name.
                        int profilePos = profileNames.indexOf(ProfileController.getInstance().getProfileName()) + 1;
                        String txt = new ImmediateTextFileGenerator().convertIntoTxt(ProfileController.getInstance().getProfile());
                        ProfileUtil.createTxtFile(txt, ProfileController.getInstance().getExistingStatus(), 0, profilePos);


                    } else if (profileType == 1) {
                        int profilePos = profileNames.indexOf(ProfileController.getInstance().getProfileName()) + 1;
                        String txt = ProfileUtil.scheduleTxtGenerator(ProfileController.getInstance().getProfile());
                        ProfileUtil.createTxtFile(txt, ProfileController.getInstance().getExistingStatus(), 1, profilePos);


                    }
                } catch (Exception e) {
                    Logger.d("Old File write Error", e.getMessage());
                }
                if (progressDialog != null)
                    progressDialog.dismiss();
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onFailure(final String errorMsg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage("Done but failed to receive previous state !!");
                ProfileUtil.revertPreviousState(ProfileController.getInstance().getProfileName());
                generateTxt();
                closeDialog();
            }
        });
    }

    /**
     * Dismisses the dialog and pops back only when the dialog exists; any exception, for example
     * from the fragment manager, is logged instead of thrown.
     */
    private void closeDialog() {
        try{
        if (progressDialog != null) {
            progressDialog.dismiss();
            getFragmentManager().popBackStack();
        }
        }catch (Exception e){
            Logger.e(ProfileFirstStageFragment.class.getSimpleName(),e.toString()+"");
        }
    }
    public void startTimer(){
        // Creating the timer on the UI thread makes its onTick and onFinish run on the UI thread,
        // where onFinish updates the dialog.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 60 * 1000 = 60000 ms in all, ticking every 1000 ms; ticks only log the seconds
                // left, e.g. 59, 58 and so on.
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        Logger.d("AdminLoginTimer", "Time remining is  " + millisUntilFinished / 1000);

                    }

                    // No reply within 60 seconds: the timer clears itself, the stored profile is
                    // reverted, the text rebuilt and the screen closed.
                    public void onFinish() {
                        Logger.d("AdminLoginTimer", "Time Up in Gudget Fragment");
                        countDownTimer = null;
                        CustomToast.showLongToastPermanent(getActivity(), getString(R.string.no_response_from_hc));
                        isOnlyXMLUpload = false;
                        progressDialog.setMessage("Error!!" );
                        ProfileUtil.revertPreviousState(ProfileController.getInstance().getProfileName());
                        generateTxt();
                        closeDialog();

                    }
                }.start();
            }
        });

        }



    /**
     * Rebuilds ProfileController's profile from its stored name, then rewrites the text file for
     * types 0 and 1; for type 2 only the profile is rebuilt.
     */
    private void generateTxt() {
        try {
            // Must run before getProfile below so the text is built from the restored profile
            // rather than the edited one.
            ProfileController.getInstance().generateProfile(ProfileController.getInstance().getProfileName());
            if (profileType == 0) {
                int profilePos = profileNames.indexOf(ProfileController.getInstance().getProfileName()) + 1;
                String txt = new ImmediateTextFileGenerator().convertIntoTxt(ProfileController.getInstance().getProfile());
                ProfileUtil.createTxtFile(txt, ProfileController.getInstance().getExistingStatus(), 0, profilePos);


            } else if (profileType == 1) {
                int profilePos = profileNames.indexOf(ProfileController.getInstance().getProfileName()) + 1;
                String txt = ProfileUtil.scheduleTxtGenerator(ProfileController.getInstance().getProfile());
                ProfileUtil.createTxtFile(txt, ProfileController.getInstance().getExistingStatus(), 1, profilePos);


            }
        } catch (Exception e) {
            // A failure here is only logged, so the caller goes on to close the dialog.
            Logger.d("Old File write Error", e.getMessage());
        }
    }

    private String getTitle() {
        // Serves as the screen title set in onResume.
        return ProfileController.getInstance().getProfileName();
    }
}
