package com.syretra.homesmart.utils;

import android.provider.Settings;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.model.CustomHttpParams;
import com.syretra.homesmart.utility.ConstantUtil;

import java.util.ArrayList;

/**
 * Parameter sets for the cloud requests, filled from the stored serial number, licence number
 * and device token.
 */
public class WebservicesUtil {

    private static final String AUTHORIZATION = "Authorization";
    private static final String KEY_LICENSE_NUMBER = "license_no";
    private static final String KEY_LAT_LONG = "lat_long";

    /**
     * Headers of every cloud call: the box identity plus "Bearer <token>" once a token is stored.
     * TokenRequester clears the token before asking for a new one, so the token request itself
     * goes out with the basic authorization.
     */
    public static ArrayList<CustomHttpParams> getHeaderCustomParamsForCloud() {
        ArrayList<CustomHttpParams> params = getHeaderCustomParamsWithSnoAndLicenseNo();
        String token = HomeSmartPreference.getInstance().getDeviceToken("");
        params.add(new CustomHttpParams(AUTHORIZATION, token.isEmpty() ? ConstantUtil.authorization : "Bearer " + token));
        return params;
    }

    /**
     * Serial and licence number of the box, for the server activation.
     */
    public static ArrayList<CustomHttpParams> getHeaderCustomParamsWithSnoAndLicenseNo() {
        ArrayList<CustomHttpParams> params = new ArrayList<>();
        params.add(new CustomHttpParams(ConstantUtil.KEY_SERIAL_NUMBER, HomeSmartPreference.getInstance().getSerialNo("")));
        params.add(new CustomHttpParams(KEY_LICENSE_NUMBER, HomeSmartPreference.getInstance().getLicenseNo("")));
        return params;
    }

    /**
     * Form fields registering the box (buyer) with the iReport server.
     */
    public static ArrayList<CustomHttpParams> getHeaderCustomParamsForIReportBoxRegistration(String latLong, String dateTime) {
        ArrayList<CustomHttpParams> params = getIReportParams(latLong, dateTime);
        params.add(new CustomHttpParams(KEY_LICENSE_NUMBER, HomeSmartPreference.getInstance().getLicenseNo("")));
        return params;
    }

    /**
     * Form fields registering this phone (client) with the iReport server.
     */
    public static ArrayList<CustomHttpParams> getHeaderCustomParamsForIReportClientRegistration(String latLong, String dateTime) {
        ArrayList<CustomHttpParams> params = getIReportParams(latLong, dateTime);
        params.add(new CustomHttpParams(ConstantUtil.KEY_IMEI_NUMBER, Settings.Secure.getString(
                HomeSmartApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID)));
        params.add(new CustomHttpParams(ConstantUtil.KEY_APP_VERSION, "1.3.0"));
        return params;
    }

    /**
     * The fields both registrations share, as the iReport log requests send them.
     */
    private static ArrayList<CustomHttpParams> getIReportParams(String latLong, String dateTime) {
        ArrayList<CustomHttpParams> params = new ArrayList<>();
        params.add(new CustomHttpParams(ConstantUtil.KEY_SERIAL_NUMBER, HomeSmartPreference.getInstance().getSerialNo("")));
        params.add(new CustomHttpParams(ConstantUtil.KEY_NAME, HomeSmartPreference.getInstance().getUserName("")));
        params.add(new CustomHttpParams(ConstantUtil.KEY_MOBILE_NUMBER, HomeSmartPreference.getInstance().getUserPhone()));
        params.add(new CustomHttpParams(ConstantUtil.KEY_PRODUCT_NAME, "Home Smart"));
        params.add(new CustomHttpParams(KEY_LAT_LONG, "" + latLong));
        params.add(new CustomHttpParams(ConstantUtil.KEY_DATE, "" + dateTime));
        return params;
    }
}
