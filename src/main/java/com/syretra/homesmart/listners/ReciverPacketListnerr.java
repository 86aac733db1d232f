/*
 * Two callbacks through which an implementer receives either a success response string or an error
 * string.
 */
package com.syretra.homesmart.listners;

public interface ReciverPacketListnerr extends BaseUIListener{

    void getReceivedPacketsSuccess(String response);

    void getReceivedPacketsError(String throwable);
}
