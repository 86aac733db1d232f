package com.syretra.homesmart.ws;

import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.SingleJsonModel;
import com.syretra.homesmart.utils.WebservicesUtil;

/**
 * Blocking HTTP calls of the registration and IP-finder requesters. Each returns null when the
 * request could not be made.
 */
public class HTTPOperationController {

    private static HTTPOperationController instance;

    private HTTPOperationController() {
    }

    public static synchronized HTTPOperationController getInstance() {
        if (instance == null) {
            instance = new HTTPOperationController();
        }
        return instance;
    }

    /**
     * Posts the packet to the url with the cloud headers.
     */
    public JsonResponse requestMacIdRegistration(SingleJsonModel request, String url) {
        return HttpUrlConnectionUtil.post(url, request.toString(), HttpUrlConnectionUtil.APPLICATION_JSON,
                HttpUrlConnectionUtil.APPLICATION_JSON, WebservicesUtil.getHeaderCustomParamsForCloud());
    }

    /**
     * Posts the packet to the url with the cloud headers.
     */
    public JsonResponse requestMacIdRegistrationMismatch(MultiJsonModel request, String url) {
        return HttpUrlConnectionUtil.post(url, request.toString(), HttpUrlConnectionUtil.APPLICATION_JSON,
                HttpUrlConnectionUtil.APPLICATION_JSON, WebservicesUtil.getHeaderCustomParamsForCloud());
    }

    /**
     * Probes the host with a short GET (500 ms timeouts).
     */
    public JsonResponse requestIpFinder(String ip) {
        return HttpUrlConnectionUtil.getIp("http://" + ip + "/", HttpUrlConnectionUtil.APPLICATION_JSON,
                HttpUrlConnectionUtil.APPLICATION_JSON, null);
    }
}
