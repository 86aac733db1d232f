/*
 * Loads a du log text file from the app's external log directory and turns it into DuLogs entries
 * ordered newest first. The file is ';'-separated: the first token is the index of the newest
 * entry, and each later token is date,time,description. Results live in the static duLogses list,
 * shared by all instances, which parseTextFile clears and refills. The static isLastCount flag
 * limits a single parse to ten entries.
 */
package com.syretra.homesmart.utility;

import android.os.SystemClock;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.model.dulog.DuLogs;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This is used to parse du logs file to display the result
 * showing last local stored text file
 *
 */
public class DuLogTextFileParsing {

    private static final String TAGS = "DuLogTextFileParsing";


    /**
     * parseTextFile clears and returns this same list, so the assignment in getLogsFromTextFiles
     * stores it back into itself.
     */
    public static ArrayList<DuLogs> duLogses = new ArrayList<>();
    public static ArrayList<DuLogs> duLogsesLastTen = new ArrayList<>();

    private int lazyLoadingCount = 10;
    /**
     * One-shot limit: it is reset only when the tenth entry is added, so with fewer than ten
     * entries it stays true for the next parse.
     */
    public static boolean isLastCount = false;

    public DuLogTextFileParsing() {


    }

    /**
     * Reads the du log file from the external directory and parses it into the list.
     *
     * @param fileName file to be searched in the external diretory
     */
    public boolean getLogsFromTextFiles(String fileName) {
        String filePath = ConstantUtil.EXTERNAL_PATH + HomeSmartApplication.getInstance().getString(R.string.du_logs_directory) + "/" + fileName;

        // Any failure, such as a missing file, a non-numeric first token or an index past the last
        // token, returns false; since the list is cleared before parsing, it may be left empty or
        // partly filled.
        try {
            Logger.e(TAGS, "filePath : " + filePath);
            String fileString = FileUtils.getStringFromFile(filePath);
            duLogses = parseTextFile(fileString);
            return true;
        } catch (Exception e) {
            Logger.e("Hello", "" + e.toString());
            return false;
        }

    }

    public ArrayList<DuLogs> getDuLogses() {
        return duLogses;
    }

    private ArrayList<DuLogs> parseTextFile(String fileString) {
        Logger.d(TAGS, " FILE CONTENT : " + fileString);
        long millis = SystemClock.currentThreadTimeMillis();
        ArrayList<String> logEvents = new ArrayList<>();
        duLogses.clear();
        // StringTokenizer skips empty tokens, so a doubled ';' drops a slot and shifts every later
        // index.
        StringTokenizer st = new StringTokenizer(fileString, ";");
        while (st.hasMoreTokens()) {
            String s = st.nextToken();
            Logger.d(TAGS, "newEvent " + s);
            logEvents.add(s);
        }
        String date = "";
        String time = "";
        String description = "";
        int counter;
        // the first token holds the index of the newest event
        int i = Integer.parseInt(logEvents.get(0));
        // Example: tokens 3,a,b,c,d,e give i=3 and l=6; the first loop adds c,b,a and the second
        // adds e,d, so token 0 is never read as an entry.
        int l = logEvents.size();
        // Set when the limit stops the first loop so that the second loop is skipped; this is
        // needed because the flag has already been cleared by then.
        boolean limitReached = false;
        // newest events first: from the given index down to the first event
        for (counter = i; counter > 0; counter--) {
            // Missing fields are filled with demo, so a short token still produces an entry.
            StringTokenizer stringTokenizer = new StringTokenizer(logEvents.get(counter), ",");
            if (stringTokenizer.hasMoreTokens()) {
                date = stringTokenizer.nextToken();
            } else {
                date = "demo";
            }
            if (stringTokenizer.hasMoreTokens()) {
                time = stringTokenizer.nextToken();
            } else {
                time = "demo";
            }

            if (stringTokenizer.hasMoreTokens()) {
                description = stringTokenizer.nextToken();
            } else {
                description = "demo";
            }

            Logger.d("", "Name :" + description + " Date " + date + " Time : " + time);
            duLogses.add(new DuLogs(date, time, description));
            if (isLastCount) {
                if (duLogses.size() >= lazyLoadingCount) {
                    isLastCount = false;
                    Logger.d("", "private ArrayList<DuLogs> parseTextFile(String file) ");
                    limitReached = true;
                    break;
                }
            }
        }


        // then the older events from the end of the file down to just after the given index
        if (!limitReached) {
            for (l = l - 1; l > i; l--) {
                StringTokenizer stringTokenizer = new StringTokenizer(logEvents.get(l), ",");
                if (stringTokenizer.hasMoreTokens()) {
                    date = stringTokenizer.nextToken();
                } else {
                    date = "demo";
                }
                if (stringTokenizer.hasMoreTokens()) {
                    time = stringTokenizer.nextToken();
                } else {
                    time = "demo";
                }

                if (stringTokenizer.hasMoreTokens()) {
                    description = stringTokenizer.nextToken();
                } else {
                    description = "demo";
                }
                Logger.d("", "Name :" + description + " Date " + date + " Time : " + time);
                duLogses.add(new DuLogs(date, time, description));

                if (isLastCount) {
                    if (duLogses.size() >= lazyLoadingCount) {
                        isLastCount = false;
                        Logger.d("", "private ArrayList<DuLogs> parseTextFile(String file) ");

                        break;
                    }
                }
            }
        }

        long totalTime = SystemClock.currentThreadTimeMillis() - millis;
        Logger.d("", "Reading Time in parseTextFile : " + totalTime);
        Logger.d("DuLogTextFile", "" + duLogses.toString());
        return duLogses;

    }
}
