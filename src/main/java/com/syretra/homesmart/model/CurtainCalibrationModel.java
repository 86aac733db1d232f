/*
 * Holds a slave address, a port number, a timer value and a curtain name as strings, plus an array
 * of selectable timer choices from "1" through "20".
 */
package com.syretra.homesmart.model;

public class CurtainCalibrationModel {
    private String slaveAddress;
    private String portNumberOne;
    private String timerValue;
    private String curtainName;
    /**
     * Each instance gets its own new twenty-element array, "1" to "20" in ascending order.
     * setTimerData swaps in the caller's array reference.
     */
    private String timerData[] = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};

    /**
     * timerValue is stored without checking that it appears in timerData.
     */
    public CurtainCalibrationModel(String slaveAddress, String portNumberOne, String timerValue, String curtainName) {
        this.slaveAddress = slaveAddress;
        this.portNumberOne = portNumberOne;
        this.timerValue = timerValue;
        this.curtainName =curtainName;
    }

    public String getCurtainName() {
        return curtainName;
    }

    public void setCurtainName(String curtainName) {
        this.curtainName = curtainName;
    }

    /**
     * Returns the array itself, not a copy, so writes into it change this model's choices.
     */
    public String[] getTimerData() {
        return timerData;
    }

    public void setTimerData(String[] timerData) {
        this.timerData = timerData;
    }

    public String getSlaveAddress() {
        return slaveAddress;
    }

    public void setSlaveAddress(String slaveAddress) {
        this.slaveAddress = slaveAddress;
    }

    public String getPortNumberOne() {
        return portNumberOne;
    }

    public void setPortNumberOne(String portNumberOne) {
        this.portNumberOne = portNumberOne;
    }

    public String getTimerValue() {
        return timerValue;
    }

    public void setTimerValue(String timerValue) {
        this.timerValue = timerValue;
    }
}
