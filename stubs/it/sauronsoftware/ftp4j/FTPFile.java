/*
 * Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPFile: one entry of a directory listing, of which
 * the app reads only the name.
 */
package it.sauronsoftware.ftp4j;

public class FTPFile {
    private final String name;

    FTPFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
