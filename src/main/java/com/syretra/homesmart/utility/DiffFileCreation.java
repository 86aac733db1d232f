/*
 * Builds compact edit strings that describe how the first line of one saved profile changes into
 * the first line of another, both read from the app's profiles directory. The index path cuts both
 * lines on colons and emits one-based overwrite entries per equal-length segment. The schedule
 * path reads a length-prefixed header into per-slave port strings, keeps them in static maps, and
 * encodes each slave's change with diff_match_patch as offset-based insert and delete entries. All
 * working data lives in shared static fields: setSlavePortInfoMapping and setMapping rebuild them
 * and the later steps only read them, so setMapping must run for a pair before getDifferenceString
 * or getDiff, and one diff must finish before the next begins.
 */
package com.syretra.homesmart.utility;

import android.annotation.TargetApi;
import android.util.Log;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.model.SlaveIndexing;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.TreeMap;

import name.fraser.neil.plaintext.diff_match_patch;

public class DiffFileCreation {

    private static final String TAG = DiffFileCreation.class.getName();
    /**
     * Marker for an overwrite entry, written as o, a position, the START marker and the new
     * character, for example o3*Z.
     */
    private static String OVERWRITE = "o";

    /**
     * ADD and DELETE head insert and delete entries in getDiff; START always separates an entry's
     * position from the payload that follows it.
     */
    private static String ADD = "+";
    private static String DELETE = "-";
    private static String START = "*";
    /**
     * slave1 accumulates the index diff across segments; the schedule diff also starts from its
     * current value and returns that value on failure.
     */
    static String slave1 = "";
    /**
     * slave2 holds the entries of the segment being compared and is emptied after each segment.
     */
    static String slave2 = "";
    /**
     * slave3 receives the schedule diff built by getindexWithDifferenceForSchedule.
     */
    static String slave3 = "";
    /**
     * Slave address to a map from port key to full port string, rebuilt on each
     * setSlavePortInfoMapping call; the TreeMap keeps addresses in ascending string order.
     */
    private static TreeMap<String, HashMap<String, String>> currentSlaveportMapping;
    private static TreeMap<String, HashMap<String, String>> oldSlaveportMapping;

    /**
     * Port body of the current line: everything after the first eight digits and the header length
     * they give. Offsets in the UCS header point into this string.
     */
    private static String currentPortInformation;
    private static String oldPortInformation;

    /**
     * Slave address to that slave's raw port substring, empty when the header gives it a length of
     * zero; getDiff uses these strings to turn a port into an absolute position.
     */
    private static TreeMap<String, String> slaveInfo;
    private static TreeMap<String, String> oldSlaveInfo;


    /**
     * Both names resolve to the profiles directory under the external path, and only the first
     * line of each file is compared. Operation 0 selects the index diff and 1 the schedule diff;
     * any other value returns an empty string. An IOException while loading is logged and also
     * yields an empty string.
     */
    public static String getDiffFromFiles(String oldfilename, String newfilename, int operation) {
        String oldfilePath = ConstantUtil.EXTERNAL_PATH + HomeSmartApplication.getInstance().getString(R.string.profiles_directory) + "/" + oldfilename;
        String newfilePath = ConstantUtil.EXTERNAL_PATH + HomeSmartApplication.getInstance().getString(R.string.profiles_directory) + "/" + newfilename;
        List<String> originalFileContent = null;
        List<String> newFileContent = null;
        String result = "";
        try {
            originalFileContent = FileUtils.loadFile(oldfilePath);
            newFileContent = FileUtils.loadFile(newfilePath);

            switch (operation) {
                // index diff
                case 0:
                    // Old line first, new line second; clearing slave1 afterwards drops the static
                    // copy once the result string is captured.
                    result = getindexWithDifference(originalFileContent.get(0), newFileContent.get(0));
                    slave1 = "";
                    break;
                // schedule diff
                case 1:
                    // Argument order is reversed here: the new line is passed as current and the
                    // old line as the baseline, so the entries describe edits that turn the old
                    // ports into the new ones.
                    result = setSlavePortInfoMapping(newFileContent.get(0), originalFileContent.get(0));
                    slave3 = "";
                    break;
            }
        } catch (IOException e) {
            Logger.d("Test1", "" + e.toString());
            e.printStackTrace();
        }
        return result;
    }


    @TargetApi(19)
    public static List<String> loadFile(String path) throws IOException {
        // Try-with-resources closes the Scanner even when reading fails; Android needs API 19 for
        // that construct, which the annotation records.
        try (Scanner sc = new Scanner(new File(path))) {
            List<String> lines = new ArrayList<>();
            while (sc.hasNextLine()) {
                // Horizon 0 makes the search unbounded. The pattern takes the rest of a line plus
                // one terminator character, which stays in the returned line, so a CR LF pair
                // gives the text with its CR and then a separate entry holding only the LF.
                String line = sc.findWithinHorizon(".*[\n\r]", 0);
                if (line == null) {     // the current input is the last line
                    line = sc.nextLine();
                }
                lines.add(line);
            }
            return lines;
        }
    }

    /**
     * Both lines are cut on colons and compared segment by segment, and the entries describe how
     * the first argument's characters become the second's.
     */
    private static String getindexWithDifference(String firstName, String seconFileName) {
        slave1 = "";
        slave2 = "";
        slave3 = "";

        String result = slave1;
        try {

            // A reference comparison: it only catches the same String object, while equal contents
            // fall through and end up producing no entries.
            if (firstName == seconFileName) {
                Logger.d(TAG, "error in diff creation both files are same");
                return result;
            }


            // Only reached when the references differ, so a single null side returns the empty
            // result here.
            if (firstName == null || seconFileName == null) {
                Logger.d(TAG, "error in diff creation Atleast one file is empty");
                return result;
            }


            ArrayList<String> stringFile1 = new ArrayList<String>();
            ArrayList<String> stringFile2 = new ArrayList<String>();
            // StringTokenizer skips empty tokens, so repeated colons count as one separator and a
            // leading or trailing colon adds no segment.
            StringTokenizer stringTokenizer = new StringTokenizer(firstName, ":");
            while (stringTokenizer.hasMoreTokens()) {
                stringFile1.add(stringTokenizer.nextToken());
            }
            stringTokenizer = new StringTokenizer(seconFileName, ":");
            while (stringTokenizer.hasMoreTokens()) {
                stringFile2.add(stringTokenizer.nextToken());
            }
            // Overwrites can't add or remove characters, so a new line whose segments differ from
            // the old ones in number or length gets no diff.
            if (stringFile1.size() != stringFile2.size())
                return "";

            for (int j = 0; j < stringFile1.size(); j++) {
                // A length mismatch in any segment returns an empty string, even if earlier
                // segments already produced entries.
                if (stringFile1.get(j).length() != stringFile2.get(j).length())
                    return "";
                String Slave = "";

                if ((j > 0)) {
                    // Each segment after the first is prefixed with the last four characters of
                    // the previous segment of the first line; a previous segment shorter than four
                    // characters throws, and the catch returns what slave1 holds so far.
                    Slave = stringFile1.get(j - 1).substring(stringFile1.get(j - 1).length() - 4, stringFile1.get(j - 1).length());
                }
                String st1 = "";
                for (int i = 0; i < stringFile1.get(j).length(); i++) {
                    Logger.d("difference", "" + i);
                    if (stringFile1.get(j).charAt(i) != stringFile2.get(j).charAt(i)) {
                        // Only the first change in a prefixed segment carries the prefix, and
                        // positions are one-based within the segment. For example old AB0001:cat
                        // and new AB0001:cut give 0001o2*u%, while a change in the first segment,
                        // AB0001 to AC0001, gives o2*C% with no prefix.
                        if (Slave.isEmpty()) {
                            st1 = OVERWRITE + (i + 1) + START + stringFile2.get(j).charAt(i);
                        } else {
                            slave2 = Slave + OVERWRITE + (i + 1) + START + stringFile2.get(j).charAt(i);
                        }

                        // Clearing the prefix sends later changes in this segment down the plain
                        // branch; st1 is still empty on the prefixed branch, so the append there
                        // adds nothing.
                        Slave = "";
                        slave2 = slave2 + st1;
                    }
                    Logger.d("difference : check 2nd time", "" + i);

                }
                // Each segment with changes closes with % and is appended to slave1; unchanged
                // segments add nothing.
                if (!slave2.isEmpty()) {
                    slave2 = slave2 + "%";
                    slave1 = slave1 + slave2;
                }
                slave2 = "";
                Logger.d("Test1", "result diff is for j " + j + slave1);

            }

            Logger.d("diff created", "result diff is  " + slave1);
            result = result + slave1;
            return result;

        } catch (StringIndexOutOfBoundsException e) {
            Logger.e("", "exception found in dif creation " + e.toString());
            return "" + slave1;
        } catch (Exception e) {
            Logger.e("", "exception found in dif creation " + e.toString());
            return "" + slave1;
        }
    }

    private static String getindexWithDifferenceForSchedule(String currentFileContent, String oldFileContent) {
        // result starts as the current slave1, which is what both catches return if parsing fails.
        String result = slave1;
        try {

            if (currentFileContent == oldFileContent) {
                Logger.d(TAG, "error in diff creation both files are same");
                return "";
            }
            Logger.d("files 1", currentFileContent);
            Logger.d("files 2", oldFileContent);
            ArrayList<String> stringFileList1 = new ArrayList<String>();
            ArrayList<String> stringFileList2 = new ArrayList<String>();

            ArrayList<String> slavesAddressList1 = new ArrayList<String>();
            ArrayList<String> slavesAddressList2 = new ArrayList<String>();

            ArrayList<SlaveIndexing> slavesAddresslenghtInfoList1 = new ArrayList<SlaveIndexing>();
            ArrayList<SlaveIndexing> slavesAddresslenghtInfoList2 = new ArrayList<SlaveIndexing>();

            // Lines are split on hyphens; a token ending in 001 or 002 names a slave, and the
            // token after it must start with two eight-digit numbers, read as a start index and a
            // stop value.
            StringTokenizer stringTokenizer = new StringTokenizer(currentFileContent, "-");
            while (stringTokenizer.hasMoreTokens()) {
                stringFileList1.add(stringTokenizer.nextToken());
            }
            stringTokenizer = new StringTokenizer(oldFileContent, "-");
            while (stringTokenizer.hasMoreTokens()) {
                stringFileList2.add(stringTokenizer.nextToken());
            }

            // Character positions below index into the bodies after the header, not into the raw
            // lines.
            String stringInfo1 = getStringWithoutHeader(currentFileContent);
            String stringInfo2 = getStringWithoutHeader(oldFileContent);

            for (int x = 0; x < stringFileList1.size(); x++) {

                // A token shorter than three characters, or a slave token with no following token,
                // throws and ends the method through the catch.
                String slave = stringFileList1.get(x).substring(stringFileList1.get(x).length() - 3, stringFileList1.get(x).length());

                if (slave.equalsIgnoreCase("001")) {
                    slavesAddressList1.add("u" + slave);
                    slavesAddresslenghtInfoList1.add(new SlaveIndexing(
                            Integer.parseInt(stringFileList1.get(x + 1).substring(0, 8)),
                            Integer.parseInt(stringFileList1.get(x + 1).substring(8, 16))
                    ));
                }
                if (slave.equalsIgnoreCase("002")) {
                    slavesAddressList1.add("u" + slave);
                    slavesAddresslenghtInfoList1.add(new SlaveIndexing(
                            Integer.parseInt(stringFileList1.get(x + 1).substring(0, 8)),
                            Integer.parseInt(stringFileList1.get(x + 1).substring(8, 16))
                    ));
                }

            }

            for (int x = 0; x < stringFileList2.size(); x++) {

                String slave = stringFileList2.get(x).substring(stringFileList2.get(x).length() - 3, stringFileList2.get(x).length());
                if (slave.equalsIgnoreCase("001")) {
                    slavesAddressList2.add("u" + slave);
                    slavesAddresslenghtInfoList2.add(new SlaveIndexing(
                            Integer.parseInt(stringFileList2.get(x + 1).substring(0, 8)),
                            Integer.parseInt(stringFileList2.get(x + 1).substring(8, 16))
                    ));
                }

                if (slave.equalsIgnoreCase("002")) {
                    slavesAddressList2.add("u" + slave);
                    slavesAddresslenghtInfoList2.add(new SlaveIndexing(
                            Integer.parseInt(stringFileList2.get(x + 1).substring(0, 8)),
                            Integer.parseInt(stringFileList2.get(x + 1).substring(8, 16))
                    ));
                }

            }
            String difff = "";

            String posupdate = "";
            String posAdd = "";
            String posRemove = "";

            String updateString = "";
            String addString = "";
            String removeString = "";
            // Only the first two slaves found in each line are compared, paired by list position;
            // fewer than two in either line throws into the catch.
            for (int j = 0; j < 2; j++) {

                int startIndex = slavesAddresslenghtInfoList1.get(j).getStartIndex();
                int stopIndex = 0;
                int lengthSize = 0;
                if (slavesAddresslenghtInfoList1.get(j).getStopIndex() > slavesAddresslenghtInfoList2.get(j).getStopIndex()) {
                    stopIndex = slavesAddresslenghtInfoList1.get(j).getStopIndex();
                } else {
                    stopIndex = slavesAddresslenghtInfoList2.get(j).getStopIndex();
                }
                // The scanned range starts at the current slave's start index and runs for the
                // larger of the two stop values; start 10 with stop values 6 and 9 covers
                // positions 10 to 18.
                lengthSize = startIndex + stopIndex;
                String diff = "";
                posupdate = "";
                posAdd = "";
                posRemove = "";
                for (int i = startIndex; i < lengthSize; i++) {
                    if (i < stringInfo1.length() && i < stringInfo2.length()) {
                        // Each differing position adds an o entry with the zero-based index and
                        // the character taken from the second argument's body.
                        if (stringInfo1.charAt(i) != stringInfo2.charAt(i)) {
                            posupdate = "" + i + "*";
                            updateString = updateString + "o" + i + "*" + stringInfo2.charAt(i);
                        }
                    }
                    // When i is a valid index of the first body but greater than the second body's
                    // length, the first body's character joins one remove run headed by the first
                    // such index.
                    if (i < stringInfo1.length() && i > stringInfo2.length()) {
                        if (posRemove.isEmpty()) {
                            posRemove = "o" + i + "-";
                        }
                        removeString = removeString + "" + stringInfo1.charAt(i);
                    }
                    // When i is at or past the first body's length and no greater than the
                    // second's, the second body's character joins one add run headed by the first
                    // such index.
                    if (i >= stringInfo1.length() && i <= stringInfo2.length()) {
                        if (posAdd.isEmpty()) {
                            posAdd = "o" + i + "+";
                        }
                        addString = addString + "" + stringInfo2.charAt(i);
                    }


                }

                if (!posupdate.isEmpty()) {
                    diff = diff + updateString;
                }
                if (!posRemove.isEmpty()) {
                    diff = diff + posRemove + removeString;
                }
                if (!posAdd.isEmpty()) {
                    diff = diff + posAdd + addString;
                }
                // A slave's record is its u-prefixed address, then overwrites, removes and adds in
                // that order, closed by %; slaves with no changes add nothing.
                if (!diff.isEmpty()) {
                    difff += slavesAddressList1.get(j) + "" + diff + "%";
                }

                //reset the diff string
                updateString = "";
                addString = "";
                removeString = "";
                Logger.d(TAG, "diffrence on posotion  diff is = " + difff);

            }
            // The result is kept in slave3 as well as returned.
            slave3 = difff;
            result = "" + slave3;
            return result;

        } catch (StringIndexOutOfBoundsException e) {
            Logger.e(TAG, "exception found in dif creation " + e.toString());
            return result;
        } catch (Exception e) {
            Logger.e(TAG, "exception found in dif creation " + e.toString());
            return result;
        }
    }

    /**
     * The first eight characters are a decimal count of the header characters that follow them;
     * for 00000005ABCDEpayload the method returns payload. A non-digit prefix throws
     * NumberFormatException, and a string shorter than its header throws
     * StringIndexOutOfBoundsException.
     */
    private static String getStringWithoutHeader(String string) {
        String headerSize = string.substring(0, 8);
        int headerlenght = Integer.parseInt(headerSize);

        return string.substring((headerlenght + 8), string.length());
    }

    /**
     * Each line holds an eight-digit length H, an eight-digit UCS header length L, the UCS header
     * in characters 16 to 16 plus L, and the port body from 8 plus H to the end. Fields 00000030
     * and 00000022, for example, put the UCS header at 16 to 38 and the body from 38.
     */
    public static String setSlavePortInfoMapping(String currentFileContent, String oldFileContent) throws IOException {
        currentSlaveportMapping = new TreeMap<>();
        oldSlaveportMapping = new TreeMap<>();
        String headerSize = currentFileContent.substring(0, 8);
        currentPortInformation = currentFileContent.substring(Integer.parseInt(headerSize) + 8, currentFileContent.length());
        headerSize = oldFileContent.substring(0, 8);
        oldPortInformation = oldFileContent.substring(Integer.parseInt(headerSize) + 8, oldFileContent.length());
        // The current UCS header length is read here while the old one is parsed inline below;
        // setMapping runs only after both bodies are stored, because it slices them.
        headerSize = currentFileContent.substring(8, 16);
        //set mapping for current and old script
        setMapping(currentFileContent.substring(16, Integer.parseInt(headerSize) + 16), oldFileContent.substring(16, Integer.parseInt(oldFileContent.substring(8, 16)) + 16));
        Log.d("current", currentSlaveportMapping.toString());
        Log.d("old", oldSlaveportMapping.toString());
        // getDifferenceString reads the slave tables that setMapping has just built.
        String diff = getDifferenceString();
        return diff;
    }

    /**
     * Each UCS header begins with a three-digit slave count, followed by one 20-character record
     * per slave: a three-character address, one skipped character, an eight-digit start offset and
     * an eight-digit length into the port body. Two slaves therefore need a 43-character header,
     * with the second address at 23 to 26.
     */
    public static void setMapping(String currentUcsHeader, String oldUcsHeader) {

        int posStart;
        int posEnd;
        String portInformation;

        posStart = 3;
        posEnd = 6;
        int totalSlaves = Integer.parseInt(currentUcsHeader.substring(0, 3));
        int totalOldSlaves = Integer.parseInt(oldUcsHeader.substring(0, 3));

        slaveInfo = new TreeMap<>();
        oldSlaveInfo = new TreeMap<>();

        for (int i = 0; i < totalSlaves; i++) {
            String slaveAddr = currentUcsHeader.substring(posStart, posEnd);
            int startIndex, endIndex;
            HashMap<String, String> portMapping = new HashMap<>();
            posStart = posEnd + 1;
            posEnd = posStart + 8;
            startIndex = Integer.parseInt(currentUcsHeader.substring(posStart, posEnd));
            posStart = posEnd;
            posEnd = posStart + 8;
            endIndex = Integer.parseInt(currentUcsHeader.substring(posStart, posEnd));
            // A zero length gives the slave an empty port string and no port entries, but the
            // slave is still recorded in both maps.
            if (endIndex == 0)
                portInformation = "";
            else
                portInformation = currentPortInformation.substring(startIndex, startIndex + endIndex);
            posStart = posEnd;
            posEnd = posStart + 3;
            if (!portInformation.equals("")) {
                ArrayList<String> portInfomation = new ArrayList<>();
                // The port string splits on semicolons and each piece is keyed by the text between
                // its first ] and its last =, so [a]k=v gets key k. Every piece needs an =, a
                // piece without ] is keyed from its first character, and a repeated key keeps the
                // later piece.
                portInfomation.addAll(Arrays.asList(portInformation.split(";")));
                for (String portString : portInfomation) {
                    portMapping.put(portString.substring(portString.indexOf("]") + 1, portString.lastIndexOf("=")), portString);
                }

            }
            // A repeated address in the header replaces the earlier slave's entries.
            slaveInfo.put(slaveAddr, portInformation);
            currentSlaveportMapping.put(slaveAddr, portMapping);
        }

        posStart = 3;
        posEnd = 6;
        // The old header is parsed the same way into the old maps, slicing the old port body
        // instead of the current one.
        for (int i = 0; i < totalOldSlaves; i++) {
            String slaveAddr = oldUcsHeader.substring(posStart, posEnd);
            HashMap<String, String> portMapping = new HashMap<>();
            int startIndex, endIndex;
            posStart = posEnd + 1;
            posEnd = posStart + 8;
            startIndex = Integer.parseInt(oldUcsHeader.substring(posStart, posEnd));
            posStart = posEnd;
            posEnd = posStart + 8;
            endIndex = Integer.parseInt(oldUcsHeader.substring(posStart, posEnd));
            if (endIndex == 0)
                portInformation = "";
            else
                portInformation = oldPortInformation.substring(startIndex, startIndex + endIndex);
            posStart = posEnd;
            posEnd = posStart + 3;
            if (!portInformation.equals("")) {
                ArrayList<String> portInfomation = new ArrayList<>();
                portInfomation.addAll(Arrays.asList(portInformation.split(";")));
                for (String portString : portInfomation) {
                    portMapping.put(portString.substring(portString.indexOf("]") + 1, portString.lastIndexOf("=")), portString);
                }
            }
            oldSlaveInfo.put(slaveAddr, portInformation);
            oldSlaveportMapping.put(slaveAddr, portMapping);
        }

    }

    /**
     * A slave missing from the old table is compared as if its old port string were empty. Slaves
     * that are empty in both are skipped. If all are skipped, the fixed marker "1234" is returned
     * instead of a diff.
     */
    public static String getDifferenceString() {
        // Iteration follows the current table in ascending address order; slaves present only in
        // the old table are never visited, so their ports produce no entries.
        boolean isOnlyThirdPartyPresent = true;
        String diff = "";
        for (Map.Entry<String, String> tmp : slaveInfo.entrySet()) {
            String oldInfo = oldSlaveInfo.containsKey(tmp.getKey()) ? oldSlaveInfo.get(tmp.getKey()) : "";
            if (oldInfo.equalsIgnoreCase("") && tmp.getValue().equalsIgnoreCase(""))
                continue;
            isOnlyThirdPartyPresent = false;
            String result = getString("u" + tmp.getKey(), oldInfo, tmp.getValue()) + "%";
            // A slave whose port strings yield no insert or delete operations produces only its
            // address and %, which is dropped.
            if (!result.equalsIgnoreCase("u" + tmp.getKey() + "%")) {
                diff += result;
            }
        }
        // The marker replaces the result when no current slave had port data on either side, which
        // includes an empty current table.
        if (isOnlyThirdPartyPresent)
            diff = "1234";
        else {
            if (!diff.equalsIgnoreCase("")) {
                diff = (diff.substring(0, diff.length() - 1)) + "%";
            } else
                diff = "";
        }
        return diff;
    }


    /**
     * Positions count characters of ori, the old string: EQUAL and DELETE advance pos by their
     * length while an INSERT does not. Each DELETE emits -pos*length and each INSERT +pos*text,
     * appended after ucs with no separator.
     */
    public static String getString(String ucs, String ori, String newContent) {
        diff_match_patch diffMatchPatch = new diff_match_patch();
        LinkedList<diff_match_patch.Diff> diffs = diffMatchPatch.diff_main(ori, newContent);
        diffs.toString();
        int pos = 0;
        String result = ucs;
        boolean isDelete = false;
        boolean Update = false;
        String tmpData = "";
        for (diff_match_patch.Diff d : diffs) {
            if (d.operation.equals(diff_match_patch.Operation.INSERT)) {
                boolean insert = true;
                // An INSERT right after a DELETE is placed at the start of the deleted text: the
                // DELETE already added its length to pos, so both branches give pos minus that
                // length. For EQUAL ab, DELETE c, INSERT X, EQUAL def over abcdef, the output is
                // ucs-2*1+2*X.
                if (isDelete && insert) {
                    Update = true;
                    if (pos > tmpData.length())
                        pos = pos - tmpData.length();
                    else
                        pos = tmpData.length() - pos;
                }
                isDelete = false;
                result += "+" + pos + "*" + d.text;
                // pos then returns to just past the deleted text, so later entries stay offsets
                // into the old string.
                if (Update) {
                    pos = pos + tmpData.length();
                    Update = false;
                }

            } else if (d.operation.equals(diff_match_patch.Operation.DELETE)) {
                result += "-" + pos + "*" + d.text.length();
                pos = pos + d.text.length();
                tmpData = d.text;
                isDelete = true;
            } else if (d.operation.equals(diff_match_patch.Operation.EQUAL)) {
                pos = pos + d.text.length();
                isDelete = false;
            }
        }
        Log.d("devtag", ucs);
        Log.d("devtag-original", ori);
        Log.d("devtag-current", newContent);
        Log.d("devtag", diffs.toString());
        return result;
    }


    /**
     * The direction depends on total length. When current is not shorter, the walk covers current
     * ports and emits adds and overwrites. Otherwise it covers old ports and only emits deletes
     * for ports missing from current. A slave missing from the other map counts as having no
     * ports there.
     */
    public static String getDiff(String currentFileContent, String oldFileContent) {

        String diff = "";
        // The two arguments are only compared by length to pick the direction; the ports come from
        // the static maps, so setMapping must already have run for the same pair.
        if (currentFileContent.length() >= oldFileContent.length()) {
            for (Map.Entry<String, HashMap<String, String>> tmpCurrentslaveMapping : currentSlaveportMapping.entrySet()) {
                String slaveAddr = tmpCurrentslaveMapping.getKey();
                HashMap<String, String> currentPortMapping = tmpCurrentslaveMapping.getValue();
                HashMap<String, String> oldPortMapping = oldSlaveportMapping.containsKey(slaveAddr) ? oldSlaveportMapping.get(slaveAddr) : new HashMap<String, String>();
                for (Map.Entry<String, String> currentPort : currentPortMapping.entrySet()) {
                    String port = oldPortMapping.get(currentPort.getKey());
                    if (port == null) {
                        //add the PORT INFORMATION
                        String curentCompletePortInformation = slaveInfo.get(tmpCurrentslaveMapping.getKey());
                        // A new port's position is the first index of its full text in the slave's
                        // current port string, so identical port strings on one slave all resolve
                        // to the first copy.
                        int addPosition = curentCompletePortInformation.indexOf(currentPort.getValue());
                        diff += ADD + "" + addPosition + START + currentPort.getValue();
                    } else {
                        String oldPortInfo = oldPortMapping.get(currentPort.getKey());
                        // an unchanged port is skipped and the slave's other ports are still compared
                        if (oldPortInfo.equalsIgnoreCase(currentPort.getValue()))
                            continue;
                        else {
                            //extract the data
                            char[] oldChars = oldPortInfo.toCharArray();
                            char[] currentChars = currentPort.getValue().toCharArray();
                            // Equal lengths give one overwrite per differing character, at the
                            // port's position plus the character index, carrying the current
                            // character.
                            if (currentChars.length == oldChars.length) {
                                for (int i = 0; i < currentChars.length; i++) {
                                    if (currentChars[i] != oldChars[i]) {
                                        String curentCompletePortInformation = slaveInfo.get(tmpCurrentslaveMapping.getKey());
                                        int overWritePosition = curentCompletePortInformation.indexOf(currentPort.getValue());

                                        overWritePosition += i;
                                        diff += OVERWRITE + overWritePosition + START + currentChars[i];
                                    }
                                }

                            } else if (currentChars.length > oldChars.length) {
                                // For a longer current port, the first four characters are re-sent
                                // as overwrites when old's four-character prefix and current's
                                // five-character prefix differ.
                                String oldTime = oldPortInfo.substring(0, 4);
                                String currentTime = currentPort.getValue().substring(0, 5);
                                if (!oldTime.equalsIgnoreCase(currentTime)) {
                                    for (int i = 0; i < 4; i++) {
                                        String curentCompletePortInformation = slaveInfo.get(tmpCurrentslaveMapping.getKey());
                                        int overWritePosition = curentCompletePortInformation.indexOf(currentPort.getValue());
                                        overWritePosition += i;
                                        diff += OVERWRITE + overWritePosition + START + currentChars[i];
                                    }
                                }

                                // Characters at indexes four and five are compared as a pair, and
                                // if they differ both are re-sent as overwrites.
                                String oldPortInformationSize = oldPortInfo.substring(4, 6);
                                String currentPortInformationSize = currentPort.getValue().substring(4, 6);
                                if (!oldPortInformationSize.equalsIgnoreCase(currentPortInformationSize)) {
                                    for (int i = 4; i < 6; i++) {
                                        String curentCompletePortInformation = slaveInfo.get(tmpCurrentslaveMapping.getKey());
                                        int overWritePosition = curentCompletePortInformation.indexOf(currentPort.getValue());
                                        overWritePosition += i;
                                        diff += OVERWRITE + overWritePosition + START + currentChars[i];
                                    }
                                }

                                // One ADD entry, carrying the whole current port string, is then
                                // placed at the first index from five on where the ports diverge
                                // or old runs out.
                                for (int i = 5; i < currentChars.length; i++) {
                                    if (i >= oldChars.length || currentChars[i] != oldChars[i]) {
                                        String curentCompletePortInformation = slaveInfo.get(tmpCurrentslaveMapping.getKey());
                                        int editPosition = curentCompletePortInformation.indexOf(currentPort.getValue());

                                        diff += ADD + (editPosition + i) + START + currentPort.getValue();
                                        break;
                                    }
                                }
                            } else if (currentChars.length < oldChars.length) {
                                // A shorter current port gets the same prefix and pair overwrites,
                                // then one DELETE entry at the first index from five on where the
                                // ports differ or current ends; its payload is the current port
                                // string, not a length.
                                String oldTime = oldPortInfo.substring(0, 4);
                                String currentTime = currentPort.getValue().substring(0, 5);
                                if (!oldTime.equalsIgnoreCase(currentTime)) {
                                    for (int i = 0; i < 4; i++) {
                                        String curentCompletePortInformation = slaveInfo.get(tmpCurrentslaveMapping.getKey());
                                        int overWritePosition = curentCompletePortInformation.indexOf(currentPort.getValue());
                                        overWritePosition += i;
                                        diff += OVERWRITE + overWritePosition + START + currentChars[i];
                                    }
                                }

                                String oldPortInformationSize = oldPortInfo.substring(4, 6);
                                String currentPortInformationSize = currentPort.getValue().substring(4, 6);
                                if (!oldPortInformationSize.equalsIgnoreCase(currentPortInformationSize)) {
                                    for (int i = 4; i < 6; i++) {
                                        String curentCompletePortInformation = slaveInfo.get(tmpCurrentslaveMapping.getKey());
                                        int overWritePosition = curentCompletePortInformation.indexOf(currentPort.getValue());
                                        overWritePosition += i;
                                        diff += OVERWRITE + overWritePosition + START + currentChars[i];
                                    }
                                }
                                for (int i = 5; i <= currentChars.length; i++) {
                                    if (i == currentChars.length || currentChars[i] != oldChars[i]) {
                                        String curentCompletePortInformation = slaveInfo.get(tmpCurrentslaveMapping.getKey());
                                        int addPosition = curentCompletePortInformation.indexOf(currentPort.getValue());

                                        diff += DELETE + (addPosition + i) + START + currentPort.getValue();
                                        break;
                                    }
                                }
                            }


                        }

                    }
                }
            }
        } else {
            // In this direction the position comes from the old slave's string and the payload is
            // the port's length, so a port [a]k=v found at index 7 gives -7*6; ports that only
            // changed produce nothing.
            for (Map.Entry<String, HashMap<String, String>> tmpCurrentslaveMapping : oldSlaveportMapping.entrySet()) {
                String slaveAddr = tmpCurrentslaveMapping.getKey();
                HashMap<String, String> oldPortMapping = tmpCurrentslaveMapping.getValue();
                HashMap<String, String> currentPortMapping = currentSlaveportMapping.containsKey(slaveAddr) ? currentSlaveportMapping.get(slaveAddr) : new HashMap<String, String>();
                for (Map.Entry<String, String> oldPort : oldPortMapping.entrySet()) {
                    String port = currentPortMapping.get(oldPort.getKey());
                    if (port == null) {
                        //DELETE the PORT INFORMATION
                        String curentCompletePortInformation = oldSlaveInfo.get(tmpCurrentslaveMapping.getKey());
                        int addPosition = curentCompletePortInformation.indexOf(oldPort.getValue());
                        diff += DELETE + addPosition + START + oldPort.getValue().length();
                    }
                }
            }

        }

        return diff;
    }

}
