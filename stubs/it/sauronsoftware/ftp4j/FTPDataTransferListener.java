/*
 * Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPDataTransferListener: callbacks on the progress of
 * one file transfer.
 */
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {

    /** The data transfer has begun. */
    void started();

    /** length more bytes have gone over the data connection. */
    void transferred(int length);

    /** The whole file has been sent or received. */
    void completed();

    /** The transfer was stopped on request before it ended. */
    void aborted();

    /** The transfer ended with an error. */
    void failed();
}
