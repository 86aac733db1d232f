package com.syretra.homesmart.model.Profiles;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * One slave in a sub-profile: its address (such as "DD000" or "DA000") and the actions on its
 * ports.
 */
public class Device {

    /**
     * Sorts by address as a plain string, giving a fixed device order. A null address throws
     * NullPointerException.
     */
    public static Comparator<Device> slaveComparator = new Comparator<Device>() {
        @Override
        public int compare(Device lhs, Device rhs) {
            return lhs.getAddr().compareTo(rhs.getAddr());
        }
    };

    private String addr;
    private ArrayList<Action> action;

    public Device() {
    }

    /**
     * The action list is kept by reference.
     */
    public Device(String addr, ArrayList<Action> action) {
        this.addr = addr;
        this.action = action;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public ArrayList<Action> getAction() {
        return action;
    }

    public void setAction(ArrayList<Action> action) {
        this.action = action;
    }
}
