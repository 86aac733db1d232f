/*
 * Holds a port's pid, slave id, port id, status and hit counter, all as strings with getters and
 * setters.
 */
package com.syretra.homesmart.model;

public class PortModel {

    private String pid;

    private String slaveId;

    private String portId;

    private String portStatus;

    /**
     * Kept as a string, so incrementing it requires the caller to parse it first.
     */
    private String hitCounter;

    /**
     * Leaves all fields null, to be filled through the setters.
     */
    public PortModel() {
    }

    /**
     * All five arguments are Strings in field order, so swapping two compiles without error but
     * misassigns them.
     */
    public PortModel(String pid, String slaveId, String portId, String portStatus, String hitCounter) {
        this.pid = pid;
        this.slaveId = slaveId;
        this.portId = portId;
        this.portStatus = portStatus;
        this.hitCounter = hitCounter;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSlaveId() {
        return slaveId;
    }

    public void setSlaveId(String slaveId) {
        this.slaveId = slaveId;
    }

    public String getPortId() {
        return portId;
    }

    public void setPortId(String portId) {
        this.portId = portId;
    }

    public String getPortStatus() {
        return portStatus;
    }

    public void setPortStatus(String portStatus) {
        this.portStatus = portStatus;
    }

    public String getHitCounter() {
        return hitCounter;
    }

    public void setHitCounter(String hitCounter) {
        this.hitCounter = hitCounter;
    }
}
