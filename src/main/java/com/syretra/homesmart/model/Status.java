/*
 * Holds a device's name, description and id plus two flags, with identity defined by deviceId
 * alone. equals matches another Status, or a plain String, by case-insensitive id. hashCode hashes
 * the id case-insensitively, so objects that are equal share a bucket. The String match works only
 * when equals is called on the Status, because String.equals returns false for any non-String
 * argument.
 */
package com.syretra.homesmart.model;

public class Status {
    private String deviceName;
    private String descritpion;
    private String deviceId;
    private boolean isAudiable;
    private boolean isVibrantORisChecked;

    /**
     * Leaves descritpion null.
     */
    public Status(String deviceName, String deviceId, boolean isAudiable, boolean isVibrantORisChecked) {
        this.deviceName = deviceName;
        this.isAudiable = isAudiable;
        this.isVibrantORisChecked = isVibrantORisChecked;
        this.deviceId=deviceId;
    }

    /**
     * deviceId stays null here, so such an object equals only itself.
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
     * Compares deviceId, ignoring case, with a String argument or with another Status's deviceId,
     * so "ab12" matches "AB12". Any other argument, or a null deviceId, gives false unless it is this object.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        String otherId;
        if (object instanceof Status) {
            otherId = ((Status) object).deviceId;
        } else if (object instanceof String) {
            otherId = (String) object;
        } else {
            return false;
        }
        // equalsIgnoreCase returns false for a null otherId, and the null check on deviceId stops
        // a Status without an id from matching anything else.
        return deviceId != null && deviceId.equalsIgnoreCase(otherId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; such objects equal only themselves.
        if (deviceId == null) {
            return 0;
        }
        int hash = 0;
        for (int i = 0; i < deviceId.length(); i++) {
            // Folds each char through upper then lower case, as equalsIgnoreCase compares, which
            // keeps hashCode consistent with equals. For example, "ab" gives 97, then 97*31+98 =
            // 3105, and "AB" folds to the same chars and also gives 3105.
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(deviceId.charAt(i)));
        }
        return hash;
    }
}
