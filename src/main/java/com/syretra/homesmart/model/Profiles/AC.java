package com.syretra.homesmart.model.Profiles;

/**
 * The AC part of a profile's device details. It has the shape of UC, so it only names it apart.
 */
public class AC extends UC {

    public AC(String info) {
        super(info);
    }
}
