package com.syretra.homesmart.model.Profiles;

/**
 * The Lutron part of a profile's device details. It has the shape of UC, so it only names it
 * apart.
 */
public class Lutron extends UC {

    public Lutron(String info) {
        super(info);
    }
}
