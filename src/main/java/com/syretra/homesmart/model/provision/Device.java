/*
 * Represents one device as twenty fields: device and room names and ids, bus and slave ids, a
 * number, a category, four ports each with a method string, status and block strings, a unique id
 * and an int identifier. Instances come from four constructors: full, copy, partial (without
 * number, category, status, block and unique id), or empty to be filled through setters.
 * deviceComparator sorts devices by name, and toString gives a bracketed text dump of most fields.
 */
package com.syretra.homesmart.model.provision;

import java.util.Comparator;

public class Device {

    /**
     * Orders devices by deviceName with String.compareTo, which is case-sensitive and compares
     * UTF-16 code units. So "Zeta" sorts before "alpha" because 'Z' is 90 and 'a' is 97. Both
     * names must be non-null; a null name on either side throws NullPointerException.
     */
    public static Comparator<? super Device> deviceComparator = new Comparator<Device>() {
        @Override
        public int compare(Device lhs, Device rhs) {
            return lhs.getDeviceName().compareTo(rhs.getDeviceName());
        }
    };

    private String deviceName;
    private String deviceId;
    private String roomName;
    private String roomId;
    private String busId;
    private String slaveId;
    private String deviceNumber;
    private String category;
    private String port1;
    private String port2;
    private String port3;
    private String port4;
    private String port1Method;
    private String port2Method;
    private String port3Method;
    private String port4Method;
    private String deviceStatus;
    private String deviceIsBlock;
    private String deviceUniqueId;
    /**
     * This is the only primitive field, so it defaults to 0 rather than null when no constructor
     * or setter assigns it.
     */
    private int deviceIdentifier;

    /**
     * Sets every one of the twenty fields from its matching argument, in declaration order.
     * Nothing is validated, so null strings are kept as given.
     */
    public Device(String deviceName, String deviceId, String roomName, String roomId, String busId, String slaveId, String deviceNumber, String category, String port1,
                  String port2, String port3, String port4, String port1Method, String port2Method, String port3Method, String port4Method, String deviceStatus, String deviceIsBlock, String deviceUniqueId, int deviceIdentifier) {
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.roomName = roomName;
        this.roomId = roomId;
        this.busId = busId;
        this.slaveId = slaveId;
        this.deviceNumber = deviceNumber;
        this.category = category;
        this.port1 = port1;
        this.port2 = port2;
        this.port3 = port3;
        this.port4 = port4;
        this.port1Method = port1Method;
        this.port2Method = port2Method;
        this.port3Method = port3Method;
        this.port4Method = port4Method;
        this.deviceStatus = deviceStatus;
        this.deviceIsBlock = deviceIsBlock;
        this.deviceUniqueId = deviceUniqueId;
        this.deviceIdentifier = deviceIdentifier;
    }

    /**
     * Copies each field of device1 through its getter. The new Device shares only immutable String
     * values, so changing the copy through setters leaves device1 untouched. device1 must be
     * non-null, or the first getter call throws NullPointerException.
     */
    public Device(Device device1) {
        this.deviceName = device1.getDeviceName();
        this.deviceId = device1.getDeviceId();
        this.roomName = device1.getRoomName();
        this.roomId = device1.getRoomId();
        this.busId = device1.getBusId();
        this.slaveId = device1.getSlaveId();
        this.deviceNumber = device1.getDeviceNumber();
        this.category = device1.getCategory();
        this.port1 = device1.getPort1();
        this.port2 = device1.getPort2();
        this.port3 = device1.getPort3();
        this.port4 = device1.getPort4();
        this.port1Method = device1.getPort1Method();
        this.port2Method = device1.getPort2Method();
        this.port3Method = device1.getPort3Method();
        this.port4Method = device1.getPort4Method();
        this.deviceStatus = device1.getDeviceStatus();
        this.deviceIsBlock = device1.getdeviceIsBlock();
        this.deviceUniqueId = device1.getDeviceUniqueId();
        this.deviceIdentifier = device1.getDeviceIdentifier();
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    /**
     * Returns the same deviceIsBlock field as getDeviceIsBlock. setdeviceIsBlock and
     * setDeviceIsBlock likewise write that one field, so either spelling reads or writes the same
     * value.
     */
    public String getdeviceIsBlock() {
        return deviceIsBlock;
    }

    public int getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public void setDeviceIdentifier(int deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public void setdeviceIsBlock(String deviceIsBlock) {
        this.deviceIsBlock = deviceIsBlock;
    }

    /**
     * Leaves every String field null and deviceIdentifier 0. setDeviceName must be called before
     * this device is sorted with deviceComparator.
     */
    public Device() {
    }

    public String getDeviceIsBlock() {
        return deviceIsBlock;
    }

    public void setDeviceIsBlock(String deviceIsBlock) {this.deviceIsBlock = deviceIsBlock;}

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    public String getPort4Method() {
        return port4Method;
    }

    public void setPort4Method(String port4Method) {
        this.port4Method = port4Method;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPort3Method() {
        return port3Method;
    }

    public void setPort3Method(String port3Method) {
        this.port3Method = port3Method;
    }

    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {this.busId = busId;}

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getSlaveId() {
        return slaveId;
    }

    public void setSlaveId(String slaveId) {
        this.slaveId = slaveId;
    }

    public String getPort1Method() {
        return port1Method;
    }

    public void setPort1Method(String port1Method) {
        this.port1Method = port1Method;
    }

    public String getPort4() {
        return port4;
    }

    public void setPort4(String port4) {
        this.port4 = port4;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPort3() {
        return port3;
    }

    public void setPort3(String port3) {
        this.port3 = port3;
    }

    public String getPort2Method() {
        return port2Method;
    }

    public void setPort2Method(String port2Method) {
        this.port2Method = port2Method;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPort2() {
        return port2;
    }

    public void setPort2(String port2) {
        this.port2 = port2;
    }

    public String getPort1() {
        return port1;
    }

    public void setPort1(String port1) {
        this.port1 = port1;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String room) {
        this.roomName = room;
    }

    /**
     * Lists eighteen fields in declaration order and ends with two newlines. deviceUniqueId and
     * deviceIdentifier are left out, and null fields print as "null".
     */
    @Override
    public String toString() {
        return " [deviceName = " + deviceName + ", deviceId = " + deviceId + ", roomName = " + roomName +
                ", roomId = " + roomId + ", busId = " + busId + ", slaveId = " + slaveId + ", deviceNumber = " + deviceNumber +
                ", category = " + category + ", port1 =  = " + port1 + ", port2 = " + port2 + ", port3 = " + port3 +
                ", port4 = " + port4 + ", port1Method = " + port1Method + ", port2Method = " + port2Method + ", port3Method = " + port3Method +
                ", port4Method = " + port4Method + ", deviceStatus = "+ deviceStatus + ", deviceIsBlock = "+ deviceIsBlock +"]\n\n";
    }

    /**
     * Sets only fourteen fields. deviceNumber, category, deviceStatus, deviceIsBlock and
     * deviceUniqueId stay null, and deviceIdentifier stays 0. Compared with the twenty-argument
     * constructor, deviceNumber and category are omitted after slaveId, so later arguments shift:
     * the seventh argument here is port1, not deviceNumber.
     */
    public Device(String deviceName, String deviceId, String roomName, String roomId, String busId, String slaveId, String port1,
                  String port2, String port3, String port4, String port1Method, String port2Method, String port3Method, String port4Method) {
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.roomName = roomName;
        this.roomId = roomId;
        this.busId = busId;
        this.slaveId = slaveId;
        this.port1 = port1;
        this.port2 = port2;
        this.port3 = port3;
        this.port4 = port4;
        this.port1Method = port1Method;
        this.port2Method = port2Method;
        this.port3Method = port3Method;
        this.port4Method = port4Method;
    }
}
