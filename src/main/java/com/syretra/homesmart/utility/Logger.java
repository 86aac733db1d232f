/*
 * Wraps android.util.Log so each tag gets a Logger prefix, and the public static isShowLog switch
 * silences Logcat output for the whole app. v, i and wrtOnFil also pass the message to
 * WriteToFileExample.writeLogsInFile, which happens even when isShowLog is false.
 */
package com.syretra.homesmart.utility;

import android.util.Log;

/**
 * Used to manage logs at one place in android.
 */

public class Logger {

    public static boolean isShowLog = true;
    public static final String TAG_FIle = "Error";

    public static final String TAG = "Logger";


    public static void d(String tag,String message) {
        if(isShowLog) {
            Log.d(TAG + " " + tag, message);
        }
    }
    public static void wrtOnFil(String tag,String message) {
        if(isShowLog) {
            Log.d(TAG + " wrtOnFil" + " " + tag, message);
        }
        // File write errors are caught only here; in v and i they propagate to the caller.
        try {
            WriteToFileExample.writeLogsInFile("", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void v(String tag,String message) {
        if(isShowLog) {
            Log.v(TAG + " " + tag, message);
        }
        WriteToFileExample.writeLogsInFile(tag + " "+TAG+".v", message);
    }

    public static void e(String tag,String message) {
        if(isShowLog) {
            Log.e(TAG +" Error " + tag, message);
        }
    }

    public static void i(String tag,String message) {
        if(isShowLog) {
            Log.i(TAG +" "+ tag, message);
        }
        WriteToFileExample.writeLogsInFile(tag + " "+TAG+".i", message);
    }

}
