package com.syretra.homesmart.model;

/**
 * Gson model of the cloud's OAuth token reply; only "access_token" is read.
 */
public class AccessTokenModel {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
