/*
 * Backs an expandable list whose groups are header strings and whose children are devices. Each
 * child row has a checkbox and a range bar, and the range bar's pin position becomes an Action
 * state. Actions are collected in selectedDevices, keyed by the slave id that getOnlySlaveId
 * derives. initHashmap preloads that map from the ProfileController profile's sub-profile that
 * matches profileType and the demo schedule or delay. setSubProfileAndDevices later writes the map
 * back into a found or newly added sub-profile. When the profile has sub-profiles, a schedule
 * adapter needs a DemoSchedule and any other non-immediate type needs a DemoDelay, because
 * initHashmap reads them during construction.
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
import com.syretra.homesmart.model.Profiles.Delay;
import com.syretra.homesmart.model.Profiles.DemoDelay;
import com.syretra.homesmart.model.Profiles.DemoSchedule;
import com.syretra.homesmart.model.Profiles.Immediate;
import com.syretra.homesmart.model.Profiles.Profile;
import com.syretra.homesmart.model.Profiles.Schedule;
import com.syretra.homesmart.model.Profiles.SubProfile;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExapandableCheckAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<Device>> _listDataChild;
    /**
     * Maps a slave key to the actions chosen for that slave's ports. setActionIntoList keeps at
     * most one action per port under a key. Keys come either from getOnlySlaveId or from the
     * addresses of devices loaded out of the profile.
     */
    private HashMap<String, ArrayList<Action>> selectedDevices;
    /**
     * 0 selects the immediate sub-profile and 1 selects a schedule. Any other value is treated as
     * a delay, both here and in setSubProfileAndDevices.
     */
    private int profileType;
    private DemoDelay demoDelay;
    private DemoSchedule demoSchedules;
    private boolean[] isCheckedGroup;
    private boolean[] isCheckedChild;

    /**
     * Refers to the last sub-profile that initHashmap matched, and stays null when none matched.
     */
    private SubProfile subProfileObject;


    /**
     * selectedDevices must exist before initHashmap runs, because initHashmap fills it right away.
     */
    public ExapandableCheckAdapter(Context context, List<String> listDataHeader, HashMap<String, List<Device>> listChildData, int profileType) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.selectedDevices = new HashMap<>();
        this.profileType = profileType;
        initHashmap();

    }

    /**
     * demoDelay is assigned before initHashmap, which calls getDelayTime for delay types.
     */
    public ExapandableCheckAdapter(Context context, List<String> listDataHeader, HashMap<String, List<Device>> listChildData, int profileType, DemoDelay demoDelay) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.selectedDevices = new HashMap<>();
        this.profileType = profileType;
        this.demoDelay = demoDelay;
        initHashmap();
    }

    /**
     * demoSchedules is assigned before initHashmap, which reads its start and end for schedule
     * matching.
     */
    public ExapandableCheckAdapter(Context context, List<String> listDataHeader, HashMap<String, List<Device>> listChildData, int profileType, DemoSchedule demoSchedules) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.selectedDevices = new HashMap<>();
        this.profileType = profileType;
        this.demoSchedules = demoSchedules;
        initHashmap();
    }

    public ExapandableCheckAdapter(Context context, List<String> listDataHeader, HashMap<String, List<Device>> listChildData, int profileType, DemoSchedule demoSchedules, boolean isCheckVisible) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.selectedDevices = new HashMap<>();
        this.profileType = profileType;
        this.demoSchedules = demoSchedules;
        // The first array has one flag per header and the second one per entry of the child map.
        this.isCheckedGroup = new boolean[listDataHeader.size()];
        this.isCheckedChild = new boolean[listChildData.size()];
        initHashmap();
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Looks up the group's header title and then that title's device list. A header with no
        // entry in the child map makes this throw a NullPointerException.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the group, which is consistent with hasStableIds returning
        // false.
        return childPosition;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final Device childText = (Device) getChild(groupPosition, childPosition);

        // A recycled row is reused as is, so every widget and listener below is reset for the
        // current device.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_check_item, null);
        }
        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);
        final RangeBar rangeBar = (RangeBar) convertView.findViewById(R.id.slider_do);
        ImageView gadgetIcon = (ImageView) convertView.findViewById(R.id.trVouchersImage);
        gadgetIcon.setImageResource(Util.getIconIdByCode(childText.getDeviceId(), false, ThemesUtils.getAppliedTheme()));
        final CheckBox checkBox_child = (CheckBox) convertView.findViewById(R.id.child_checker);
        // The user cannot drag the pin; only the checkbox listener below moves it.
        rangeBar.setRangeBarEnabled(false);


        {
            // dimmable gadgets use five intensity steps, digital ones only on/off
            if(!(childText.getPort1Method().equalsIgnoreCase("digitalOutput") || childText.getPort1Method().equalsIgnoreCase("digitalInput")))
            {
                rangeBar.setTickEnd(4);
                rangeBar.setTickStart(0);
                rangeBar.setTickInterval(1);

            }
            else
            {
                rangeBar.setTickEnd(1);
                rangeBar.setTickStart(0);
                rangeBar.setTickInterval(1);
            }
        }
        txtListChild.setText(childText.getDeviceName());

        // The listener is cleared before the pin is restored. Otherwise, if setting the pin
        // notifies a listener, a recycled row would record an action for the device it showed
        // before.
        rangeBar.setOnRangeBarChangeListener(null);
        // Restores the saved state as a pin index. For example, a stored dimmable state "075"
        // becomes 3.
        rangeBar.setSeekPinByValue(getImmediateProfleStatus(childText));
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {

                // Digital gadgets store the pin value "0" or "1" directly. Dimmable ones map the
                // index through getIntensityStatus, so "2" becomes "050".
                if(childText.getPort1Method().equalsIgnoreCase("digitalInput")|| childText.getPort1Method().equalsIgnoreCase("digitalOutput"))
                setActionIntoList(childText, rightPinValue);
                else
                    setActionIntoList(childText, getIntensityStatus(rightPinValue));
                Log.d("robin", selectedDevices + leftPinValue + " " + leftPinIndex + " " + rightPinValue + " " + rightPinIndex+childText.getDeviceName());
            }
        });
        checkBox_child.setOnCheckedChangeListener(null);
        checkBox_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking moves the pin to the top tick, which is 1 for digital and 4 for
                // dimmable, and unchecking moves it to 0. An action is recorded only if the range
                // bar listener is notified of that move.
                if(childText.getPort1Method().equalsIgnoreCase("digitalInput")|| childText.getPort1Method().equalsIgnoreCase("digitalOutput"))
                    rangeBar.setSeekPinByValue(isChecked ? 1 : 0);
                else
                    rangeBar.setSeekPinByValue(isChecked ? 4 : 0);
            }
        });

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    private final class CheckUpdateListener implements CompoundButton.OnCheckedChangeListener {
        private final String parent;

        private CheckUpdateListener(final String parent) {
            this.parent = parent;
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        }
    }



    /**
     * Finds the action for this device under its slave key. The match needs the objectType to
     * equal the device id and the port to equal port1 without its first character. Schedules read
     * the start state and the other types read the state. Digital values are used as is, and
     * dimmable ones are divided by 25, so "100" gives 4. A state that is not numeric throws
     * NumberFormatException. When no action matches, the result is 0.
     */
    private float getImmediateProfleStatus(Device childText) {
        ArrayList<Action> actions = selectedDevices.get(getOnlySlaveId(childText.getSlaveId()));
        if (actions != null) {
            for (Action action : actions) {
                if (action.getObjectType().equalsIgnoreCase(childText.getDeviceId()) && action.getPort().equalsIgnoreCase(childText.getPort1().substring(1, childText.getPort1().length()))) {
                    String state = profileType == 1 ? action.getStartState() : action.getState();
                    if(childText.getPort1Method().equalsIgnoreCase("digitalOutput") || (childText.getPort1Method().equalsIgnoreCase("digitalInput")))
                        return Integer.parseInt(state);
                    else
                        return Integer.parseInt(state) / 25;
                }
            }
        }
        return 0;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // Fails the same way as getChild when the header has no list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_check_group, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle);
        final CheckBox checker = (CheckBox) convertView.findViewById(R.id.group_checker);

        // Sets the selected flag on every action under the slave key of each device in the group,
        // not only on that device's port. Devices that share a key, such as all "DA" ones, share a
        // single list, so actions belonging to other groups' devices on that key change too.
        checker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (Device device : _listDataChild.get(headerTitle)) {
                    ArrayList<Action> actions = selectedDevices.get(getOnlySlaveId(device.getSlaveId()));
                    if (actions != null)
                        checkAllActions(actions, isChecked);
                }
            }
        });

        return convertView;
    }

    /**
     * Only the selected flag changes; states and ports stay as they are.
     */
    private void checkAllActions(ArrayList<Action> actions, boolean checker) {
        for (Action action : actions) {
            action.setSlected(checker);
        }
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
     * Only the first character of port1 is dropped to form the port. The action is active and has
     * port1's type, as the profile file needs both. For schedules (profileType 1) the state must
     * parse as an integer: "50" becomes start state "050", and the end state is always "000".
     */
    private Action getSelectedDevice(Device device, String state) {
        Action action = new Action();
        action.setPort(device.getPort1().substring(1, device.getPort1().length()));
        action.setObjectType(device.getDeviceId());
        action.setType(device.getPort1Method());
        action.setIsActive("1");
        if (profileType == 1) {
            action.setStartState(String.format("%03d", Integer.parseInt(state)));
            action.setEndState(String.format("%03d", 0));
        } else {
            // Immediate and delay actions keep the state exactly as given, for example "1" for
            // digital or "075" for dimmable.
            action.setState(state);

        }
        return action;
    }

    /**
     * Any id containing "DA" maps to "DA000" and any containing "DD" maps to "DD000", so such
     * devices share one action list. Other ids keep the text after the first "-", so "AB-07" gives
     * "07". An id with no "-" is kept whole, because indexOf returns -1 and the substring then
     * starts at 0.
     */
    private String getOnlySlaveId(String slaveId) {
        return slaveId.contains("DA")?"DA000":slaveId.contains("DD")?
                "DD000":slaveId.substring(slaveId.indexOf("-") + 1, slaveId.length());

    }

    /**
     * Records one action per port under the device's slave key. Matching is by port alone, not by
     * objectType.
     */
    private void setActionIntoList(Device selectedDevice, String state) {
        Action action = getSelectedDevice(selectedDevice, state);
        boolean isGadgetExist = false;
        if (selectedDevices.containsKey(getOnlySlaveId(selectedDevice.getSlaveId()))) {
            ArrayList<Action> actions = selectedDevices.get(getOnlySlaveId(selectedDevice.getSlaveId()));
            for (Action tmpAction : actions) {
                if (tmpAction.getPort().equalsIgnoreCase(action.getPort())) {
                    isGadgetExist = true;
                    // An existing action on the same port is removed and the new one appended, so
                    // the replaced action moves to the end of the list. The break right after is
                    // required: without it, the for-each loop would hit a
                    // ConcurrentModificationException on its next step after the list was
                    // modified.
                    actions.remove(tmpAction);
                    actions.add(action);
                    selectedDevices.put(getOnlySlaveId(selectedDevice.getSlaveId()), actions);
                    break;
                }
            }
            // When no action on this port exists yet, the new one is appended to the existing
            // list.
            if (!isGadgetExist) {
                actions.add(action);
                selectedDevices.put(getOnlySlaveId(selectedDevice.getSlaveId()), actions);
            }
        } else {
            ArrayList<Action> actions = new ArrayList<>();
            actions.add(action);
            selectedDevices.put(getOnlySlaveId(selectedDevice.getSlaveId()), actions);
        }
    }

    /**
     * Writes the collected actions into the current profile's sub-profile. generateProfile runs
     * first, and then getProfile reads the result. The loops do not break, so among several
     * matching sub-profiles the last one is used. A matched sub-profile has its device list
     * replaced. A new sub-profile is added through addSubProfile only when none matched. Because
     * selectedDevices also holds everything initHashmap loaded, that replacement keeps untouched
     * slaves.
     */
    public void setSubProfileAndDevices() {

        SubProfile subProfile = null;
        boolean isSubprofileExist = false;
        ArrayList<com.syretra.homesmart.model.Profiles.Device> devices = new ArrayList<>();
        ProfileController.getInstance().generateProfile(ProfileController.getInstance().getProfileName());
        Profile profile = ProfileController.getInstance().getProfile();
        if (profileType == 0) {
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
            for (SubProfile tmmpSubprofile : profile.getSubProfiles()) {
                if (tmmpSubprofile.getSubProfileName().equalsIgnoreCase("schedule")) {
                    Schedule tmpSc = (Schedule) tmmpSubprofile;
                    // A schedule matches only when both its start and its stop, in HHmm form,
                    // equal the demo schedule's times. Its days are not compared.
                    if (tmpSc.getStart().equalsIgnoreCase(get24HrsFormat(demoSchedules.getStart())) && tmpSc.getStop().equalsIgnoreCase(get24HrsFormat(demoSchedules.getEndDay()))) {
                        subProfile = tmmpSubprofile;
                        isSubprofileExist = true;
                        Log.d("robin+start EX", tmpSc.getStart());
                        Log.d("robin+end EX", tmpSc.getStop());
                    }
                }
            }
            if (!isSubprofileExist) {
                subProfile = new Schedule();
                subProfile.setSubProfileName("Schedule");
                Schedule schedule = (Schedule) subProfile;
                schedule.setStart(get24HrsFormat(demoSchedules.getStart()));
                schedule.setStop(get24HrsFormat(demoSchedules.getEndDay()));
                schedule.setDay(demoSchedules.getDay());
                schedule.setDays(demoSchedules.getValue());
                Log.d("robin+start", schedule.getStart());
                Log.d("robin+end", schedule.getStop());
            }

        } else {
            for (SubProfile tmmpSubprofile : profile.getSubProfiles()) {
                // A delay matches by its formatted total seconds, for example "061".
                if (tmmpSubprofile.getSubProfileName().equalsIgnoreCase("delay") && ((Delay) tmmpSubprofile).getTime().equals(getDelayTime())) {
                    isSubprofileExist = true;
                    subProfile = tmmpSubprofile;
                }
            }
            if (!isSubprofileExist) {
                subProfile = new Delay();
                subProfile.setSubProfileName("Delay");
                ((Delay) subProfile).setTime(getDelayTime());
            }
        }
        // Each key becomes one profile device, whose address is the key and whose actions are that
        // key's list.
        for (Map.Entry<String, ArrayList<Action>> entry : selectedDevices.entrySet()) {
            com.syretra.homesmart.model.Profiles.Device device = new com.syretra.homesmart.model.Profiles.Device();

            device.setAddr(entry.getKey());
            device.setAction(entry.getValue());

            devices.add(device);
        }
        // The devices are sorted by slaveComparator before they are stored in the sub-profile.
        Collections.sort(devices, com.syretra.homesmart.model.Profiles.Device.slaveComparator);
        subProfile.setDevices(devices);
        if (!isSubprofileExist) {
            ProfileController.getInstance().addSubProfile(subProfile);
        }
    }

    /**
     * Seeds selectedDevices from whichever sub-profile of the current profile matches profileType,
     * using the same rules as setSubProfileAndDevices. Unlike that method, it reads the profile
     * without calling generateProfile first. If more than one sub-profile matches, later ones
     * overwrite entries with the same address.
     */
    private void initHashmap() {

        Profile profile = ProfileController.getInstance().getProfile();
        // An empty profile leaves the map empty, and then demoSchedules and demoDelay are never
        // read.
        if (profile.getSubProfiles().size() != 0) {
            for (SubProfile subProfile : profile.getSubProfiles()) {
                if (profileType == 0) {
                    if (subProfile.getSubProfileName().equalsIgnoreCase("immediate")) {
                        subProfileObject=subProfile;
                        for (com.syretra.homesmart.model.Profiles.Device device : subProfile.getDevices()) {
                            selectedDevices.put(device.getAddr(), device.getAction());
                        }
                    }
                } else if (profileType == 1) {
                    if (subProfile.getSubProfileName().equalsIgnoreCase("schedule")) {
                        Schedule schedule = (Schedule) subProfile;
                        if (schedule.getStart().equalsIgnoreCase(get24HrsFormat(demoSchedules.getStart())) && schedule.getStop().equalsIgnoreCase(get24HrsFormat(demoSchedules.getEndDay()))) {
                            subProfileObject=subProfile;
                            for (com.syretra.homesmart.model.Profiles.Device device : subProfile.getDevices()) {
                                selectedDevices.put(device.getAddr(), device.getAction());
                            }
                        }
                    }
                } else {
                    if (subProfile.getSubProfileName().equalsIgnoreCase("delay") && ((Delay) subProfile).getTime().equals(getDelayTime())) {
                        subProfileObject=subProfile;
                        for (com.syretra.homesmart.model.Profiles.Device device : subProfile.getDevices()) {
                            selectedDevices.put(device.getAddr(), device.getAction());
                        }
                    }
                }
            }
        }


    }

    /**
     * The delay's time as its sub-profile keeps it: the minutes and seconds in seconds, so 1 min 1
     * sec gives "061".
     */
    private String getDelayTime() {
        // A value that is not numeric throws NumberFormatException. Totals above 999 take more
        // than three digits, so 20 min 0 sec gives "1200".
        return String.format("%03d", Integer.parseInt(demoDelay.getDelayMins()) * 60 + Integer.parseInt(demoDelay.getDelaySecs()));
    }

    // converts "hh:mmAM"/"hh:mmPM" into "HHmm"; falls back to "0000" on malformed input
    private String get24HrsFormat(String time) {
        String gmtDate = "";
        try {
            char[] timeArray = time.toCharArray();

            // The character at index 6 decides AM or PM. In the AM branch, hour "12" becomes "00"
            // and any other hour is copied digit by digit, so "12:15AM" gives "0015" and "07:30AM"
            // gives "0730".
            if (timeArray[6] == 'A')
                gmtDate = gmtDate + (timeArray[0] == '1' && timeArray[1] == '2' ? "00" : "" + Integer.parseInt("" + timeArray[0]) + Integer.parseInt("" + timeArray[1])) + Integer.parseInt("" + timeArray[3]) + Integer.parseInt("" + timeArray[4]);
            else {
                // In the PM branch, hours 1 to 11 gain 12 and 12 stays 12, so "03:45PM" gives
                // "1545". A PM hour outside 1 to 12, such as "00", adds no hour digits and yields
                // only the two minute digits.
                int hour = 10 * Integer.parseInt("" + timeArray[0]) + Integer.parseInt("" + timeArray[1]);
                switch (hour) {
                    case 1:
                        gmtDate = gmtDate + "13";
                        break;
                    case 2:
                        gmtDate = gmtDate + "14";
                        break;
                    case 3:
                        gmtDate = gmtDate + "15";
                        break;
                    case 4:
                        gmtDate = gmtDate + "16";
                        break;
                    case 5:
                        gmtDate = gmtDate + "17";
                        break;
                    case 6:
                        gmtDate = gmtDate + "18";
                        break;
                    case 7:
                        gmtDate = gmtDate + "19";
                        break;
                    case 8:
                        gmtDate = gmtDate + "20";
                        break;
                    case 9:
                        gmtDate = gmtDate + "21";
                        break;
                    case 10:
                        gmtDate = gmtDate + "22";
                        break;
                    case 11:
                        gmtDate = gmtDate + "23";
                        break;
                    case 12:
                        gmtDate = gmtDate + "12";
                        break;
                }
                // PM minutes are appended without parsing, so non-digit characters pass through
                // unchanged. In the AM branch they would raise an exception, and the result would
                // fall back to "0000".
                gmtDate = gmtDate + timeArray[3] + timeArray[4];
            }
        } catch (Exception ex) {
            Logger.d("ex", ex.getMessage());
            // A string shorter than seven characters ends here through
            // ArrayIndexOutOfBoundsException.
            gmtDate = "0000";
        }
        return gmtDate;
    }

    /**
     * Each tick is 25 percent, padded to three digits, so pin "3" gives "075". Any value outside
     * "0" to "4" gives an empty string, which then fails Integer.parseInt when a schedule action
     * is built from it.
     */
    private String getIntensityStatus(String rightpinValue){
        String state="";
        switch (rightpinValue){
            case "0":state=String.format("%03d",0);break;
            case "1":state=String.format("%03d",25);break;
            case "2":state=String.format("%03d",50);break;
            case "3":state=String.format("%03d",75);break;
            case "4":state=String.format("%03d",100);break;
        }
        return state;
    }
}
