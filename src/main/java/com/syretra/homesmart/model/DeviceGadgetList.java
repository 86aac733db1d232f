/*
 * Associates an Integer uId with a list of Integer device identifiers. The no-argument constructor
 * leaves both null until the setters run.
 */
package com.syretra.homesmart.model;

import java.util.List;

public class DeviceGadgetList {

    private Integer uId;
    private List<Integer> deviceIdentifier;

    public DeviceGadgetList(Integer uId, List<Integer> deviceIdentifier) {
        this.uId = uId;
        this.deviceIdentifier = deviceIdentifier;
    }

    public DeviceGadgetList() {

    }

    public Integer getUId() {
        return uId;
    }

    public void setUId(Integer uId) {
        this.uId = uId;
    }

    /**
     * Returns the stored list reference, which may be null.
     */
    public List<Integer> getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public void setDeviceIdentifier(List<Integer> deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }
}
