/*
 * Wraps a single info string, set through the constructor or setInfo; the no-arg form leaves it
 * null.
 */
package com.syretra.homesmart.model.Profiles;

public class UC {
    private String info;

    public UC(String info){
        this.info = info;
    }

    public UC(){}

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
