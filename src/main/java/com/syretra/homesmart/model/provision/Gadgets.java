/*
 * Holds a room id, a device name, a device id, a first port and a category, all set only by the
 * constructor. There are no getters or setters, so the values can be read back only through
 * toString.
 */
package com.syretra.homesmart.model.provision;

public class Gadgets {
    private String roomId;
    private String deviceName;
    private String deviceId;
    private String port1;
    private String catagory;

    public Gadgets(String roomId, String deviceName, String deviceId, String port1, String catagory) {
        this.roomId = roomId;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.port1 = port1;
        this.catagory = catagory;
    }

    /**
     * Wraps each value in single quotes, so a null field prints as 'null' and an empty one as ''.
     */
    @Override
    public String toString() {
        return "Gadgets{" +
                "roomId='" + roomId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", port1='" + port1 + '\'' +
                ", catagory='" + catagory + '\'' +
                '}';
    }
}
