/*
 * A private-constructor singleton created eagerly; it has no methods beyond getInstance and holds
 * only an unused-by-methods key enum.
 */
package com.syretra.homesmart.controller;

public class HomeSmartDataController {
    private static final String TAG = HomeSmartDataController.class.getName();
    private static HomeSmartDataController ourInstance = new HomeSmartDataController();

    private enum Key {
        ROOMS, DEVICES
    }

    public static HomeSmartDataController getInstance() {
        return ourInstance;
    }

    private HomeSmartDataController() {
    }
}
