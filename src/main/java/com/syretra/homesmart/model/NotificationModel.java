/*
 * Holds a gadget id and name, a sensor notification time, an active flag and a map of room names.
 * toString joins the map's values into one comma-separated string.
 */
package com.syretra.homesmart.model;

import java.util.HashMap;
import java.util.Map;

public class NotificationModel {

    private String gadgetId;

    private String gadgetName;

    private String sensorNotificationTime;

    private boolean isActive;

    /**
     * Starts empty, so toString works on a no-argument instance. The full constructor and the
     * setter replace it with the caller's map itself.
     */
    HashMap<String, String> roomNameMap = new HashMap<>();

    public NotificationModel() {
    }

    public NotificationModel(String gadgetId, String gadgetName, String sensorNotificationTime, boolean isActive, HashMap<String, String> roomNameMap) {
        this.gadgetId = gadgetId;
        this.gadgetName = gadgetName;
        this.sensorNotificationTime = sensorNotificationTime;
        this.isActive = isActive;
        this.roomNameMap = roomNameMap;
    }

    public String getGadgetId() {
        return gadgetId;
    }

    public void setGadgetId(String gadgetId) {
        this.gadgetId = gadgetId;
    }

    public String getGadgetName() {
        return gadgetName;
    }

    public void setGadgetName(String gadgetName) {
        this.gadgetName = gadgetName;
    }

    public String getSensorNotificationTime() {
        return sensorNotificationTime;
    }

    public void setSensorNotificationTime(String sensorNotificationTime) {
        this.sensorNotificationTime = sensorNotificationTime;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public HashMap<String, String> getRoomNameMap() {
        return roomNameMap;
    }

    public void setRoomNameMap(HashMap<String, String> roomNameMap) {
        this.roomNameMap = roomNameMap;
    }

    @Override
    public String toString() {

        // Starts with two spaces so the final substring always has two characters to cut, even
        // when the map is empty.
        String value = "  ";

        // roomNameMap must be non-null here, or this loop throws NullPointerException. The order
        // of values follows HashMap iteration, not insertion order.
        for (Map.Entry<String, String> str : roomNameMap.entrySet()) {

            value += str.getValue() + ", ";
        }

        // Removes the last two characters, which is the trailing ", ". With the values Kitchen and
        // Hall, this gives "  Kitchen, Hall". An empty map yields "" because the two leading
        // spaces are the ones cut.
        return value.substring(0, value.length() - 2);
    }
}
