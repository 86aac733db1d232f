/*
 * Pairs an int icon id with a string value. The single constructor sets both, and setters can
 * change them later.
 */
package com.syretra.homesmart.model;

public class TwoItemModel {

    private int iconId;
    private String iconValue;

    /**
     * There is no no-arg constructor, so both values must be supplied when the object is created.
     */
    public TwoItemModel(int iconId, String iconValue) {
        this.iconId = iconId;
        this.iconValue = iconValue;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getIconValue() {
        return iconValue;
    }

    public void setIconValue(String iconValue) {
        this.iconValue = iconValue;
    }

}
