package com.syretra.homesmart.model;

/**
 * A notification setting row: item1 is the audible check box, item2 the vibrate one.
 */
public class NotificationFeedbackModel {
    private String title;
    private boolean item1;
    private boolean item2;

    public NotificationFeedbackModel(String title, boolean item1, boolean item2) {
        this.title = title;
        this.item1 = item1;
        this.item2 = item2;
    }

    public String getTitle() {
        return title;
    }

    public boolean isItem1() {
        return item1;
    }

    public void setItem1(boolean item1) {
        this.item1 = item1;
    }

    public boolean isItem2() {
        return item2;
    }

    public void setItem2(boolean item2) {
        this.item2 = item2;
    }
}
