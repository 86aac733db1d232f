package com.syretra.homesmart.socketconnection;

/**
 * Holder of an incoming UDP message; one instance serves the whole app.
 */
public class Message {
    private static Message instance;

    private Message() {
    }

    public static synchronized Message getinstance() {
        if (instance == null) {
            instance = new Message();
        }
        return instance;
    }
}
