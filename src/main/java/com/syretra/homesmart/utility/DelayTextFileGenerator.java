/*
 * Turns a list of Delay schedules into one scheduler text payload for devices.
 * GenerateTnimeSchedular converts each device's actions into TimeScheduler entries and files them
 * by address into one of three sorted maps, chosen by the address text, merging and re-sorting
 * when an address repeats. completeFinalString then calls headerGenerator, which writes per-map
 * counts and per-device offset/length pairs through countStartingIndexAndLength, and appends the
 * device strings in the same ucs, lutron, ac order. Load schedules first; startIndex and endIndex
 * are never reset, so a second header build continues from the previous offsets.
 */
package com.syretra.homesmart.utility;

import android.util.Log;

import com.syretra.homesmart.model.Profiles.Action;
import com.syretra.homesmart.model.Profiles.Delay;
import com.syretra.homesmart.model.Profiles.Device;
import com.syretra.homesmart.model.Profiles.ParentTimeScheduler;
import com.syretra.homesmart.model.Profiles.TimeScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class is used to Generate Time scheduler text file for devices
 */
public class DelayTextFileGenerator {
    /**
     * Running offset state for countStartingIndexAndLength, kept as 8-digit strings: startIndex is
     * the previous segment's start and endIndex its length, so the next start is their sum.
     */
    String startIndex = "00000000";
    String endIndex = "00000000";
    /**
     * Schedules for addresses matching neither DA nor DD; TreeMap iteration is sorted by address,
     * which keeps header entries and body strings in the same order.
     */
    private Map<String, ParentTimeScheduler> ucs = new TreeMap<>();
    private Map<String, ParentTimeScheduler> ac = new TreeMap<>();
    /**
     * Schedules for addresses containing DA, which is tested before DD.
     */
    private Map<String, ParentTimeScheduler> lutron = new TreeMap<>();

    private Map<String, String> deviceDetails = new TreeMap<>();

    /**
     * Each Delay lends its time to every action of every device in it; entries accumulate across
     * calls because the maps are fields that are never cleared.
     */
    public void GenerateTnimeSchedular(ArrayList<Delay> schedules) {

        for (Delay schedule : schedules) {

            for (Device device : schedule.getDevices()) {
                if (!device.getAddr().equalsIgnoreCase("profile")) {
                    ArrayList<TimeScheduler> timeSchedulers = new ArrayList<>();

                    // One TimeScheduler per action, all stamped with this schedule's time; a
                    // device with no actions yields an empty list and an empty info string.
                    for (Action action : device.getAction()) {
                        timeSchedulers.add(new TimeScheduler(schedule.getTime(), action.getState(), action.getPort(), device.getAddr(), action.getType()));
                    }

                    // DA is tested first, so an address containing both DA and DD goes to lutron;
                    // contains is case-sensitive.
                    if (device.getAddr().contains("DA")) {
                        ParentTimeScheduler parentTimeScheduler = null;
                        if (lutron.containsKey(device.getAddr())) {
                            parentTimeScheduler = lutron.get(device.getAddr());
                            // Known address: the new entries are merged into the stored list and
                            // its string is rebuilt.
                            addOrModifyParenTimeSchedular(parentTimeScheduler, device.getAddr(), timeSchedulers, true);
                        } else {
                            parentTimeScheduler = new ParentTimeScheduler();
                            addOrModifyParenTimeSchedular(parentTimeScheduler, device.getAddr(), timeSchedulers, false);
                        }
                        lutron.put(device.getAddr(), parentTimeScheduler);
                    } else if (device.getAddr().contains("DD")) {
                        ParentTimeScheduler parentTimeScheduler = null;
                        if (ac.containsKey(device.getAddr())) {
                            parentTimeScheduler = ac.get(device.getAddr());
                            addOrModifyParenTimeSchedular(parentTimeScheduler, device.getAddr(), timeSchedulers, true);
                        } else {
                            parentTimeScheduler = new ParentTimeScheduler();
                            addOrModifyParenTimeSchedular(parentTimeScheduler, device.getAddr(), timeSchedulers, false);
                        }
                        ac.put(device.getAddr(), parentTimeScheduler);
                    } else {
                        ParentTimeScheduler parentTimeScheduler = null;
                        if (ucs.containsKey(device.getAddr())) {
                            parentTimeScheduler = ucs.get(device.getAddr());
                            addOrModifyParenTimeSchedular(parentTimeScheduler, device.getAddr(), timeSchedulers, true);
                        } else {
                            parentTimeScheduler = new ParentTimeScheduler();
                            addOrModifyParenTimeSchedular(parentTimeScheduler, device.getAddr(), timeSchedulers, false);
                        }
                        ucs.put(device.getAddr(), parentTimeScheduler);
                    }
                }
            }
        }
    }

    /**
     * Builds one TTT:([port=state); segment per entry with a non-null port, in list order. The
     * time is parsed as an integer and zero-padded to three digits, e.g. time 5, port 2, state 1
     * gives 005:([2=1);. A time above 999 gives more digits, a non-numeric time throws
     * NumberFormatException, and an empty list gives an empty string.
     */
    public String portStatusInfo(ArrayList<TimeScheduler> timeSchedulers) {
        String portStatus = "";
        for (TimeScheduler timeScheduler : timeSchedulers) {
            if (timeScheduler.getPort() != null) {
                portStatus = portStatus + String.format("%03d", Integer.parseInt(timeScheduler.getTime())) + ":([" + timeScheduler.getPort() + "=" + timeScheduler.getState() + ");";
            }
        }
        return portStatus;
    }

    /**
     * Returns a 16-digit pair: the segment's start offset followed by its length. Starting from 0
     * and 0, segments of length 20 then 15 give 0000000000000020 and then 0000002000000015, and
     * the next would start at 35. Each call advances the shared state, so calls must follow the
     * body order.
     */
    public String countStartingIndexAndLength(String timeSchedular) {

        String startingIndex = String.format("%08d", Integer.parseInt(startIndex) + Integer.parseInt(endIndex));
        int len = timeSchedular.length();
        String totalLen = String.format("%08d", len);
        startIndex = startingIndex;
        endIndex = totalLen;
        return startingIndex + totalLen;
    }

    public String getStringValueForPort() {
        String device = "";

        for (Map.Entry<String, ParentTimeScheduler> entry : ucs.entrySet()) {
            device = device + entry.getValue().getTimeSchedulerInfo();

        }
        for (Map.Entry<String, ParentTimeScheduler> entry : lutron.entrySet()) {
            device = device + entry.getValue().getTimeSchedulerInfo();

        }
        for (Map.Entry<String, ParentTimeScheduler> entry : ac.entrySet()) {
            device = device + entry.getValue().getTimeSchedulerInfo();

        }

        return device;
    }

    /**
     * Three sections in ucs, lutron, ac order, each opened by a 3-digit device count. ucs entries
     * are the address, a dash and the 16-digit offset pair; lutron and ac entries omit the
     * address. An empty ucs section is 19 zeros (count plus one pair), while an empty lutron or ac
     * section is 8 zeros.
     */
    public String headerGenerator() {
        String header = "";
        if (ucs.size() == 0) {
            header = header + "0000000000000000000";
        } else {
            header = header + String.format("%03d", ucs.size());
            for (Map.Entry<String, ParentTimeScheduler> entry : ucs.entrySet()) {
                ParentTimeScheduler parentTimeScheduler = entry.getValue();
                header = header + parentTimeScheduler.getDeviceAddr() + "-" + countStartingIndexAndLength(parentTimeScheduler.getTimeSchedulerInfo());
            }
        }
        if (lutron.size() == 0) {
            header = header + "00000000";
        } else {
            header = header + String.format("%03d", lutron.size());
            for (Map.Entry<String, ParentTimeScheduler> entry : lutron.entrySet()) {
                ParentTimeScheduler parentTimeScheduler = entry.getValue();
                header = header + "-" + countStartingIndexAndLength(parentTimeScheduler.getTimeSchedulerInfo());

            }
        }
        if (ac.size() == 0) {
            header = header + "00000000";
        } else {
            header = header + String.format("%03d", ac.size());
            for (Map.Entry<String, ParentTimeScheduler> entry : ac.entrySet()) {
                ParentTimeScheduler parentTimeScheduler = entry.getValue();
                header = header + "-" + countStartingIndexAndLength(parentTimeScheduler.getTimeSchedulerInfo());

            }
        }
        return header;
    }

    public String completeFinalString() {
        String header = headerGenerator();
        // The prefix is 8 plus the header length, i.e. where the body begins after this 8-digit
        // field and the header; a 27-character header gives 00000035.
        String string = String.format("%08d", 8 + header.length()) + header + getStringValueForPort();
        Log.d("Scheduled", string);
        return string;
    }

    public Map<String, ParentTimeScheduler> getUcs() {
        return ucs;
    }


    public Map<String, ParentTimeScheduler> getAc() {
        return ac;
    }

    public Map<String, ParentTimeScheduler> getLutron() {
        return lutron;
    }

    /**
     * With isExist true, the new entries are appended to the stored list, re-sorted with
     * scheduleComparator and the string is regenerated; only the new-entry branch also records
     * length and device address. For a new entry, the given list is sorted in place and stored.
     */
    public void addOrModifyParenTimeSchedular(ParentTimeScheduler parentTimeScheduler, String deviceAddr, ArrayList<TimeScheduler> timeSchedulers, boolean isExist) {
        String timeInfo = "";
        if (isExist) {
            parentTimeScheduler.getTimeSchedulers().addAll(timeSchedulers);
            //sort this list
            Collections.sort(parentTimeScheduler.getTimeSchedulers(), TimeScheduler.scheduleComparator);
            //pass devices to create string
            timeInfo = portStatusInfo(parentTimeScheduler.getTimeSchedulers());

            parentTimeScheduler.setTimeSchedulerInfo(timeInfo);

        } else {
            //sort this list
            Collections.sort(timeSchedulers, TimeScheduler.scheduleComparator);
            //pass devices to create string
            timeInfo = portStatusInfo(timeSchedulers);
            int leng = timeInfo.length();
            parentTimeScheduler.setTimeSchedulers(timeSchedulers);
            parentTimeScheduler.setLength(leng);
            parentTimeScheduler.setTimeSchedulerInfo(timeInfo);
            parentTimeScheduler.setDeviceAddr(deviceAddr);

        }
    }


}
