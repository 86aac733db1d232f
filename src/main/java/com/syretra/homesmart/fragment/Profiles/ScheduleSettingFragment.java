/*
 * Lets the user create a schedule, or edit a copy of an existing one, inside the current profile.
 * It then writes the profile and uploads files to the box, over FTP on the local network or to a
 * cloud endpoint otherwise. Time pickers, a repeat-type radio group and seven day toggles fill
 * selectedDay and selectedDays, and save turns these into a Schedule whose sid joins days, start
 * and stop. Upload and socket results come back through listeners registered between onResume and
 * onPause, and the flags isEditable and isOnlyXml choose the next step. An edited schedule with
 * devices also sends a save command and waits up to 40 seconds for a reply, while upload errors, a
 * timeout or a reply other than "0" restore the previous profile files and leave the screen.
 */
package com.syretra.homesmart.fragment.Profiles;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.controller.ProfileController;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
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
import com.syretra.homesmart.utils.StringUtil;
import com.syretra.homesmart.utils.WheelView;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as its own click, radio-group, upload and socket listener, so every callback below shares
 * the fields declared here.
 */
public class ScheduleSettingFragment extends Fragment implements FtpFirmwareFileUploadListner,SocketConnectionListener,View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Both texts are read back by save and validateUI; the text "select" counts as no time picked.
     */
    private TextView from, to;
    private View mRoot;
    /**
     * Schedules already in the profile when the view was created; save rejects a built sid that
     * equals any of theirs.
     */
    ArrayList<Schedule> schedules;
    /**
     * originalSchedule comes from the fragment arguments; edits go into tmpSchedule and reach
     * originalSchedule only through copyingTmpDataToOriginal after a confirmed save.
     */
    private Schedule originalSchedule, tmpSchedule;
    /**
     * Starts as the "isEditable" argument and is cleared during the save flow, so that a later
     * upload success takes the final branch of onSuccessUplodingFile.
     */
    private boolean isEditable;
    /**
     * Digits 1 to 7 for the chosen days, Monday first, in the order they were added; saved through
     * setDay and used as the sid prefix.
     */
    private String selectedDays;
    private int[] dayViewIds = {R.id.mo, R.id.tu, R.id.we, R.id.th, R.id.fr, R.id.sa, R.id.su};
    private ProgressDialog progressDialog;
    /**
     * Set on save when the edited schedule has no devices; then only the profile text file is
     * uploaded and no save command is sent.
     */
    private boolean isOnlyXml;
    /**
     * Repeat type name, one of "Weekdays", "Weekends", "Daily" or "Days"; only "Days" enables the
     * day toggles and needs a non-empty selectedDays.
     */
    private String selectedDay;
    /**
     * profilePos is 1-based: with names [A, B, C] and current profile B, indexOf gives 1 and
     * profilePos is 2; a name missing from the list gives 0.
     */
    private ArrayList<String> profileNames = ProfileUtil.getOnlyProfilesName(ProfileUtil.getProfilesList(getActivity()));
    private int profilePos = profileNames.indexOf(ProfileController.getInstance().getProfileName()) + 1;
    /**
     * Exists only while waiting for the reply to the save command; cancelled by the reply or on
     * detach.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed again here, while the fragment is attached, so both follow the profile list and
        // the controller's current profile name at creation.
        profileNames = ProfileUtil.getOnlyProfilesName(ProfileUtil.getProfilesList(getActivity()));
        profilePos = profileNames.indexOf(ProfileController.getInstance().getProfileName()) + 1;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Filled first, from the controller's current profile, so the duplicate check at save sees
        // the schedules that existed before this edit.
        setCreatedScheduleList();
        mRoot = inflater.inflate(R.layout.schedule_setting_layout, container, false);
        // A missing "isEditable" gives false; for a new schedule tmpSchedule stays null and the
        // else branch below sets defaults.
        isEditable = getArguments().getBoolean("isEditable");
        originalSchedule = (Schedule) getArguments().getParcelable("SELECTED_PROFILE");
        //edit a copy of the selected schedule
        if (isEditable) {
            tmpSchedule = new Schedule(originalSchedule);
        }
        from = (TextView) mRoot.findViewById(R.id.fromtime);
        to = (TextView) mRoot.findViewById(R.id.totime);
        progressDialog = new ProgressDialog(getActivity());
        // Listeners go on before the day views are disabled below, because View.setOnClickListener
        // makes a view clickable again; reversed, the disabling would be undone.
        setOnClickListner();
        if (tmpSchedule != null) {
            initviews();
            // The radio button checked inside fires onCheckedChanged when its state changes, since
            // the group listener is already set, and that refills selectedDays.
            setSelectedScheduleIntoViews();
        } else {
            // A new schedule defaults to the "Weekdays" type with days Monday to Friday as digits
            // "12345".
            selectedDays = "12345";
            selectedDay = "Weekdays";
            setViews(dayViewIds, Util.getSelectableDaysByRepeatType(0));
        }
        // The day toggles stay clickable only for the "Days" type; a new schedule starts with them
        // disabled.
        if (!"Days".equalsIgnoreCase(selectedDay)) {
            disableTextview(dayViewIds);
        }
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Upload and socket results reach this fragment through these registrations, which onPause
        // removes again.
        HomeSmartApplication.getInstance().addUIListener(FtpFirmwareFileUploadListner.class, this);
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);

    }

    @Override
    public void onPause() {
        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(FtpFirmwareFileUploadListner.class, this);
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling stops onFinish from reverting the profile and calling getActivity() after the
        // fragment has left its activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void setOnClickListner() {
        from.setOnClickListener(this);
        to.setOnClickListener(this);
        mRoot.findViewById(R.id.mo).setOnClickListener(this);
        mRoot.findViewById(R.id.tu).setOnClickListener(this);
        mRoot.findViewById(R.id.we).setOnClickListener(this);
        mRoot.findViewById(R.id.th).setOnClickListener(this);
        mRoot.findViewById(R.id.fr).setOnClickListener(this);
        mRoot.findViewById(R.id.sa).setOnClickListener(this);
        mRoot.findViewById(R.id.su).setOnClickListener(this);
        //radio
        ((RadioGroup) mRoot.findViewById(R.id.radioGroup1)).setOnCheckedChangeListener(this);
        mRoot.findViewById(R.id.btn_cancel).setOnClickListener(this);
        mRoot.findViewById(R.id.btn_save).setOnClickListener(this);
    }

    /**
     * initialize the layout views
     */
    private void initviews() {
        TextView tv = (TextView) mRoot.findViewById(R.id.txt_profile_name);
        tv.setText("Schedules");

        // An empty or "select" stop shows as "XXXX" in the summary; the start is converted without
        // that check.
        String stop = (!tmpSchedule.getStop().equalsIgnoreCase("") && !tmpSchedule.getStop().equalsIgnoreCase("select")) ? ProfileUtil.get12ConvertedTimeFrom24hrs(tmpSchedule.getStop()) : "XXXX";
        TextView schedule = (TextView) mRoot.findViewById(R.id.txt_time);
        // Summary reads start : stop ( day names ), taken from the unedited copy.
        schedule.setText(ProfileUtil.get12ConvertedTimeFrom24hrs(tmpSchedule.getStart()) + " : " +
                stop + " ( " + StringUtil.getFilterDaysName(tmpSchedule.getDays(), tmpSchedule.getDay()) + " ) ");

    }

    @Override
    public void onClick(View v) {
        // The time views open the picker; true marks the start picker so its heading shows the
        // from text.
        if (v.getId() == R.id.fromtime) {
            showDialog(v, from, true);
        } else if (v.getId() == R.id.totime) {
            showDialog(v, to, false);
        } else if (v.getId() == R.id.mo) {
            // Each day view toggles its own digit in selectedDays; touch clicks arrive only while
            // the view is clickable, which is in "Days" mode.
            TextView tmpTextview = returnTextView(R.id.mo);
            setVisiblity(tmpTextview, "1");
        } else if (v.getId() == R.id.tu) {
            TextView tmpTextview = returnTextView(R.id.tu);
            setVisiblity(tmpTextview, "2");
        } else if (v.getId() == R.id.we) {
            TextView tmpTextview = returnTextView(R.id.we);
            setVisiblity(tmpTextview, "3");
        } else if (v.getId() == R.id.th) {
            TextView tmpTextview = returnTextView(R.id.th);
            setVisiblity(tmpTextview, "4");
        } else if (v.getId() == R.id.fr) {
            TextView tmpTextview = returnTextView(R.id.fr);
            setVisiblity(tmpTextview, "5");
        } else if (v.getId() == R.id.sa) {
            TextView tmpTextview = returnTextView(R.id.sa);
            setVisiblity(tmpTextview, "6");
        } else if (v.getId() == R.id.su) {
            TextView tmpTextview = returnTextView(R.id.su);
            setVisiblity(tmpTextview, "7");
        } else if (v.getId() == R.id.btn_save) {

            // The dialog is shown before validation, so each failing path below dismisses it,
            // while the upload paths leave it up for the callbacks.
            progressDialog.setMessage("Please  Wait !!");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Rebuilds the controller's profile for the current name and takes that object; the
            // new or edited schedule is applied to it and written back.
            ProfileController.getInstance().generateProfile(ProfileController.getInstance().getProfileName());
            Profile profile = ProfileController.getInstance().getProfile();
            // A fresh Schedule named "Schedule"; it is the saved entry for a new schedule and only
            // a source of values for an edit.
            SubProfile subProfile = new Schedule();
            subProfile.setSubProfileName("Schedule");
            boolean isScheduleTimePresent = false;
            // validateUI returns 0 when the fields pass; -1 goes to the dismiss at the end.
            if (validateUI() == 0) {

                final Schedule tmp = (Schedule) subProfile;
                ((Schedule) tmp).setStart(ProfileUtil.get24HrsFormat(from.getText().toString()));
                ((Schedule) tmp).setStop((to.getText().toString().equalsIgnoreCase("select") || to.getText().toString().equalsIgnoreCase("")) ? "" : ProfileUtil.get24HrsFormat(to.getText().toString()));
                // Null selections fall back to the edited copy: getDays holds the type name and
                // getDay the digit string.
                if (selectedDay == null) {
                    selectedDay = tmpSchedule.getDays();
                }
                if (selectedDays == null) {
                    selectedDays = tmpSchedule.getDay();
                }
                ((Schedule) tmp).setDays(selectedDay);
                ((Schedule) tmp).setDevices(new ArrayList<>());

                // Daily stores no digits and puts all seven in the sid. With days "135", start S
                // and stop E the sid is "135_S_E"; daily with the same times gives "1234567_S_E";
                // an empty stop leaves the sid ending in "_".
                if (!selectedDay.equalsIgnoreCase("daily")) {
                    ((Schedule) tmp).setDay(selectedDays);
                    ((Schedule) tmp).setSid(selectedDays + "_" + ((Schedule) tmp).getStart() + "_" + ((Schedule) tmp).getStop());
                } else {
                    ((Schedule) tmp).setDay("");
                    ((Schedule) tmp).setSid("1234567_" + ((Schedule) tmp).getStart() + "_" + ((Schedule) tmp).getStop());
                }

                // The comparison ignores case. The list includes the schedule being edited, so an
                // edit keeping the same days and times yields the same sid and stops here; days
                // tapped in another order, "1352" against "1235", count as different.
                for (Schedule demo : schedules) {
                    if (demo.getSid().equalsIgnoreCase(tmp.getSid())) {
                        Toast.makeText(v.getContext(), getString(R.string.schedule_already_exist), Toast.LENGTH_LONG).show();
                        isScheduleTimePresent = true;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        break;
                    }
                }
                if (!isScheduleTimePresent) {
                    if (isEditable) {
                        //update schedule profile in saved collection
                        for (SubProfile subProfileItem : profile.getSubProfiles()) {
                            // Matches sub-profiles named "schedule" in any case and finds the
                            // saved entry by the sid the copy still holds from before the edit.
                            if (subProfileItem.getSubProfileName().equalsIgnoreCase("schedule")) {
                                Schedule savedSchedule = ((Schedule) subProfileItem);
                                if (savedSchedule.getSid().equalsIgnoreCase(tmpSchedule.getSid())) {
                                    // The copy takes the new values, keeps the original devices
                                    // and is appended at the end; the break right after removal
                                    // ends the loop before the iterator sees the change, which for
                                    // a standard list would throw ConcurrentModificationException.
                                    profile.getSubProfiles().remove(savedSchedule);
                                    tmpSchedule.setSid(tmp.getSid());
                                    tmpSchedule.setDay(tmp.getDay());
                                    tmpSchedule.setStart(tmp.getStart());
                                    tmpSchedule.setStop(tmp.getStop());
                                    tmpSchedule.setDays(tmp.getDays());
                                    tmpSchedule.setDevices(originalSchedule.getDevices());
                                    tmpSchedule.setSubProfileName("schedule");
                                    profile.getSubProfiles().add(tmpSchedule);
                                    break;
                                }
                            }
                        }
                        //profile saved into xml
                        String build = ProfileUtil.xmlBuilder(profile);
                        // writeFile receives the profile XML and the profile name; 1 means it was
                        // written.
                        long isWriteAvailable = ProfileUtil.writeFile(build, true, ProfileController.getInstance().getProfileName());
                        if (isWriteAvailable != 1) {
                            // On a failed write the copy is reset from originalSchedule and the
                            // dialog closed; nothing is uploaded.
                            tmpSchedule = new Schedule(originalSchedule);
                            Toast.makeText(v.getContext(), getString(R.string.error_msg_on_failed_profile_insertion), Toast.LENGTH_LONG).show();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } else if (originalSchedule.getDevices().size() > 0) {

                            isOnlyXml = false;
                            String txtdata = ProfileUtil.scheduleTxtGenerator(profile);
                            ProfileUtil.createTxtFile(txtdata, ProfileController.getInstance().getExistingStatus(), 1, profilePos);

                            // With profilePos 2 the diff compares "2OLD_SchedProfData.txt" with
                            // "2SchedProfData.txt" and is written as "2SchDiffFile".
                            ProfileUtil.writeDiffFile(DiffFileCreation.getDiffFromFiles(profilePos + "OLD_SchedProfData.txt", profilePos + "SchedProfData.txt", 1), false, profileNames.indexOf(ProfileController.getInstance().getProfileName()) + 1 + "SchDiffFile");

                            // The schedule text comes from the profiles directory and the diff
                            // from the root of external storage.
                            final ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/" + profilePos + "SchedProfData.txt");
                            arrayList.add(Environment.getExternalStorageDirectory() + File.separator + profilePos + "SchDiffFile" + ".txt");

                            // Runs off the UI thread: FTP to the box's stored IP on port 21 with
                            // anonymous login on the local network, otherwise the cloud upload
                            // endpoint. The result returns through onSuccessUplodingFile or
                            // onErrorUploadingFile.
                            Thread task = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ConstantUtil.isConnectedToLocalNetwork) {
                                        FTPFileUpload fig = new FTPFileUpload(getActivity());
                                        fig.uploadMultipleFileWithFtp4j(arrayList, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                                    } else {
                                        FileUploadUsingCloud fileUploadUsingCloud = new FileUploadUsingCloud();
                                        fileUploadUsingCloud.uploadMultipleFiles(SocketUrl.getCloudFileUploadUrl(), arrayList);
                                    }
                                }
                            });
                            task.start();

                            Logger.d("profile", profile.toString());
                        } else {
                            //schedule has no devices, so only the profile file is uploaded
                            isOnlyXml = true;
                            final ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/" + ProfileController.getInstance().getProfileName() + ".txt");
                            // Same upload path; with isOnlyXml set, onSuccessUplodingFile finishes
                            // the save without a socket command.
                            Thread task = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ConstantUtil.isConnectedToLocalNetwork) {
                                        FTPFileUpload fig = new FTPFileUpload(getActivity());
                                        fig.uploadMultipleFileWithFtp4j(arrayList, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                                    } else {
                                        FileUploadUsingCloud fileUploadUsingCloud = new FileUploadUsingCloud();
                                        fileUploadUsingCloud.uploadMultipleFiles(SocketUrl.getCloudFileUploadUrl(), arrayList);
                                    }
                                }
                            });
                            task.start();
                        }

                    } else {
                        //if not editable just add a new schedule to the profile and upload it
                        profile.getSubProfiles().add(tmp);
                        // The new schedule is appended to the profile before the XML is built and
                        // written.
                        String build = ProfileUtil.xmlBuilder(profile);
                        long isWriteAvailable = ProfileUtil.writeFile(build, true, ProfileController.getInstance().getProfileName());
                        // writeFile returns 1 on success and 0 on a failed write; no upload
                        // happens then.
                        if (isWriteAvailable == 1) {
                            // Uploads the profile's text file named after the profile; success
                            // reaches the final branch of onSuccessUplodingFile because isEditable
                            // is false.
                            final ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/" + ProfileController.getInstance().getProfileName() + ".txt");
                            Thread task = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ConstantUtil.isConnectedToLocalNetwork) {
                                        FTPFileUpload fig = new FTPFileUpload(getActivity());
                                        fig.uploadMultipleFileWithFtp4j(arrayList, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                                    } else {
                                        FileUploadUsingCloud fileUploadUsingCloud = new FileUploadUsingCloud();
                                        fileUploadUsingCloud.uploadMultipleFiles(SocketUrl.getCloudFileUploadUrl(), arrayList);
                                    }
                                }
                            });
                            task.start();
                        } else {
                            Toast.makeText(v.getContext(), getString(R.string.error_msg_on_failed_profile_insertion), Toast.LENGTH_LONG).show();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                    }
                }

            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } else if (v.getId() == R.id.btn_cancel) {
            // Cancel leaves without writing or uploading anything.
            getFragmentManager().popBackStack();
        }
    }

    /**
     * return textview of given id
     *
     * @param resourceId
     */
    private TextView returnTextView(int resourceId) {
        return (TextView) mRoot.findViewById(resourceId);
    }

    /**
     * show dialog to set time
     *
     * @param v
     * @param displayTextView
     * @param isFrom
     */
    private void showDialog(final View v, final TextView displayTextView, boolean isFrom) {
        // The picker has hour, minute and AM/PM wheels filled from resource arrays, each with
        // offset 1 and selection 1 before the dialog opens.
        View outerView = LayoutInflater.from(v.getContext()).inflate(R.layout.time_picker_layout, null);
        final WheelView wv = (WheelView) outerView.findViewById(R.id.hr);
        final WheelView wm = (WheelView) outerView.findViewById(R.id.min);
        final WheelView wa = (WheelView) outerView.findViewById(R.id.ampm);
        wv.setOffset(1);
        wv.setItems(Arrays.asList(getResources().getStringArray(R.array.hours)));
        wv.setSeletion(1);
        wm.setOffset(1);
        wm.setItems(Arrays.asList(getResources().getStringArray(R.array.mins)));
        wm.setSeletion(1);
        wa.setOffset(1);
        wa.setItems(Arrays.asList(getResources().getStringArray(R.array.timezone)));
        wa.setSeletion(1);
        // show() comes before the findViewById calls because a dialog's views can be found only
        // once show() has built its content. The dialog reuses the ids btn_save and btn_cancel,
        // but these lookups search the dialog, not the fragment.
        final AlertDialog alertDialog = new AlertDialog.Builder(v.getContext()).setView(outerView).show();
        ((Button) alertDialog.findViewById(R.id.btn_save)).setText(getResources().getText(R.string.set));
        if (isFrom) {
            ((TextView) alertDialog.findViewById(R.id.heading)).setText(getResources().getText(R.string.from_txt));
        } else {
            ((TextView) alertDialog.findViewById(R.id.heading)).setText(getResources().getText(R.string.to_txt));
        }
        alertDialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is hour, colon, minute, space, AM/PM, for example "7:30 PM" when the wheels
                // show 7, 30 and PM; save parses it with ProfileUtil.get24HrsFormat and validateUI
                // compares it as text.
                displayTextView.setText((wv.getSeletedItem()) + ":" + wm.getSeletedItem() + " " + wa.getSeletedItem());
                alertDialog.dismiss();
            }
        });
        alertDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


    }

    /**
     * check changed in radio group
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean[] selectedArr;
        // Each case clears selectedDays first so setSelectedDays starts empty rather than
        // appending to earlier digits.
        switch (checkedId) {
            case R.id.weekdays:
                selectedDays = "";
                selectedArr = Util.getSelectableDaysByRepeatType(0);
                setViews(dayViewIds, selectedArr);
                disableTextview(dayViewIds);
                selectedDay = "Weekdays";
                setSelectedDays(selectedArr);
                break;
            case R.id.weekends:
                selectedDays = "";
                selectedArr = Util.getSelectableDaysByRepeatType(1);
                setViews(dayViewIds, selectedArr);
                disableTextview(dayViewIds);
                selectedDay = "Weekends";
                setSelectedDays(selectedArr);
                break;
            case R.id.daily:
                selectedDays = "";
                selectedArr = Util.getSelectableDaysByRepeatType(2);
                setViews(dayViewIds, selectedArr);
                disableTextview(dayViewIds);
                // Daily leaves selectedDays empty; save builds the daily sid from fixed digits
                // instead.
                selectedDay = "Daily";
                break;

            case R.id.weekly:
                selectedDays = "";
                selectedArr = Util.getSelectableDaysByRepeatType(3);
                setViews(dayViewIds, selectedArr);
                // When editing, "Days" shows the copy's stored digits instead of the defaults; a
                // null digit string falls back to the type 3 defaults, as does a new schedule.
                if (tmpSchedule != null) {
                    selectedArr = new boolean[7];
                    if (tmpSchedule.getDay() == null) {
                        selectedArr = Util.getSelectableDaysByRepeatType(3);
                    } else {
                        for (char d : tmpSchedule.getDay().toCharArray()) {
                            // Day digits run 1 for Monday through 7 for Sunday, matching the order
                            // of dayViewIds. "135" selects indexes 0, 2 and 4. Any character other than 1
                            // to 7 throws here.
                            selectedArr[Integer.parseInt("" + d) - 1] = true;
                        }
                    }
                }
                setViews(dayViewIds, selectedArr);
                // Only this case makes the toggles clickable; every other case disables them.
                enableTextview(dayViewIds);
                selectedDay = "Days";
                setSelectedDays(selectedArr);

                break;
        }
    }

    /**
     * set selected values of week in textview
     *
     * @param aar
     * @param days
     */
    public void setViews(int[] aar, boolean[] days) {
        // days needs at least as many entries as aar; entry i selects the view for digit i + 1.
        for (int i = 0; i < aar.length; i++) {
            TextView tmp = returnTextView(aar[i]);
            tmp.setSelected(days[i]);
        }
    }

    /**
     * disable all text view
     *
     * @param aar
     */
    private void disableTextview(int[] aar) {
        // Used for the fixed repeat types so the day toggles cannot change selectedDays.
        for (int size : aar) {
            TextView tmp = returnTextView(size);
            tmp.setClickable(false);
        }
    }

    /**
     * enable all text in ui
     *
     * @param aar
     */
    private void enableTextview(int[] aar) {
        for (int size : aar) {
            TextView tmp = returnTextView(size);
            tmp.setClickable(true);
        }
    }

    /**
     * toggle the selection of a day and update the selected days
     *
     * @param textView
     * @param dayName
     */
    private void setVisiblity(TextView textView, String dayName) {
        // Removing uses String.replace, which deletes every occurrence of the digit; adding
        // appends, so the order follows taps: from "135", tapping Tuesday gives "1352", then
        // tapping Monday gives "352".
        if (textView.isSelected()) {
            textView.setSelected(false);
            selectedDays = selectedDays.replace(dayName, "");
        } else {
            textView.setSelected(true);
            selectedDays = selectedDays + dayName;
        }
    }

    /**
     * validate schedule cycle and days
     */
    private int validateUI() {
        // Returns 0 when all checks pass, else -1 after a toast. Checks run in order: start time
        // picked, at least one day for the "Days" type, start text different from stop text. An
        // exception, for example from a null selectedDay, is caught and also returns -1.
        int result = -1;
        try {
            if (from.getText().toString().equalsIgnoreCase("select")) {
                Toast.makeText(getActivity(), getString(R.string.start_time_error), Toast.LENGTH_LONG).show();
            } else if (selectedDay.equalsIgnoreCase("Days") && selectedDays.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), getString(R.string.invalid_day_days_selectionerror), Toast.LENGTH_LONG).show();
            } else if (from.getText().toString().equalsIgnoreCase(to.getText().toString())) {
                Toast.makeText(getActivity(), getString(R.string.start_end_time_errr), Toast.LENGTH_LONG).show();
            } else {
                result = 0;
            }
        } catch (Exception e) {
            CustomToast.showLongToastPermanent(getActivity(), "Please Enter Correct Fields");
        }
        return result;
    }

    /**
     * make a list of saved schedule available here
     */
    private void setCreatedScheduleList() {
        // Matches names case-insensitively, so entries saved as "schedule" during edits are found
        // too; each match is cast to Schedule.
        schedules = new ArrayList<>();
        Profile profile = ProfileController.getInstance().getProfile();
        for (SubProfile subProfile : profile.getSubProfiles()) {
            if (subProfile.getSubProfileName().equalsIgnoreCase("Schedule")) {
                schedules.add((Schedule) subProfile);
            }
        }
    }

    /**
     * set selected schedule cycle and days into relative views
     */
    private void setSelectedScheduleIntoViews() {
        // Stored 24-hour times are shown in 12-hour form, the same text save later parses back
        // with get24HrsFormat.
        from.setText(ProfileUtil.get12hrsFormatFrom24Hrs(tmpSchedule.getStart()));
        to.setText(ProfileUtil.get12hrsFormatFrom24Hrs(tmpSchedule.getStop()));
        // A type other than these four names leaves selectedDay unset and no button checked here;
        // save then fills it from the copy.
        if (tmpSchedule.getDays().equalsIgnoreCase("weekdays")) {
            boolean[] selectedArr = Util.getSelectableDaysByRepeatType(0);
            setViews(dayViewIds, selectedArr);
            disableTextview(dayViewIds);
            selectedDay = "Weekdays";
            RadioButton weekdayButton = (RadioButton) mRoot.findViewById(R.id.weekdays);
            // With the group listener set, checking this button fires onCheckedChanged when its
            // state changes, which refills selectedDays.
            weekdayButton.setChecked(true);

        } else if (tmpSchedule.getDays().equalsIgnoreCase("weekends")) {
            boolean[] selectedArr = Util.getSelectableDaysByRepeatType(1);
            setViews(dayViewIds, selectedArr);
            disableTextview(dayViewIds);
            selectedDay = "Weekends";
            RadioButton weekdayButton = (RadioButton) mRoot.findViewById(R.id.weekends);
            weekdayButton.setChecked(true);

        } else if (tmpSchedule.getDays().equalsIgnoreCase("daily")) {
            boolean[] selectedArr = Util.getSelectableDaysByRepeatType(2);
            setViews(dayViewIds, selectedArr);
            disableTextview(dayViewIds);
            selectedDay = "Daily";
            RadioButton weekdayButton = (RadioButton) mRoot.findViewById(R.id.daily);
            weekdayButton.setChecked(true);

        } else if (tmpSchedule.getDays().equalsIgnoreCase("Days")) {
            boolean[] selectedArr = new boolean[7];
            // Same digit-to-index mapping as in onCheckedChanged; a null digit string throws here.
            for (char d : tmpSchedule.getDay().toCharArray()) {
                selectedArr[Integer.parseInt("" + d) - 1] = true;
            }

            setViews(dayViewIds, selectedArr);
            enableTextview(dayViewIds);
            selectedDay = "Days";
            RadioButton weekdayButton = (RadioButton) mRoot.findViewById(R.id.weekly);
            weekdayButton.setChecked(true);
        }
    }

    /**
     * Appends the 1-based index of each true entry: {true, false, true, false, false, false,
     * false} adds "13". Callers clear selectedDays first.
     */
    private void setSelectedDays(boolean[] weekDays) {
        for (int i = 0; i < weekDays.length; i++) {
            if (weekDays[i]) {
                selectedDays = selectedDays.concat(String.valueOf(i + 1));
            }
        }
    }

    @Override
    public void onSuccessUplodingFile(String response) {
        // The upload runs on a background thread, so the UI work is posted to the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // First upload for an edited schedule with devices: the box is asked to apply it,
                // with the profile's 1-based position as two digits ("02" for the second profile),
                // and the timer limits the wait to 40 seconds.
                if (isEditable && !isOnlyXml) {
                    startTimer();
                    BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProfileScheduleSaveRequestData(String.format("%02d", profileNames.indexOf(ProfileController.getInstance().getProfileName()) + 1))));
                } else if (isOnlyXml) {
                    copyingTmpDataToOriginal();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    isOnlyXml = false;
                    isEditable = false;
                    CustomToast.showLongToastPermanent(getActivity(), getString(R.string.schedule_saved_successfully));
                    getFragmentManager().popBackStack();
                } else {
                    CustomToast.showLongToastPermanent(getActivity(), getString(R.string.schedule_saved_successfully));
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    getFragmentManager().popBackStack();
                }
            }
        });
    }

    @Override
    public void onErrorUploadingFile(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed upload rolls back: ProfileUtil.revertPreviousState runs for the profile
                // name, generateTxt rebuilds the schedule text from the profile as then loaded,
                // and the screen closes. A failing revert is only logged.
                Logger.d("failed to upload tmpSchedule settting", message);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                isOnlyXml = false;
                isEditable = false;
                CustomToast.showLongToastPermanent(getActivity(), getString(R.string.failed_upload_title));
                try {
                    ProfileUtil.revertPreviousState(ProfileController.getInstance().getProfileName());
                } catch (Exception e) {
                    Logger.d("Error in converting old to new xml Schedule Setting", message);
                }
                generateTxt();
                closeDialog();
            }
        });
    }

    @Override
    public void onSocketSuccess(final String data) {
        Logger.d("daya", data);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only replies whose "cmd" equals the save-schedule command are handled; other
                // socket traffic is ignored. Cancelling the timer first keeps onFinish from
                // reverting after a reply.
                if (Util.getJsonDataByField("cmd", data).equals(CommandCollectionUtil.getCommandByName(R.string.cmd_save_schedule_profile))) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    MultiJsonModel model = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
                    // The result code is the "03" entry of the reply data: "0" saved, "1" no
                    // change, anything else handled as failure. Both non-zero cases revert and
                    // close; only "1" shows a toast.
                    String result = (String) model.getData().get("03");
                    if (result.equalsIgnoreCase("0")) {
                        // After "0" the profile's text file is uploaded again; with isEditable and
                        // isOnlyXml now false, that upload's success takes the final branch of
                        // onSuccessUplodingFile, which closes the screen.
                        CustomToast.showLongToastPermanent(getActivity(), getString(R.string.schedule_saved_successfully));
                        isEditable = false;
                        progressDialog.setMessage("Please Wait !! Schedule Saved Successfully");
                        copyingTmpDataToOriginal();
                        final ArrayList<String> arrayList = new ArrayList<>();
                        arrayList.add(ConstantUtil.EXTERNAL_PATH + getString(R.string.profiles_directory) + "/" + ProfileController.getInstance().getProfileName() + ".txt");
                        Thread task = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (ConstantUtil.isConnectedToLocalNetwork) {
                                    FTPFileUpload fig = new FTPFileUpload(getActivity());
                                    fig.uploadMultipleFileWithFtp4j(arrayList, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                                } else {
                                    FileUploadUsingCloud fileUploadUsingCloud = new FileUploadUsingCloud();
                                    fileUploadUsingCloud.uploadMultipleFiles(SocketUrl.getCloudFileUploadUrl(), arrayList);
                                }
                            }
                        });
                        task.start();
                    } else if (result.equalsIgnoreCase("1")) {
                        CustomToast.showLongToastPermanent(getActivity(), "No Change in Profile");
                        isEditable = false;
                        isOnlyXml = false;
                        progressDialog.setMessage("No Change in Profile");
                        ProfileUtil.revertPreviousState(ProfileController.getInstance().getProfileName());
                        generateTxt();
                        closeDialog();
                    } else {
                        isEditable = false;
                        isOnlyXml = false;
                        ProfileUtil.revertPreviousState(ProfileController.getInstance().getProfileName());
                        generateTxt();
                        closeDialog();
                    }
                    Logger.d("", "profile saved on server");
                }
            }
        });
    }


    /**
     * dismiss the progress dialog and leave this screen
     */
    private void closeDialog() {
        // The back stack is popped only when the dialog exists; onCreateView creates it
        // unconditionally, so callers leave the screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
            getFragmentManager().popBackStack();
        }
    }


    public void startTimer() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 40000 ms in 1000 ms steps gives about 40 log lines, then onFinish treats the
                // missing reply as failure and reverts as an upload error does. It is created
                // inside runOnUiThread so its callbacks run on the main thread, where the dialog
                // and toasts are touched.
                countDownTimer = new CountDownTimer(40000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Logger.d("AdminLoginTimer", "Time remining is  " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        Logger.d("AdminLoginTimer", "Time Up in Gudget Fragment");
                        countDownTimer = null;
                        CustomToast.showLongToastPermanent(getActivity(), getString(R.string.error_msg_on_failed_profile_insertion));
                        isOnlyXml = false;
                        isEditable = false;
                        progressDialog.setMessage("Error!!");
                        ProfileUtil.revertPreviousState(ProfileController.getInstance().getProfileName());
                        generateTxt();
                        closeDialog();
                    }
                }.start();
            }
        });
    }

    private void generateTxt() {
        try {
            // Reloads the controller's profile by name first, so the text follows the profile
            // state after a revert; the position uses the same 1-based rule as profilePos, and
            // errors are only logged.
            ProfileController.getInstance().generateProfile(ProfileController.getInstance().getProfileName());
            int profilePostition = profileNames.indexOf(ProfileController.getInstance().getProfileName()) + 1;
            String scheduletxtdata = ProfileUtil.scheduleTxtGenerator(ProfileController.getInstance().getProfile());
            ProfileUtil.createTxtFile(scheduletxtdata, ProfileController.getInstance().getExistingStatus(), 1, profilePostition);
        } catch (Exception e) {
            Logger.d("Old File write Error", e.getMessage());
        }
    }

    private void copyingTmpDataToOriginal() {
        // Copies sid, start, stop, days and day; the devices and sub-profile name of
        // originalSchedule stay as they were.
        originalSchedule.setSid(tmpSchedule.getSid());
        originalSchedule.setStart(tmpSchedule.getStart());
        originalSchedule.setStop(tmpSchedule.getStop());
        originalSchedule.setDays(tmpSchedule.getDays());
        originalSchedule.setDay(tmpSchedule.getDay());
    }
}
