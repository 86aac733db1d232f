/*
 * Gson fills the five fields from the reply by their serialized names; callers read only the user
 * array through getData.
 */
package com.syretra.homesmart.model.dulog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the door unit's user list reply,
 * {"sid":..,"bad":..,"sad":..,"cmd":..,"data":[{"01":id,"02":name,"03":password,"04":enabled},..]}.
 */
public class DuUserDetailModel {

    @SerializedName("sid")
    @Expose
    private String sid;
    @SerializedName("bad")
    @Expose
    private String bad;
    @SerializedName("sad")
    @Expose
    private String sad;
    @SerializedName("cmd")
    @Expose
    private String cmd;
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    /**
     * Returns the parsed user entries, or null when the reply has no "data" key.
     */
    public List<Datum> getData() {
        return data;
    }
}
