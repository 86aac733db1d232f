/*
 * Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPClient: the calls FTPFileUpload makes, each one
 * carried out by an Apache commons-net FTPClient. A command the server refuses throws FTPException
 * with the server's reply; a reply that is not FTP throws FTPIllegalReplyException.
 */
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.MalformedServerReplyException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FTPClient {
    /** Transfer type: files go byte for byte. */
    public static final int TYPE_BINARY = 2;

    private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
    private final FTPConnector connector = new FTPConnector(ftp);
    private int type = TYPE_BINARY;
    private boolean quitSent;

    /** A call on the commons-net client. */
    private interface Command<T> {
        T run() throws IOException;
    }

    /**
     * Connects to host:port and returns the lines of the server's welcome reply. Transfers then use
     * passive mode, the data connection being opened by this side.
     */
    public String[] connect(String host, int port) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        send(() -> {
            ftp.connect(host, port);
            return null;
        });
        check(FTPReply.isPositiveCompletion(ftp.getReplyCode()));
        ftp.enterLocalPassiveMode();
        return ftp.getReplyStrings();
    }

    public FTPConnector getConnector() {
        return connector;
    }

    public void login(String username, String password) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        check(send(() -> ftp.login(username, password)));
    }

    /**
     * Sets the type of the later transfers. TYPE_BINARY is the one used when none is set; any other
     * value transfers as text.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void changeDirectory(String path) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        check(send(() -> ftp.changeWorkingDirectory(path)));
    }

    public void createDirectory(String directoryName) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        check(send(() -> ftp.makeDirectory(directoryName)));
    }

    public void deleteFile(String fileName) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        check(send(() -> ftp.deleteFile(fileName)));
    }

    /**
     * Stores the local file in the current remote directory under its own name. A missing local
     * file throws FileNotFoundException before anything is sent.
     */
    public void upload(File file) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        try (InputStream in = new FileInputStream(file)) {
            sendType();
            check(send(() -> ftp.storeFile(file.getName(), in)));
        }
    }

    /**
     * Copies the remote file (a name in the current directory, or a path) into localFile, which is
     * created or overwritten.
     */
    public void download(String remoteFileName, File localFile) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        try (OutputStream out = new FileOutputStream(localFile)) {
            sendType();
            check(send(() -> ftp.retrieveFile(remoteFileName, out)));
        }
    }

    /** Lists the entries of the current remote directory. */
    public FTPFile[] list() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        org.apache.commons.net.ftp.FTPFile[] entries = send(ftp::listFiles);
        check(FTPReply.isPositiveCompletion(ftp.getReplyCode()));
        FTPFile[] files = new FTPFile[entries.length];
        for (int i = 0; i < entries.length; i++) {
            files[i] = new FTPFile(entries[i].getName());
        }
        return files;
    }

    /** Ends the session with QUIT; the server then closes the connection. */
    public void logout() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        check(send(ftp::logout));
        quitSent = true;
    }

    public boolean isConnected() {
        return ftp.isConnected();
    }

    /**
     * Closes the connection. With sendQuitCommand the session is first ended with QUIT, unless
     * logout already did that. The connection is closed even when QUIT fails.
     */
    public void disconnect(boolean sendQuitCommand) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        try {
            if (sendQuitCommand && !quitSent && ftp.isConnected()) {
                check(send(ftp::logout));
            }
        } finally {
            quitSent = false;
            ftp.disconnect();
        }
    }

    private void sendType() throws IOException, FTPIllegalReplyException, FTPException {
        int fileType = type == TYPE_BINARY ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE;
        check(send(() -> ftp.setFileType(fileType)));
    }

    private <T> T send(Command<T> command) throws IOException, FTPIllegalReplyException {
        try {
            return command.run();
        } catch (MalformedServerReplyException e) {
            throw new FTPIllegalReplyException(e.getMessage());
        }
    }

    /** Turns a refused command into an FTPException carrying the server's reply. */
    private void check(boolean done) throws FTPException {
        if (!done) {
            throw new FTPException(ftp.getReplyString().trim());
        }
    }
}
