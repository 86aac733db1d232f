package com.syretra.homesmart.model;

import android.net.Uri;

/**
 * One ringtone of the device: its title, its Uri and whether it is the chosen one.
 */
public class RingtoneModel {
    private String title;
    private Uri uri;
    private boolean selected;

    public RingtoneModel(String title, Uri uri, boolean selected) {
        this.title = title;
        this.uri = uri;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
