/*
 * Holds eight string fields: bad, sad, acStatus, acTemperature, fanSpeed, mode, swing and vent.
 * Values are stored exactly as given, with no parsing or range checks.
 */
package com.syretra.homesmart.model;

public class LghvacResponseModel {

    private String bad;
    private String sad;
    private String acStatus;
    /**
     * Kept as text, so a numeric comparison requires the caller to parse it first.
     */
    private String acTemperature;
    private String fanSpeed;
    private String mode;
    private String swing;
    private String vent;

    /**
     * Leaves every field null, to be filled through the setters afterwards.
     */
    public LghvacResponseModel() {
    }

    /**
     * Arguments follow the field order. Because all eight are Strings, swapping two still compiles
     * but assigns them to the wrong fields.
     */
    public LghvacResponseModel(String bad, String sad, String acStatus, String acTemperature, String fanSpeed, String mode, String swing, String vent) {
        this.bad = bad;
        this.sad = sad;
        this.acStatus = acStatus;
        this.acTemperature = acTemperature;
        this.fanSpeed = fanSpeed;
        this.mode = mode;
        this.swing = swing;
        this.vent = vent;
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

    public String getAcStatus() {
        return acStatus;
    }

    public void setAcStatus(String acStatus) {
        this.acStatus = acStatus;
    }

    public String getAcTemperature() {
        return acTemperature;
    }

    public void setAcTemperature(String acTemperature) {
        this.acTemperature = acTemperature;
    }

    public String getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(String fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSwing() {
        return swing;
    }

    public void setSwing(String swing) {
        this.swing = swing;
    }

    public String getVent() {
        return vent;
    }

    public void setVent(String vent) {
        this.vent = vent;
    }
}
