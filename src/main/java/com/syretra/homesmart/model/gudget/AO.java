/*
 * Pairs a string-to-string port map with a list of Device objects. The map starts empty, and the
 * list stays null until it is set.
 */
package com.syretra.homesmart.model.gudget;

import com.syretra.homesmart.model.provision.Device;

import java.util.ArrayList;
import java.util.HashMap;

public class AO {
    HashMap<String, String> portHashMap = new HashMap<>();
    ArrayList<Device> deviceModels;

    public HashMap<String, String> getPortHashMap() {
        return portHashMap;
    }

    public void setPortHashMap(HashMap<String, String> portHashMap) {
        this.portHashMap = portHashMap;
    }

    public ArrayList<Device> getDeviceModels() {
        return deviceModels;
    }

    /**
     * Keeps the given list itself rather than a copy, so the caller and this object share it.
     */
    public void setDeviceModels(ArrayList<Device> deviceModels) {
        this.deviceModels = deviceModels;
    }
}
