/*
 * Moves files between the device and a remote server over FTP, using both Apache Commons Net and
 * ftp4j clients, and over SFTP through JSch. Results go to UI listeners that HomeSmartApplication
 * returns by listener interface. The transfer methods open their own connection, log in, then
 * upload, download or delete. Most then notify listeners of success or failure after the
 * connection is closed. Several ftp4j methods keep their session in the shared client field and
 * record outcomes in the isUploded and isDownloded fields, so overlapping calls on one instance
 * share that state. File names taken from server listings pass through localFileFor, which
 * confines them to the chosen local directory.
 */
package com.syretra.homesmart.utility;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.FTPDownloadListner;
import com.syretra.homesmart.listener.FTPUploadListner;
import com.syretra.homesmart.listener.FtpFileDownloadListner;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
import com.syretra.homesmart.listener.FtpProvisionFileUploadListner;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FTPFileUpload {
    /**
     * Tag passed to android.util.Log in downloadAndSaveFile and downloadMultiFIlesAndSaveFile.
     */
    String LOG_TAG = "FTPFileUpload";
    /**
     * Remote target directory for uploadMultipleFiles; each file in its list is handed to
     * FTPUtil.uploadSingleFile with this path.
     */
    String remoteDirPath = "/";
    Context context;
    /**
     * Shared ftp4j connection, reassigned by upLoadDirectory, downloadDirectory,
     * downloadMultipleFile and downloadAllFtpFilesFromFolder, and logged out by
     * MyTransferListener.completed; a second call on the same instance replaces the reference a
     * first call is still using.
     */
    FTPClient client;
    /**
     * Outcome flag written by the ftp4j upload methods and by MyTransferListener; the Commons Net
     * upload methods declare a local Boolean of the same name that shadows it, so they leave this
     * field unchanged.
     */
    private boolean isUploded;
    /**
     * Written only by downloadMultiFIlesAndSaveFile, true when every listed file was retrieved; it
     * decides which FTPDownloadListner callback fires there.
     */
    private boolean isDownloded;

    /**
     * Stores the Context only; no connection is opened until a transfer method is called.
     */
    public FTPFileUpload(Context context) {
        this.context = context;

    }

    /**
     * Uploads each path in fileUpList to remoteDirPath over one passive-mode Commons Net session,
     * then tells every FtpFirmwareFileUploadListner the result. Any exception from connect, login
     * or an upload marks the whole batch failed, while files sent before the failure stay on the
     * server.
     */
    public void uploadMultipleFiles(Context context, String ftpServerIp, int port, String strUname, String strPass, ArrayList<String> fileUpList) {

        org.apache.commons.net.ftp.FTPClient ftpClient = new org.apache.commons.net.ftp.FTPClient();
        // Local flag, so the isUploded field keeps whatever value it had before this call.
        Boolean isUploded = false;
        try {

            ftpClient.connect(ftpServerIp, port);
            ftpClient.login(strUname, strPass);
            // Passive mode has the client open each data connection to an address the server
            // announces, rather than the server connecting back to the device.
            ftpClient.enterLocalPassiveMode();

            System.out.println("Connected");
            // Files go one by one in list order; an empty list goes straight to logout and counts
            // as success.
            for (int i = 0; i < fileUpList.size(); i++) {
                FTPUtil.uploadSingleFile(ftpClient, fileUpList.get(i), this.remoteDirPath);

            }

            ftpClient.logout();
            ftpClient.disconnect();
            // Reached only if no call above threw.
            isUploded = true;
            System.out.println("Disconnected");
            Logger.d("ftp file  ", "file uploded");

        } catch (Exception ex) {
            isUploded = false;
            ex.printStackTrace();
        } finally {
            // After a normal run the session is already closed, so this only drops a connection
            // left open by an exception.
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Listeners are called on the calling thread after cleanup; failure passes
        // ErrorDocumentationUtils.uploadFileErrorCode.
        for (FtpFirmwareFileUploadListner listner : HomeSmartApplication.getInstance().getUIListeners(FtpFirmwareFileUploadListner.class)) {
            if (isUploded)
                listner.onSuccessUplodingFile("");
            else
                listner.onErrorUploadingFile(ErrorDocumentationUtils.uploadFileErrorCode);
        }


    }

    /**
     * ftp4j version of the batch upload: binary mode, root directory, each local file stored under
     * its own name, result to FtpFirmwareFileUploadListner. Unlike the Commons Net methods it
     * writes the isUploded field, which then drives the callback.
     */
    public void uploadMultipleFileWithFtp4j(ArrayList<String> fileUpList, String server, String username, String password, int port) {
        FTPClient client = new FTPClient();
        try {

            client.connect(server, port);
            client.login(username, password);
            // Binary type sends bytes unchanged, whereas ASCII mode may rewrite line endings.
            client.setType(FTPClient.TYPE_BINARY);
            client.changeDirectory("/");
            // 4 * 60000 ms is 240000 ms, four minutes.
            client.getConnector().setConnectionTimeout(4 * 60000);
            for (int i = 0; i < fileUpList.size(); i++) {
                // ftp4j's upload(File) stores the file in the current remote directory, here "/",
                // under the local file's name; a missing local file throws and ends the loop.
                client.upload(new java.io.File(fileUpList.get(i)));
                Logger.d("uploadMultipleFileWithFtp4j", fileUpList.get(i) + " is upLoaded");
                Logger.wrtOnFil("uploadMultipleFileWithFtp4j", fileUpList.get(i) + " is upLoaded");
            }

            // Reached only when every upload finished without throwing; a failure midway leaves
            // earlier files on the server but reports failure.
            isUploded = true;
        } catch (Exception e) {
            isUploded = false;
            Logger.d("uploadMultipleFileWithFtp4j ", "" + e.toString());
            Logger.wrtOnFil("uploadMultipleFileWithFtp4j ", "" + e.toString());
        } finally {
            try {
                // disconnect(true) sends QUIT before closing; if the client never connected it
                // throws, which the catch absorbs.
                client.disconnect(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (FtpFirmwareFileUploadListner listner : HomeSmartApplication.getInstance().getUIListeners(FtpFirmwareFileUploadListner.class)) {
            if (isUploded)
                listner.onSuccessUplodingFile("");
            else
                listner.onErrorUploadingFile(ErrorDocumentationUtils.uploadFileErrorCode);
        }


    }
    /**
     * Same transfer as the five-argument overload, but the outcome goes to
     * FtpProvisionFileUploadListner with requestCode echoed back on both success and error, so a
     * listener can match the reply to the request that started it.
     */
    public void uploadMultipleFileWithFtp4j(ArrayList<String> fileUpList, String server, String username, String password, int port,int requestCode) {
        FTPClient client = new FTPClient();
        try {

            client.connect(server, port);
            client.login(username, password);
            client.setType(FTPClient.TYPE_BINARY);
            client.changeDirectory("/");
            client.getConnector().setConnectionTimeout(4 * 60000);
            for (int i = 0; i < fileUpList.size(); i++) {
                client.upload(new java.io.File(fileUpList.get(i)));
                Logger.d("uploadMultipleFileWithFtp4j", fileUpList.get(i) + " is upLoaded");
                Logger.wrtOnFil("uploadMultipleFileWithFtp4j", fileUpList.get(i) + " is upLoaded");
            }

            isUploded = true;
        } catch (Exception e) {
            isUploded = false;
            Logger.d("uploadMultipleFileWithFtp4j ", "" + e.toString());
            Logger.wrtOnFil("uploadMultipleFileWithFtp4j ", "" + e.toString());
        } finally {
            try {
                client.disconnect(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // requestCode passes through unchanged; this overload sends no error code of its own.
        for (FtpProvisionFileUploadListner listner : HomeSmartApplication.getInstance().getUIListeners(FtpProvisionFileUploadListner.class)) {
            if (isUploded)
                listner.onSuccessUplodingFile(requestCode);
            else
                listner.onErrorUploadingFile(requestCode);
        }
    }


    /**
     * Runs DownloaderSFTP on a new background thread and returns at once; listeners are therefore
     * called on that worker thread, receiving onSuccessSFTPDownload or onErrorFTPDownload
     * according to the boolean result.
     */
    public void downloadFileFromSftp(final String ftpUserName, final String ftpPwd, final String ftpServerIp, final int port, final String fileName, final String serverDirPath, final String destFileName, final String destDirPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = DownloaderSFTP(ftpUserName, ftpPwd, ftpServerIp, port, fileName, serverDirPath, destFileName, destDirPath);


                for (FTPDownloadListner listner : HomeSmartApplication.getInstance().getUIListeners(FTPDownloadListner.class)) {

                    if (isSuccess) {
                        listner.onSuccessSFTPDownload();
                    } else
                        listner.onErrorFTPDownload();

                }

            }
        }).start();


    }

    /// need to run on new thread(other than Main thread)
    public boolean DownloaderSFTP(final String ftpUserName, final String ftpPwd, final String ftpServerIp, final int FTP_SFTP_PORT, final String fileName, final String serverDirPath, final String destFileName, final String destDirPath) {
        // Blocking SFTP copy of serverDirPath/fileName to destDirPath/destFileName; returns true
        // only if the stream was copied and closed without an exception.
        boolean isSuccess;
        JSch jsch = new JSch();
        Session session = null;
        String strFTPIP = ftpServerIp;

        try {
            session = jsch.getSession(ftpUserName, strFTPIP, FTP_SFTP_PORT);

            session.setConfig("StrictHostKeyChecking", "no");
            session.setPassword(ftpPwd);
            // 5000 ms socket timeout for the session, so an unreachable or silent server fails in
            // about five seconds instead of holding the worker thread.
            session.setTimeout(5000);
            session.connect();
            Channel channel = session.openChannel("sftp");
            channel.connect();
            ChannelSftp sftpChannel = (ChannelSftp) channel;
            // A missing remote directory throws here, is caught by the outer catch, and yields
            // false.
            sftpChannel.cd(serverDirPath);
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            try {
                // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the
                // loop, and otherwise blocks until at least one byte is available, so > 0 covers
                // every data chunk.
                byte[] buffer = new byte[1024];
                bis = new BufferedInputStream(sftpChannel.get(fileName));
                // An existing destination is overwritten; destDirPath must already exist, or
                // FileOutputStream throws FileNotFoundException, caught below as failure.
                File newFile = new File(destDirPath + File.separator + destFileName);
                OutputStream os = new FileOutputStream(newFile);
                bos = new BufferedOutputStream(os);
                int readCount;
                while ((readCount = bis.read(buffer)) > 0) {
                    Log.d("Downloading from server", " " + fileName + "  and BUFFER : " + buffer.toString());

                    bos.write(buffer, 0, readCount);
                }
                // Closing here flushes the buffered output before isSuccess is set, so an error at
                // flush time counts as failure.
                bis.close();
                bos.close();

                isSuccess = true;

            } catch (Exception e) {
                isSuccess = false;
                Logger.e("DownloaderSFTP", e.toString());
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (bos != null) {
                        bos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Reached whether or not the copy succeeded, because the inner catch absorbs copy
            // errors; the log text does not reflect isSuccess.
            Log.d(" ", fileName + " has been downloaded. MAYBE");
            sftpChannel.exit();
            session.disconnect();
        } catch (Exception e) {
            isSuccess = false;
            Logger.e("DownloaderSFTP", e.toString());
        } finally {
            // session is null only if getSession threw; otherwise disconnect runs here on every
            // path, including after a normal run.
            if (session != null) {
                session.disconnect();
            }
        }

        return isSuccess;
    }

    /**
     * Deletes one remote file named relative to the login directory and returns true only when
     * connect, login and deleteFile all completed without throwing; ftp4j reports a refused delete
     * as FTPException, so a missing file gives false.
     */
    public boolean isFtpFileDelete(String server, int port, String userName, String password, String fileNameDelete) {
        FTPClient clientDelete = new FTPClient();
        boolean isDeleted = false;
        try {

            clientDelete.connect(server, port);
            clientDelete.login(userName, password);
            clientDelete.setType(FTPClient.TYPE_BINARY);
            clientDelete.deleteFile(fileNameDelete);
            isDeleted = true;

        } catch (Exception e) {
            isDeleted = false;
            e.printStackTrace();

        } finally {
            try {
                // The isConnected guard skips disconnect for a client whose connect failed.
                if (clientDelete.isConnected()) {
                    clientDelete.disconnect(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isDeleted;
    }

    /**
     * Downloads one remote file into pathOfFile with ftp4j; errors are only printed, and no result
     * or listener call tells the caller whether the file arrived.
     */
    public void downloadFtpFile(String server, int port, String userName, String password, String fileNameDownload, File pathOfFile) {


        FTPClient clientDowloadFile = new FTPClient();
        try {
            clientDowloadFile.connect(server, port);
            clientDowloadFile.login(userName, password);
            clientDowloadFile.setType(FTPClient.TYPE_BINARY);
            clientDowloadFile.download(fileNameDownload, pathOfFile);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                if (clientDowloadFile.isConnected()) {
                    clientDowloadFile.disconnect(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Commons Net single-file download to localFile; returns retrieveFile's result and also passes
     * it to every FtpFileDownloadListner. Exceptions from connect, login or opening localFile
     * leave the method through the throws clause, and then no listener is called.
     */
    public Boolean downloadAndSaveFile(String server, int portNumber,
                                       String user, String password, String filename, File localFile)
            throws IOException {
        org.apache.commons.net.ftp.FTPClient ftp = null;

        try {
            ftp = new org.apache.commons.net.ftp.FTPClient();
            ftp.connect(server, portNumber);
            // getReplyString holds the server's reply to the connection, its greeting.
            Log.d(LOG_TAG, "Connected. Reply: " + ftp.getReplyString());

            ftp.login(user, password);
            Log.d(LOG_TAG, "Logged in");
            // Binary type so the file is copied byte for byte; Commons Net starts in ASCII type
            // unless told otherwise.
            ftp.setFileType(org.apache.commons.net.ftp.FTPClient.BINARY_FILE_TYPE);
            Log.d(LOG_TAG, "Downloading");
            ftp.enterLocalPassiveMode();

            OutputStream outputStream = null;
            boolean success = false;
            try {
                outputStream = new BufferedOutputStream(
                        new FileOutputStream(localFile));
                // retrieveFile returns false rather than throwing when the server refuses the
                // transfer, so a missing remote file reaches the listeners as failure, and the
                // empty localFile created above remains.
                success = ftp.retrieveFile(filename, outputStream);
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }

            // Listeners run before the outer finally logs out, while the session is still open.
            for (FtpFileDownloadListner listner : HomeSmartApplication.getInstance().getUIListeners(FtpFileDownloadListner.class)) {
                if (success)
                    listner.onSuccess();
                else
                    listner.onFailure(ErrorDocumentationUtils.provisioningDownloadErrorCode);
            }
            return success;
        } finally {
            // Logout and disconnect run on both the normal and exception paths; an IOException
            // from them escapes through the throws clause.
            if (ftp != null) {
                ftp.logout();
                ftp.disconnect();
            }
        }

    }

    /**
     * Lists the server root and downloads each entry into the process working directory "."
     * through localFileFor; errors are only printed. The session lives in the shared client field.
     */
    public void upLoadDirectory(String server, int port, String userName, String password) {

        try {

            client = new FTPClient();
            client.connect(server, port);
            client.login(userName, password);
            client.changeDirectory("/");

            FTPFile[] fileList = client.list();
            for (int i = 0; i < fileList.length; i++) {
                // localFileFor rejects a listed name that resolves outside "."; that throws and
                // ends the whole loop.
                client.download(fileList[i].getName(), localFileFor(new File("."), fileList[i].getName()));
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                client.logout();
                client.disconnect(true);
            } catch (IOException | FTPException | FTPIllegalReplyException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads filename.get(i) into localFile.get(i) for each index over one ftp4j session; the
     * lists are paired by position, so localFile needs at least as many entries as filename.
     * Returns the outcome and reports it to every FtpFileDownloadListner.
     */
    public boolean downloadMultipleFile(String server, int portNumber,
                                        String user, String password, ArrayList<String> filename, ArrayList<File> localFile) {

        boolean success = false;
        // Holds the current file name plus any error text, logged only on failure.
        String message = "";
        try {
            Logger.d("downloadMultipleFile", "Start Download from Server");
            client = new FTPClient();
            client.connect(server, portNumber);
            client.login(user, password);
            client.changeDirectory("/");
            try {
                for (int i = 0; i < filename.size(); i++) {
                    message = filename.get(i);
                    Logger.d("Start Download from Server", message);
                    // Creates missing parent folders so the download can open its target; mkdirs
                    // returns false for an existing folder, which is ignored.
                    localFile.get(i).getParentFile().mkdirs();
                    client.download(filename.get(i), localFile.get(i));
                    // Set after each file, so it ends true only if the loop ran to the end; an
                    // empty filename list never sets it, and listeners then receive onFailure.
                    success = true;
                    Logger.d("Download successfully from Server", filename.get(i) + "Status :" + success);


                }

            } catch (Exception e) {
                // One error stops the remaining files; files already saved stay on disk.
                Logger.e("downloadMultipleFile", e.toString());
                message += " " + e.getMessage();
                success = false;
            }
        } catch (Exception e) {
            success = false;
            Logger.e("downloadMultipleFile", e.toString());
            message += " " + e.getMessage();
        } finally {
            try {
                if (client != null) {
                    client.logout();
                    client.disconnect(true);
                }
            } catch (Exception e) {
                Logger.e("downloadMultipleFile", "client.logout();");
            }
        }
        // On failure, message is logged first, showing the name of the file being fetched followed
        // by the exception text.
        for (FtpFileDownloadListner listner : HomeSmartApplication.getInstance().getUIListeners(FtpFileDownloadListner.class)) {
            if (success)
                listner.onSuccess();
            else {
                Logger.d("", message);
                listner.onFailure(ErrorDocumentationUtils.provisioningDownloadErrorCode);
            }
        }
        return success;

    }

    /**
     * Same steps as upLoadDirectory: list the root, save each entry into "." through localFileFor
     * and print errors; the shared client field holds the session.
     */
    public void downloadDirectory(String server, int port, String userName, String password) {

        try {
            client = new FTPClient();
            client.connect(server, port);
            client.login(userName, password);
            client.changeDirectory("/");

            FTPFile[] fileList = client.list();
            for (int i = 0; i < fileList.length; i++) {
                client.download(fileList[i].getName(), localFileFor(new File("."), fileList[i].getName()));
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                client.logout();
                client.disconnect(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ftp4j batch upload into an optional subfolder of the root: when remoteDirPathCreation is
     * non-null the folder is created if possible and entered, otherwise files land in "/". The
     * result is stored in the isUploded field and sent to FtpFirmwareFileUploadListner.
     */
    public void uploadMultipleFileWithFtp4jRemoteFolder(ArrayList<String> fileUpList, String server, String username, String password, int port, String remoteDirPathCreation) {
        FTPClient client = new FTPClient();
        try {
            Logger.d("uploadMultipleFileWithFtp4jRemoteFolder ", "uploading started");
            Logger.wrtOnFil("uploadMultipleFileWithFtp4jRemoteFolder ", "uploading started");
            client.connect(server, port);
            client.login(username, password);
            client.setType(FTPClient.TYPE_BINARY);
            client.changeDirectory("/");
            if (remoteDirPathCreation != null) {
                try {
                    // createDirectory throws FTPException when the server refuses, for example
                    // because the folder already exists; that is logged and ignored, and the
                    // changeDirectory below decides whether the folder can be used.
                    client.createDirectory(remoteDirPathCreation);
                } catch (FTPException e) {
                    Logger.d("uploadMultipleFileWithFtp4jRemoteFolder ", "" + e.toString());
                }
                // The path is absolute from root, so "fw" becomes "/fw"; a folder that still
                // doesn't exist throws here and fails the batch.
                client.changeDirectory("/" + remoteDirPathCreation);
            }
            for (int i = 0; i < fileUpList.size(); i++) {
                client.upload(new java.io.File(fileUpList.get(i)));
                Logger.d("uploadMultipleFileWithFtp4jRemoteFolder", fileUpList.get(i) + " is upLoaded");
                Logger.wrtOnFil("uploadMultipleFileWithFtp4jRemoteFolder", fileUpList.get(i) + " is upLoaded");
            }
            isUploded = true;
            Logger.e("uploadMultipleFileWithFtp4jRemoteFolder ", "uploaded successfully");
            Logger.wrtOnFil("uploadMultipleFileWithFtp4jRemoteFolder ", "uploaded successfully");

        } catch (FileNotFoundException ef) {
            // A missing local file is logged under its own label but ends in the same failure
            // callback as the general catch.
            isUploded = false;
            Logger.e("uploadMultipleFileWithFtp4jRemoteFolder ", "FileNotFoundException " + ef.toString());
            Logger.wrtOnFil("uploadMultipleFileWithFtp4jRemoteFolder ", "FileNotFoundException " + ef.toString());
        } catch (Exception e) {
            e.printStackTrace();
            isUploded = false;
            Logger.d("uploadMultipleFileWithFtp4jRemoteFolder ", "" + e.toString());
            Logger.wrtOnFil("uploadMultipleFileWithFtp4jRemoteFolder ", "" + e.toString());
        } finally {
            try {
                // Runs after success and failure alike.
                client.disconnect(true);
                Logger.d("uploadMultipleFileWithFtp4j ", "Exit from Here");
                Logger.wrtOnFil("uploadMultipleFileWithFtp4j ", "Exit from Here");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (FtpFirmwareFileUploadListner listner : HomeSmartApplication.getInstance().getUIListeners(FtpFirmwareFileUploadListner.class)) {
            if (isUploded) {
                Logger.wrtOnFil("ftp", "onSucess");
                listner.onSuccessUplodingFile("");

            } else {
                Logger.wrtOnFil("ftp", "onFailure");
                listner.onErrorUploadingFile(ErrorDocumentationUtils.uploadFileErrorCode);
            }

        }
    }

    /**
     * Lists remoteFolderPath and downloads each entry into localPath through localFileFor,
     * returning the result and reporting it to FTPDownloadListner. An empty listing counts as
     * success.
     */
    public boolean downloadAllFtpFilesFromFolder(String server, int portNumber,
                                                 String user, String password, String remoteFolderPath, String localPath) {

        boolean success = false;
        try {
            Logger.d("downloadMultipleFile", "Start Download from Server");
            client = new FTPClient();
            client.connect(server, portNumber);
            client.login(user, password);
            // A relative path resolves against the login directory; a missing folder throws and is
            // reported as failure.
            client.changeDirectory(remoteFolderPath);

            FTPFile[] fileList = client.list();
            try {
                for (int i = 0; i < fileList.length; i++) {
                    Logger.d("Start Download from Server", "" + fileList[i].getName());
                    // A listed name that would resolve outside localPath makes localFileFor throw,
                    // ending the loop with success false; localPath must already exist for the
                    // local file to be opened.
                    client.download(fileList[i].getName(), localFileFor(new File(localPath), fileList[i].getName()));
                    Logger.d("Download successfully from Server", "" + fileList[i].getName());


                }
                // Set only after the loop finishes, so one failed file fails the whole call
                // although earlier files remain saved.
                success = true;

            } catch (Exception e) {
                Logger.e("downloadMultipleFile", e.toString());
                success = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;

        } finally {
            try {
                if (client != null) {
                    client.logout();
                    client.disconnect(true);
                }
            } catch (Exception e) {
                Logger.e("downloadMultipleFile", "client.logout();");
            }
        }
        for (FTPDownloadListner listner : HomeSmartApplication.getInstance().getUIListeners(FTPDownloadListner.class)) {
            if (success)
                listner.onSuccessFTPDownload();
            else {
                listner.onErrorFTPDownload();
            }
        }
        return success;

    }

    /**
     * ftp4j transfer callbacks; only completed acts, marking the outer isUploded field true and
     * closing the shared client session, so it relies on client holding the session the transfer
     * ran on.
     */
    public class MyTransferListener implements FTPDataTransferListener {

        public void started() {
        }

        public void transferred(int length) {
        }

        public void completed() {
            isUploded = true;
            try {
                client.logout();
                client.disconnect(true);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        public void aborted() {
            // Transfer aborted
        }

        public void failed() {
            // Transfer failed
            System.out.println(" failed ...");
        }

    }

    /**
     * Uploads every entry of the backup folder, ConstantUtil.EXTERNAL_PATH plus the
     * backupforhc_directory string, into remoteDirectoryPath with Commons Net and reports to
     * FTPUploadListner. Login and storeFile return booleans, so a false result is turned into an
     * IOException to reach the failure path.
     */
    public void FTPUploadMultipleFiles(String ftpServerIp, int port, String strUname, String strPass, String remoteDirectoryPath) {

        org.apache.commons.net.ftp.FTPClient ftpClient = new org.apache.commons.net.ftp.FTPClient();
        Boolean isUploded = false;
        try {

            ftpClient.connect(ftpServerIp, port);
            if (!ftpClient.login(strUname, strPass)) {
                throw new IOException("Login failed");
            }
            ftpClient.enterLocalPassiveMode();

            System.out.println("Connected");

            ftpClient.changeWorkingDirectory(remoteDirectoryPath);

            File folderPath = new File(ConstantUtil.EXTERNAL_PATH + HomeSmartApplication.getInstance().getString(R.string.backupforhc_directory));

            // listFiles returns null when the folder is missing or unreadable; the loop then
            // throws NullPointerException, caught below as failure. An empty folder uploads
            // nothing and succeeds.
            File[] filesName = folderPath.listFiles();
            for (int i = 0; i < filesName.length; i++) {

                // Each stream is closed in its own finally, so a failed store does not leave the
                // file open while the exception unwinds.
                InputStream inputStream = new FileInputStream(filesName[i]);
                try {
                    // Stored under the bare file name in the working directory; a subdirectory
                    // inside the folder fails earlier, at FileInputStream, with
                    // FileNotFoundException.
                    if (!ftpClient.storeFile(filesName[i].getName(), inputStream)) {
                        throw new IOException("Upload failed: " + filesName[i].getName());
                    }
                } finally {
                    inputStream.close();
                }


            }
            ftpClient.logout();
            ftpClient.disconnect();
            System.out.println("Disconnected");
            isUploded = true;

        } catch (Exception ex) {
            isUploded = false;
            ex.printStackTrace();
        } finally {
            // After a normal run the session is already closed; this drops one left open by an
            // exception.
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        for (FTPUploadListner listner : HomeSmartApplication.getInstance().getUIListeners(FTPUploadListner.class)) {
            if (isUploded)
                listner.onSuccessFTPUpload();
            else
                listner.onErrorFTPUpload();
        }


    }


    /**
     * Same upload as FTPUploadMultipleFiles but from a caller-chosen folderPath; here the outcome
     * depends only on whether an exception was thrown.
     */
    public void FTPUploadMultipleFilesByFolder(String ftpServerIp, int port, String strUname, String strPass, String remoteDirectoryPath, File folderPath) {

        org.apache.commons.net.ftp.FTPClient ftpClient = new org.apache.commons.net.ftp.FTPClient();
        Boolean isUploded = false;
        try {

            ftpClient.connect(ftpServerIp, port);
            ftpClient.login(strUname, strPass);
            ftpClient.enterLocalPassiveMode();

            System.out.println("Connected");

            ftpClient.changeWorkingDirectory(remoteDirectoryPath);


            // A null listing from a missing folder throws NullPointerException, caught as failure;
            // an empty folder succeeds.
            File[] filesName = folderPath.listFiles();
            for (int i = 0; i < filesName.length; i++) {

                InputStream inputStream = new FileInputStream(filesName[i]);
                try {
                    ftpClient.storeFile(filesName[i].getName(), inputStream);
                } finally {
                    inputStream.close();
                }

            }

            ftpClient.logout();
            ftpClient.disconnect();
            System.out.println("Disconnected");
            isUploded = true;

        } catch (Exception ex) {
            isUploded = false;
            ex.printStackTrace();
        }

        for (FTPUploadListner listner : HomeSmartApplication.getInstance().getUIListeners(FTPUploadListner.class)) {
            if (isUploded)
                listner.onSuccessFTPUpload();
            else
                listner.onErrorFTPUpload();
        }


    }

    /**
     * Resolves name inside baseDir and accepts it only when its canonical parent is exactly the
     * canonical base. Example: base "/sdcard/bk" and "a.bin" give "/sdcard/bk/a.bin", accepted;
     * "../a.bin" gives "/sdcard/a.bin", whose parent "/sdcard" differs, so IOException. "x/a.bin"
     * is rejected too, since its parent is "/sdcard/bk/x".
     */
    private static File localFileFor(File baseDir, String name) throws IOException {
        File base = baseDir.getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        if (!base.equals(target.getParentFile())) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Makes sure Downloads/HomeSmartBackUpFiles exists in shared external storage and returns only
     * the relative "/HomeSmartBackUpFiles", not the full path; mkdir creates just the last level,
     * so the Downloads folder must already exist.
     */
    private String getHomeSmartBackUpDirectory() {
        String directoryName = "/HomeSmartBackUpFiles";

        File sdcardHumSmart = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + directoryName);

        if (!sdcardHumSmart.exists())
            sdcardHumSmart.mkdir();

        return directoryName;
    }

    /**
     * Lists the login directory with Commons Net and saves every file into the backup folder.
     * Listeners get the all-files verdict in isDownloded, while the return value is retrieveFile's
     * result for the last file. Example: three files with only the second failing give
     * downloadedCount 2, so listeners get onErrorFTPDownload, yet true is returned. An empty
     * listing sets isDownloded true but returns false.
     */
    public Boolean downloadMultiFIlesAndSaveFile(String server, int portNumber,
                                                 String user, String password) throws IOException {
        org.apache.commons.net.ftp.FTPClient ftp = null;
        Boolean success = false;

        try {
            ftp = new org.apache.commons.net.ftp.FTPClient();
            ftp.connect(server, portNumber);
            Log.d(LOG_TAG, "Connected. Reply: " + ftp.getReplyString());

            ftp.login(user, password);
            Log.d(LOG_TAG, "Logged in");
            ftp.enterLocalPassiveMode();
            ftp.setFileType(org.apache.commons.net.ftp.FTPClient.BINARY_FILE_TYPE);


            Log.d(LOG_TAG, "Downloading");

            OutputStream outputStream = null;
            try {
                org.apache.commons.net.ftp.FTPFile[] FLIST = ftp.listFiles();
                int downloadedCount = 0;
                for (int i = 0; i < FLIST.length; i++) {
                    String file_name = FLIST[i].getName();
                    // associate downloaded file to local file
                    File file = localFileFor(new File(ConstantUtil.EXTERNAL_PATH + HomeSmartApplication.getInstance().getString(R.string.backupforhc_directory)), file_name);
                    // A backup file with the same name is overwritten.
                    outputStream = new BufferedOutputStream(new FileOutputStream(file));
                    // retrieving remote file and storing it
                    //internally downloaded file
                    success = ftp.retrieveFile(file_name, outputStream);
                    if (success) {
                        downloadedCount++;
                    }
                    // Closing per file and resetting to null leaves the finally below to close
                    // only a stream cut short by an exception.
                    outputStream.close();
                    outputStream = null;
                }

                isDownloded = downloadedCount == FLIST.length;

            } catch (Exception e) {
                e.printStackTrace();
                // An exception stops the loop; files already saved remain.
                isDownloded = false;
            } finally {

                if (outputStream != null) {
                    outputStream.close();
                }
            }

        } finally {
            if (ftp != null) {
                ftp.logout();
                ftp.disconnect();
            }

            // Notification sits in this finally after logout and disconnect, and reads the
            // isDownloded field rather than success.
            for (FTPDownloadListner listner : HomeSmartApplication.getInstance().getUIListeners(FTPDownloadListner.class)) {

                if (isDownloded)
                    listner.onSuccessFTPDownload();
                else
                    listner.onErrorFTPDownload();

            }
        }

        return success;
    }

    /**
     * Uploads one file to remoteDirectoryPath, or the login directory when that is "", and reports
     * to FtpFirmwareFileUploadListner; a failed login or a false storeFile becomes an IOException
     * so it reaches the failure branch. IOExceptions from closing the stream or disconnecting in
     * the finally leave through the throws clause, and then listeners are not called.
     */
    public void uploadSingleFile(String ftpServerIp, int port, String strUname, String strPass, String remoteDirectoryPath, File filePath) throws IOException {

        org.apache.commons.net.ftp.FTPClient ftpClient = new org.apache.commons.net.ftp.FTPClient();
        Boolean isUploded = false;
        InputStream inputStream = null;
        try {

            ftpClient.connect(ftpServerIp, port);
            if (!ftpClient.login(strUname, strPass)) {
                throw new IOException("Login failed");
            }
            ftpClient.enterLocalPassiveMode();

            System.out.println("Connected");
            // "" keeps the login directory; a null remoteDirectoryPath throws
            // NullPointerException, caught as failure.
            if (!remoteDirectoryPath.equalsIgnoreCase("")) {
                ftpClient.changeWorkingDirectory(remoteDirectoryPath);
            }
            inputStream = new FileInputStream(filePath);
            if (!ftpClient.storeFile(filePath.getName(), inputStream)) {
                throw new IOException("Upload failed: " + filePath.getName());
            }

            ftpClient.logout();
            ftpClient.disconnect();
            System.out.println("Disconnected");
            isUploded = true;
        } catch (Exception ex) {
            isUploded = false;
            ex.printStackTrace();
        } finally {
            // The null check covers a failure before the stream was opened, such as a refused
            // connect.
            if (inputStream != null) {
                inputStream.close();
            }
            if (ftpClient.isConnected()) {
                ftpClient.disconnect();
            }
        }
        for (FtpFirmwareFileUploadListner listner : HomeSmartApplication.getInstance().getUIListeners(FtpFirmwareFileUploadListner.class)) {
            if (isUploded)
                listner.onSuccessUplodingFile("");
            else
                listner.onErrorUploadingFile(ErrorDocumentationUtils.uploadFileErrorCode);
        }

    }


}
