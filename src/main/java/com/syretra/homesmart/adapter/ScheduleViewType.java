/*
 * Builds and binds list rows that let the user choose which gadgets a schedule drives and what
 * state each should take, and keeps those choices in a static map of actions per device. initmap
 * must run first: it records the schedule and loads the actions of the matching sub-profile into
 * the map. childViewInflator then inflates one of three row layouts (curtain, switch or
 * intensity), reads each gadget's saved state and active flag from the map through
 * getScheduleProfleStatus, and wires listeners that write every change back through
 * setActionIntoList. mappingIntoController then turns the map into Device entries on the
 * ProfileController's schedule sub-profile, adding a new sub-profile when no existing one has the
 * schedule's id. All three fields are static and shared by every row.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.syretra.homesmart.model.Profiles.Profile;
import com.syretra.homesmart.model.Profiles.Schedule;
import com.syretra.homesmart.model.Profiles.Status;
import com.syretra.homesmart.model.Profiles.SubProfile;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.ProfileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ScheduleViewType {
    /**
     * Working set of actions per device. initmap keys it by Device.getAddr(), and the row code
     * reads and writes it under getOnlySlaveId(slaveId). Each list holds the actions for the ports
     * of that device, and mappingIntoController turns each entry into one Device.
     */
    private static HashMap<String,ArrayList<Action>> selectedDevices;
    /**
     * Set by initmap to the sub-profile whose sid matches the schedule.
     */
    private static SubProfile subProfileObject;
    /**
     * The schedule being edited. mappingIntoController matches or builds the sub-profile from its
     * sid, start, stop and day.
     */
    private static Schedule selectedSchedule;

    /**
     * Resets the map and fills it from the sub-profile whose sid matches schedule.getSid()
     * (case-insensitive), so rows open with the saved choices. Any exception, including a failed
     * cast, is only logged and leaves the map holding whatever was loaded before it.
     */
    public static void initmap(ArrayList<SubProfile> subProfiles, Schedule schedule) {
        try{
            selectedSchedule = schedule;
            selectedDevices = new HashMap<>();
            for(SubProfile subProfile : subProfiles){
                // Every sub-profile is cast to Schedule. One of another type throws
                // ClassCastException, which the catch below swallows, and the loop stops there.
                Schedule tmpSchedule = (Schedule) subProfile;
                // If several sub-profiles share the sid, later ones overwrite the same address
                // keys and subProfileObject ends up as the last match.
                if(tmpSchedule.getSid().equalsIgnoreCase(schedule.getSid())){
                    subProfileObject = subProfile;
                    for(Device device : subProfile.getDevices()){
                        selectedDevices.put(device.getAddr(),device.getAction());
                    }
                }
            }
        }catch (Exception e){
            Logger.d("Exception in initmap",e.toString());
        }
    }

    /**
     * Binds one gadget row and returns the view to use. The checkbox marks the gadget as part of
     * the schedule, and the other controls pick its state. Every control change calls
     * setActionIntoList with the new state and the checkbox's current value. A copy of the device
     * is captured by the listeners, so later changes to the passed device do not reach them.
     */
    public static View childViewInflator(View convertView,final com.syretra.homesmart.model.provision.Device device, final Context context, final ProfileBaseAdapter profileBaseAdapter ) {
        // A recycled view is kept only when it exists and its tag equals, ignoring case, both the
        // port method and the slave id. Otherwise a fresh row is inflated and tagged.
        if (convertView == null || !device.getPort1Method().equalsIgnoreCase(convertView.getTag().toString()) || !device.getSlaveId().equalsIgnoreCase(convertView.getTag().toString())) {
            final LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Digital rows cover digitalOutput, digitalInput and slave "DD-000". Among them,
            // device id "050" gets the three-button curtain layout and all others get a switch.
            // Every other device gets the plus/minus intensity layout.
            if (device.getPort1Method().equalsIgnoreCase("digitalOutput") || device.getPort1Method().equalsIgnoreCase("digitalInput") || device.getSlaveId().equalsIgnoreCase("DD-000")) {
                if(device.getDeviceId().equalsIgnoreCase("050")){
                    convertView = infalInflater.inflate(R.layout.row_gadget_do_curtain, null);
                    // Curtain rows on "DD-000" are tagged with the slave id, and the rest with the
                    // port method, so the reuse test above compares against one of those values.
                    if(device.getSlaveId().equalsIgnoreCase("DD-000")){
                        convertView.setTag(device.getSlaveId());
                    }else{
                        convertView.setTag(device.getPort1Method());
                    }
                }else{
                    // The switch's listeners are cleared on the new row before the binding below
                    // attaches its own.
                    convertView = infalInflater.inflate(R.layout.row_gadget_do_item, null);
                    ((SwitchButton) convertView.findViewById(R.id.sb_text)).setOnCheckedChangeListener(null);
                    convertView.findViewById(R.id.sb_text).setOnClickListener(null);
                    convertView.setTag(device.getPort1Method());
                }

            } else {
                convertView = infalInflater.inflate(R.layout.row_gadget_intensity_item, null);
                convertView.setTag(device.getPort1Method());
            }

        }
        // The listeners work on this copy, so they all see the device as it was when the row was
        // bound.
        final com.syretra.homesmart.model.provision.Device deviceCopy = new com.syretra.homesmart.model.provision.Device(device);
        final TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);
        ImageView gadgetIcon = (ImageView) convertView.findViewById(R.id.trVouchersImage);
        gadgetIcon.setImageResource(Util.getIconIdByCode(deviceCopy.getDeviceId(),false,ThemesUtils.getAppliedTheme()));
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkStatus);
        final View view = convertView.findViewById(R.id.container);
        // Reads state and active flag from the map. Absent gadgets come back unchecked with state
        // 0, or with the "0","0" curtain state.
        final Status status = getScheduleProfleStatus(deviceCopy);
        checkBox.findViewById(R.id.checkStatus).setVisibility(View.VISIBLE);
        // The old listener on a recycled row is removed first, so it cannot act for the device the
        // row showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a user tap counts. The setChecked call near the end of this method does not
                // press the box, so binding does not write an action.
                if(buttonView.isPressed()){
                    // Ticking enables the row's controls and stores the state the row already
                    // shows; unticking disables them and stores that state with active "0".
                    if (deviceCopy.getPort1Method().equalsIgnoreCase("digitalInput") || deviceCopy.getPort1Method().equalsIgnoreCase("digitalOutput") || deviceCopy.getSlaveId().equalsIgnoreCase("DD-000")) {
                        setClickableStatusOfDOGadget(view,deviceCopy,isChecked);
                        deviceCopy.setDeviceStatus(deviceCopy.getDeviceStatus());
                        // The state is read from the visible controls ("2"/"1"/"0" for a curtain,
                        // "1"/"0" for a switch), so the stored action matches the screen.
                        setActionIntoList(deviceCopy,getShownDOState(view,deviceCopy),checkBox.isChecked()?"1":"0");
                    } else {
                        setClickableStatusOfAOGadget(view,isChecked);
                        deviceCopy.setDeviceStatus(deviceCopy.getDeviceStatus());
                        // Intensity rows convert the device's level with getIntensityStatus, e.g.
                        // level "2" becomes "050".
                        setActionIntoList(deviceCopy,getIntensityStatus(deviceCopy.getDeviceStatus()),checkBox.isChecked()?"1":"0");
                    }
                }
            }
        });
        if (deviceCopy.getPort1Method().equalsIgnoreCase("digitalOutput") || deviceCopy.getPort1Method().equalsIgnoreCase("digitalInput") || deviceCopy.getSlaveId().equalsIgnoreCase("DD-000")) {
                if(deviceCopy.getDeviceId().equalsIgnoreCase("050")){
                    Button btnClose = (Button) convertView.findViewById(R.id.btn_close);
                    Button btnOpen = (Button) convertView.findViewById(R.id.btn_open);
                    Button btnHold = (Button) convertView.findViewById(R.id.btn_hold);
                    FrameLayout layout = (FrameLayout) convertView.findViewById(R.id.fragment_container);
                    TextView txtOpen = (TextView)convertView.findViewById(R.id.tv_open);
                    TextView txtClose = (TextView)convertView.findViewById(R.id.tv_close);
                    TextView txtHold = (TextView)convertView.findViewById(R.id.tv_hold);
                    // Highlights the saved curtain state: 0 close, 1 hold, 2 open.
                    setCurtainStatus(status.getState(),btnClose,btnOpen,btnHold,txtOpen,txtClose,txtHold,context);
                    convertView.findViewById(R.id.btn_hold).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Hold is stored as state 1. setActionIntoList turns it into start
                            // state "0" on both curtain ports.
                            setCurtainStatus(1,btnClose,btnOpen,btnHold,txtOpen,txtClose,txtHold,context);
                            setActionIntoList(deviceCopy,1+"",checkBox.isChecked()?"1":"0");
                        }
                    });
                    convertView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Close is state 0, which becomes "0" on the first port and "1" on the
                            // second.
                            setCurtainStatus(0,btnClose,btnOpen,btnHold,txtOpen,txtClose,txtHold,context);
                            setActionIntoList(deviceCopy,0+"",checkBox.isChecked()?"1":"0");
                        }
                    });
                    convertView.findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Open is state 2, which becomes "1" on the first port and "0" on the
                            // second.
                            setCurtainStatus(2,btnClose,btnOpen,btnHold,txtOpen,txtClose,txtHold,context);
                            setActionIntoList(deviceCopy,2+"",checkBox.isChecked()?"1":"0");
                        }
                    });
                }else{
                    SwitchButton switchButton = (SwitchButton) convertView.findViewById(R.id.sb_text);
                    switchButton.setTextColor(context.getResources().getColorStateList(R.color.switch_selector));
                    // Both theme branches apply the same track and thumb drawables.
                    if(ThemesUtils.getAppliedTheme() == 0){
                        switchButton.setBackDrawable(context.getResources().getDrawable(R.drawable.selector_track));
                        switchButton.setThumbDrawable(context.getResources().getDrawable(R.drawable.customswitchselector));
                    }else{
                        switchButton.setBackDrawable(context.getResources().getDrawable(R.drawable.selector_track));
                        switchButton.setThumbDrawable(context.getResources().getDrawable(R.drawable.customswitchselector));
                    }
                    // Sets the switch from the saved state without firing a change event. The
                    // listener is attached only afterwards anyway.
                    setDOStatus(convertView,status.getState(),switchButton);
                    switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // Refreshes the whole list, then stores "1" or "0" as the state, with
                            // the active flag taken from the checkbox.
                            profileBaseAdapter.notifyDataSetChanged();
                            setActionIntoList(deviceCopy,b?"1":"0",checkBox.isChecked()?"1":"0");
                        }
                    });
                }

        }else{
                final TextView mTextView = (TextView) convertView.findViewById(R.id.txt_percent);
                final FrameLayout mFrameLayout = (FrameLayout) convertView.findViewById(R.id.light_container);
                // Shows the saved level as "N%". The plus and minus handlers parse that text back,
                // so the displayed text is the value they step from.
                setIntensityGadget(context,status.getState(),mTextView,mFrameLayout);
                convertView.findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Drops the trailing "%" and parses the rest, e.g. "50%" becomes 50, then
                        // 75 after the step below.
                        int value = Integer.parseInt(mTextView.getText().subSequence(0,mTextView.length() -1)+"");
                        value += 25;
                        // Steps of 25 are stored as three-digit strings, e.g. 75 becomes "075" and
                        // 100 becomes "100". A result above 100 (e.g. from a shown "90%") only
                        // resets the text to "100%" and stores nothing.
                        if(value == 100){
                            setIntensityGadget(context,value,mTextView,mFrameLayout);
                            setActionIntoList(deviceCopy,String.format("%03d", value),checkBox.isChecked()?"1":"0");
                        }else if(value > 100){
                            mTextView.setText("100%");
                        }else{
                            setIntensityGadget(context,value,mTextView,mFrameLayout);
                            setActionIntoList(deviceCopy,String.format("%03d", value),checkBox.isChecked()?"1":"0");
                        }
                    }
                });
                convertView.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int value = Integer.parseInt(mTextView.getText().subSequence(0,mTextView.length() -1)+"");
                        value -= 25;
                        Logger.d("ac temp",value+"");
                        // Reaching 0 is stored as "000". Going below 0 only redraws the row at 0%
                        // and stores nothing, so the stored state keeps its previous value.
                        if(value == 0){
                            Logger.d("ac temp inside ==32",value+"");
                            setIntensityGadget(context,value,mTextView,mFrameLayout);
                            setActionIntoList(deviceCopy,String.format("%03d", value),checkBox.isChecked()?"1":"0");
                        }else if(value < 0){
                            Logger.d("ac temp inside >32",value+"");
                            setIntensityGadget(context,0,mTextView,mFrameLayout);
                        }else{
                            Logger.d("ac temp inside <32",value+"");
                            setIntensityGadget(context,value,mTextView,mFrameLayout);
                            setActionIntoList(deviceCopy,String.format("%03d", value),checkBox.isChecked()?"1":"0");
                        }
                    }
                });
            }
        txtListChild.setText(deviceCopy.getDeviceName());
        Logger.e("pin crash",status.getState()+" "+deviceCopy.getDeviceId()+" "+deviceCopy.getDeviceName());
        // Restores the saved active flag. The checkbox listener ignores this because the box is
        // not pressed.
        checkBox.setChecked(status.isChecked());
        // Enables or disables the row's controls to match the checkbox, using the same
        // digital/intensity split as the layout choice.
        if(deviceCopy.getPort1Method().equalsIgnoreCase("digitalInput") || deviceCopy.getPort1Method().equalsIgnoreCase("digitalOutput") || deviceCopy.getSlaveId().equalsIgnoreCase("DD-000")){
            setClickableStatusOfDOGadget(view,deviceCopy,checkBox.isChecked());
        }else{
            setClickableStatusOfAOGadget(view,checkBox.isChecked());
        }
        return convertView;
    }

    /**
     * Finds the saved action for the device's first port, matched on port, normalised slave id and
     * type. For curtains (id "050") it also accepts a match on the second port. Curtain state is
     * combined from both ports' start states by ProfileUtil.getStatusForCurtain, always passing
     * port one's state first. With no match, or no list for the slave, the gadget is unchecked
     * with a default state.
     */
    private static Status getScheduleProfleStatus(com.syretra.homesmart.model.provision.Device device) {
        ArrayList<Action> actions = selectedDevices.get(getOnlySlaveId(device.getSlaveId()));
        final Status deviecStatus = new Status();
        // A missing key means nothing on this slave is in the schedule, handled in the else below.
        if(actions != null){
            boolean isPresent = false ;
            for(Action action : actions){
                // Reset on every pass. Each match breaks out, so after the loop it is true only
                // when an action matched.
                isPresent = false;
                Logger.d("impt get im"," slave  : "+device.getSlaveId()+" status for 1"+action.getPort()+" room "+device.getRoomName()+" status"+action.getState());
                // substring(0, length()) is the whole port string, so the port number is parsed
                // from it directly.
                if(action.getPort().equalsIgnoreCase(ProfileUtil.getPortForProfile(Integer.parseInt(device.getPort1().substring(0, device.getPort1().length())), device.getPort1Method()))
                        && action.getSlaveId().equalsIgnoreCase(getOnlySlaveId(device.getSlaveId()))&& action.getType().equalsIgnoreCase(device.getPort1Method())){
                    Logger.d("pin crash inside",device.getDeviceName()+" "+device.getDeviceId()+" "+device.getRoomName());
                    isPresent = true;
                    if(device.getPort1Method().equalsIgnoreCase("digitalOutput") || device.getPort1Method().equalsIgnoreCase("digitalInput") || device.getSlaveId().equalsIgnoreCase("DD-000")){
                        if(device.getDeviceId().equalsIgnoreCase("050")){
                            Logger.e("check for curtain inside existing"," room "+action.getStartState()+device.getRoomName()+" port "+device.getPort1()+device.getSlaveId());
                            // For a curtain matched on port one, the second port's start state is
                            // looked up in the same list and passed as the second argument.
                            int port2 = Integer.parseInt(device.getPort2());
                            String status = ProfileUtil.getStartStatus(actions,ProfileUtil.getPortForProfile(port2,device.getPort1Method()));
                            deviecStatus.setState(ProfileUtil.getStatusForCurtain(action.getStartState(),status));
                            deviecStatus.setChecked(action.getIsActive().equalsIgnoreCase("1"));
                            break;
                        }else{
                            // Switches and intensity gadgets use the start state as a number
                            // directly, e.g. "075" parses to 75 for the intensity row.
                            deviecStatus.setState(Integer.parseInt(action.getStartState()));
                            deviecStatus.setChecked(action.getIsActive().equalsIgnoreCase("1"));
                            break;
                        }
                    }else {
                        deviecStatus.setState(Integer.parseInt(action.getStartState()));
                        deviecStatus.setChecked(action.getIsActive().equalsIgnoreCase("1"));
                        break;
                    }
                }else if(device.getDeviceId().equalsIgnoreCase("050")&&
                        action.getPort().equalsIgnoreCase(ProfileUtil.getPortForProfile(Integer.parseInt(device.getPort2().substring(0, device.getPort2().length())), device.getPort1Method()))
                        && action.getSlaveId().equalsIgnoreCase(getOnlySlaveId(device.getSlaveId()))){
                    isPresent = true;
                    Logger.d("check for curtain inside new"," room "+device.getRoomName()+" port "+device.getPort1()+device.getSlaveId());
                    int port1 = Integer.parseInt(device.getPort1());
                    String status = ProfileUtil.getStartStatus(actions,ProfileUtil.getPortForProfile(port1,device.getPort1Method()));
                    deviecStatus.setState(ProfileUtil.getStatusForCurtain(status,action.getStartState()));
                    deviecStatus.setChecked(action.getIsActive().equalsIgnoreCase("1"));
                    break;
                }
            }
            // No matching action on this slave: the gadget shows as unchecked at its zero state.
            if(!isPresent){
                if(device.getDeviceId().equalsIgnoreCase("050")){
                    deviecStatus.setState(ProfileUtil.getStatusForCurtain("0","0"));
                    deviecStatus.setChecked(false);
                }else{
                    deviecStatus.setState(0);
                    deviecStatus.setChecked(false);
                }

            }
        }else{
            if(device.getDeviceId().equalsIgnoreCase("050")){
                Logger.d("check for curtain inside new"," room "+device.getRoomName()+" port "+device.getPort1()+device.getSlaveId());
                deviecStatus.setState(ProfileUtil.getStatusForCurtain("0","0"));
                deviecStatus.setChecked(false);
            }else{
                deviecStatus.setState(0);
                deviecStatus.setChecked(false);
            }
        }
        return deviecStatus;
    }
    /**
     * Writes the row's current choice into the map. The action for the device's first port
     * replaces any existing one with the same port, slave and type. Curtains ("050") and "051"
     * devices also get their second-port action rebuilt from the state. Actions are added only
     * when active is "1", so unticking a gadget removes its actions. The list is then sorted and
     * stored back under the normalised slave id.
     */
    private static void setActionIntoList(com.syretra.homesmart.model.provision.Device selectedDevice,String state,String isActive) {
        boolean isGadgetExist = false;
        Action action = getSelectedDevice(selectedDevice,state,isActive);
        // Three cases follow: the slave already has this port's action, it has a list without it,
        // or it has no list yet. All three run the same second-port logic.
        if(selectedDevices.containsKey(getOnlySlaveId(selectedDevice.getSlaveId()))){
            ArrayList<Action> actions = selectedDevices.get(getOnlySlaveId(selectedDevice.getSlaveId()));
            for(Action tmpAction : actions){
                if(tmpAction.getPort().equalsIgnoreCase(action.getPort()) && tmpAction.getSlaveId().equalsIgnoreCase(action.getSlaveId()) && tmpAction.getType().equalsIgnoreCase(action.getType())){
                    isGadgetExist = true;
                    // The old action is removed inside the for-each, which is safe only because
                    // the loop breaks right after.
                    actions.remove(tmpAction);
                    if(selectedDevice.getDeviceId().equalsIgnoreCase("050")){
                        String port2State = "0";
                        // Curtain state maps to two start states. Open "2" gives port one "1" and
                        // port two "0". Hold "1" gives both "0". Close "0" gives port one "0" and
                        // port two "1". Any other value keeps the state as port one's start state,
                        // with port two at "0".
                        switch (state){
                            case "2":
                                action.setStartState("1");
                                port2State = "0";
                                break;
                            case "1":
                                action.setStartState("0");
                                port2State = "0";
                                break;
                            case "0":
                                action.setStartState("0");
                                port2State = "1";
                                break;
                        }
                        // Drops any existing second-port action before adding the rebuilt one, so
                        // each port keeps at most one action.
                        actions.remove(ProfileUtil.getSecondPortAction(actions,ProfileUtil.getPortForProfile((Integer.parseInt(selectedDevice.getPort2())),action.getType()),action.getType()));
                        Action port2Action = new Action(ProfileUtil.getPortForProfile((Integer.parseInt(selectedDevice.getPort2())),action.getType()),port2State,"0" ,action.getType() ,selectedDevice.getDeviceId(),action.getIsActive());
                        port2Action.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));
                        // The second-port action takes the row's active flag, so it is added and
                        // removed together with the first-port one.
                        if(port2Action.getIsActive().equalsIgnoreCase("1")){
                            actions.add(port2Action);
                        }
                    }else if(selectedDevice.getDeviceId().equalsIgnoreCase("051")){
                        String port2Status;
                        if(Integer.parseInt(state) >0){
                            port2Status = "1";
                        }else{
                            port2Status = "0";
                        }
                        String type;
                        if(action.getType().equalsIgnoreCase("analogeOutput")){
                            type = "digitalOutput";
                        }else{
                            type = action.getType();
                        }
                        actions.remove(ProfileUtil.getSecondPortAction(actions,ProfileUtil.getPortForProfile((Integer.parseInt(selectedDevice.getPort2())),type),type));
                        Action port2Action = new Action(ProfileUtil.getPortForProfile((Integer.parseInt(selectedDevice.getPort2())),type), port2Status, "0", type, selectedDevice.getDeviceId(),action.getIsActive());
                        port2Action.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));
                        if(port2Action.getIsActive().equalsIgnoreCase("1")){
                            actions.add(port2Action);
                        }
                    }
                    if(action.getIsActive().equalsIgnoreCase("1")){
                        actions.add(action);
                    }
                    // An emptied list is still put back under its key, so mappingIntoController
                    // still creates a Device for it, with no actions.
                    actions = ProfileUtil.getSortedActions(actions);
                    selectedDevices.put(getOnlySlaveId(selectedDevice.getSlaveId()),actions);
                    break;
                }
            }
            // The slave has a list but no action for this port: the same second-port rules apply
            // without removing a first-port action.
            if(!isGadgetExist){
                if(selectedDevice.getDeviceId().equalsIgnoreCase("050")&& action.getSlaveId().equalsIgnoreCase(action.getSlaveId())){
                    String port2Status = "0";
                    switch (state){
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
                    actions.remove(ProfileUtil.getSecondPortAction(actions,ProfileUtil.getPortForProfile((Integer.parseInt(selectedDevice.getPort2())),action.getType()),action.getType()));
                    Action port2Action = new Action(ProfileUtil.getPortForProfile((Integer.parseInt(selectedDevice.getPort2())),action.getType()),port2Status,"0" ,action.getType() ,selectedDevice.getDeviceId(),action.getIsActive());
                    port2Action.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));

                    if(port2Action.getIsActive().equalsIgnoreCase("1")){
                        actions.add(port2Action);
                    }
                }else if(selectedDevice.getDeviceId().equalsIgnoreCase("051")){
                    String port2Status;
                    if(Integer.parseInt(state) >0){
                        port2Status = "1";
                    }else{
                        port2Status = "0";
                    }
                    String type;
                    if(action.getType().equalsIgnoreCase("analogeOutput")){
                        type = "digitalOutput";
                    }else{
                        type = action.getType();
                    }
                    actions.remove(ProfileUtil.getSecondPortAction(actions,ProfileUtil.getPortForProfile((Integer.parseInt(selectedDevice.getPort2())),type),type));
                    Action port2Action = new Action(ProfileUtil.getPortForProfile((Integer.parseInt(selectedDevice.getPort2())),type), port2Status, "0", type, selectedDevice.getDeviceId(),action.getIsActive());
                    port2Action.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));
                    if(port2Action.getIsActive().equalsIgnoreCase("1")){
                        actions.add(port2Action);
                    }
                }
                if(action.getIsActive().equalsIgnoreCase("1")){
                    actions.add(action);
                }
                actions = ProfileUtil.getSortedActions(actions);
                selectedDevices.put(getOnlySlaveId(selectedDevice.getSlaveId()),actions);
            }
        }else{
            // First action for this slave. The remove calls below run on an empty list, so they
            // remove nothing.
            ArrayList<Action> actions = new ArrayList<>();
            if(selectedDevice.getDeviceId().equalsIgnoreCase("050")&& action.getSlaveId().equalsIgnoreCase(action.getSlaveId())){
                String port2Status = "0";
                switch (state){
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
                actions.remove(ProfileUtil.getSecondPortAction(actions,ProfileUtil.getPortForProfile((Integer.parseInt(selectedDevice.getPort2())),action.getType()),action.getType()));
                Action port2Action = new Action(ProfileUtil.getPortForProfile((Integer.parseInt(selectedDevice.getPort2())),action.getType()),port2Status,"0" ,action.getType() ,selectedDevice.getDeviceId(),action.getIsActive());
                port2Action.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));
                if(port2Action.getIsActive().equalsIgnoreCase("1")){
                    actions.add(port2Action);
                }

            }else if(selectedDevice.getDeviceId().equalsIgnoreCase("051")){
                String port2Status;
                if(Integer.parseInt(state) >0){
                    port2Status = "1";
                }else{
                    port2Status = "0";
                }
                String type;
                if(action.getType().equalsIgnoreCase("analogeOutput")){
                    type = "digitalOutput";
                }else{
                    type = action.getType();
                }
                actions.remove(ProfileUtil.getSecondPortAction(actions,ProfileUtil.getPortForProfile((Integer.parseInt(selectedDevice.getPort2())),type),type));
                Action port2Action = new Action(ProfileUtil.getPortForProfile((Integer.parseInt(selectedDevice.getPort2())),type), port2Status, "0", type, selectedDevice.getDeviceId(),action.getIsActive());
                port2Action.setSlaveId(getOnlySlaveId(selectedDevice.getSlaveId()));
                if(port2Action.getIsActive().equalsIgnoreCase("1")){
                    actions.add(port2Action);
                }
            }
            if(action.getIsActive().equalsIgnoreCase("1")){
                actions.add(action);
            }
            actions = ProfileUtil.getSortedActions(actions);
            selectedDevices.put(getOnlySlaveId(selectedDevice.getSlaveId()),actions);
        }
    }
    /**
     * Normalises a slave id to the map key. Any id containing "DA" (case-sensitive) becomes
     * "DA000", and any containing "DD" becomes "DD000". Otherwise the text after the first "-" is
     * kept, e.g. "XY-012" gives "012", and an id without "-" is returned whole because indexOf
     * gives -1.
     */
    private static String  getOnlySlaveId(String slaveId) {
        if(slaveId.contains("DA")){
            return "DA000";
        }else if(slaveId.contains("DD")){
            return "DD000";
        }else{
            return slaveId.substring(slaveId.indexOf("-") + 1, slaveId.length());
        }
    }

    /**
     * Maps a level "0" to "4" to a three-digit percentage in steps of 25, e.g. "3" gives "075".
     * Any other input returns "0", without padding.
     */
    private static String getIntensityStatus(String range) {
        String status = "0";
        switch (range){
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

    /**
     * Builds the first-port action for a device from the row's state and active flag. The port
     * comes from ProfileUtil.getPortForProfile on the port number and method, and the slave id is
     * normalised. The end state is "0" for digital gadgets and "000" for intensity gadgets.
     */
    private static Action getSelectedDevice(com.syretra.homesmart.model.provision.Device device, String state,String isActive) {
        Action action = new Action();
        Logger.d("check for curtain inside selection"," room "+device.getRoomName()+" port "+device.getPort1()+device.getSlaveId());
        action.setPort(ProfileUtil.getPortForProfile(Integer.parseInt(device.getPort1().substring(0, device.getPort1().length())), device.getPort1Method()));
        action.setObjectType(device.getDeviceId());
        action.setType(device.getPort1Method());
        action.setSlaveId(getOnlySlaveId(device.getSlaveId()));
        action.setIsActive(isActive);
        action.setStartState(state);
        if(device.getPort1Method().equalsIgnoreCase("digitalOutput") || device.getPort1Method().equalsIgnoreCase("digitalInput") || device.getSlaveId().equalsIgnoreCase("DD-000"))
        {
            action.setEndState("0");
        }else {
            action.setEndState(String.format("%03d", 0));
        }
        Logger.d("impt"," slave  : "+device.getSlaveId()+" status for 1"+action.getPort()+" room "+device.getRoomName()+" status"+action.getState());
        return action;
    }

    /**
     * Writes the map into the current profile. It regenerates the profile under its current name,
     * then looks for a "schedule" sub-profile with the edited schedule's sid. If none exists, it
     * builds a new Schedule from the schedule's start, stop and day. It then sets one Device per
     * map entry, sorted by slave. Needs initmap first: null fields throw, and the catch only logs.
     */
    public static void mappingIntoController() {
        try{
            SubProfile subProfile = null;
            boolean isSubprofileExist = false;
            ArrayList<Device> devices = new ArrayList<>();
            ProfileController.getInstance().generateProfile(ProfileController.getInstance().getProfileName());
            Profile profile = ProfileController.getInstance().getProfile();
            for(SubProfile tmmpSubprofile : profile.getSubProfiles()){
                // The sub-profile name and the sid are both compared ignoring case. The first
                // match wins.
                if(tmmpSubprofile.getSubProfileName().equalsIgnoreCase("schedule")){
                    Schedule tmpSc = (Schedule) tmmpSubprofile;
                    if(tmpSc.getSid().equalsIgnoreCase(selectedSchedule.getSid())){
                        subProfile = tmmpSubprofile;
                        isSubprofileExist = true;
                        Log.d("jassi+start EX",tmpSc.getStart());
                        Log.d("jassi+end EX",tmpSc.getStop());
                        break;
                    }
                }
            }
            if(!isSubprofileExist){
                subProfile = new Schedule();
                subProfile.setSubProfileName("Schedule");
                Schedule tmpSchedule = (Schedule) subProfile;
                tmpSchedule.setStart(selectedSchedule.getStart());
                tmpSchedule.setStop(selectedSchedule.getStop());
                tmpSchedule.setDays(selectedSchedule.getDay());
                // A daily schedule's sid uses the fixed prefix "1234567". Any other uses the day
                // value, each followed by "_start_stop".
                if(tmpSchedule.getDays().equalsIgnoreCase("daily")){
                    tmpSchedule.setSid("1234567_"+tmpSchedule.getStart()+"_"+tmpSchedule.getStop());
                }else{
                    tmpSchedule.setSid(selectedSchedule.getDay()+"_"+tmpSchedule.getStart()+"_"+tmpSchedule.getStop());
                }
                tmpSchedule.setDay(selectedSchedule.getDay());
                Log.d("jassi+start",tmpSchedule.getStart());
                Log.d("jassi+end",tmpSchedule.getStop());
            }
            // Each key becomes a Device address and its list that Device's actions. Map order is
            // unspecified, hence the sort below.
            for(Map.Entry<String,ArrayList<Action>> entry: selectedDevices.entrySet()){
                Device device = new Device();
                device.setAddr(entry.getKey());
                device.setAction(entry.getValue());
                devices.add(device);
            }
            Collections.sort(devices, Device.slaveComparator);
            subProfile.setDevices(devices);
            // Only a newly built sub-profile is added. A matched one has its device list replaced
            // and is not added again.
            if(!isSubprofileExist){
                ProfileController.getInstance().addSubProfile(subProfile);
            }
        }catch (Exception e){
            Log.d("result",e.toString());
        }
    }

    /**
     * Selects exactly one curtain button and makes its label white and the others black: 0 close,
     * 1 hold, 2 open. Any other status changes nothing.
     */
    private static void setCurtainStatus(int status,Button btnClose,Button btnOpen,Button btnHold,TextView txtOpen,TextView txtClose,TextView txtHold,Context context) {
        switch (status){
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
     * Status 1 shows the switch on with white text, and any other value shows it off with black
     * text. The NoEvent setter keeps the switch's change listener from running.
     */
    private static void setDOStatus(View mView,int status,SwitchButton switchButton) {
        if(status == 1 ){
            switchButton.setCheckedImmediatelyNoEvent(true);
            switchButton.setTextColor(mView.getResources().getColor(R.color.white));
        }else{
            switchButton.setCheckedImmediatelyNoEvent(false);
            switchButton.setTextColor(mView.getResources().getColor(R.color.black));
        }
    }

    /**
     * Zero shows black text on an unselected container, and any other level shows white text on a
     * selected one. The text is always "N%", which the plus and minus handlers parse back.
     */
    private static void setIntensityGadget(Context context,int status,TextView mTextView,FrameLayout frameLayout) {
        if(status == 0){
            mTextView.setTextColor(context.getResources().getColor(R.color.black));
            frameLayout.setSelected(false);
        }else{
            mTextView.setTextColor(context.getResources().getColor(R.color.white));
            frameLayout.setSelected(true);
        }
        mTextView.setText(status+"%");
    }

    /**
     * For curtains the three buttons are made clickable or not. For switches a touch listener
     * returns true, consuming the touch, while status is false, so the switch cannot be flipped.
     */
    private static void setClickableStatusOfDOGadget(View view,com.syretra.homesmart.model.provision.Device device, final boolean status) {
        if(device.getDeviceId().equalsIgnoreCase("050")){
            view.findViewById(R.id.fragment_container).findViewById(R.id.btn_open).setClickable(status);
            view.findViewById(R.id.fragment_container).findViewById(R.id.btn_hold).setClickable(status);
            view.findViewById(R.id.fragment_container).findViewById(R.id.btn_close).setClickable(status);
        }else{
            // Swallow touches on the switch while the gadget is not selected
            view.findViewById(R.id.sb_text).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return !status;
                }
            });
        }
    }

    /**
     * Enables or disables the intensity row's plus and minus buttons together.
     */
    private static void setClickableStatusOfAOGadget(View view,boolean status) {
        view.findViewById(R.id.light_container).findViewById(R.id.btn_plus).setClickable(status);
        view.findViewById(R.id.light_container).findViewById(R.id.btn_minus).setClickable(status);
    }

    /**
     * Reads the state shown by a digital row: "2", "1" or "0" for a curtain's open, hold or close
     * button, and "1" or "0" for a switch.
     */
    private static String getShownDOState(View view,com.syretra.homesmart.model.provision.Device device) {
        // Open is checked before close. When neither is selected, the hold state "1" is reported.
        if(device.getDeviceId().equalsIgnoreCase("050")){
            View container = view.findViewById(R.id.fragment_container);
            if(container.findViewById(R.id.btn_open).isSelected()){
                return "2";
            }else if(container.findViewById(R.id.btn_close).isSelected()){
                return "0";
            }
            return "1";
        }
        return ((SwitchButton) view.findViewById(R.id.sb_text)).isChecked()?"1":"0";
    }
}
