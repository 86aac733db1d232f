/*
 * Backs an expandable list of devices grouped under header titles, where each row shows a slider
 * for the state a device should take in a profile, plus a checkbox outside profile type 0. Slider
 * drops and checkbox taps go through setActionIntoList, which turns the device into one or more
 * Action objects and stores them, sorted, in the static selectedDevices map under the address key
 * from getOnlySlaveId. On construction, initHashmap fills that map from the matching sub-profile
 * of the current profile. getImmediateProfleStatus reads the map back to place each row's slider
 * and checkbox whenever a row is drawn. setSubProfileAndDevices writes the map into the immediate,
 * schedule or delay sub-profile, creating it if needed. Profile type 0 records a plain state, type
 * 1 a start state and end state with an active flag, and any other type maps to the delay
 * sub-profile.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.syretra.homesmart.R;
import com.syretra.homesmart.controller.ProfileController;
import com.syretra.homesmart.model.Profiles.Action;
import com.syretra.homesmart.model.Profiles.DemoDelay;
import com.syretra.homesmart.model.Profiles.Immediate;
import com.syretra.homesmart.model.Profiles.Profile;
import com.syretra.homesmart.model.Profiles.Schedule;
import com.syretra.homesmart.model.Profiles.Status;
import com.syretra.homesmart.model.Profiles.SubProfile;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.ProfileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group positions index _listDataHeader, and child positions index the device list stored under
 * that header's title in _listDataChild.
 */
public class ExapandableAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data keyed by header title
    private HashMap<String, List<Device>> _listDataChild;
    private SubProfile subProfileObject;
    /**
     * Static, so every adapter instance shares it. Keys are addresses from getOnlySlaveId and
     * values are that address's actions, kept sorted by ProfileUtil.getSortedActions after each
     * change.
     */
    private static HashMap<String, ArrayList<Action>> selectedDevices;
    /**
     * 0 selects the immediate sub-profile, 1 a schedule matched by sid, and any other value the
     * delay sub-profile. It also decides whether Action gets state or startState and endState.
     */
    private int profileType;
    /**
     * Read only when profileType is 1. Its sid picks the sub-profile to load and save, and its
     * start, stop and day seed a new schedule.
     */
    private Schedule schedule;
    private DemoDelay demoDelay;


    /**
     * selectedDevices is replaced before initHashmap runs, so a new adapter starts from the saved
     * profile rather than from picks made in an earlier adapter.
     */
    public ExapandableAdapter(Context context, List<String> listDataHeader,
                              HashMap<String, List<Device>> listChildData, int profileType) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        selectedDevices = new HashMap<>();
        this.profileType = profileType;
        initHashmap();
    }

    public ExapandableAdapter(Context context, List<String> listDataHeader,
                              HashMap<String, List<Device>> listChildData, int profileType,DemoDelay demoDelay) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        selectedDevices = new HashMap<>();
        this.profileType = profileType;
        this.demoDelay = demoDelay;
        initHashmap();
    }


    /**
     * schedule is assigned before initHashmap runs, because that method compares schedule's sid
     * when profileType is 1.
     */
    public ExapandableAdapter(Context context, List<String> listDataHeader,
                              HashMap<String, List<Device>> listChildData, int profileType, Schedule schedule) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        selectedDevices = new HashMap<>();
        this.profileType = profileType;
        this.schedule = schedule;
        initHashmap();
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Every header title must have a list in _listDataChild; a missing key gives null here and
        // the chained get throws.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    /**
     * Builds one device row: an icon, the name, a slider whose tick range depends on the port
     * method and device id, and a checkbox for non-zero profile types. Slider position and
     * checkbox state are restored from selectedDevices through getImmediateProfleStatus, and
     * listeners are attached that write changes back through setActionIntoList.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {


        final Device childText = (Device) getChild(groupPosition, childPosition);

        // Rows are recycled, so a reused view keeps listeners and visibility from another device
        // until they are reset below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        final TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        final RangeBar rangeBar = (RangeBar) convertView
                .findViewById(R.id.slider_do);

        ImageView gadgetIcon = (ImageView) convertView.findViewById(R.id.trVouchersImage);
        // The icon resource is chosen from the device id and the currently applied theme.
        gadgetIcon.setImageResource(Util.getIconIdByCode(childText.getDeviceId(), false, ThemesUtils.getAppliedTheme()));

        // Turns off range mode so the bar has a single pin, whose value onDrop receives as
        // rightPinValue.
        rangeBar.setRangeBarEnabled(false);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkStatus);

        if (profileType == 0) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.findViewById(R.id.checkStatus).setVisibility(View.VISIBLE);
            // Provisional; for non-zero profile types the enabled state is overwritten further
            // down from the restored checkbox value.
            rangeBar.setEnabled(childText.getDeviceStatus().equalsIgnoreCase("1") ? true : false);
            // Clears any listener left from a previous device on this recycled view before the new
            // one, which captures this row's device, is attached.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // isPressed is true only for a user tap, so the programmatic setChecked during
                    // state restore does not record an action.
                    if (buttonView.isPressed()) {
                        rangeBar.setEnabled(isChecked);
                        // Digital ports and the "DD-000" slave store the raw pin index; other
                        // devices keep their padded percent. Either way the current device status
                        // is recorded with the checkbox as the active flag, so unchecking drops
                        // the action for non-zero profile types.
                        if (childText.getPort1Method().equalsIgnoreCase("digitalInput") || childText.getPort1Method().equalsIgnoreCase("digitalOutput") || childText.getSlaveId().equalsIgnoreCase("DD-000")) {
                            childText.setDeviceStatus(childText.getDeviceStatus());
                            setActionIntoList(childText, String.valueOf(childText.getDeviceStatus()), checkBox.isChecked() ? "1" : "0");
                        }else {
                            // The status is already a percent (the drop handler stores it padded),
                            // so it is stored as it is.
                            childText.setDeviceStatus(childText.getDeviceStatus());
                            setActionIntoList(childText, childText.getDeviceStatus(), checkBox.isChecked() ? "1" : "0");
                        }

                    }

                }
            });
        }

        // Tick ranges are picked so that pin indexes match what setActionIntoList expects: 0..1
        // for plain digital, 0..2 for "050", and 0..4 for analog.
        if (childText.getPort1Method().equalsIgnoreCase("digitalOutput") || childText.getPort1Method().equalsIgnoreCase("digitalInput") || childText.getSlaveId().equalsIgnoreCase("DD-000")) {
            // A "050" device gets three positions (0, 1, 2) with no connecting line.
            // setActionIntoList later splits these across its port1 and port2.
            if (childText.getDeviceId().equalsIgnoreCase("050")){
                convertView.findViewById(R.id.curtain_text).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.tv_on).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.tv_off).setVisibility(View.INVISIBLE);
                rangeBar.setTickEnd(2);
                rangeBar.setTickStart(0);
                rangeBar.setTickInterval(1);
                rangeBar.setConnectingLineWeight(0f);
            }else {
                // Two positions: 0 and 1 are stored as-is as the digital state.
                rangeBar.setTickEnd(1);
                rangeBar.setTickStart(0);
                rangeBar.setTickInterval(1);
                convertView.findViewById(R.id.curtain_text).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.tv_on).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.tv_off).setVisibility(View.VISIBLE);
            }

        } else {
            // Five positions; on drop, getIntensityStatus turns pin 0..4 into "000", "025", "050",
            // "075" or "100".
            rangeBar.setTickEnd(4);
            rangeBar.setTickStart(0);
            rangeBar.setTickInterval(1);
            convertView.findViewById(R.id.curtain_text).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.tv_on).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tv_off).setVisibility(View.VISIBLE);
        }

        txtListChild.setText(childText.getDeviceName());


        // Detaches any change listener, so that moving the pin to the restored value below is not
        // treated as a user change.
        rangeBar.setOnRangeBarChangeListener(null);
        // The status comes from the shared map, not from the row's view, so recycled rows show the
        // right device's saved state.
        Status status = getImmediateProfleStatus(childText);
        rangeBar.setSeekPinByValue(status.getState());

        // The checkbox state is restored for every profile type except 0, where the checkbox is
        // hidden.
        if (profileType != 0) {
            checkBox.setChecked(status.isChecked());
            rangeBar.setEnabled(checkBox.isChecked());
        }


        // On release, records the pin as an action. Type 0 passes isActive "0", which still stores
        // the action because type 0 keeps actions regardless of the flag. Other types use the
        // checkbox as the flag.
        rangeBar.setOnDropListener(new RangeBar.RangebarDropListener() {
            @Override
            public String onDrop(int rightPinValue) {

                if (profileType == 0) {
                    if (childText.getPort1Method().equalsIgnoreCase("digitalInput") || childText.getPort1Method().equalsIgnoreCase("digitalOutput") || childText.getSlaveId().equalsIgnoreCase("DD-000")) {
                        setActionIntoList(childText, String.valueOf(rightPinValue), "0");
                    } else {
                        // Analog pins are stored as percent strings, e.g. pin 3 is stored as
                        // "075".
                        setActionIntoList(childText, getIntensityStatus(String.valueOf(rightPinValue)), "0");
                    }
                } else {
                    if (childText.getPort1Method().equalsIgnoreCase("digitalInput") || childText.getPort1Method().equalsIgnoreCase("digitalOutput") || childText.getSlaveId().equalsIgnoreCase("DD-000")) {
                        // The device status is also updated, so a later checkbox tap records the
                        // value the slider was last dropped on.
                        childText.setDeviceStatus(String.valueOf(rightPinValue));
                        setActionIntoList(childText, String.valueOf(rightPinValue), checkBox.isChecked() ? "1" : "0");
                    } else {
                        // The padded percent stored here is what the checkbox listener records
                        // as-is.
                        childText.setDeviceStatus(getIntensityStatus(String.valueOf(rightPinValue)));
                        setActionIntoList(childText, getIntensityStatus(String.valueOf(rightPinValue)), checkBox.isChecked() ? "1" : "0");
                    }
                }
                return null;
            }
        });

        return convertView;
    }


    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Group rows only show the header title; a recycled view is reused and its label is
     * overwritten.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds the port1 Action for a device. The port comes from ProfileUtil.getPortForProfile
     * using the parsed port1 number and port method, and the slave id is shortened by
     * getOnlySlaveId. Profile type 1 fills startState and a zero endState; every other type fills
     * state.
     */
    private Action getSelectedDevice(Device selectedDevice, String startState, String isActive) {
        Action action = new Action();
        Logger.d("check for curtain inside selection", " room " + selectedDevice.getRoomName() + " port " + selectedDevice.getPort1() + selectedDevice.getSlaveId());

        // Integer.parseInt throws if port1 is not a plain number.
        action.setPort(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort1().substring(0, selectedDevice.getPort1().length())), selectedDevice.getPort1Method()));
        action.setObjectType(selectedDevice.getDeviceId());
        action.setType(selectedDevice.getPort1Method());
        action.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));
        action.setIsActive(isActive);
        // Type 1 records a start state plus an end state of zero, written in the same form as the
        // start state: "0" for digital ports and the "DD-000" slave, and "000" from %03d for
        // analog.
        if (profileType == 1) {
            action.setStartState(startState);
            if (selectedDevice.getPort1Method().equalsIgnoreCase("digitalOutput") || selectedDevice.getPort1Method().equalsIgnoreCase("digitalInput") || selectedDevice.getSlaveId().equalsIgnoreCase("DD-000")) {
                action.setEndState("0");
            } else {
                action.setEndState(String.format("%03d", 0));
            }
        } else {
            if (selectedDevice.getDeviceId().equalsIgnoreCase("050")) {
                action.setObjectType(selectedDevice.getDeviceId());
            }

            // Non-schedule profiles keep a single state equal to the value passed in, e.g. "1" for
            // a digital pin 1 or "050" for analog pin 2.
            action.setState(startState);
        }

        Logger.d("impt", " slave  : " + selectedDevice.getSlaveId() + " status for 1" + action.getPort() + " room " + selectedDevice.getRoomName() + " status" + action.getState());
        return action;
    }

    // Maps a device slave id to the address key used for profile actions
    private String getOnlySlaveId(String slaveId) {
        // "DA" anywhere in the id gives "DA000" and "DD" gives "DD000". Otherwise it keeps the
        // text after the first "-", e.g. "SL-012" gives "012". An id with no "-" is returned
        // whole, since indexOf gives -1 and the substring starts at 0.
        return slaveId.contains("DA") ? "DA000" : slaveId.contains("DD") ? "DD000" : slaveId.substring(slaveId.indexOf("-") + 1, slaveId.length());

    }

    /**
     * Records one device change in selectedDevices. Any action for the same port, slave and type
     * is replaced. A "050" or "051" device also gets a second action on port2, derived from the
     * first. The list is then re-sorted and stored back under the device's address key. There are
     * three paths: replacing a matching entry, appending to an existing address list, or starting
     * a new list.
     */
    private void setActionIntoList(Device selectedDevice, String startState, String isActive) {
        Action action = getSelectedDevice(selectedDevice, startState, isActive);

        // Set when a matching action is found and replaced. If it stays false, the action is
        // appended to the address's existing list instead.
        boolean isGadgetExist = false;
        if (selectedDevices.containsKey(getOnlySlaveId(selectedDevice.getSlaveId()))) {
            ArrayList<Action> actions = selectedDevices.get(getOnlySlaveId(selectedDevice.getSlaveId()));
            for (Action tmpAction : actions) {
                // An existing action matches on port, slave id and type, all compared
                // case-insensitively.
                if (tmpAction.getPort().equalsIgnoreCase(action.getPort()) && tmpAction.getSlaveId().equalsIgnoreCase(action.getSlaveId()) && tmpAction.getType().equalsIgnoreCase(action.getType())) {
                    isGadgetExist = true;
                    // The old action is dropped before the new one is added. The loop breaks right
                    // after these edits, so the for-each never advances over the changed list.
                    actions.remove(tmpAction);
                    // A "050" slider value is split across two ports. "2" gives port1 "1" and
                    // port2 "0", "1" gives both ports "0", and "0" gives port1 "0" and port2 "1".
                    // Any other value leaves port1 unchanged and port2 "0".
                    if (selectedDevice.getDeviceId().equalsIgnoreCase("050")) {

                        String port2Status = "0";
                        switch (startState) {
                            case "2":
                                if (profileType == 0) {
                                    action.setState("1");
                                } else {
                                    action.setStartState("1");
                                }
                                port2Status = "0";
                                break;
                            case "1":
                                if (profileType == 0) {
                                    action.setState("0");
                                } else {
                                    action.setStartState("0");
                                }
                                port2Status = "0";
                                break;
                            case "0":

                                if (profileType == 0) {
                                    action.setState("0");
                                } else {
                                    action.setStartState("0");
                                }
                                port2Status = "1";
                                break;
                        }

                        Action action1;
                        // Removes the previous port2 action, found by port2's profile port and
                        // type, so only one port2 action is kept per device.
                        actions.remove(ProfileUtil.getSecondPortAction(actions, ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), action.getType()), action.getType()));
                        if (profileType == 0) {
                            // Type 0 builds the port2 action with the five-argument constructor.
                            // Other types use the six-argument one, with an extra "0" and this
                            // call's isActive.
                            action1 = new Action(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), action.getType()), port2Status, action.getType(), selectedDevice.getDeviceId(), selectedDevice.getDeviceStatus());
                        } else {
                            action1 = new Action(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), action.getType()), port2Status, "0", action.getType(), selectedDevice.getDeviceId(), isActive);
                        }
                        action1.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));
                        // In profile type 1 the port2 action carries port1's isActive and is kept
                        // only when active.
                        if (profileType == 0) {
                            actions.add(action1);
                        } else if (profileType == 1 && action1.getIsActive().equalsIgnoreCase("1")) {
                            actions.add(action1);
                        }


                    } else if (selectedDevice.getDeviceId().equalsIgnoreCase("051")) {

                        // Port2 of a "051" device is on whenever port1's value is above zero. For
                        // example, "075" parses to 75 and gives "1", while "000" gives "0".
                        String port2Status = null;
                        if (Integer.parseInt(startState) > 0) {
                            port2Status = "1";
                        } else {
                            port2Status = "0";
                        }
                        String type;
                        // An "analogeOutput" port1 is paired with a "digitalOutput" port2. Other
                        // types use port1's type for port2.
                        if (action.getType().equalsIgnoreCase("analogeOutput")) {
                            type = "digitalOutput";
                        } else {
                            type = action.getType();
                        }
                        Action action1;
                        actions.remove(ProfileUtil.getSecondPortAction(actions, ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), type), type));
                        if (profileType == 0) {
                            action1 = new Action(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), type), port2Status, type, selectedDevice.getDeviceId(), selectedDevice.getDeviceStatus());
                        } else {
                            action1 = new Action(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), type), port2Status, "0", type, selectedDevice.getDeviceId(), selectedDevice.getDeviceStatus());
                        }
                        action1.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));
                        if (profileType == 0) {
                            actions.add(action1);
                        } else if (profileType == 1 && action1.getIsActive().equalsIgnoreCase("1")) {
                            actions.add(action1);
                        }
                    }
                    // Type 0 always keeps the new action. Other types keep it only when it is
                    // active, so unchecking a device removes its action from the list.
                    if (profileType == 0) {
                        actions.add(action);
                    } else if (profileType != 0 && action.getIsActive().equalsIgnoreCase("1")) {
                        actions.add(action);
                    }

                    // The sorted list is put back under the key, since getSortedActions returns
                    // the list that is stored.
                    actions = ProfileUtil.getSortedActions(actions);
                    selectedDevices.put(getOnlySlaveId(selectedDevice.getSlaveId()), actions);
                    // Only one action can match, and the list was modified, so the loop stops
                    // here.
                    break;
                }
            }

            // The address already has actions, but none on this port and type, so the new action
            // is appended to that list.
            if (!isGadgetExist) {

                // Same port2 split as in the replace path, with state for type 0 and startState
                // for the other types.
                if (selectedDevice.getDeviceId().equalsIgnoreCase("050") && action.getSlaveId().equalsIgnoreCase(action.getSlaveId())) {


                    String port2Status = "0";
                    switch (startState) {
                        case "2":
                            if (profileType == 0) {
                                action.setState("1");
                            } else {
                                action.setStartState("1");
                            }
                            port2Status = "0";
                            break;
                        case "1":
                            if (profileType == 0) {
                                action.setState("0");
                            } else {
                                action.setStartState("0");
                            }
                            port2Status = "0";
                            break;
                        case "0":
                            if (profileType == 0) {
                                action.setState("0");
                            } else {
                                action.setStartState("0");
                            }
                            port2Status = "1";
                            break;
                    }

                    Action action1;
                    // Any stale port2 action on this address is removed before the new one is
                    // added.
                    actions.remove(ProfileUtil.getSecondPortAction(actions, ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), action.getType()), action.getType()));
                    // The constructors are chosen by profile type, as for "051".
                    if (profileType == 0) {
                        action1 = new Action(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), action.getType()), port2Status, action.getType(), selectedDevice.getDeviceId(), selectedDevice.getDeviceStatus());
                    } else {
                        action1 = new Action(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), action.getType()), port2Status, "0", action.getType(), selectedDevice.getDeviceId(), isActive);
                    }

                    action1.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));
                    if (profileType == 0) {
                        actions.add(action1);
                    } else if (profileType == 1 && action1.getIsActive().equalsIgnoreCase("1")) {
                        actions.add(action1);
                    }

                } else if (selectedDevice.getDeviceId().equalsIgnoreCase("051")) {

                    String port2Status = null;
                    if (Integer.parseInt(startState) > 0) {
                        port2Status = "1";
                    } else {
                        port2Status = "0";
                    }
                    String type;
                    if (action.getType().equalsIgnoreCase("analogeOutput")) {
                        type = "digitalOutput";
                    } else {
                        type = action.getType();
                    }
                    Action action1;
                    actions.remove(ProfileUtil.getSecondPortAction(actions, ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), type), type));
                    if (profileType == 0) {
                        action1 = new Action(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), type), port2Status, type, selectedDevice.getDeviceId(), selectedDevice.getDeviceStatus());
                    } else {
                        action1 = new Action(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), type), port2Status, "0", type, selectedDevice.getDeviceId(), selectedDevice.getDeviceStatus());
                    }
                    action1.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));
                    if (profileType == 0) {
                        actions.add(action1);
                    } else if (profileType == 1 && action1.getIsActive().equalsIgnoreCase("1")) {
                        actions.add(action1);
                    }

                }
                // Same rule as the replace path: type 0 always keeps the action, other types only
                // when active.
                if (profileType == 0) {
                    actions.add(action);
                } else if (profileType != 0 && action.getIsActive().equalsIgnoreCase("1")) {
                    actions.add(action);
                }

                // Re-sorted after appending and stored back under the same key.
                actions = ProfileUtil.getSortedActions(actions);
                selectedDevices.put(getOnlySlaveId(selectedDevice.getSlaveId()), actions);
            }
        } else {
            // First action for this address: a new list is built and stored under the key.
            ArrayList<Action> actions = new ArrayList<Action>();

            if (selectedDevice.getDeviceId().equalsIgnoreCase("050") && action.getSlaveId().equalsIgnoreCase(action.getSlaveId())) {


                String port2Status = "0";
                // In this path the "050" split always writes startState on port1, for every
                // profile type, using the same value mapping as above.
                switch (startState) {
                    case "2":
                        action.setStartState("1");
                        port2Status = "0";
                        break;
                    case "1":
                        action.setStartState("0");
                        port2Status = "0";
                        break;
                    case "0":
                        action.setStartState("0");
                        port2Status = "1";
                        break;
                }

                Action action1;
                actions.remove(ProfileUtil.getSecondPortAction(actions, ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), action.getType()), action.getType()));
                if (profileType == 0) {
                    action1 = new Action(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), action.getType()), port2Status, action.getType(), selectedDevice.getDeviceId(), selectedDevice.getDeviceStatus());
                } else {
                    action1 = new Action(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), action.getType()), port2Status, "0", action.getType(), selectedDevice.getDeviceId(), isActive);
                }

                action1.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));
                if (profileType == 0) {
                    actions.add(action1);
                } else if (profileType == 1 && action1.getIsActive().equalsIgnoreCase("1")) {
                    actions.add(action1);
                }

            } else if (selectedDevice.getDeviceId().equalsIgnoreCase("051")) {

                String port2Status = null;
                if (Integer.parseInt(startState) > 0) {
                    port2Status = "1";
                } else {
                    port2Status = "0";
                }
                String type;
                if (action.getType().equalsIgnoreCase("analogeOutput")) {
                    type = "digitalOutput";
                } else {
                    type = action.getType();
                }
                Action action1;
                actions.remove(ProfileUtil.getSecondPortAction(actions, ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), type), type));
                if (profileType == 0) {
                    action1 = new Action(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), type), port2Status, type, selectedDevice.getDeviceId(), selectedDevice.getDeviceStatus());
                } else {
                    action1 = new Action(ProfileUtil.getPortForProfile(Integer.parseInt(selectedDevice.getPort2()), type), port2Status, "0", type, selectedDevice.getDeviceId(), selectedDevice.getDeviceStatus());
                }
                action1.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));
                if (profileType == 0) {
                    actions.add(action1);
                } else if (profileType == 1 && action1.getIsActive().equalsIgnoreCase("1")) {
                    actions.add(action1);
                }

            }
            // Same keep rule as the other paths. An inactive first action for non-zero types
            // leaves an empty list stored under the key.
            if (profileType == 0) {
                actions.add(action);
            } else if (profileType != 0 && action.getIsActive().equalsIgnoreCase("1")) {
                actions.add(action);
            }
            actions = ProfileUtil.getSortedActions(actions);
            selectedDevices.put(getOnlySlaveId(selectedDevice.getSlaveId()), actions);
        }
    }

    /**
     * Writes selectedDevices into the current profile. It regenerates the profile by name, finds
     * or creates the sub-profile for profileType, and replaces that sub-profile's device list with
     * one Profiles.Device per address key. Any exception is caught and only logged, so a failure
     * leaves the profile partly updated or unchanged.
     */
    public void setSubProfileAndDevices() {
        try {
            boolean isSubprofileExist = false;
            ArrayList<com.syretra.homesmart.model.Profiles.Device> devices = new ArrayList<>();
            // generateProfile runs before getProfile so the profile read back reflects the current
            // profile name.
            ProfileController.getInstance().generateProfile(ProfileController.getInstance().getProfileName());
            Profile profile = ProfileController.getInstance().getProfile();
            SubProfile subProfile = null;
            if (profileType == 0) {

                // The loop does not break, so if several sub-profiles are named "immediate", the
                // last one is used.
                for (SubProfile tmmpSubprofile : profile.getSubProfiles()) {
                    if (tmmpSubprofile.getSubProfileName().equalsIgnoreCase("immediate")) {
                        isSubprofileExist = true;
                        subProfile = tmmpSubprofile;
                    }
                }
                if (!isSubprofileExist) {
                    subProfile = new Immediate();
                    subProfile.setSubProfileName("Immediate");
                }
            } else if (profileType == 1) {

                // Schedules are matched on sid, and the first match wins.
                for (SubProfile tmmpSubprofile : profile.getSubProfiles()) {
                    if (tmmpSubprofile.getSubProfileName().equalsIgnoreCase("schedule")) {
                        Schedule tmpSc = (Schedule) tmmpSubprofile;
                        if (tmpSc.getSid().equalsIgnoreCase(schedule.getSid())) {
                            subProfile = tmmpSubprofile;
                            isSubprofileExist = true;
                            Log.d("robin+start EX", ((Schedule) tmpSc).getStart());
                            Log.d("robin+end EX", ((Schedule) tmpSc).getStop());
                            break;
                        }
                    }
                }
                if (!isSubprofileExist) {
                    // A new schedule copies start, stop and day from the schedule field.
                    subProfile = new Schedule();
                    subProfile.setSubProfileName("Schedule");
                    ((Schedule) subProfile).setStart(schedule.getStart());
                    ((Schedule) subProfile).setStop(schedule.getStop());
                    ((Schedule) subProfile).setDays(schedule.getDay());
                    // The sid joins days, start and stop with "_", e.g. day "Mon", start "0800",
                    // stop "1000" give "Mon_0800_1000". "daily" uses the fixed "1234567" in place
                    // of the day.
                    if (((Schedule) subProfile).getDays().equalsIgnoreCase("daily")) {
                        ((Schedule) subProfile).setSid("1234567" + "_" + ((Schedule) subProfile).getStart() + "_" + ((Schedule) subProfile).getStop());
                    } else {
                        ((Schedule) subProfile).setSid(schedule.getDay() + "_" + ((Schedule) subProfile).getStart() + "_" + ((Schedule) subProfile).getStop());
                    }
                    ((Schedule) subProfile).setDay(schedule.getDay());
                    Log.d("robin+start", ((Schedule) subProfile).getStart());
                    Log.d("robin+end", ((Schedule) subProfile).getStop());
                }
            } else {

                // Any other profile type uses a plain SubProfile named "Delay"; as with
                // "immediate", the last match wins.
                for (SubProfile tmmpSubprofile : profile.getSubProfiles()) {
                    if (tmmpSubprofile.getSubProfileName().equalsIgnoreCase("delay")) {
                        isSubprofileExist = true;
                        subProfile = tmmpSubprofile;
                    }
                }
                if (!isSubprofileExist) {
                    subProfile = new SubProfile();
                    subProfile.setSubProfileName("Delay");

                }
            }


            // Each map entry becomes one device, with the address key as addr and its action list
            // as actions. Addresses whose list is empty are kept.
            for (Map.Entry<String, ArrayList<Action>> entry : selectedDevices.entrySet()) {


                com.syretra.homesmart.model.Profiles.Device device = new com.syretra.homesmart.model.Profiles.Device();
                device.setAddr(entry.getKey());
                device.setAction(entry.getValue());
                devices.add(device);
            }
            // Devices are ordered with the model's slaveComparator, so the saved order does not
            // depend on HashMap iteration.
            Collections.sort(devices, com.syretra.homesmart.model.Profiles.Device.slaveComparator);

            // An existing sub-profile is edited in place, so its device list is replaced entirely
            // by the map's contents.
            subProfile.setDevices(devices);
            // Only a newly created sub-profile is added to the controller. A found one is already
            // part of the profile.
            if (!isSubprofileExist) {
                ProfileController.getInstance().addSubProfile(subProfile);
            }

        } catch (Exception e) {
            // Any failure, such as a null schedule for type 1, ends up here and only logs the
            // message.
            Log.d("result", e.toString());

        }
    }

    /**
     * Loads the saved actions of the sub-profile matching profileType into selectedDevices, keyed
     * by each device's addr. It uses the same name and sid rules as setSubProfileAndDevices, so
     * the rows open with the saved state.
     */
    private void initHashmap() {
        try {
            Profile profile = ProfileController.getInstance().getProfile();
            // No sub-profiles means nothing to load, and the map stays empty.
            if (profile.getSubProfiles().size() != 0) {
                for (SubProfile subProfile : profile.getSubProfiles()) {
                    if (profileType == 0) {
                        if (subProfile.getSubProfileName().equalsIgnoreCase("immediate")) {
                            subProfileObject = subProfile;
                            for (com.syretra.homesmart.model.Profiles.Device device : subProfile.getDevices()) {
                                // If several sub-profiles match, devices from later ones overwrite
                                // earlier entries with the same addr.
                                selectedDevices.put(device.getAddr(), device.getAction());
                            }
                        }
                    } else if (profileType == 1) {
                        if (subProfile.getSubProfileName().equalsIgnoreCase("schedule")) {
                            // The cast assumes any sub-profile named "schedule" is a Schedule. A
                            // mismatch throws and is handled by the toast below.
                            Schedule tmpSchedule = (Schedule) subProfile;
                            if (tmpSchedule.getSid().equalsIgnoreCase(schedule.getSid())) {
                                subProfileObject = subProfile;
                                for (com.syretra.homesmart.model.Profiles.Device device : subProfile.getDevices()) {
                                    selectedDevices.put(device.getAddr(), device.getAction());
                                }
                            }
                        }
                    } else {
                        if (subProfile.getSubProfileName().equalsIgnoreCase("delay")) {
                            subProfileObject = subProfile;
                            for (com.syretra.homesmart.model.Profiles.Device device : subProfile.getDevices()) {
                                selectedDevices.put(device.getAddr(), device.getAction());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On any failure the user sees a generic toast, and the map keeps whatever entries
            // were loaded before the error.
            CustomToast.showLongToastPermanent(_context, "Exception");
        }
    }

    /**
     * Rebuilds the slider position and checkbox state for one device from the recorded actions.
     * Profile type 0 reads state and type 1 reads startState. A "050" device combines the
     * states of both ports through getStatusForCurtain. With no matching action it falls back to
     * 0, or to the "050" value for both ports off, and unchecked.
     */
    private Status getImmediateProfleStatus(Device childText) {
        // Looked up by the same getOnlySlaveId key that setActionIntoList writes under.
        ArrayList<Action> actions = selectedDevices.get(getOnlySlaveId(childText.getSlaveId()));
        Status deviecStatus = new Status();
        boolean isPresent = false;
        if (actions != null) {
            for (Action action : actions) {
                Logger.d("impt get im", " slave  : " + childText.getSlaveId() + " status for 1" + action.getPort() + " room " + childText.getRoomName() + " status" + action.getState());
                // Reset for each action, so only a match that reaches the break leaves it true.
                isPresent = false;
                // A port1 match needs the same profile port, slave id and port method as the
                // device.
                if (action.getPort().equalsIgnoreCase(ProfileUtil.getPortForProfile(Integer.parseInt(childText.getPort1().substring(0, childText.getPort1().length())), childText.getPort1Method())) && action.getSlaveId().equalsIgnoreCase(getOnlySlaveId(childText.getSlaveId())) && action.getType().equalsIgnoreCase(childText.getPort1Method())) {


                    if (childText.getPort1Method().equalsIgnoreCase("digitalOutput") || childText.getPort1Method().equalsIgnoreCase("digitalInput") || childText.getSlaveId().equalsIgnoreCase("DD-000")) {

                        if (childText.getDeviceId().equalsIgnoreCase("050")){

                            String port2Status = "";
                            Logger.d("check for curtain inside existing", " room " + childText.getRoomName() + " port " + childText.getPort1() + childText.getSlaveId());
                            int port2 = Integer.parseInt(childText.getPort2());
                            if (profileType == 0) {

                                // For a "050" device, the port2 value is looked up by port, with
                                // ProfileUtil.getStatus for type 0 and getStartStatus for type 1.
                                port2Status = ProfileUtil.getStatus(actions, ProfileUtil.getPortForProfile(port2, childText.getPort1Method()));
                            } else if (profileType == 1) {
                                port2Status = ProfileUtil.getStartStatus(actions, ProfileUtil.getPortForProfile(port2, childText.getPort1Method()));
                            }
                            // The two port values are folded back into one slider index by
                            // getStatusForCurtain.
                            deviecStatus.setState(profileType == 0 ? ProfileUtil.getStatusForCurtain(action.getState(), port2Status) : ProfileUtil.getStatusForCurtain(action.getStartState(), port2Status));
                            deviecStatus.setChecked(action.getIsActive().equalsIgnoreCase("1") ? true : false);
                            isPresent = true;
                        }else {
                            // Digital values are used directly as the pin index. Types other than
                            // 1 read state and type 1 reads startState.
                            deviecStatus.setState(profileType != 1 ? Integer.parseInt(action.getState()) : Integer.parseInt(action.getStartState()));
                            deviecStatus.setChecked(action.getIsActive().equalsIgnoreCase("1") ? true : false);
                            isPresent = true;
                        }

                    } else {
                        // Analog percents are turned back into a pin index by dividing by 25, e.g.
                        // "075" gives 3 and "100" gives 4.
                        deviecStatus.setState(profileType != 1 ? (Integer.parseInt(action.getState())) / 25 : (Integer.parseInt(action.getStartState()) / 25));
                        deviecStatus.setChecked(action.getIsActive().equalsIgnoreCase("1") ? true : false);
                        isPresent = true;
                    }
                    break;
                }else if (childText.getDeviceId().equalsIgnoreCase("050") && action.getPort().equalsIgnoreCase(ProfileUtil.getPortForProfile(Integer.parseInt(childText.getPort2().substring(0, childText.getPort2().length())), childText.getPort1Method())) && action.getSlaveId().equalsIgnoreCase(getOnlySlaveId(childText.getSlaveId()))){
                    String port1Status = "";
                    Logger.d("check for curtain inside new", " room " + childText.getRoomName() + " port " + childText.getPort1() + childText.getSlaveId());
                    int port1 = Integer.parseInt(childText.getPort1());
                    if (profileType == 0) {

                        port1Status = ProfileUtil.getStatus(actions, ProfileUtil.getPortForProfile(port1, childText.getPort1Method()));
                    } else {
                        port1Status = ProfileUtil.getStartStatus(actions, ProfileUtil.getPortForProfile(port1, childText.getPort1Method()));
                    }
                    deviecStatus.setState(profileType == 0 ? ProfileUtil.getStatusForCurtain( port1Status,action.getState()) : ProfileUtil.getStatusForCurtain(port1Status,action.getStartState()));
                    deviecStatus.setChecked(action.getIsActive().equalsIgnoreCase("1") ? true : false);
                    isPresent = true;
                    break;
                }
            }
            // No action matched this device's ports, so the row shows the zero state, unchecked.
            if (!isPresent) {
                if (childText.getDeviceId().equalsIgnoreCase("050")) {
                    deviecStatus.setState(ProfileUtil.getStatusForCurtain("0","0"));
                    deviecStatus.setChecked(false);
                } else {
                    deviecStatus.setState(0);
                    deviecStatus.setChecked(false);
                }
            }

        } else {
            if (childText.getDeviceId().equalsIgnoreCase("050")) {
                Logger.d("check for curtain inside new", " room " + childText.getRoomName() + " port " + childText.getPort1() + childText.getSlaveId());


                deviecStatus.setState(ProfileUtil.getStatusForCurtain("0","0"));
                deviecStatus.setChecked(false);
            } else {
                deviecStatus.setState(0);
                deviecStatus.setChecked(false);
            }

        }
        return deviecStatus;
    }

    /**
     * Converts a 12-hour time to a 4-digit 24-hour string, e.g. "07:30 PM" gives "1930". Any parse
     * failure logs and returns "0000". Both formats use the default locale.
     */
    private String get24HrsFormat(String time) {

        try {
            SimpleDateFormat displayFormat = new SimpleDateFormat("HHmm");
            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a");
            Date date = parseFormat.parse(time);
            return displayFormat.format(date);
        } catch (Exception e) {
            Logger.d("ex", e.getMessage());
            return "0000";
        }
    }

    /**
     * Maps a slider pin from "0" to "4" to a zero-padded percent, e.g. "2" gives "050". Any other
     * input returns an empty string.
     */
    private String getIntensityStatus(String range) {

        String status = "";
        switch (range) {
            case "0":
                status = String.format("%03d", 0);
                break;
            case "1":
                status = String.format("%03d", 25);
                break;
            case "2":
                status = String.format("%03d", 50);
                break;
            case "3":
                status = String.format("%03d", 75);
                break;
            case "4":
                status = String.format("%03d", 100);
                break;
        }
        return status;
    }
}
