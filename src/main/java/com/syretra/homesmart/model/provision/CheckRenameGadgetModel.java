package com.syretra.homesmart.model.provision;

/**
 * The name of one room on the rename screen, keyed by room id.
 */
public class CheckRenameGadgetModel {
    private String roomName;

    public CheckRenameGadgetModel() {
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
