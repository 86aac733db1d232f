package com.syretra.homesmart.model;

/**
 * An auto-logout choice: its label, whether its radio button is on, and the time in seconds.
 */
public class LogoutModel {
    private String title;
    private boolean radioStatus;
    private int value;

    public LogoutModel(String title, boolean radioStatus, int value) {
        this.title = title;
        this.radioStatus = radioStatus;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public int getValue() {
        return value;
    }

    public boolean isRadioStatus() {
        return radioStatus;
    }

    public void setRadioStatus(boolean radioStatus) {
        this.radioStatus = radioStatus;
    }
}
