package com.syretra.homesmart.model.dulog;

import java.io.Serializable;

/**
 * One keypad user of the door unit. Serializable, since the user list is passed to
 * ChangePinFragment with Bundle.putSerializable.
 */
public class KeypadModel implements Serializable {
    private String id;
    private String name;
    private String password;
    private boolean enable;

    public KeypadModel(String id, String name, String password, boolean enable) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.enable = enable;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public boolean isEnable() {
        return enable;
    }
}
