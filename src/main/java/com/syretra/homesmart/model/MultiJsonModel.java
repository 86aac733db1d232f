package com.syretra.homesmart.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Home-controller packet whose data is an object of numbered fields ("01", "02", ...).
 * Gson fills it from a reply by field name; toString() gives the packet to send.
 */
public class MultiJsonModel {

    // Passwords and names go into data as typed, so '=', '<' and '&' must stay unescaped.
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private String sid;
    private String bad;
    private String sad;
    private String cmd;
    private Map<String, String> data;

    public MultiJsonModel() {
    }

    public MultiJsonModel(String sid, String bad, String sad, String cmd, Map<String, String> data) {
        this.sid = sid;
        this.bad = bad;
        this.sad = sad;
        this.cmd = cmd;
        this.data = data;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getBad() {
        return bad;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public String getSad() {
        return sad;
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

    /**
     * After parsing, the map keeps the order of the reply's keys.
     */
    public Map<String, String> getData() {
        return data;
    }

    /**
     * The map is kept by reference; its iteration order is the order of the fields in the packet.
     */
    public void setData(Map<String, String> data) {
        this.data = data;
    }

    /**
     * The packet as compact JSON, keys in the order sid, bad, sad, cmd, data, for example
     * {"sid":"9000","bad":"0100","sad":"000","cmd":"8228","data":{"01":"1","02":"..."}}.
     * A null value leaves its key out.
     */
    @Override
    public String toString() {
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("sid", sid);
        packet.put("bad", bad);
        packet.put("sad", sad);
        packet.put("cmd", cmd);
        packet.put("data", data);
        return GSON.toJson(packet);
    }
}
