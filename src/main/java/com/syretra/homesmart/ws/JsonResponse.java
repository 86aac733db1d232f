package com.syretra.homesmart.ws;

/**
 * Status code and body text of one HTTP reply, as built by HttpUrlConnectionUtil.
 */
public class JsonResponse {

    private final int responseCode;
    private final String responseString;

    public JsonResponse(int responseCode, String responseString) {
        this.responseCode = responseCode;
        this.responseString = responseString;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * The body for 2xx replies, "" otherwise.
     */
    public String getResponseString() {
        return responseString;
    }

    @Override
    public String toString() {
        return "Status code " + responseCode + " : " + responseString;
    }
}
