package com.syretra.homesmart.model.Profiles;

/**
 * On-screen state of one port while a profile is edited: the value to set (0/1 for a digital
 * output, 0-100 for a dimmer or curtain) and whether the port is ticked.
 */
public class Status {
    private int state;
    private boolean checked;

    public Status() {
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
