package com.syretra.homesmart.model;

public class Status {
    private String deviceName;
    private String descritpion;
    private String deviceId;
    private boolean isAudiable;
    private boolean isVibrantORisChecked;

    public Status(String deviceName, String deviceId, boolean isAudiable, boolean isVibrantORisChecked) {
        this.deviceName = deviceName;
        this.isAudiable = isAudiable;
        this.isVibrantORisChecked = isVibrantORisChecked;
        this.deviceId=deviceId;
    }

    /**
     * deviceId stays null here, so calling equals on such an object throws NullPointerException.
     */
    public Status(String deviceName, String descritpion, boolean isVibrantORisChecked) {
        this.deviceName = deviceName;
        this.descritpion = descritpion;
        this.isVibrantORisChecked = isVibrantORisChecked;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isAudiable() {
        return isAudiable;
    }

    public void setAudiable(boolean audiable) {
        isAudiable = audiable;
    }

    public boolean isVibrantORisChecked() {
        return isVibrantORisChecked;
    }

    public void setVibrantORisChecked(boolean vibrantORisChecked) {
        isVibrantORisChecked = vibrantORisChecked;
    }

    public String getDescritpion() {
        return descritpion;
    }

    public void setDescritpion(String descritpion) {
        this.descritpion = descritpion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Casts the argument to String and compares it with deviceId, ignoring case, so "ab12" matches
     * "AB12". Passing a Status or any other non-String throws ClassCastException.
     */
    @Override
    public boolean equals(Object object) {
        return deviceId.equalsIgnoreCase((String) object);
    }
}
