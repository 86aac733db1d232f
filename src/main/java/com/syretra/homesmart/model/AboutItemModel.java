package com.syretra.homesmart.model;

/**
 * One row of the About screen: a title and its value.
 */
public class AboutItemModel {
    private String title;
    private String value;

    public AboutItemModel(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
