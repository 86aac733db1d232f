/*
 * Builds one scheduling text blob for the slave gadgets. Schedules become timed entries for each
 * gadget, grouped by address into three TreeMaps, then written out as a header of offsets, the
 * concatenated entry blocks and a closing period. GenerateTimeSchedular fills the maps and must
 * run before completeFinalString, which calls headerGenerator and getStringValueForPort. Both of
 * those walk ucs, then lutron, then ac, each in sorted key order, so every offset in the header
 * points at the matching block in the body. The offset cursor lives in startIndex and endIndex and
 * moves forward as each header is written.
 */
package com.syretra.homesmart.utility;

import android.util.Log;

import com.syretra.homesmart.controller.DataController;
import com.syretra.homesmart.model.Profiles.Action;
import com.syretra.homesmart.model.Profiles.Device;
import com.syretra.homesmart.model.Profiles.ParentTimeScheduler;
import com.syretra.homesmart.model.Profiles.Schedule;
import com.syretra.homesmart.model.Profiles.TimeScheduler;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utils.ProfileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ScheduledTextFileGenerator {



    /**
     * Eight-digit cursor for the header. startIndex is where the last written block begins in the
     * body, and endIndex holds that block's length rather than an end position, so the next block
     * begins at their sum. Both start at zero and nothing here resets them, so offsets begin at
     * zero only for the first header an instance builds.
     */
    String startIndex="00000000";
    String endIndex="00000000";
    /**
     * Maps a gadget address to its schedule, null while the address has no entries. Every address
     * other than DD000 and DA000 lands here, and the TreeMap keeps keys sorted, which fixes the
     * order that header and body share.
     */
    private Map<String, ParentTimeScheduler> ucs = new TreeMap<>();
    /**
     * Holds only the DD000 address, when the mapping has it.
     */
    private Map<String, ParentTimeScheduler> ac = new TreeMap<>();
    /**
     * Holds only the DA000 address, when the mapping has it.
     */
    private Map<String, ParentTimeScheduler> lutron = new TreeMap<>();
    private Map<String,String> deviceDetails=new TreeMap<>();



    public void GenerateTimeSchedular(ArrayList<com.syretra.homesmart.model.Profiles.Schedule> profilestlist)
    {

        // Asks DataController to set the slave-gadget mapping, then reads that mapping back from
        // the Singleton; only its keys are used here.
        DataController.getInstance().setSlaveGadgetMapping();
        HashMap<String,ArrayList<Action>> deviceInfo = Singleton.getInstance().getSlaveGadgetMapping();

        // Seeds every known address with null so that headerGenerator still lists gadgets that get
        // no schedule; the address tests ignore case.
        for(Map.Entry<String, ArrayList<Action>> devices : deviceInfo.entrySet()) {

            if(devices.getKey().equalsIgnoreCase("DD000"))
            {

                ac.put(devices.getKey(),null);

            }else
            {
                if (devices.getKey().equalsIgnoreCase("DA000")) {

                    lutron.put(devices.getKey(), null);

                } else {

                    ucs.put(devices.getKey(), null);

                }
            }

        }

        for (Schedule profile : profilestlist) {

            for (Device dev : profile.getDevices()) {
                // Devices addressed profile, in any case, produce no entries.
                if(!dev.getAddr().equalsIgnoreCase("profile")) {

                    // A fresh list for each device. When the device has no stored schedule yet,
                    // this list object becomes the stored one.
                    ArrayList<TimeScheduler> timeSchedulerArrayList = new ArrayList<>();

                    for (Action act : dev.getAction()) {

                        int schedulerType;

                        // The category comes from the schedule, not the action: days equal to
                        // daily in any case give DAILY, code 0, and anything else gives OTHER,
                        // code 1.
                        if (profile.getDays().equalsIgnoreCase("daily")) {
                            schedulerType = ScheduleCategory.DAILY.getValue();
                        } else {
                            schedulerType = ScheduleCategory.OTHER.getValue();
                        }

                        // Every action always yields a start entry at the schedule's start time
                        // with its start state.
                        timeSchedulerArrayList.add(new TimeScheduler(profile.getStart(), act.getStartState(), act.getPort(), schedulerType, dev.getAddr(), profile.getDay(),act.getType()));

                        // An empty stop time means no end entry. Otherwise both times are parsed
                        // as integers, so non-numeric text throws NumberFormatException.
                        if(!profile.getStop().equalsIgnoreCase("")) {
                            // A stop earlier than the start crosses midnight, so a non-daily end
                            // entry must fire on the following day. Daily schedules fire every day
                            // and keep their day pattern.
                            if (Integer.parseInt(profile.getStop()) < Integer.parseInt(profile.getStart()) && schedulerType == ScheduleCategory.OTHER.getValue()) {

                                // Each character of the day pattern is parsed as one digit and
                                // moved up by one, with 7 wrapping to 1. Example: start 2300, stop
                                // 0600 (parsed as 600) and days 157 give an end entry on days 261.
                                char[] days = profile.getDay().toCharArray();
                                String newDayPatern="";

                                for(char dayIntChar:days)
                                {
                                    if(Integer.parseInt(dayIntChar+"")==7)
                                    {
                                        newDayPatern=newDayPatern+"1";

                                    }else {
                                        newDayPatern=newDayPatern+(Integer.parseInt(dayIntChar+"")+1);

                                    }
                                }

                                Logger.d("end time days",newDayPatern);

                                // The end entry keeps port, address and type, and carries the end
                                // state with the shifted days.
                                timeSchedulerArrayList.add(new TimeScheduler(profile.getStop(), act.getEndState(), act.getPort(), schedulerType, dev.getAddr(), newDayPatern,act.getType()));
                            } else {
                                timeSchedulerArrayList.add(new TimeScheduler(profile.getStop(), act.getEndState(), act.getPort(), schedulerType, dev.getAddr(), profile.getDay(),act.getType()));
                            }
                        }
                    }

                    // Routing here uses the same exact-address tests as seeding. The address must still
                    // be a key of the chosen map for anything to be stored.
                    if(dev.getAddr().equalsIgnoreCase("DA000"))
                    {


                        // If the address already has a parent, the new entries are merged into it;
                        // otherwise a parent is built from this device's list.
                        if(lutron.containsKey(dev.getAddr())){



                            ParentTimeScheduler parentTimeScheduler=lutron.get(dev.getAddr());
                            if(parentTimeScheduler==null)
                            {
                                parentTimeScheduler=new ParentTimeScheduler();
                                addOrModifyParenTimeSchedular(parentTimeScheduler,dev.getAddr(),timeSchedulerArrayList,false);

                            }else
                            {

                                addOrModifyParenTimeSchedular(parentTimeScheduler,dev.getAddr(),timeSchedulerArrayList,true);

                            }

                            // Storing back is what replaces the seeded null; for an existing
                            // parent it stores the same object again.
                            lutron.put(dev.getAddr(),parentTimeScheduler);

                        }


                    }else if(dev.getAddr().equalsIgnoreCase("DD000"))
                    {


                        // Same merge-or-create step as the DA000 branch, into ac.
                        if(ac.containsKey(dev.getAddr())){


                            ParentTimeScheduler parentTimeScheduler=ac.get(dev.getAddr());
                            if(parentTimeScheduler==null)
                            {
                                parentTimeScheduler=new ParentTimeScheduler();
                                addOrModifyParenTimeSchedular(parentTimeScheduler,dev.getAddr(),timeSchedulerArrayList,false);

                            }else
                            {

                                addOrModifyParenTimeSchedular(parentTimeScheduler,dev.getAddr(),timeSchedulerArrayList,true);

                            }

                            ac.put(dev.getAddr(),parentTimeScheduler);

                        }


                    }else {

                        // Every other address takes the same step through ucs.
                        if(ucs.containsKey(dev.getAddr())){


                            ParentTimeScheduler parentTimeScheduler=ucs.get(dev.getAddr());
                            if(parentTimeScheduler==null)
                            {
                                parentTimeScheduler=new ParentTimeScheduler();
                                addOrModifyParenTimeSchedular(parentTimeScheduler,dev.getAddr(),timeSchedulerArrayList,false);

                            }else
                            {

                                addOrModifyParenTimeSchedular(parentTimeScheduler,dev.getAddr(),timeSchedulerArrayList,true);

                            }

                            ucs.put(dev.getAddr(),parentTimeScheduler);

                        }

                    }
                }


            }
        }



    }

    /**
     * Renders a list of entries, in the given order, as one string. Each entry becomes its time,
     * then a two-digit length, then the body str of that length. Entries with a null port produce
     * nothing, and an empty list gives an empty string.
     */
    public String portStatusInfo(ArrayList<TimeScheduler> portInfo)
    {

        String portStatusInfo="";

        for(TimeScheduler timeScheduler:portInfo)
        {


            if(timeScheduler.getPort()!=null) {

                // Compares the stored category code with DAILY's. Daily bodies omit the day
                // filter, and the others begin with ?(d=days).
                if(timeScheduler.getDays()==ScheduleCategory.DAILY.getValue()) {


                    // With a one-character symbol X, port 3 and state 1, the body is :(X3=1),
                    // eight characters, so 08 is written after the time.
                    String str = ":(" + ProfileUtil.getSymbol(timeScheduler.getType()) + timeScheduler.getPort() + "=" + timeScheduler.getState() + ");";
                    // The length is padded to two digits only; a body of 100 characters or more
                    // takes three.
                    portStatusInfo = portStatusInfo + timeScheduler.getTime() + String.format("%02d", str.length()) + str;
                }else
                {
                    String str = "?(d=" + timeScheduler.getDay() + "):(" + ProfileUtil.getSymbol(timeScheduler.getType()) + timeScheduler.getPort() + "=" + timeScheduler.getState() + ");";
                    portStatusInfo = portStatusInfo + timeScheduler.getTime() + String.format("%02d", str.length()) + str;

                }
            }


        }

        return portStatusInfo;
    }

    /**
     * Moves the cursor to the block after the previous one and returns start and length as sixteen
     * digits. Example: from 00000000 and 00000000, a 40-character block returns 0000000000000040,
     * and a following 25-character block returns 0000004000000025. Each call must match a block
     * appended to the body in the same order.
     */
    public String countStartingIndexAndLength(String portStatusInfo)
    {


        int startIndexInt=Integer.parseInt(startIndex);
        int lengthInt=Integer.parseInt(endIndex);

        int newStartIndex=startIndexInt+lengthInt;
        String startIndexStr=String.format("%08d",newStartIndex);

        int newEndIndexInt=portStatusInfo.length();
        String endIndexStr=String.format("%08d",newEndIndexInt);

        startIndex=startIndexStr;
        endIndex=endIndexStr;

        return startIndexStr+endIndexStr;

    }

    /**
     * Joins the stored blocks in the same map order headerGenerator uses, so block positions agree
     * with its offsets. Null entries, which have no schedule, add nothing.
     */
    public String getStringValueForPort()
    {
        String stringValueForPort="";

        for(Map.Entry<String, ParentTimeScheduler> entry : ucs.entrySet()) {

            if(entry.getValue()!=null) {
                stringValueForPort =stringValueForPort+ entry.getValue().getTimeSchedulerInfo();
            }
        }

        for(Map.Entry<String, ParentTimeScheduler> entry : lutron.entrySet()) {

            if(entry.getValue()!=null) {
                stringValueForPort =stringValueForPort+ entry.getValue().getTimeSchedulerInfo();
            }
        }
        for(Map.Entry<String, ParentTimeScheduler> entry : ac.entrySet()) {

            if(entry.getValue()!=null) {
                stringValueForPort =stringValueForPort+ entry.getValue().getTimeSchedulerInfo();
            }
        }

        return stringValueForPort;

    }


    /**
     * Builds three sections, each an eight-digit length followed by its contents, or a fixed zero
     * form when its map is empty. Each call moves the offset cursor forward through
     * countStartingIndexAndLength, so call it once per output.
     */
    public String headerGenerator()
    {



        String headerStrAccMulttype="";


        if(ucs.size()==0)
        {
            // An empty ucs writes the length 19 and then nineteen zero characters, 27 characters
            // in all.
            headerStrAccMulttype =headerStrAccMulttype+String.format("%08d",19)+ "0000000000000000000";

        }else {

            // The section opens with a three-digit gadget count; counts of 1000 or more widen the
            // field.
            headerStrAccMulttype = String.format("%03d", ucs.size());

            for(Map.Entry<String, ParentTimeScheduler> entry : ucs.entrySet()) {

                ParentTimeScheduler parentTimeScheduler = entry.getValue();


                // A gadget with no schedule points at where the next block would begin, with
                // length zero, and leaves the cursor where it was.
                if(parentTimeScheduler==null)
                {

                    int startIndex=Integer.parseInt(this.startIndex);
                    int lenth=Integer.parseInt(endIndex);
                    int totalLength=startIndex+lenth;

                    headerStrAccMulttype = headerStrAccMulttype+ entry.getKey()+"-"+ String.format("%08d",totalLength)+String.format("%08d",0);

                }else {


                    // A scheduled gadget is named by the address stored in its parent at creation,
                    // then a dash and sixteen digits of start and length. A five-character address
                    // gives 22 characters for the gadget.
                    headerStrAccMulttype = headerStrAccMulttype + parentTimeScheduler.getDeviceAddr() + "-" + countStartingIndexAndLength(parentTimeScheduler.getTimeSchedulerInfo());

                }
            }

            // The length covers the count and all gadget entries but not itself: one scheduled
            // gadget with a five-character address gives 25, written 00000025.
            String headerStr =String.format("%08d",headerStrAccMulttype.length())+headerStrAccMulttype;
            headerStrAccMulttype=headerStr;
        }



        // lutron time

        String lutronTimeSchedular="";
        if(lutron.size()==0)
        {
            // The concatenation starts from a String, so the chars append as text and give eight
            // zeros: a zero length and no contents.
            lutronTimeSchedular =lutronTimeSchedular+'0'+'0'+'0'+'0'+'0'+'0'+'0'+'0';

        }else {

            String headerStrGrp = "";
            // Lutron entries are labelled by their position in key order (000, 001 and so on), not
            // by address.
            int i=0;

            for(Map.Entry<String, ParentTimeScheduler> entry : lutron.entrySet()) {

                ParentTimeScheduler parentTimeScheduler = entry.getValue();


                if(parentTimeScheduler==null)
                {

                    int startIndex=Integer.parseInt(this.startIndex);
                    int lenth=Integer.parseInt(endIndex);
                    int totalLength=startIndex+lenth;

                    // The same zero-length entry as in ucs, labelled with the index.
                    headerStrGrp = headerStrGrp+ String.format("%03d", i) + "-" + String.format("%08d",totalLength)+String.format("%08d",0);

                }else {

                    headerStrGrp = headerStrGrp + String.format("%03d", i) + "-" + countStartingIndexAndLength(parentTimeScheduler.getTimeSchedulerInfo());
                }

                i=i+1;

            }

            // The count goes in before the length is measured, so the length covers it.
            headerStrGrp = String.format("%03d", lutron.size()) + headerStrGrp;
            String lutronLength = String.format("%08d", headerStrGrp.length());
            lutronTimeSchedular = lutronTimeSchedular + lutronLength + headerStrGrp;
        }

        //AccHeader
        String AccTimeSchedular="";
        if(ac.size()==0)
        {
            AccTimeSchedular =AccTimeSchedular+'0'+'0'+'0'+'0'+'0'+'0'+'0'+'0';

        }else {

            String headerStrGrp = "";
            // Same layout as the lutron section, labelled with ac's position index.
            int i=0;

            for(Map.Entry<String, ParentTimeScheduler> entry : ac.entrySet()) {

                ParentTimeScheduler parentTimeScheduler = entry.getValue();


                if(parentTimeScheduler==null)
                {

                    int startIndex=Integer.parseInt(this.startIndex);
                    int lenth=Integer.parseInt(endIndex);
                    int totalLength=startIndex+lenth;

                    headerStrGrp = headerStrGrp+ String.format("%03d", i) + "-" + String.format("%08d",totalLength)+String.format("%08d",0);

                }else {

                    headerStrGrp = headerStrGrp + String.format("%03d", i) + "-" + countStartingIndexAndLength(parentTimeScheduler.getTimeSchedulerInfo());
                }
                i=i+1;
            }

            headerStrGrp = String.format("%03d", ac.size()) + headerStrGrp;
            String acLength = String.format("%08d", headerStrGrp.length());
            AccTimeSchedular = AccTimeSchedular + acLength + headerStrGrp;

        }



        // The order ucs, lutron, ac must match getStringValueForPort.
        String finalHeaderStr = headerStrAccMulttype + lutronTimeSchedular + AccTimeSchedular;
        return finalHeaderStr;
    }

    /**
     * Produces the whole blob: the header length in eight digits, the header, the body blocks and
     * a period. Example: a 60-character header is preceded by 00000060.
     */
    public String completeFinalString()
    {


        String headerStr=headerGenerator();

        String finalString="";
        String headerDetails=String.format("%08d",headerStr.length())+headerStr;
        finalString=finalString+headerDetails;
        finalString=finalString+getStringValueForPort();
        finalString=finalString+"."; // end character;


        Log.d("Scheduled",finalString);
        return finalString;


    }



    /**
     * Each getter returns the live map itself, so changes made through it show up in the next
     * build.
     */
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
     * Attaches entries to a gadget's parent. With isExist, the new entries join the parent's list,
     * which is re-sorted and fully re-rendered. Otherwise the given list is sorted in place and
     * taken over by the parent, along with its rendered length, text and devId. The sort uses
     * TimeScheduler.scheduleComparator, so block order follows that comparator, not insertion
     * order.
     */
    public void addOrModifyParenTimeSchedular(ParentTimeScheduler parentTimeScheduler,String devId,ArrayList<TimeScheduler> timeSchedulers,boolean isExist)
    {
        if(isExist)
        {
            parentTimeScheduler.getTimeSchedulers().addAll(timeSchedulers);
            Collections.sort(parentTimeScheduler.getTimeSchedulers(), TimeScheduler.scheduleComparator);
            String portStatus = portStatusInfo(parentTimeScheduler.getTimeSchedulers());
            parentTimeScheduler.setTimeSchedulerInfo(portStatus);

        }else
        {
            Collections.sort(timeSchedulers, TimeScheduler.scheduleComparator);
            String portStatus = portStatusInfo(timeSchedulers);
            parentTimeScheduler.setTimeSchedulers(timeSchedulers);
            parentTimeScheduler.setLength(portStatus.length());
            parentTimeScheduler.setTimeSchedulerInfo(portStatus);
            parentTimeScheduler.setDeviceAddr(devId);

        }



    }


    /**
     * Category codes stored in each entry: DAILY is 0 and OTHER is 1; portStatusInfo tests for
     * DAILY's code.
     */
    public enum ScheduleCategory
    {
        DAILY(0),
        OTHER(1);

        private int value;
        private ScheduleCategory(int value)
        {
            this.value = value;
        }

        int getValue()
        {
            return value;
        }


    }

}
