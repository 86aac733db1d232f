/*
 * Sends one JSON command to the home controller and then queues an iReport log of the request on
 * BackgroundExecutor. The command goes over the local socket held by the BackgroundService
 * singleton when ConstantUtil.isConnectedToLocalNetwork is set, and by HTTP POST to the cloud
 * communication URL otherwise. The cloud path runs synchronously inside run(): qualifying 8004
 * pieces of the reply update the stored profile number and go to DataController. The whole reply
 * then goes to SocketConnectionListener instances and is logged. Token codes hand the same json to
 * TokenRequester on the executor. Both run() and requestOnCloud() lock the requester instance.
 */
package com.syretra.homesmart.requester;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.controller.DataController;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.listener.CloudResponseErrorListner;
import com.syretra.homesmart.listener.RequestNotRespondingListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.CustomHttpParams;
import com.syretra.homesmart.model.IReportLog;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.utility.CheckInternetConnectivity;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.utils.WebservicesUtil;
import com.syretra.homesmart.ws.BackgroundExecutor;
import com.syretra.homesmart.ws.HttpUrlConnectionUtil;
import com.syretra.homesmart.ws.JsonResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HCSocketRequester implements Runnable {

    private String json;


    public HCSocketRequester(String json, ArrayList<CustomHttpParams> headerParams) {
        this.json = json;
    }

    public HCSocketRequester(String json) {
        this.json = json;
    }

    /**
     * The synchronized modifier is needed for the wait() below, which throws
     * IllegalMonitorStateException unless the thread holds this object's monitor.
     */
    public synchronized void run() {
        Logger.d("HCSocketRequester ", "HcSocketRequester method is runing ");


        if (!BackgroundService.isBackgroundRunning) {
            try {
                Logger.d("HCSocketRequester ","Socket not connected so wait for 1 second");
                // Waits at most 10 milliseconds unless notified, then carries on whether or not
                // the background service is running by then; the flag is not checked again.
                wait(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (ConstantUtil.isConnectedToLocalNetwork) {
            Logger.d("HcSocket Requester", " Data sent on local socket " + json);
            Logger.wrtOnFil("HcSocket Requester", " Data sent on local socket " + json);
            BackgroundService.getInstance().socketRequest(json);
        } else {
            Logger.d("HcSocket Requester", " Data sent on cloud socket " + json);
            Logger.wrtOnFil("HcSocket Requester", " Data sent on cloud socket " + json);
            // The whole cloud exchange finishes before run() continues, so the response log queued
            // inside it reaches the executor before the request log queued after this call. Both
            // logs carry the source tag HCSocketRequesterLocal.
            requestOnCloud(json);
        }

        // Showing Ireport Log for Local Network Communication
        BackgroundExecutor.getInstance().execute(new IReportLogRequesterRunnable(json, "Request", "HCSocketRequesterLocal"));

    }

    /**
     * Stores the request as an iReport row with the current date only when
     * CheckInternetConnectivity reports no internet; when connected it only writes a log line. The
     * row id returned by MyHomeSmartDao is logged, not checked.
     */
    private void writeIReportsLog(String request, String requestType) {
        CheckInternetConnectivity connectivity = new CheckInternetConnectivity(HomeSmartApplication.getInstance());
        boolean isConnected = connectivity.isInternetAvailablee();


        if (isConnected) {
            Logger.d("IreportLogInsert", "rowId => if");
        } else {
            IReportLog iReportLog = new IReportLog();
            iReportLog.setDate(ConstantUtil.iReportDateFormat(new Date()));
            iReportLog.setRequest(request);
            iReportLog.setRequestType(requestType);

            long rowId = MyHomeSmartDao.getInstance().insertIReportLog(iReportLog);
            Logger.d("IreportLogInsert", "rowId => " + rowId + "else");
        }
    }

    /**
     * Outcomes: 200 dispatches the reply, 8 or 9 clears the token and hands the json to
     * TokenRequester, any other code goes to the error listeners, and no reply goes to the
     * not-responding listeners. An exception while parsing one piece skips only that piece; any
     * other exception ends processing and is only logged.
     */
    private synchronized void requestOnCloud(String json) {

        try {
            String url = SocketUrl.getCloudCommunicationUrl();
            ArrayList<CustomHttpParams> headerReq = WebservicesUtil.getHeaderCustomParamsForCloud();

            Logger.d("HCSocketRequester", "Request send for UI handling   ");
            Logger.d("HCSocketRequester", "URL :  " + url);
            for (CustomHttpParams params : headerReq) {
                Logger.d("HCSocketRequester", "Headers :  " + params.toString());
            }
            // The reply is awaited here, and a null response takes the not-responding branch
            // below.
            JsonResponse response = HttpUrlConnectionUtil.post(url, json, "", "", headerReq);

            Logger.d("HcSocketReqester", "Response :  " + (response == null ? "Response null " : response.toString()));
            if (response != null) {


                Logger.d("HcSocketReqester", "Responce from cloud " + response.getResponseString() + " Status code is " + response.getResponseCode());

                int status = response.getResponseCode();

                if (status == 200) {
                    String res = response.getResponseString();
                    String[] splitResponse = Util.splitStringWithBraces(res);

                    for (String responseTSplitted : splitResponse) {


                        try {
                            // Only non-empty pieces that contain "}}" are parsed. A piece such as
                            // {"cmd":"8004","data":{"01":"3","02":...}} qualifies and sets profile
                            // number 3 when "02" holds 32 characters, while an object with nothing
                            // nested is skipped.
                            if (responseTSplitted != null && responseTSplitted.length() > 0 && responseTSplitted.contains("}}")) {
                                MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(responseTSplitted, MultiJsonModel.class);
                                // For cmd 8004 with a 32-character "02" value, "01" is stored as the
                                // profile number. A non-numeric "01" throws, which skips only this
                                // piece.
                                if (multiJsonModel != null && multiJsonModel.getCmd().equalsIgnoreCase("8004")) {
                                    // Pieces with other cmd values, or 8004 pieces whose "02" is
                                    // not 32 characters, are parsed but not forwarded to
                                    // DataController here.
                                    if (multiJsonModel.getData().get("02").length() == 32) {
                                        HomeSmartPreference.getInstance().setProfileNo(Integer.parseInt(multiJsonModel.getData().get("01")));
                                        DataController.getInstance().setResponse(multiJsonModel, HomeSmartApplication.getInstance().getApplicationContext());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logger.e("", "Hc Socket Requester " + e.toString());
                        }
                    }
                    //---   recived on cloud

                    if (splitResponse.length > 0) {
                        // Reached whenever the split yields any piece, not only when one was
                        // parsed, so listeners get the reply even if every piece was skipped or
                        // failed.
                        Logger.d("HCSocketRequester", "Data recived from cloud server " + res);
                        // Listeners receive the whole reply once, after all pieces are handled.
                        List<SocketConnectionListener> socketConnectionListenerList = HomeSmartApplication.getInstance().getUIListeners(SocketConnectionListener.class);
                        for (final SocketConnectionListener listener : socketConnectionListenerList) {
                            listener.onSocketSuccess(res);
                        }

                        Logger.wrtOnFil("HCSocketRequester", "Data recived from cloud server " + res);

                        // Showing Ireport Log for Cloud Communication Log
                        BackgroundExecutor.getInstance().execute(new IReportLogRequesterRunnable(res, "Response", "HCSocketRequesterLocal"));
                    }
                } else if (status == 8 || status == 9) {
                    // token expired or missing: request a new one

                    HomeSmartPreference.getInstance().setDeviceToken("");
                    Logger.d("HCSocketRequester", "request for token after expired ");
                    // TokenRequester receives the original json, and this method returns right
                    // after queuing it without waiting for the new token.
                    BackgroundExecutor.getInstance().execute(new TokenRequester(json));
                } else {
                    // The raw body of the reply, not the status code, is passed to each error
                    // listener.
                    String res = response.getResponseString();
                    List<CloudResponseErrorListner> cloudResponseErrorListner = HomeSmartApplication.getInstance().getUIListeners(CloudResponseErrorListner.class);
                    for (CloudResponseErrorListner listner : cloudResponseErrorListner) {
                        listner.onErrorMassage(res);
                        Logger.d("CloudResponseErrorListner ", "error from cloud server" + res);

                    }
                }
            } else {
                //   ---- response not come
                List<RequestNotRespondingListener> requestNotRespondingListeners = HomeSmartApplication.getInstance().getUIListeners(RequestNotRespondingListener.class);
                // If no listener is registered, the only trace of the missing reply is the
                // response log line above.
                for (RequestNotRespondingListener listener : requestNotRespondingListeners) {
                    Logger.d("RequestNotRespondingListener ", "Server not responding");

                    listener.onRequestNotResponding("Server not responding on " + json);
                }
            }
        } catch (Exception e) {
            // Exceptions from building the URL or headers, from the post, or from a listener
            // callback end the method here, and listeners not yet called are skipped.
            Logger.e("", "Hc Socket Requester " + e.toString());
        }
    }
}
