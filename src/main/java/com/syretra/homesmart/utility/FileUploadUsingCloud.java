/*
 * Sends files to the cloud one HTTP POST at a time, each as a single multipart part written by
 * hand, and reports one overall result. uploadMultipleFiles moves itself off the main thread and
 * feeds the list through uploadFile. It stops at the first IOException or at any status other than
 * 200 or 201. Afterwards every registered listener gets either success with an empty string or the
 * upload error code.
 */
package com.syretra.homesmart.utility;

import android.os.Looper;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
import com.syretra.homesmart.model.CustomHttpParams;
import com.syretra.homesmart.utils.WebservicesUtil;
import com.syretra.homesmart.ws.HttpUrlConnectionUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Cloud twin of FTPFileUpload.uploadMultipleFileWithFtp4j: posts each file as
 * multipart/form-data to the cloud upload url with the cloud headers, then tells the
 * FtpFirmwareFileUploadListner listeners the result in the same way.
 */
public class FileUploadUsingCloud {

    private static final String TAG = "FileUploadUsingCloud";
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    public FileUploadUsingCloud() {
    }

    /**
     * Uploads the files one by one and stops at the first failure. Called on the main thread it
     * does the work on a new thread.
     */
    public void uploadMultipleFiles(final String url, final ArrayList<String> filePaths) {
        // Android forbids network I/O on the main thread, so the method re-enters itself on a new
        // thread and returns at once; the result arrives only through the listeners.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadMultipleFiles(url, filePaths);
                }
            }).start();
            return;
        }
        // Stays true for an empty list, so zero files still report success.
        boolean isUploaded = true;
        for (String filePath : filePaths) {
            try {
                int status = uploadFile(url, new File(filePath));
                Logger.d(TAG, filePath + " upload status " + status);
                Logger.wrtOnFil(TAG, filePath + " upload status " + status);
                // Only 200 and 201 count as accepted; a 204 or 302, for example, ends the loop and
                // the remaining files are not sent.
                if (status != 200 && status != 201) {
                    isUploaded = false;
                    break;
                }
            } catch (IOException e) {
                Logger.e(TAG, filePath + " " + e.toString());
                Logger.wrtOnFil(TAG, filePath + " " + e.toString());
                isUploaded = false;
                break;
            }
        }
        // Runs once, after the loop, whether the loop finished or broke early.
        for (FtpFirmwareFileUploadListner listner : HomeSmartApplication.getInstance().getUIListeners(FtpFirmwareFileUploadListner.class)) {
            if (isUploaded)
                listner.onSuccessUplodingFile("");
            else
                listner.onErrorUploadingFile(ErrorDocumentationUtils.uploadFileErrorCode);
        }
    }

    /**
     * One multipart POST with the file in the part "file"; returns the HTTP status.
     */
    private int uploadFile(String url, File file) throws IOException {
        // The boundary must not appear in the file bytes; asterisks around the current millisecond
        // count make a collision unlikely and vary it per request.
        String boundary = "*****" + System.currentTimeMillis() + "*****";
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        try {
            connection.setConnectTimeout(HttpUrlConnectionUtil.TIME_OUT);
            connection.setReadTimeout(HttpUrlConnectionUtil.TIME_OUT);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod(HttpUrlConnectionUtil.POST);
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty(HttpUrlConnectionUtil.CONTENT_TYPE, "multipart/form-data;boundary=" + boundary);
            for (CustomHttpParams header : WebservicesUtil.getHeaderCustomParamsForCloud()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            in = new FileInputStream(file);
            // Body layout: opening boundary line, part headers, blank line, raw file bytes, CRLF,
            // then the boundary again with two trailing hyphens to close the body.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(TWO_HYPHENS + boundary + LINE_END);
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
            out.writeBytes("Content-Type: application/octet-stream" + LINE_END);
            out.writeBytes(LINE_END);
            byte[] buffer = new byte[4 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.writeBytes(LINE_END);
            out.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
            out.flush();
            out.close();
            // The request is sent and the reply awaited here; the timeouts set above bound the
            // wait.
            return connection.getResponseCode();
        } finally {
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
    }
}
