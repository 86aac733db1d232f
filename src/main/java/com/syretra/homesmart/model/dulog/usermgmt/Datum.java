/*
 * Maps the JSON keys "01" to "04" onto four string fields for Gson. The getters and setters pass
 * values through as they are, with no validation.
 */
package com.syretra.homesmart.model.dulog.usermgmt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("01")
    @Expose
    private String _01;
    @SerializedName("02")
    @Expose
    private String _02;
    @SerializedName("03")
    @Expose
    private String _03;
    @SerializedName("04")
    @Expose
    private String _04;

    /**
     * 
     * @return
     *     The _01
     */
    public String get01() {
        return _01;
    }

    /**
     * 
     * @param _01
     *     The 01
     */
    public void set01(String _01) {
        this._01 = _01;
    }

    /**
     * 
     * @return
     *     The _02
     */
    public String get02() {
        return _02;
    }

    /**
     * 
     * @param _02
     *     The 02
     */
    public void set02(String _02) {
        this._02 = _02;
    }

    /**
     * 
     * @return
     *     The _03
     */
    public String get03() {
        return _03;
    }

    /**
     * 
     * @param _03
     *     The 03
     */
    public void set03(String _03) {
        this._03 = _03;
    }

    /**
     * 
     * @return
     *     The _04
     */
    public String get04() {
        return _04;
    }

    /**
     * 
     * @param _04
     *     The 04
     */
    public void set04(String _04) {
        this._04 = _04;
    }

}
