package com.syretra.homesmart.model.provision;

/**
 * One gadget of a room on the rename screen: its name, device id and device number.
 */
public class RenameGadgetModel {
    private String deviceName;
    private String deviceId;
    private String deviceNumber;

    public RenameGadgetModel() {
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }
}
