/*
 * Pairs a system-health entry name with its value, both strings, set by the constructor and
 * changeable through the setters.
 */
package com.syretra.homesmart.model;

public class SystemHealthModel {

    private String systemHealthDataName;
    private String systemHealthDataValue;

    /**
     * No checks are made: either argument may be null or empty and is stored as given.
     */
    public SystemHealthModel(String systemHealthDataName, String systemHealthDataValue) {
        this.systemHealthDataName = systemHealthDataName;
        this.systemHealthDataValue = systemHealthDataValue;
    }

    public String getSystemHealthDataName() {
        return systemHealthDataName;
    }

    public void setSystemHealthDataName(String systemHealthDataName) {
        this.systemHealthDataName = systemHealthDataName;
    }

    public String getSystemHealthDataValue() {
        return systemHealthDataValue;
    }

    public void setSystemHealthDataValue(String systemHealthDataValue) {
        this.systemHealthDataValue = systemHealthDataValue;
    }
}
