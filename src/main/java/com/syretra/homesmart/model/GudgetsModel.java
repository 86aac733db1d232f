/*
 * Extends Device with two int status fields and an int type. The two richer constructors copy
 * every property of an existing Device into the superclass through its getters. A static
 * comparator orders instances by device name.
 */
package com.syretra.homesmart.model;

import com.syretra.homesmart.model.provision.Device;

import java.util.Comparator;

public class GudgetsModel extends Device{

    private int status;
    private int type;

    /**
     * Passes each Device getter result to the super constructor, so the new object holds the same
     * values but is a separate instance. device must be non-null, or the first getter call throws
     * NullPointerException.
     */
    public GudgetsModel(int status, int status1, Device device, int type) {
        super(device.getDeviceName(),device.getDeviceId(),device.getRoomName(),device.getRoomId(),
                device.getBusId(),device.getSlaveId(),device.getDeviceNumber(),device.getCategory(),
                device.getPort1(),device.getPort2(),device.getPort3(),device.getPort4(),
                device.getPort1Method(),device.getPort2Method(),device.getPort3Method(),
                device.getPort4Method(),device.getDeviceStatus(),device.getDeviceIsBlock(),device.getDeviceUniqueId(),device.getDeviceIdentifier());
        this.status = status;
        this.status1 = status1;
        this.type=type;
    }

    /**
     * Performs the same copy as the four-argument constructor, but status1 keeps its default of 0.
     */
    public GudgetsModel(int status, Device device, int type) {
        super(device.getDeviceName(),device.getDeviceId(),device.getRoomName(),device.getRoomId(),
                device.getBusId(),device.getSlaveId(),device.getDeviceNumber(),device.getCategory(),
                device.getPort1(),device.getPort2(),device.getPort3(),device.getPort4(),
                device.getPort1Method(),device.getPort2Method(),device.getPort3Method(),
                device.getPort4Method(),device.getDeviceStatus(),device.getDeviceIsBlock(),device.getDeviceUniqueId(),device.getDeviceIdentifier());
        this.status = status;
        this.type=type;
    }

    /**
     * Calls Device's no-argument constructor implicitly. type and status1 stay 0.
     */
    public GudgetsModel(int status) {

        this.status = status;
    }

    public int getStatus1() {
        return status1;
    }

    public void setStatus1(int status1) {
        this.status1 = status1;
    }

    private int status1;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A null model, or a model with a null name, compares as 0 (equal) to any other element.
     */
    public static Comparator<? super GudgetsModel> ThreeItemModelComparator = new Comparator<GudgetsModel>() {
        public int compare(GudgetsModel threeItemModelN1, GudgetsModel threeItemModelN2) {
            if (threeItemModelN1 == null || threeItemModelN2 == null || threeItemModelN1.getDeviceName() == null || threeItemModelN2.getDeviceName() == null) {
                return 0;
            } else {
                // Uses natural String order, which is case-sensitive: "Zeta" sorts before "alpha"
                // because uppercase letters have lower char values.
                return threeItemModelN1.getDeviceName().compareTo(threeItemModelN2.getDeviceName());
            }
        }
    };
}
