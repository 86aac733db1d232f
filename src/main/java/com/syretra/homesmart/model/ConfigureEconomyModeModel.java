/*
 * Holds a room's name, id and temperature value, all as strings. The constructor fills all three
 * through the public setters rather than direct assignment, so a subclass overriding a setter
 * would also run at construction.
 */
package com.syretra.homesmart.model;

public class ConfigureEconomyModeModel {

    private String roomName;
    private String roomId;
    private String temperatureValue;


    /**
     * Values are stored unchecked: a null or non-numeric temperature value is kept as given.
     */
    public ConfigureEconomyModeModel(String roomName, String roomId, String temperatureValue) {
        setRoomName(roomName);
        setRoomId(roomId);
        setTemperatureValue(temperatureValue);
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getTemperatureValue() {
        return temperatureValue;
    }

    public void setTemperatureValue(String temperatureValue) {
        this.temperatureValue = temperatureValue;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
