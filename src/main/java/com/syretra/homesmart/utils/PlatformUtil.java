/*
 * Static helpers that read facts about the device and the running app: a short device description,
 * the Android ID, locale and country code, the line-1 number, the app's version code and whether a
 * named process is running, plus a one-shot vibration and notification sound. Apart from
 * getDeviceDetails, which reads Build fields, each method works through the Context it is given
 * and the system services it obtains from it.
 */
package com.syretra.homesmart.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Utility class for getting in info about the platform.
 */
public class PlatformUtil {
	private static String TAG = PlatformUtil.class.getSimpleName();
	private static Properties countriesData;

    /**
     * Obtain details about the current device as a string.
     * @return the details of the current device as a string, cut to at most
     *         54 characters.
     */
    public static String getDeviceDetails() {
        StringBuilder device_detail = new StringBuilder();
        // Each Build field is appended with a comma separator only when it is non-null, and the
        // SDK level always ends the string, e.g. fields a, b, c on SDK 30 give a, b, c, 30.
        if(Build.DEVICE != null){
            device_detail.append(Build.DEVICE).append(", ");
        }
        if(Build.MODEL != null){
            device_detail.append(Build.MODEL).append(", ");
        }
        if(Build.PRODUCT != null){
            device_detail.append(Build.PRODUCT).append(", ");
        }
        device_detail.append(Build.VERSION.SDK_INT);
        // When longer than 54 characters, only characters 0 through 53 are kept, which can split a
        // field or drop the SDK number.
        if (device_detail.length() > 54) {
            return device_detail.substring(0, 54);
        } else {
            return device_detail.toString();
        }
    }

    public static String getUDID(Context c) {
        // String.valueOf turns a null settings result into the text null, so this never returns a
        // null reference.
        return String.valueOf(Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getLocaleString(Context context) {
        Locale current = context.getResources().getConfiguration().locale;
        return current.toString();
    }

    public static String getUserCountryIso(Context context) {
        String countryCode = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Tries the SIM country, then the network country, then the locale's country, treating
            // an empty string as missing at each step; the result can still be empty or null when
            // every source is blank.
            countryCode = tm.getSimCountryIso();
            if (countryCode == null || countryCode.equals("")) {
                countryCode = tm.getNetworkCountryIso();
            }
        }
        if (countryCode == null || countryCode.equals("")) {
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale != null) {
                countryCode = locale.getCountry();
            }
        }
        return countryCode;
    }

    public static String getUserPhoneNumber(Context context) {
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null without a telephony service; otherwise whatever getLine1Number gives, which
        // may itself be null or empty.
        return (tMgr == null) ? null : tMgr.getLine1Number();
    }

    public static void vibratePhone(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Entries alternate off and on durations in milliseconds, starting with a 0 ms wait, and
        // repeat index -1 plays the pattern once.
        long[] pattern = {0, 100, 1000, 300, 200, 100, 500, 200, 100};
        v.vibrate(pattern, -1);
    }

    public static void playNotificationSound(Context context) {
        // notification
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, notification);
        // getRingtone can return null when the default notification sound cannot be resolved, in
        // which case nothing plays.
        if (r != null) {
            r.play();
        }
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        	Log.e(TAG, e.getMessage(), e);
            // Failure is logged and rethrown as an unchecked exception, so callers get no fallback
            // version.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static boolean isThisApplicationRunning(Context mContext, String appPackage) {
        boolean result = false;
        // A null package returns false without querying the system; otherwise the scan stops at
        // the first process whose name equals the string exactly.
        if (appPackage != null) {
            ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo app : runningAppProcesses) {
                if (appPackage.equals(app.processName)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

}
