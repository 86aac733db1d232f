/*
 * Bundles two string-keyed maps of response models, one for each of two response types, so both
 * can be passed around as one object. The constructor and setters keep the maps themselves rather
 * than copies, so an entry added through a getter is seen by every holder of the same map. Either
 * map may be null if null is passed in.
 */
package com.syretra.homesmart.model;

import java.util.HashMap;

public class ThirdPartyDeviceModel {

    HashMap<String, LutronResponseModel> lutronResponseModelHashMap;
    HashMap<String, LghvacResponseModel> lghvacResponseModelHashMap;

    /**
     * Stores the arguments in the order given. Swapping them fails at compile time because the two
     * maps' value types differ.
     */
    public ThirdPartyDeviceModel(HashMap<String, LutronResponseModel> lutronResponseModelHashMap, HashMap<String, LghvacResponseModel> lghvacResponseModelHashMap) {
        this.lutronResponseModelHashMap = lutronResponseModelHashMap;
        this.lghvacResponseModelHashMap = lghvacResponseModelHashMap;
    }

    public HashMap<String, LutronResponseModel> getLutronResponseModelHashMap() {
        return lutronResponseModelHashMap;
    }

    public void setLutronResponseModelHashMap(HashMap<String, LutronResponseModel> lutronResponseModelHashMap) {
        this.lutronResponseModelHashMap = lutronResponseModelHashMap;
    }

    public HashMap<String, LghvacResponseModel> getLghvacResponseModelHashMap() {
        return lghvacResponseModelHashMap;
    }

    public void setLghvacResponseModelHashMap(HashMap<String, LghvacResponseModel> lghvacResponseModelHashMap) {
        this.lghvacResponseModelHashMap = lghvacResponseModelHashMap;
    }
}
