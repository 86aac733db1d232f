package com.syretra.homesmart.ws;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.listener.FirmwareLatestFileListner;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.UriUtil;

/**
 * Asks the cloud for the latest HC firmware version and the latest application version, stores
 * them in the preferences and tells the FirmwareLatestFileListner listeners the firmware file
 * name ("HC_" + version + ".hex"). The replies are the version text itself. A failed request
 * stores nothing for that version, and nobody is told when both fail.
 */
public class LatestFirmwareVersion implements Runnable {

    private static final String TAG = "LatestFirmwareVersion";

    public LatestFirmwareVersion() {
    }

    @Override
    public void run() {
        String firmwareVersion = getVersion(UriUtil.getlatestFirmWareUpdradeUrl());
        if (firmwareVersion != null) {
            HomeSmartPreference.getInstance().setLatestFirmwareVersion(firmwareVersion);
        }
        String applicationVersion = getVersion(UriUtil.getlatestApplicationUrl());
        if (applicationVersion != null) {
            HomeSmartPreference.getInstance().setLatestApplicationVersion(applicationVersion);
        }
        if (firmwareVersion == null && applicationVersion == null) {
            return;
        }
        String fileName = "HC_" + HomeSmartPreference.getInstance().getLatestFirmwareVersion("") + ".hex";
        for (FirmwareLatestFileListner listener : HomeSmartApplication.getInstance().getUIListeners(FirmwareLatestFileListner.class)) {
            listener.onSuccessGetLatestFirmwareFileName(fileName);
        }
    }

    /**
     * The trimmed body of a 200 reply, or null.
     */
    private String getVersion(String url) {
        JsonResponse response = HttpUrlConnectionUtil.get(url, HttpUrlConnectionUtil.APPLICATION_JSON);
        if (response == null || response.getResponseCode() != 200 || response.getResponseString().trim().isEmpty()) {
            Logger.d(TAG, "No version from " + url);
            return null;
        }
        return response.getResponseString().trim();
    }
}
