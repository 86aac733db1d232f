/*
 * Lists the schedule sub-profiles of the current profile, opens one for editing on tap and deletes
 * one on long press. A delete first rewrites the profile file without the schedule. If the
 * schedule has devices, the schedule text file and a diff against its OLD copy are uploaded, then
 * a save-schedule socket command is sent and a 40 second timer waits for the reply. Only after a
 * positive reply, or at once for a schedule with no devices, is the profile text file uploaded and
 * the list reloaded. The isOnlyXMLUpload flag tells the shared upload callback which of these two
 * stages just finished, and every failure path restores the files through setTxtToPreviousState
 * before closing the progress dialog.
 */
package com.syretra.homesmart.fragment.Profiles;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.adapter.SecondStageScheduleApdater;
import com.syretra.homesmart.controller.ProfileController;
import com.syretra.homesmart.listener.FtpFileDownloadListner;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
import com.syretra.homesmart.listener.RecyclerItemClickListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.Profiles.Profile;
import com.syretra.homesmart.model.Profiles.Schedule;
import com.syretra.homesmart.model.Profiles.SubProfile;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.DiffFileCreation;
import com.syretra.homesmart.utility.FTPFileUpload;
import com.syretra.homesmart.utility.FileUploadUsingCloud;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.ProfileUtil;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Receives upload, socket and download callbacks from HomeSmartApplication, but only between
 * onResume and onPause, when it is registered as a listener.
 */
public class ProfileSecondStageScFragment extends Fragment implements FtpFirmwareFileUploadListner, SocketConnectionListener, FtpFileDownloadListner {

    private View mRoot;
    private RecyclerView recyclerView;
    private SecondStageScheduleApdater secondStageScheduleApdater;
    private Profile profile;
    private ProgressDialog progressDialog;
    /**
     * Pending wait for the box's reply to the save-schedule command; it is null when no wait is
     * running or after it has expired.
     */
    private CountDownTimer countDownTimer;
    /**
     * Rebuilt as a new list by setdemoScheduleList, so the adapter only sees a change when it is
     * handed the new list through refreshList.
     */
    private ArrayList<Schedule> schedules;
    /**
     * True while the pending upload is the final profile text upload, and false while it is the
     * schedule and diff upload that must be followed by a socket command.
     */
    private boolean isOnlyXMLUpload;
    /**
     * The position of the current profile's name in this list, plus one, is the 1-based slot used
     * in schedule file names and in the socket command, so slot 3 gives "3SchedProfData.txt" and
     * "03".
     */
    private ArrayList<String> profileNames;
    /**
     * The schedule chosen for deletion, kept from the long press so later steps can refer to it.
     */
    private Schedule schedule;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.second_stage_profile_screen, container, false);
        TextView mProfileTitle = (TextView) mRoot.findViewById(R.id.profile_title);
        // Requires arguments carrying "SELECTED_PROFILE"; without arguments getArguments() returns
        // null and this line throws.
        mProfileTitle.setText(getArguments().getString("SELECTED_PROFILE"));


        profileNames = ProfileUtil.getOnlyProfilesName(ProfileUtil.getProfilesList(getActivity()));
        recyclerView = (RecyclerView) mRoot.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        try {
            // If this throws, only a toast is shown, and progressDialog stays null; closeDialog
            // checks for null, but the delete path calls the dialog directly.
            ProfileController.getInstance().generateProfile(ProfileController.getInstance().getProfileName());
            progressDialog = new ProgressDialog(getActivity());
            profile = ProfileController.getInstance().getProfile();

        } catch (Exception e) {

            Log.d("lol", String.valueOf(e.getMessage()));

            CustomToast.showLongToastPermanent(getActivity(), "Exception");
        }

        // Must run before the adapter is built, because it is what fills schedules.
        setdemoScheduleList();
        secondStageScheduleApdater = new SecondStageScheduleApdater(schedules);
        recyclerView.setAdapter(secondStageScheduleApdater);

        // The inflated view is neither attached nor kept.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_save_cancel_button, recyclerView, false);

        //touch listener
        recyclerView.setClickable(true);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        Log.e("@@@@@",position+"");
                        // The tapped Schedule goes to ProfileFirstStageFragment under the key
                        // "SELECTED_PROFILE", with "SC" as the name, and the transaction is added
                        // to the back stack so Back returns to this list.
                        Schedule profile = secondStageScheduleApdater.getItems(position);

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("SELECTED_PROFILE", profile);
                        bundle.putString("SELECTED_PROFILE_NAME", "SC");

                        Logger.wrtOnFil("Scedule Second", "Scheulde selected" + profile);

                        Fragment fragment = new ProfileFirstStageFragment();
                        fragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager()
                                .beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();

                    }

                    @Override
                    public void onLongItemClick(View view, final int position) {
                        // The confirmation reuses the delete dialog layout, with its two buttons
                        // relabelled no and yes.
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(view.getContext());
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        final View dialogView = inflater.inflate(R.layout.delete_alert_dialog, null);

                        ((Button) dialogView.findViewById(R.id.btn_cancel)).setText(getString(R.string.no));
                        ((Button) dialogView.findViewById(R.id.btn_create)).setText(getString(R.string.yes));

                        dialogBuilder.setView(dialogView);
                        final AlertDialog alertDialog = dialogBuilder.create();
                        dialogView.findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Resets the flag so that, in the device branch, the first
                                // successful upload leads to the socket command rather than to a
                                // list refresh.
                                isOnlyXMLUpload = false;
                                progressDialog.setMessage(getString(R.string.please_wait_delete));
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                schedule = secondStageScheduleApdater.getItems(position);

                                Logger.wrtOnFil("Scedule Second", "Scheulde being deleted" + schedule.getStart() + " " + schedule.getStop());
                                boolean isDevicePresentSchedule = false;

                                // Reloads the profile from ProfileController so the removal is
                                // applied to its current state rather than to the copy loaded when
                                // the view was created.
                                ProfileController.getInstance().generateProfile(ProfileController.getInstance().getProfileName());
                                profile = ProfileController.getInstance().getProfile();

                                // Finds the Schedule sub-profile with the same sid, ignoring case;
                                // the break right after remove is needed, because continuing a
                                // for-each loop over a list just changed would throw
                                // ConcurrentModificationException.
                                for (SubProfile subProfile : profile.getSubProfiles()) {
                                    if (subProfile.getSubProfileName().equalsIgnoreCase("Schedule")) {
                                        Schedule tmpSc = ((Schedule) subProfile);
                                        if (tmpSc.getSid().equalsIgnoreCase(schedule.getSid())) {
                                            // Whether the schedule has devices decides the branch
                                            // below: with devices, the box must also be sent the
                                            // save-schedule command; without them, only the
                                            // profile text file is uploaded.
                                            if (schedule.getDevices().size() > 0) {
                                                isDevicePresentSchedule = true;

                                            } else {
                                                isDevicePresentSchedule = false;
                                            }


                                            profile.getSubProfiles().remove(subProfile);
                                            break;
                                        }
                                    }
                                }

                                String xml = ProfileUtil.xmlBuilder(profile);
                                // A status of 1 is treated as a successful write; any other value
                                // restores the files in the device branch.
                                int status = ProfileUtil.writeFile(xml, true, ProfileController.getInstance().getProfileName());

                                if (isDevicePresentSchedule) {
                                    if (status == 1) {


                                        String txtData = ProfileUtil.scheduleTxtGenerator(profile);
                                        // Regenerates the schedule text for this profile's slot
                                        // from the profile that no longer holds the deleted
                                        // schedule.
                                        boolean txtStatus = ProfileUtil.createTxtFile(txtData, ProfileController.getInstance().getExistingStatus(), 1, profileNames.indexOf(ProfileController.getInstance().getProfileName()) + 1);

                                        if (txtStatus) {
                                            int profilePos = profileNames.indexOf(ProfileController.getInstance().getProfileName()) + 1;
                                            // Diffs the OLD copy against the new schedule text for
                                            // the same slot; for slot 2 it reads
                                            // "2OLD_SchedProfData.txt" and "2SchedProfData.txt"
                                            // and writes "2SchDiffFile".
                                            int fileStatus = ProfileUtil.writeDiffFile(DiffFileCreation.getDiffFromFiles((profilePos) + "OLD_SchedProfData.txt", profilePos + "SchedProfData.txt", 1), false, (profilePos) + "SchDiffFile");
                                            Logger.d("Resulr Of Diff", "" + fileStatus);
                                            if (fileStatus == 1) {
                                                final ArrayList<String> list = new ArrayList<String>();


                                                // Two files are uploaded: the full schedule text
                                                // from the profiles directory and the diff file from
                                                // the root of external storage.
                                                list.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/" + profilePos + "SchedProfData.txt");
                                                list.add(Environment.getExternalStorageDirectory() + File.separator + profilePos + "SchDiffFile.txt");

                                                // The upload runs on a new thread, and its result
                                                // comes back through onSuccessUplodingFile or
                                                // onErrorUploadingFile. On the local network it uses
                                                // FTP to the box IP on port 21; otherwise it uses
                                                // the cloud upload URL.
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (ConstantUtil.isConnectedToLocalNetwork) {
                                                            new FTPFileUpload(getActivity()).uploadMultipleFileWithFtp4j(list, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                                                        } else {
                                                            new FileUploadUsingCloud().uploadMultipleFiles(SocketUrl.getCloudFileUploadUrl(), list);
                                                        }
                                                    }
                                                }).start();
                                            } else {
                                                Logger.d("ProfileFirstStageFragment", "error in writing diff");
                                                // A failure at any step before the upload rolls back
                                                // the files and ends the delete with no request sent
                                                // to the box.
                                                setTxtToPreviousState();
                                                closeDialog();
                                            }
                                        } else {
                                            setTxtToPreviousState();
                                            closeDialog();
                                        }
                                    } else {
                                        setTxtToPreviousState();
                                        closeDialog();
                                    }
                                } else {

                                    // Without devices, no box command is needed, so the flag is
                                    // set to true and the profile text upload becomes the last
                                    // stage.
                                    progressDialog.setMessage("Please Wait !! Schedule Delete Successfully");
                                    final ArrayList<String> list = new ArrayList<>();

                                    isOnlyXMLUpload = true;
                                    list.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/" + ProfileController.getInstance().getProfileName() + ".txt");
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (ConstantUtil.isConnectedToLocalNetwork) {
                                                new FTPFileUpload(getActivity()).uploadMultipleFileWithFtp4j(list, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                                            } else {

                                                new FileUploadUsingCloud().uploadMultipleFiles(SocketUrl.getCloudFileUploadUrl(), list);
                                            }
                                        }
                                    }).start();

                                }
                                // Only the confirmation dialog is closed here; the progress dialog
                                // stays up until an upload, socket or timeout callback closes it.
                                alertDialog.dismiss();
                            }
                        });

                        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                    }


                }));

        // imageButton1 opens ScheduleSettingFragment with "isEditable" set to false, on the back
        // stack.
        mRoot.findViewById(R.id.imageButton1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Fragment fragment = new ScheduleSettingFragment();
                bundle.putBoolean("isEditable", false);
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager()
                        .beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
        });


        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three listener kinds are registered here and removed in onPause, so callbacks only
        // reach the fragment while it is in the foreground.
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


    private void setdemoScheduleList() {
        // Reloads the profile and keeps only the sub-profiles named "Schedule", ignoring case,
        // each cast to Schedule.
        ProfileController.getInstance().generateProfile(ProfileController.getInstance().getProfileName());
        profile = ProfileController.getInstance().getProfile();

        schedules = new ArrayList<>();
        for (SubProfile subProfile : profile.getSubProfiles())
            if (subProfile.getSubProfileName().equalsIgnoreCase("Schedule"))
                schedules.add((Schedule) subProfile);


    }


    private String get24HrsFormat(String time) {
        // converts a 12-hour "hh:mm a" time to "HHmm", falling back to "0000"
        String _24HourTime = "0000";

        String _12HourTime = time;
        try {


            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat String24 = new SimpleDateFormat("HHmm");

            // The parse uses the default locale's AM/PM markers; for example "02:30 PM" parses and
            // is formatted as "1430".
            Date date = displayFormat.parse(_12HourTime);

            _24HourTime = String24.format(date);

        } catch (Exception e) {
            Logger.d("ex", e.getMessage());
        }
        return _24HourTime;
    }

    @Override
    public void onSuccess() {
        // Any download callback, success or failure, restores the schedule files and closes the
        // dialog.
        CustomToast.showLongToastPermanent(getActivity(), "Success Download");

        setTxtToPreviousState();
        closeDialog();

    }

    @Override
    public void onFailure(String errorMsg) {
        CustomToast.showLongToastPermanent(getActivity(), "Failed to download");
        setTxtToPreviousState();
        closeDialog();

    }


    @Override
    public void onSuccessUplodingFile(String uploadIdentification) {
        // Upload callbacks may arrive off the main thread, so the dialog and list work is posted
        // to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isOnlyXMLUpload) {
                    // Final stage: reloads the schedules from the updated profile and hands the
                    // new list to the adapter.
                    setdemoScheduleList();
                    secondStageScheduleApdater.refreshList(schedules);
                    closeDialog();
                } else {
                    // Starts the 40 second timeout before sending the command, so a reply that
                    // never comes still ends the operation.
                    startTimer();
                    progressDialog.setMessage("Deleting Profile");
                    // Sends the save-schedule request for this profile's slot as two digits, so
                    // index 0 gives "01"; a name missing from profileNames gives index -1 and
                    // therefore "00".
                    BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProfileScheduleSaveRequestData(String.format("%02d", profileNames.indexOf(ProfileController.getInstance().getProfileName()) + 1))));
                }
            }
        });
    }

    @Override
    public void onErrorUploadingFile(String errorCode) {
        // A failed upload rolls the files back in the same way as a failed socket reply.
        setTxtToPreviousState();
        CustomToast.showLongToastPermanent(getActivity(), "Failed to Upload");
        closeDialog();

    }

    @Override
    public void onSocketSuccess(final String data) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Every socket reply reaches this listener, so replies whose "cmd" is not the
                // save-schedule command are ignored.
                if (Util.getJsonDataByField("cmd", data).equals(CommandCollectionUtil.getCommandByName(R.string.cmd_save_schedule_profile))) {
                    // The timer is cancelled first, so a late onFinish cannot roll back files
                    // after the reply has been handled.
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    MultiJsonModel multiJsonModel = JsonUtil.toModel(data, MultiJsonModel.class);
                    // Field "03" of the reply carries the result: "0" means the box deleted the
                    // schedule, "1" means it refused. Any other value is handled as a refusal.
                    if (multiJsonModel.getData().get("03").equalsIgnoreCase("0")) {
                        // On "0" the flag is set to true and the profile text file is uploaded, so
                        // the next upload success reloads the list instead of sending another
                        // command.
                        CustomToast.showLongToastPermanent(getActivity(), "Schedule is deleted Successfully ");
                        progressDialog.setMessage("Please Wait !! Schedule is deleted Successfully ");
                        final ArrayList<String> list = new ArrayList<String>();

                        isOnlyXMLUpload = true;
                        list.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/" + ProfileController.getInstance().getProfileName() + ".txt");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (ConstantUtil.isConnectedToLocalNetwork) {
                                    new FTPFileUpload(getActivity()).uploadMultipleFileWithFtp4j(list, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                                } else {

                                    new FileUploadUsingCloud().uploadMultipleFiles(SocketUrl.getCloudFileUploadUrl(), list);
                                }
                            }
                        }).start();


                    } else if (multiJsonModel.getData().get("03").equalsIgnoreCase("1")) {

                        CustomToast.showLongToastPermanent(getActivity(), "Schedule is not deleted  ");
                        progressDialog.setMessage("Please Wait !! Schedule is not deleted");
                        // On "1" or any other value, the flag is cleared, the files are restored
                        // and the dialog is closed.
                        isOnlyXMLUpload = false;
                        setTxtToPreviousState();
                        closeDialog();
                    } else {
                        isOnlyXMLUpload = false;
                        setTxtToPreviousState();
                        closeDialog();
                    }
                    Logger.d("", "profile saved on server");
                }
            }
        });
    }


    private void closeDialog() {
        // Guards against a null dialog, which happens when creating the profile in onCreateView
        // threw.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    public void startTimer() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Gives the box 40000 ms to answer, in 1000 ms ticks that are only logged; the
                // timer is built on the UI thread because CountDownTimer posts its ticks to the
                // Looper of the thread that creates it.
                countDownTimer = new CountDownTimer(40000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        Logger.d("AdminLoginTimer", "Time remining is  " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        Logger.d("AdminLoginTimer", "Time Up in Gudget Fragment");
                        // Clears the field so that a reply arriving later does not try to cancel a
                        // timer that has already finished.
                        countDownTimer = null;
                        CustomToast.showLongToastPermanent(getActivity(), getString(R.string.no_response_from_hc));
                        isOnlyXMLUpload = false;
                        setTxtToPreviousState();
                        closeDialog();
                    }
                }.start();
            }
        });
    }

    /**
     * Reverts the profile through ProfileUtil, then writes the schedule text file for this
     * profile's slot again from ProfileController's current profile, in that order.
     */
    private void setTxtToPreviousState() {

        ProfileUtil.revertPreviousState(ProfileController.getInstance().getProfileName());

        int pos = profileNames.indexOf(ProfileController.getInstance().getProfileName()) + 1;

        String scheduleTxt = ProfileUtil.scheduleTxtGenerator(ProfileController.getInstance().getProfile());
        ProfileUtil.createTxtFile(scheduleTxt, ProfileController.getInstance().getExistingStatus(), 1, pos);
    }
}
