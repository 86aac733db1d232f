package com.syretra.homesmart.model;

/**
 * One key/value pair of an HTTP request: a header, or a form field in a posted body.
 */
public class CustomHttpParams {
    private final String key;
    private final String value;

    public CustomHttpParams(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Header form, "key: value", for the request logs.
     */
    @Override
    public String toString() {
        return key + ": " + value;
    }
}
