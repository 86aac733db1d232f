package com.syretra.homesmart.utility;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for an Apache commons-net FTP client that is already connected and logged in.
 */
public class FTPUtil {

    /**
     * Stores the local file in remoteDirPath under its own name, in binary mode. Throws
     * IOException when the file cannot be read or the server refuses it.
     */
    public static void uploadSingleFile(FTPClient ftpClient, String localFilePath, String remoteDirPath) throws IOException {
        File localFile = new File(localFilePath);
        String remoteFilePath = remoteDirPath.endsWith("/") ? remoteDirPath + localFile.getName()
                : remoteDirPath + "/" + localFile.getName();
        InputStream inputStream = new FileInputStream(localFile);
        try {
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            if (!ftpClient.storeFile(remoteFilePath, inputStream)) {
                throw new IOException("Upload of " + localFilePath + " refused: " + ftpClient.getReplyString());
            }
            Logger.d("FTPUtil", localFilePath + " is upLoaded to " + remoteFilePath);
        } finally {
            inputStream.close();
        }
    }
}
