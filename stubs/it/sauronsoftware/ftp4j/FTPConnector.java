/*
 * Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPConnector: how an FTPClient opens its connections.
 * Here it only holds the connect timeout of the commons-net client behind the FTPClient.
 */
package it.sauronsoftware.ftp4j;

public class FTPConnector {
    private final org.apache.commons.net.ftp.FTPClient ftp;

    FTPConnector(org.apache.commons.net.ftp.FTPClient ftp) {
        this.ftp = ftp;
    }

    /**
     * Timeout in milliseconds for opening a connection. It applies to the connections opened after
     * the call, e.g. the data connection of each later upload or download.
     */
    public void setConnectionTimeout(int timeout) {
        ftp.setConnectTimeout(timeout);
    }
}
