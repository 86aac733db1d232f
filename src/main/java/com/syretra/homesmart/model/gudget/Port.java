/*
 * Holds an array of port strings and a single status character, with no checks on either.
 */
package com.syretra.homesmart.model.gudget;

public class Port {
    String[] port;
    char portStatus;

    public Port() {
    }

    public Port(String[] port, char portStatus) {
        this.port = port;
        this.portStatus = portStatus;
    }


    public String[] getPort() {
        return port;
    }

    public void setPort(String[] port) {
        this.port = port;
    }

    public char getPortStatus() {
        return portStatus;
    }

    public void setPortStatus(char portStatus) {
        this.portStatus = portStatus;
    }
}
