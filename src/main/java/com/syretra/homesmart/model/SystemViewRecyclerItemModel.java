/*
 * Holds five strings that describe one listed item: id, add, fw_ver, hw_ver and health. Each is
 * stored and returned unchanged.
 */
package com.syretra.homesmart.model;

public class SystemViewRecyclerItemModel {
    String id, add, fw_ver, hw_ver, health;
    /**
     * Leaves all five fields null until their setters are called.
     */
    public SystemViewRecyclerItemModel(){}
    /**
     * Takes the arguments in field order and keeps them as given, with no check of format or null.
     */
    public SystemViewRecyclerItemModel(String id, String add, String fw_ver, String hw_ver, String health) {
        this.id = id;
        this.add = add;
        this.fw_ver = fw_ver;
        this.hw_ver = hw_ver;
        this.health = health;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public String getFw_ver() {
        return fw_ver;
    }

    public void setFw_ver(String fw_ver) {
        this.fw_ver = fw_ver;
    }

    public String getHw_ver() {
        return hw_ver;
    }

    public void setHw_ver(String hw_ver) {
        this.hw_ver = hw_ver;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }
}
