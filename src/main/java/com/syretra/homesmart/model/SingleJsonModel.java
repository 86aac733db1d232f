package com.syretra.homesmart.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Home-controller packet whose data is a single string. Gson fills it from a reply by field
 * name; toString() gives the packet to send.
 */
public class SingleJsonModel {

    // Data such as a padded admin password goes out as typed, so '=', '<' and '&' stay unescaped.
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private String sid;
    private String bad;
    private String sad;
    private String cmd;
    private String data;

    /**
     * For Gson only.
     */
    private SingleJsonModel() {
    }

    /**
     * A packet without data: toString() has no "data" key.
     */
    public SingleJsonModel(String sid, String bad, String sad, String cmd) {
        this.sid = sid;
        this.bad = bad;
        this.sad = sad;
        this.cmd = cmd;
    }

    public SingleJsonModel(String sid, String bad, String sad, String cmd, String data) {
        this(sid, bad, sad, cmd);
        this.data = data;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public void setSad(String sad) {
        this.sad = sad;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The packet as compact JSON, keys in the order sid, bad, sad, cmd, data, for example
     * {"sid":"9000","bad":"0100","sad":"001","cmd":"8004","data":"001"}. A null value leaves its
     * key out.
     */
    @Override
    public String toString() {
        Map<String, String> packet = header();
        packet.put("data", data);
        return GSON.toJson(packet);
    }

    /**
     * The same packet with no "data" key, whatever data holds, for example
     * {"sid":"9000","bad":"0100","sad":"x","cmd":"8052"}.
     */
    public String toStringWithoutData() {
        return GSON.toJson(header());
    }

    private Map<String, String> header() {
        Map<String, String> packet = new LinkedHashMap<>();
        packet.put("sid", sid);
        packet.put("bad", bad);
        packet.put("sad", sad);
        packet.put("cmd", cmd);
        return packet;
    }
}
