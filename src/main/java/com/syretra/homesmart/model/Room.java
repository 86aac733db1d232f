/*
 * Describes a room with two int icon ids, one selected and one unselected, plus a name and an int
 * room id.
 */
package com.syretra.homesmart.model;

public class Room {
    private int selectedIconId;
    private int unselectedIcon;
    private String name;
    private int roomId;

    /**
     * Leaves the int fields at 0 and name null.
     */
    public Room() {
    }

    /**
     * Three of the four arguments are ints: selected icon first, unselected icon second, and room
     * id last after the name. Swapping two of them compiles silently.
     */
    public Room(int selectedIconId, int unselectedIcon, String name, int roomId) {
        this.selectedIconId = selectedIconId;
        this.unselectedIcon = unselectedIcon;
        this.name = name;
        this.roomId = roomId;
    }

    public int getSelectedIconId() {
        return selectedIconId;
    }

    public void setSelectedIconId(int selectedIconId) {
        this.selectedIconId = selectedIconId;
    }

    public int getUnselectedIcon() {
        return unselectedIcon;
    }

    public void setUnselectedIcon(int unselectedIcon) {
        this.unselectedIcon = unselectedIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
