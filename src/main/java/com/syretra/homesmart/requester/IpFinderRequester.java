/*
 * Scans one address range for a host that accepts TCP connections on port 2001, starting from a
 * host number given as a string and the prefix held in the static LoadingActivity.Ip. run first
 * probes downward from one below that number to 1, then probes higher numbers up to 254. The first
 * address that connects is saved as the box IP in HomeSmartPreference and passed to every
 * registered IpfinderListener. When the whole range has been tried, each listener gets
 * onIpFindError instead. If BackgroundService.isRunningIpManager is cleared elsewhere, the scan
 * stops after the current pass, and run clears that flag itself on every exit.
 */
package com.syretra.homesmart.requester;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.activity.LoadingActivity;
import com.syretra.homesmart.listener.IpfinderListener;
import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.ws.HTTPOperationController;
import com.syretra.homesmart.ws.JsonResponse;

import java.io.IOException;
import java.net.Socket;
import java.util.Collection;

public class IpFinderRequester implements Runnable {
    private final String TAG = IpFinderRequester.class.getSimpleName();
    JsonResponse res = null;
    int decreseIpCount;
    int increaseIpCount;

    public IpFinderRequester(String Ip) {
        Logger.d(TAG, "System IP  " + Ip);

        // Integer.parseInt throws NumberFormatException for a non-numeric string, so the
        // constructor fails before anything is scanned.
        decreseIpCount = Integer.parseInt(Ip) - 1;
        increaseIpCount = Integer.parseInt(Ip);
    }

    @Override
    public void run() {
        // Probe downwards from the given host number first, then upwards once the lower range is exhausted
        while (decreseIpCount > 0 || increaseIpCount < 255) {
            Logger.d(TAG, "increaseIpCount" + increaseIpCount);
            Logger.d(TAG, "decreseIpCount" + decreseIpCount);
            String pre_ip = "http://" + LoadingActivity.Ip + ".";
            String s = pre_ip + decreseIpCount + "/";
            String ipForSocket = pre_ip.substring(7) + decreseIpCount;
            // A value of 0 is never probed; the decrement below still runs on every pass, so the
            // counter keeps going negative during the upward phase.
            if (decreseIpCount > 0) {

                if (searchIpUsingSocket(ipForSocket)) {
                    HomeSmartPreference.getInstance().setBoxIp(ipForSocket);
                    Logger.d(TAG, "Correct IP " + HomeSmartPreference.getInstance().getBoxIp(""));
                    notifyByListener(ipForSocket);
                    break;

                }
            }
            decreseIpCount--;


            String s1 = pre_ip + increaseIpCount + "/";
            String ipForSocket2 = pre_ip.substring(7) + increaseIpCount;
            // Upward probes start only once decreseIpCount is negative, which is one pass after
            // the downward probes end.
            if (decreseIpCount < 0 && increaseIpCount != 255) {

                if (searchIpUsingSocket(ipForSocket2)) {
                    HomeSmartPreference.getInstance().setBoxIp(ipForSocket2);
                    Logger.d(TAG, "Correct IP " + HomeSmartPreference.getInstance().getBoxIp(""));
                    notifyByListener(ipForSocket2);
                    break;

                }
            }
            // Example with "10": the downward phase probes 9 down to 1; on the pass that takes
            // decreseIpCount to 0, increaseIpCount already moves to 11, so the upward phase probes
            // 11 to 254.
            if (decreseIpCount <= 0) {
                increaseIpCount++;
            }

            // Checked once per pass, so an external stop takes effect only after that pass's
            // probes finish.
            if (!BackgroundService.isRunningIpManager) {
                break;
            }
        }
        BackgroundService.isRunningIpManager = false;
        // True only when the range ran out; a found address or an external stop skips the error
        // callback.
        if (!(decreseIpCount > 0 || increaseIpCount < 255)) {
            notifyByListener(null);
        }

    }

    /**
     * A non-null address means success; null reports an error to each listener.
     */
    private void notifyByListener(String ipForSocket) {
        Collection<IpfinderListener> ipfinderListenerList = HomeSmartApplication.getInstance().getUIListeners(IpfinderListener.class);

        for (IpfinderListener listener : ipfinderListenerList) {
            if (ipForSocket != null) {

                listener.onIpFindSuccess(ipForSocket);

            } else {
                listener.onIpFindError();

            }
        }
    }

    private JsonResponse searchIp(String ip) {
        res = HTTPOperationController.getInstance().requestIpFinder(ip);

        if (res != null && res.getResponseCode() == 200) {


            return res;
        }

        return null;
    }

    /**
     * Connect-only probe: the Socket constructor either connects or throws, any exception counts
     * as not found, and a socket that did connect is closed straight away.
     */
    private boolean searchIpUsingSocket(String ip) {
        Socket socket_hc = null;
        boolean res = false;
        Logger.d(TAG, "Request IP for Socket in Connection Manager  " + ip);
        try {
            Logger.d(TAG, ip);
            socket_hc = new Socket(ip, 2001);
            Logger.d(TAG, "Request IP for Socket in Connection Manager has created socket with " + ip);
            res = true;
        } catch (Exception e) {
            res = false;
        } finally {
            try {
                if (socket_hc != null) {
                    socket_hc.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.d(TAG, e.toString());
            }

        }

        return res;
    }
}
