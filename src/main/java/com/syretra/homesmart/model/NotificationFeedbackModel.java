/*
 * Holds one setting row: the title is fixed in the constructor, while the audible and vibrate
 * flags are independent, each changed only through its own setter, so setting one leaves the other
 * untouched.
 */
package com.syretra.homesmart.model;

/**
 * A notification setting row with its audible and vibrate check boxes.
 */
public class NotificationFeedbackModel {
    private String title;
    private boolean audible;
    private boolean vibrate;

    /**
     * Both flags start at the given values, and a null title is stored as given.
     */
    public NotificationFeedbackModel(String title, boolean audible, boolean vibrate) {
        this.title = title;
        this.audible = audible;
        this.vibrate = vibrate;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAudible() {
        return audible;
    }

    public void setAudible(boolean audible) {
        this.audible = audible;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
