/*
 * Gson model mapping the JSON keys "01" and "02" to two string fields. Both carry @Expose, so they
 * are included even when Gson is built to skip fields without that annotation.
 */
package com.syretra.homesmart.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IPModel {

    @SerializedName("01")
    @Expose
    private String _01;
    @SerializedName("02")
    @Expose
    private String _02;

    public String get01() {
        return _01;
    }

    public void set01(String _01) {
        this._01 = _01;
    }

    public String get02() {
        return _02;
    }

    public void set02(String _02) {
        this._02 = _02;
    }
}
