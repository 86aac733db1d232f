/*
 * Holds four strings, sid, sad, cmd and data, set once by the constructor. Only data has a getter,
 * so the other three can be seen only through toString.
 */
package com.syretra.homesmart.model;

public class UdpResponse {

    private String sid;
    private String sad;
    private String cmd;
    private String data;

    public UdpResponse(String sid, String sad, String cmd, String data) {
        this.sid = sid;
        this.sad = sad;
        this.cmd = cmd;
        this.data = data;

    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        // For example, sid "1", sad "2", cmd "3" and data "x" print as UdpResponse[sid='1',
        // sad='2', cmd='3', data='x'].
        return "UdpResponse[" +
                "sid='" + sid + '\'' +
                ", sad='" + sad + '\'' +
                ", cmd='" + cmd + '\'' +
                ", data='" + data + '\'' +
                ']';
    }
}
