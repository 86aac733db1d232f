/*
 * Backs the per-device rows of an immediate-profile editor. A static map from slave address to
 * that slave's list of port actions is seeded by initmap from a sub-profile. Each provisioned
 * device is drawn as one of three rows: an on/off switch, an open/hold/close row, or an intensity
 * row that moves in steps of 25. Each row reads its first state from the map and writes user
 * changes back through setActionIntoList, which for device ids "050" and "051" also rewrites a
 * paired action on the second port. mappingIntoController turns the map into sorted Device entries
 * on the profile's immediate sub-profile. initmap must run before rows are built or saved, because
 * both paths read the map.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.syretra.homesmart.R;
import com.syretra.homesmart.controller.ProfileController;
import com.syretra.homesmart.model.Profiles.Action;
import com.syretra.homesmart.model.Profiles.Device;
import com.syretra.homesmart.model.Profiles.Immediate;
import com.syretra.homesmart.model.Profiles.Profile;
import com.syretra.homesmart.model.Profiles.Status;
import com.syretra.homesmart.model.Profiles.SubProfile;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.ProfileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImmediateViewType {

    /**
     * Working copy of the edited actions, keyed by slave address. Lookups go through
     * getOnlySlaveId, so an entry seeded by initmap is found only when the device address equals
     * that shortened form. The map is null until initmap runs.
     */
    static private HashMap<String, ArrayList<Action>> selectedDevices;
    private static TextView mTextView;
    private static SubProfile subProfileObject;

    /**
     * Starts a new editing session. Each device's action list is copied into a new ArrayList, so
     * adding or removing actions here leaves the sub-profile's own lists unchanged until
     * mappingIntoController builds devices from the map. A later device with the same address
     * replaces the earlier entry.
     */
    public static void initmap(SubProfile subProfileObject) {
        ImmediateViewType.subProfileObject = subProfileObject;
        selectedDevices = new HashMap<>();
        for (Device device : subProfileObject.getDevices()) {
            selectedDevices.put(device.getAddr(), new ArrayList<>(device.getAction()));
        }
    }


    /**
     * Builds or refreshes one device row for the adapter. A passed-in row is reused only when its
     * tag equals, ignoring case, both the device's port method and its slave id; otherwise a new
     * row is inflated and tagged. Devices with a digital port method or slave id "DD-000" get the
     * three-button layout when their id is "050" and the switch layout otherwise; all other
     * devices get the intensity layout. The listeners capture childText, so every click writes to
     * that device's own entry in the map.
     */
    public static View childViewInflator(View mView, final com.syretra.homesmart.model.provision.Device childText, final Context context, final ProfileBaseAdapter profileBaseAdapter) {
        if (mView == null || !childText.getPort1Method().equalsIgnoreCase(mView.getTag().toString()) || !childText.getSlaveId().equalsIgnoreCase(mView.getTag().toString())) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (childText.getPort1Method().equalsIgnoreCase("digitalOutput") || childText.getPort1Method().equalsIgnoreCase("digitalInput") || childText.getSlaveId().equalsIgnoreCase("DD-000")) {
                if (childText.getDeviceId().equalsIgnoreCase("050")) {
                    mView = infalInflater.inflate(R.layout.row_gadget_do_curtain, null);
                    // For slave "DD-000" the tag is the slave id rather than the port method.
                    if (childText.getSlaveId().equalsIgnoreCase("DD-000")) {
                        mView.setTag(childText.getSlaveId());
                    } else {
                        mView.setTag(childText.getPort1Method());
                    }
                } else {
                    mView = infalInflater.inflate(R.layout.row_gadget_do_item, null);
                    mView.setTag(childText.getPort1Method());
                }

            } else {
                mView = infalInflater.inflate(R.layout.row_gadget_intensity_item, null);
                mView.setTag(childText.getPort1Method());
            }
        }
        TextView txtListChild = mView
                .findViewById(R.id.lblListItem);
        ImageView gadgetIcon = mView.findViewById(R.id.trVouchersImage);
        gadgetIcon.setImageResource(Util.getIconIdByCode(childText.getDeviceId(),false, ThemesUtils.getAppliedTheme()));

        final CheckBox checkBox = mView.findViewById(R.id.checkStatus);
        // The check box is always hidden here; the state is changed only through the switch, the
        // three buttons or the plus and minus buttons.
        checkBox.setVisibility(View.GONE);
        txtListChild.setText(childText.getDeviceName());
        // The first state comes from the edited map, not from the device's live status. It is 0
        // when no matching action exists, or, for id "050", the curtain status built from two "0"
        // ports.
        Status status = getImmediateProfleStatus(childText);
        if (childText.getPort1Method().equalsIgnoreCase("digitalOutput") || childText.getPort1Method().equalsIgnoreCase("digitalInput") || childText.getSlaveId().equalsIgnoreCase("DD-000")) {
            if (childText.getDeviceId().equalsIgnoreCase("050")) {
                final Button btnClose = mView.findViewById(R.id.btn_close);
                final Button btnOpen = mView.findViewById(R.id.btn_open);
                final Button btnHold = mView.findViewById(R.id.btn_hold);
                final FrameLayout layout = mView.findViewById(R.id.fragment_container);
                final TextView txtOpen=mView.findViewById(R.id.tv_open);
                final TextView txtClose=mView.findViewById(R.id.tv_close);
                final TextView txtHold=mView.findViewById(R.id.tv_hold);
                // The stored state is painted first. Each of the three listeners then repaints and
                // records its own state code: 1 for hold, 0 for close and 2 for open.
                // setActionIntoList later splits that code across the two ports.
                setCurtainStatus(status.getState(), btnClose, btnOpen, btnHold,txtOpen,txtClose,txtHold, context);
                mView.findViewById(R.id.btn_hold).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setCurtainStatus(1, btnClose, btnOpen, btnHold,txtOpen,txtClose,txtHold, context);
                        setActionIntoList(childText, "1", "0");
                    }
                });
                mView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setCurtainStatus(0, btnClose, btnOpen, btnHold,txtOpen,txtClose,txtHold, context);
                        setActionIntoList(childText, "0", "0");
                    }
                });
                mView.findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setCurtainStatus(2, btnClose, btnOpen, btnHold,txtOpen,txtClose,txtHold, context);
                        setActionIntoList(childText, "2", "0");
                    }
                });
            } else {
                final SwitchButton switchButton = mView.findViewById(R.id.sb_text);
                switchButton.setTextColor(context.getResources().getColorStateList(R.color.switch_selector));
                if (ThemesUtils.getAppliedTheme() == 0) {
                    switchButton.setBackDrawable(context.getResources().getDrawable(R.drawable.selector_track));
                    switchButton.setThumbDrawable(context.getResources().getDrawable((R.drawable.customswitchselector)));
                } else {
                    switchButton.setBackDrawable(context.getResources().getDrawable(R.drawable.selector_track));
                    switchButton.setThumbDrawable(context.getResources().getDrawable((R.drawable.customswitchselector)));
                }
                // On a reused row the old listener is still attached at this point. The no-event
                // setter inside setDOStatus keeps the stored state from being written back as if
                // the user had changed it.
                setDOStatus(mView, status.getState(), switchButton);
                switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        profileBaseAdapter.notifyDataSetChanged();
                        // The switch position becomes the port state, "1" when checked and "0"
                        // otherwise. The active flag passed from every row is "0".
                        String isRemove = isChecked ? "1" : "0";
                        setActionIntoList(childText, isRemove, "0");

                    }
                });
            }
        } else {
            final TextView mTextView = mView
                    .findViewById(R.id.txt_percent);
            final FrameLayout mFrameLayout = mView.findViewById(R.id.light_container);
            // The stored state is shown directly as a percentage, so a state of 75 renders "75%",
            // and any non-zero value marks the container selected.
            setIntensityGadget(context, status.getState(), mTextView, mFrameLayout);
            mView.findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current value is parsed back from the label by dropping its last
                    // character, so the label must hold a number followed by one character.
                    // Example: "50%" gives 50, plus 25 gives 75, which is shown as "75%" and
                    // recorded as "075".
                    String textValue = "" + mTextView.getText().subSequence(0, mTextView.length() - 1);
                    int text = Integer.parseInt(textValue);
                    text = text + 25;
                    // A step past 100, for example from 100 to 125, only resets the label to
                    // "100%" and records nothing. Reaching exactly 100 is painted and recorded
                    // like any other step.
                    if (text == 100) {
                        setIntensityGadget(context, text, mTextView, mFrameLayout);
                        setActionIntoList(childText, String.format("%03d", text), "0");
                    } else if (text > 100) {
                        mTextView.setText("100%");
                    } else {
                        setIntensityGadget(context, text, mTextView, mFrameLayout);
                        setActionIntoList(childText, String.format("%03d", text), "0");
                    }


                }
            });
            mView.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String textValue = "" + mTextView.getText().subSequence(0, mTextView.length() - 1);
                    int text = Integer.parseInt(textValue);
                    // Mirrors the plus button. 25 minus 25 gives 0, which is recorded as "000";
                    // going below zero, for example from 0 to -25, repaints 0% without recording
                    // anything.
                    text = text - 25;
                    Logger.d("ac temp", "" + text);

                    if (text == 0) {
                        Logger.d("ac temp inside ==32", "" + text);
                        setIntensityGadget(context, text, mTextView, mFrameLayout);
                        setActionIntoList(childText, String.format("%03d", text), "0");
                    } else if (text < 0) {
                        Logger.d("ac temp inside >32", "" + text);

                        setIntensityGadget(context, 0, mTextView, mFrameLayout);
                    } else {
                        Logger.d("ac temp inside <32", "" + text);

                        setIntensityGadget(context, text, mTextView, mFrameLayout);
                        setActionIntoList(childText, String.format("%03d", text), "0");
                    }


                }
            });
        }
        return mView;
    }

    /**
     * Finds the action for this device's port in the map entry of its shortened slave id and turns
     * it into a Status. A match on port1, slave id and type yields the parsed state; for id "050"
     * it is combined with the other port's stored value through ProfileUtil.getStatusForCurtain,
     * port1 value first. A port2 match for id "050" does the same, again with port1's value first.
     * With no match the state is 0, or for id "050" the curtain status of two "0" ports. A
     * non-numeric stored state makes Integer.parseInt throw.
     */
    private static Status getImmediateProfleStatus(com.syretra.homesmart.model.provision.Device childText) {
        ArrayList<Action> actions = selectedDevices.get(getOnlySlaveId(childText.getSlaveId()));
        boolean isPresent = false;
        Status deviecStatus = new Status();
        if (actions != null) {
            for (Action action : actions) {
                Logger.d("impt get im", " slave  : " + childText.getSlaveId() + " status for 1" + action.getPort() + " room " + childText.getRoomName() + " status" + action.getState());
                // Ports are compared in the form that ProfileUtil.getPortForProfile builds from
                // the numeric port and the port method. getSelectedDevice writes the same form, so
                // reads and writes refer to the same action.
                if (action.getPort().equalsIgnoreCase(ProfileUtil.getPortForProfile(Integer.parseInt(childText.getPort1().substring(0, childText.getPort1().length())), childText.getPort1Method())) && action.getSlaveId().equalsIgnoreCase(getOnlySlaveId(childText.getSlaveId())) && action.getType().equalsIgnoreCase(childText.getPort1Method())) {
                    if (childText.getPort1Method().equalsIgnoreCase("digitalOutput") || childText.getPort1Method().equalsIgnoreCase("digitalInput") || childText.getSlaveId().equalsIgnoreCase("DD-000")) {
                        if (childText.getDeviceId().equalsIgnoreCase("050")) {
                            Logger.d("check for curtain inside existing", " room " + childText.getRoomName() + " port " + childText.getPort1() + childText.getSlaveId());
                            // port2 is parsed as a number, so a device with id "050" must carry a
                            // numeric second port.
                            int nextPostion = Integer.parseInt(childText.getPort2());
                            String nextPrtvalue = ProfileUtil.getStatus(actions, ProfileUtil.getPortForProfile(nextPostion, childText.getPort1Method()));
                            deviecStatus.setState(ProfileUtil.getStatusForCurtain(action.getState(), nextPrtvalue));
                            return deviecStatus;
                        } else {
                            deviecStatus.setState(Integer.parseInt(action.getState()));
                            return deviecStatus;
                        }
                    } else {
                        deviecStatus.setState(Integer.parseInt(action.getState()));
                        return deviecStatus;
                    }

                } else if (childText.getDeviceId().equalsIgnoreCase("050") && action.getPort().equalsIgnoreCase(ProfileUtil.getPortForProfile(Integer.parseInt(childText.getPort2().substring(0, childText.getPort2().length())), childText.getPort1Method())) && action.getSlaveId().equalsIgnoreCase(getOnlySlaveId(childText.getSlaveId()))) {
                    Logger.d("check for curtain inside new", " room " + childText.getRoomName() + " port " + childText.getPort1() + childText.getSlaveId());
                    int nextPostion = Integer.parseInt(childText.getPort1());
                    String nextPrtvalue = ProfileUtil.getStatus(actions, ProfileUtil.getPortForProfile(nextPostion, childText.getPort1Method()));
                    deviecStatus.setState(ProfileUtil.getStatusForCurtain(nextPrtvalue, action.getState()));
                    return deviecStatus;
                }
            }
            if (!isPresent && childText.getDeviceId().equalsIgnoreCase("050")) {
                deviecStatus.setState(ProfileUtil.getStatusForCurtain("0", "0"));
                return deviecStatus;
            }
            deviecStatus.setState(0);
            return deviecStatus;
        }
        if (childText.getDeviceId().equalsIgnoreCase("050")) {
            Logger.d("check for curtain inside new", " room " + childText.getRoomName() + " port " + childText.getPort1() + childText.getSlaveId());
            deviecStatus.setState(ProfileUtil.getStatusForCurtain("0", "0"));
            return deviecStatus;
        }
        deviecStatus.setState(0);
        return deviecStatus;
    }


    /**
     * Records one user change for a device. The new action is built for port1. If the slave's list
     * already has an action with the same port, slave id and type, that action is replaced;
     * otherwise the new one is added. For ids "050" and "051" a second action on port2 is also
     * rewritten, and the list is sorted before it goes back into the map.
     */
    private static void setActionIntoList(com.syretra.homesmart.model.provision.Device selectedDevice, String state, String isActive) {
        Action action = getSelectedDevice(selectedDevice, state, isActive);
        if (selectedDevices.containsKey(getOnlySlaveId(selectedDevice.getSlaveId())) && hasMatchingAction(selectedDevices.get(getOnlySlaveId(selectedDevice.getSlaveId())), action)) {
            ArrayList<Action> actions = selectedDevices.get(getOnlySlaveId(selectedDevice.getSlaveId()));
            // The list changes inside this loop, and the loop breaks right after, so iteration
            // never continues over the changed list.
            for (Action tmpAction : actions) {
                if (tmpAction.getPort().equalsIgnoreCase(action.getPort()) && tmpAction.getSlaveId().equalsIgnoreCase(action.getSlaveId()) && tmpAction.getType().equalsIgnoreCase(action.getType())) {
                    actions.remove(tmpAction);
                    // The state code is split over two ports. "0" gives port1 "0" and port2 "1";
                    // "1" gives both ports "0"; "2" gives port1 "1" and port2 "0". Any other code
                    // keeps the given state on port1 and puts "0" on port2.
                    if (selectedDevice.getDeviceId().equalsIgnoreCase("050")) {
                        String value = "0";
                        switch (state) {
                            case "0":
                                action.setState("0");
                                value = "1";
                                break;
                            case "1":
                                action.setState("0");
                                value = "0";
                                break;
                            case "2":
                                action.setState("1");
                                value = "0";
                                break;
                        }
                        // The port2 action found by ProfileUtil.getSecondPortAction is removed
                        // before the new one is added, so the pair is rewritten rather than
                        // extended.
                        Action exstingAction = ProfileUtil.getSecondPortAction(actions, ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), action.getType()), action.getType());
                        actions.remove(exstingAction);
                        Action exstingAction_ = new Action(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), action.getType()), value, action.getType(), selectedDevice.getDeviceId(), selectedDevice.getDeviceStatus());
                        exstingAction_.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));
                        actions.add(exstingAction_);
                    } else if (selectedDevice.getDeviceId().equalsIgnoreCase("051")) {
                        String pinStatus = "";
                        if (Integer.parseInt(state) > 0) {
                            pinStatus = "1";
                        } else {
                            pinStatus = "0";
                        }
                        String type = ((action.getType().equalsIgnoreCase("analogeOutput")) ? "digitalOutput" : action.getType());
                        Action exstingAction = ProfileUtil.getSecondPortAction(actions, ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), type), type);
                        actions.remove(exstingAction);
                        Action exstingAction_ = new Action(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), type), pinStatus, type, selectedDevice.getDeviceId(), selectedDevice.getDeviceStatus());
                        exstingAction_.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));
                        actions.add(exstingAction_);
                    }
                    // The port1 action is appended after the port2 one; getSortedActions then sets
                    // the order kept in the map.
                    actions.add(action);
                    actions = ProfileUtil.getSortedActions(actions);
                    selectedDevices.put(getOnlySlaveId(selectedDevice.getSlaveId()), actions);
                    break;
                }
            }
        } else {
            // This port has no action yet, so this action plus any second-port action is added to
            // the slave's list, or to a new list when the slave has none.
            ArrayList<Action> actions = selectedDevices.containsKey(getOnlySlaveId(selectedDevice.getSlaveId())) ? selectedDevices.get(getOnlySlaveId(selectedDevice.getSlaveId())) : new ArrayList<Action>();
            if (selectedDevice.getDeviceId().equalsIgnoreCase("050") && action.getSlaveId().equalsIgnoreCase(action.getSlaveId())) {
                String value = "0";
                switch (state) {
                    case "0":
                        action.setState("0");
                        value = "1";
                        break;
                    case "1":
                        action.setState("0");
                        value = "0";
                        break;
                    case "2":
                        action.setState("1");
                        value = "0";
                        break;
                }
                Action exstingAction = ProfileUtil.getSecondPortAction(actions, ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), action.getType()), action.getType());
                actions.remove(exstingAction);
                Action exstingAction_ = new Action(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), action.getType()), value, action.getType(), selectedDevice.getDeviceId(), selectedDevice.getDeviceStatus());
                exstingAction_.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));
                actions.add(exstingAction_);
            } else if (selectedDevice.getDeviceId().equalsIgnoreCase("051")) {
                String pinStatus = "";
                if (Integer.parseInt(state) > 0) {
                    pinStatus = "1";
                } else {
                    pinStatus = "0";
                }
                String type = ((action.getType().equalsIgnoreCase("analogeOutput")) ? "digitalOutput" : action.getType());
                Action exstingAction = ProfileUtil.getSecondPortAction(actions, ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), type), type);
                actions.remove(exstingAction);
                Action exstingAction_ = new Action(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), type), pinStatus, type, selectedDevice.getDeviceId(), selectedDevice.getDeviceStatus());
                exstingAction_.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));
                actions.add(exstingAction_);
            }
            actions.add(action);
            actions = ProfileUtil.getSortedActions(actions);
            selectedDevices.put(getOnlySlaveId(selectedDevice.getSlaveId()), actions);
        }
    }


    /**
     * Reduces a slave id to the key used in the map. An id containing "DA" becomes "DA000" and one
     * containing "DD" becomes "DD000", with "DA" checked first and the test case-sensitive. Other
     * ids keep the text after the first hyphen, so "AB-012" gives "012". An id with no hyphen is
     * returned whole, because indexOf gives -1 and the substring then starts at 0.
     */
    private static String getOnlySlaveId(String slaveId) {
        String addr;
        if (slaveId.contains("DA")) {
            addr = "DA000";
        } else if (slaveId.contains("DD")) {
            addr = "DD000";
        } else {
            addr = slaveId.substring(slaveId.indexOf("-") + 1, slaveId.length());
        }
        return addr;
    }

    /**
     * Matches on port, slave id and type, all ignoring case. The state is not compared, so an
     * action with a different state still counts as present and is replaced.
     */
    private static boolean hasMatchingAction(ArrayList<Action> actions, Action action) {
        for (Action tmpAction : actions) {
            if (tmpAction.getPort().equalsIgnoreCase(action.getPort()) && tmpAction.getSlaveId().equalsIgnoreCase(action.getSlaveId()) && tmpAction.getType().equalsIgnoreCase(action.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a step index from "0" to "4" onto three-digit percentages, so "3" gives "075". Any
     * other input gives an empty string.
     */
    private static String getIntensityStatus(String range) {
        String step = "";
        switch (range) {
            case "0":
                step = String.format("%03d", 0);
                break;
            case "1":
                step = String.format("%03d", 25);
                break;
            case "2":
                step = String.format("%03d", 50);
                break;
            case "3":
                step = String.format("%03d", 75);
                break;
            case "4":
                step = String.format("%03d", 100);
                break;
        }
        return step;
    }

    /**
     * Builds the port1 action for a device with the given state and active flag. The port comes
     * from ProfileUtil.getPortForProfile on the numeric port1 and the port method, and the slave
     * id is shortened with getOnlySlaveId. This matches how getImmediateProfleStatus looks actions
     * up. A non-numeric port1 throws NumberFormatException.
     */
    private static Action getSelectedDevice(com.syretra.homesmart.model.provision.Device device, String state, String isActiove) {
        Action action = new Action();
        Logger.d("check for curtain inside selection", " room " + device.getRoomName() + " port " + device.getPort1() + device.getSlaveId());
        action.setPort(ProfileUtil.getPortForProfile(Integer.parseInt(device.getPort1().substring(0, device.getPort1().length())), device.getPort1Method()));
        action.setObjectType(device.getDeviceId());
        action.setType(device.getPort1Method());
        action.setSlaveId(getOnlySlaveId(device.getSlaveId()));
        action.setIsActive(isActiove);
        if (device.getDeviceId().equalsIgnoreCase("050")) {
            action.setObjectType(device.getDeviceId());
        }
        action.setState(state);
        Logger.d("impt", " slave  : " + device.getSlaveId() + " status for 1" + action.getPort() + " room " + device.getRoomName() + " status" + action.getState());

        return action;
    }

    /**
     * Writes the map back into the profile held by ProfileController. The profile is regenerated
     * for the current profile name. Its sub-profile named "immediate", in any case and the last
     * one if there are several, is reused; otherwise a new Immediate named "Immediate" is created.
     * Each map entry becomes one Device with the key as its address and the list as its actions,
     * and the devices are sorted with Device.slaveComparator. Any exception, including a null map
     * before initmap, is only logged.
     */
    public static void mappingIntoController() {
        try {
            ProfileController profileController = ProfileController.getInstance();
            SubProfile tempSubProfile = null;
            boolean isSubprofileExist = false;

            ArrayList<Device> devices = new ArrayList<>();
            profileController.generateProfile(profileController.getProfileName());
            Profile profile = profileController.getProfile();
            for (SubProfile subProfile : profile.getSubProfiles()) {
                if (subProfile.getSubProfileName().equalsIgnoreCase("immediate")) {
                    tempSubProfile = subProfile;
                    isSubprofileExist = true;
                }
            }
            if (!isSubprofileExist) {
                tempSubProfile = new Immediate();
                tempSubProfile.setSubProfileName("Immediate");
            }
            for (Map.Entry<String, ArrayList<Action>> entry : selectedDevices.entrySet()) {
                Device device = new Device();
                device.setAddr(entry.getKey());
                device.setAction(entry.getValue());
                devices.add(device);
            }
            Collections.sort(devices, Device.slaveComparator);
            tempSubProfile.setDevices(devices);
            // A newly created sub-profile is added to the controller only after its devices are
            // set.
            if (!isSubprofileExist) {
                profileController.addSubProfile(tempSubProfile);
            }
        } catch (Exception ex) {
            Log.d("result", ex.toString());
        }
    }

    /**
     * Marks one of the three buttons selected, gives its label white text and gives the other two
     * labels black text: 0 for close, 1 for hold, 2 for open. Any other value leaves the views as
     * they were.
     */
    private static void setCurtainStatus(int state, Button btnClose, Button btnOpen, Button btnHold,TextView txtOpen,TextView txtClose,TextView txtHold, Context context) {
        switch (state) {
            case 0:
                btnClose.setSelected(true);
                btnHold.setSelected(false);
                btnOpen.setSelected(false);
                txtClose.setTextColor(context.getResources().getColor(R.color.white));
                txtHold.setTextColor(context.getResources().getColor(R.color.black));
                txtOpen.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case 1:
                btnClose.setSelected(false);
                btnHold.setSelected(true);
                btnOpen.setSelected(false);
                txtClose.setTextColor(context.getResources().getColor(R.color.black));
                txtHold.setTextColor(context.getResources().getColor(R.color.white));
                txtOpen.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case 2:
                btnClose.setSelected(false);
                btnHold.setSelected(false);
                btnOpen.setSelected(true);
                txtClose.setTextColor(context.getResources().getColor(R.color.black));
                txtHold.setTextColor(context.getResources().getColor(R.color.black));
                txtOpen.setTextColor(context.getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Only state 1 turns the switch on; any other value shows it off. The no-event setter keeps
     * this from firing the change listener.
     */
    private static void setDOStatus(View mView, int state, SwitchButton switchButton) {
        if (state == 1) {
            switchButton.setCheckedImmediatelyNoEvent(true);
            switchButton.setTextColor(mView.getResources().getColor(R.color.white));
        } else {
            switchButton.setCheckedImmediatelyNoEvent(false);
            switchButton.setTextColor(mView.getResources().getColor(R.color.black));
        }
    }

    /**
     * Zero shows black text on an unselected container; any other value, negatives included, shows
     * white text on a selected one. The label always ends in "%", which the plus and minus buttons
     * rely on when they parse it back.
     */
    private static void setIntensityGadget(Context context, int state, TextView mTextView, FrameLayout mFrameLayout) {
        if (state == 0) {
            mTextView.setTextColor(context.getResources().getColor(R.color.black));

            mFrameLayout.setSelected(false);
        } else {
            mTextView.setTextColor(context.getResources().getColor(R.color.white));
            mFrameLayout.setSelected(true);
        }
        mTextView.setText(state + "%");

    }


}
