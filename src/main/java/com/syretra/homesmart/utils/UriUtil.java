/*
 * Builds HTTP URLs: one on the box from the saved box IP, three on the cloud server from the saved
 * cloud address, which falls back to a fixed host and port.
 */
package com.syretra.homesmart.utils;

public class UriUtil
{

    public static String getHTTPRootPath() {
        return "http://" + HomeSmartPreference.getInstance().getBoxIp("") + "/mobile.cgi";
    }

    public static String getFirmWareUpdradeUrl(){

        return "http://" + HomeSmartPreference.getInstance().getCloudIpAndPort("203.0.113.10:8080") + "/syretra/downloadhc";
    }

    public static String getlatestFirmWareUpdradeUrl(){

        return "http://" + HomeSmartPreference.getInstance().getCloudIpAndPort("203.0.113.10:8080") + "/syretra/getLatestHSVersion";
    }

    public static String getlatestApplicationUrl(){

        return "http://" + HomeSmartPreference.getInstance().getCloudIpAndPort("203.0.113.10:8080") + "/syretra/getLatestAppVersion?pr=Home%20Smart";
    }


}
