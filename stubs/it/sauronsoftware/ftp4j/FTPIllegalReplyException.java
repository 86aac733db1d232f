/*
 * Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPIllegalReplyException: the server sent something
 * that is not an FTP reply.
 */
package it.sauronsoftware.ftp4j;

public class FTPIllegalReplyException extends Exception {

    public FTPIllegalReplyException(String message) {
        super(message);
    }
}
