/*
 * Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPException: the server answered a command with a
 * failure reply. The message is that reply (code and text).
 */
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {

    public FTPException(String reply) {
        super(reply);
    }
}
