/*
 * Represents a device as fourteen string fields, including a type and an intensity that Device
 * does not have. equals and hashCode both cover all fourteen fields in the same order, so
 * instances with equal fields match in hash-based collections and in List.contains.
 * deviceComparator looks at deviceName alone, so it can rank as tied two models that equals treats
 * as different.
 */
package com.syretra.homesmart.model.provision;

import java.util.Comparator;

public class DeviceModel {

    /**
     * Ranks by deviceName with case-sensitive String.compareTo. A null name on either side throws
     * NullPointerException.
     */
    public static Comparator<? super DeviceModel> deviceComparator = new Comparator<DeviceModel>() {
        @Override
        public int compare(DeviceModel lhs, DeviceModel rhs) {
            return lhs.getDeviceName().compareTo(rhs.getDeviceName());
        }
    };

    private String deviceName;
    private String deviceId;
    private String roomName;
    private String roomId;
    private String busId;
    private String slaveId;
    private String type;
    private String category;
    private String port1;
    private String port2;
    private String port3;
    private String port4;
    private String deviceStatus;
    private String deviceIntensity;

    /**
     * Stores all fourteen arguments as given. There is no no-argument constructor, so every
     * instance starts from this one.
     */
    public DeviceModel(String deviceName, String deviceId, String roomName, String roomId, String busId, String slaveId, String type, String category, String port1,
                       String port2, String port3, String port4, String deviceStatus, String deviceIntensity) {
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.roomName = roomName;
        this.roomId = roomId;
        this.busId = busId;
        this.slaveId = slaveId;
        this.type = type;
        this.category = category;
        this.port1 = port1;
        this.port2 = port2;
        this.port3 = port3;
        this.port4 = port4;
        this.deviceStatus = deviceStatus;
        this.deviceIntensity = deviceIntensity;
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

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public String getSlaveId() {
        return slaveId;
    }

    public void setSlaveId(String slaveId) {
        this.slaveId = slaveId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPort1() {
        return port1;
    }

    public void setPort1(String port1) {
        this.port1 = port1;
    }

    public String getPort2() {
        return port2;
    }

    public void setPort2(String port2) {
        this.port2 = port2;
    }

    public String getPort3() {
        return port3;
    }

    public void setPort3(String port3) {
        this.port3 = port3;
    }

    public String getPort4() {
        return port4;
    }

    public void setPort4(String port4) {
        this.port4 = port4;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getDeviceIntensity() {
        return deviceIntensity;
    }

    public void setDeviceIntensity(String deviceIntensity) {
        this.deviceIntensity = deviceIntensity;
    }

    /**
     * Returns true for the same instance. Otherwise the other object must be non-null and have
     * exactly DeviceModel's runtime class, so a subclass instance never equals a DeviceModel. Each
     * field pair is then compared null-safely: two nulls match, but a null and a value do not.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o != null && getClass() == o.getClass()) {
            DeviceModel that = (DeviceModel)o;
            // The && chain stops at the first field pair that differs, checking in declaration
            // order from deviceName to deviceIntensity.
            result = (deviceName != null ? deviceName.equals(that.deviceName) : that.deviceName == null) &&
                    (deviceId != null ? deviceId.equals(that.deviceId) : that.deviceId == null) &&
                    (roomName != null ? roomName.equals(that.roomName) : that.roomName == null) &&
                    (roomId != null ? roomId.equals(that.roomId) : that.roomId == null) &&
                    (busId != null ? busId.equals(that.busId) : that.busId == null) &&
                    (slaveId != null ? slaveId.equals(that.slaveId) : that.slaveId == null) &&
                    (type != null ? type.equals(that.type) : that.type == null) &&
                    (category != null ? category.equals(that.category) : that.category == null) &&
                    (port1 != null ? port1.equals(that.port1) : that.port1 == null) &&
                    (port2 != null ? port2.equals(that.port2) : that.port2 == null) &&
                    (port3 != null ? port3.equals(that.port3) : that.port3 == null) &&
                    (port4 != null ? port4.equals(that.port4) : that.port4 == null) &&
                    (deviceStatus != null ? deviceStatus.equals(that.deviceStatus) : that.deviceStatus == null) &&
                    (deviceIntensity != null ? deviceIntensity.equals(that.deviceIntensity) : that.deviceIntensity == null);
        }
        return result;
    }

    /**
     * Folds the fourteen field hashes with multiplier 31, in the same order equals checks them,
     * and counts null as 0. int overflow wraps silently. For example, deviceName "a" (hash 97) and
     * deviceId "b" (hash 98) give 31 * 97 + 98 = 3105 after the second step. Every field has a
     * setter, so changing one while the model is in a HashSet or is a HashMap key changes its
     * hash, and the entry can no longer be found.
     */
    @Override
    public int hashCode() {
        int result = deviceName != null ? deviceName.hashCode() : 0;
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (roomName != null ? roomName.hashCode() : 0);
        result = 31 * result + (roomId != null ? roomId.hashCode() : 0);
        result = 31 * result + (busId != null ? busId.hashCode() : 0);
        result = 31 * result + (slaveId != null ? slaveId.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (port1 != null ? port1.hashCode() : 0);
        result = 31 * result + (port2 != null ? port2.hashCode() : 0);
        result = 31 * result + (port3 != null ? port3.hashCode() : 0);
        result = 31 * result + (port4 != null ? port4.hashCode() : 0);
        result = 31 * result + (deviceStatus != null ? deviceStatus.hashCode() : 0);
        result = 31 * result + (deviceIntensity != null ? deviceIntensity.hashCode() : 0);
        return result;
    }
}
