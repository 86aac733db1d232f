/*
 * Holds four strings, bad, sad, zoneNumber and intensity, with getters and setters and no parsing
 * or checks.
 */
package com.syretra.homesmart.model;

public class LutronResponseModel {

    private String bad;
    private String sad;
    private String zoneNumber;
    /**
     * Stored as text, so the caller parses it if it needs a number.
     */
    private String intensity;

    /**
     * Leaves all four fields null until they are set.
     */
    public LutronResponseModel() {
    }

    public LutronResponseModel(String bad, String sad, String zoneNumber, String intensity) {
        this.bad = bad;
        this.sad = sad;
        this.zoneNumber = zoneNumber;
        this.intensity = intensity;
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

    public String getZoneNumber() {
        return zoneNumber;
    }

    public void setZoneNumber(String zoneNumber) {
        this.zoneNumber = zoneNumber;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }
}
