package com.syretra.homesmart.model;

/**
 * A request that could not reach the cloud, kept in the iReport table to be sent later. Status
 * and reason have no setter, so they stay null.
 */
public class IReportLog {
    private String requestType;
    private String request;
    private String date;
    private String status;
    private String reason;

    public IReportLog() {
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
