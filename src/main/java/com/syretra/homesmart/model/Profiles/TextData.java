/*
 * Holds an int length next to port and header strings. The length is stored as given and is not
 * computed from either string.
 */
package com.syretra.homesmart.model.Profiles;

public class TextData {
    private int length;
    private String portData;
    private String headerData;

    public TextData(int length, String portData, String headerData) {
        this.length = length;
        this.portData = portData;
        this.headerData = headerData;
    }

    /**
     * Leaves length at 0 and both strings null.
     */
    public TextData() {
    }
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getPortData() {
        return portData;
    }
    public void setPortData(String portData) {
        this.portData = portData;
    }
    public String getHeaderData() {
        return headerData;
    }
    public void setHeaderData(String headerData) {
        this.headerData = headerData;
    }

}
