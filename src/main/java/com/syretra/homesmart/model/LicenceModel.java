/*
 * Pairs a device name with a licence number, both strings. The fields are package-private, so
 * classes in this package can read them directly without the getters.
 */
package com.syretra.homesmart.model;

public class LicenceModel {
    String device_name;
    String licence_no;

    public LicenceModel(String device_name, String licence_no) {
        this.device_name = device_name;
        this.licence_no = licence_no;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getLicence_no() {
        return licence_no;
    }

    public void setLicence_no(String licence_no) {
        this.licence_no = licence_no;
    }
}
