/*
 * Holds one row's display text and check state: title and description are set once in the
 * constructor, and only the check flag can change afterwards.
 */
package com.syretra.homesmart.model;

/**
 * A list row with a title, a description and a check box.
 */
public class ActionFeedbackModel {
    private String title;
    private String titledescription;
    private boolean itemCheckBox;

    /**
     * The flag passed here is the starting check state, and null text is stored as given.
     */
    public ActionFeedbackModel(String title, String titledescription, boolean itemCheckBox) {
        this.title = title;
        this.titledescription = titledescription;
        this.itemCheckBox = itemCheckBox;
    }

    public String getTitle() {
        return title;
    }

    public String getTitledescription() {
        return titledescription;
    }

    public boolean isItemCheckBox() {
        return itemCheckBox;
    }

    public void setItemCheckBox(boolean itemCheckBox) {
        this.itemCheckBox = itemCheckBox;
    }
}
