package com.syretra.homesmart.utility;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * File sink of Logger: appends each entry to Logs.txt in the public Download directory, the file
 * that TechnicalSupportInformation uploads to the cloud.
 */
public class WriteToFileExample {

    private static final String LOG_FILE_NAME = "Logs.txt";

    /**
     * Appends "date tag : message". A write failure is only logged to logcat.
     */
    public static synchronized void writeLogsInFile(String tag, String message) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        FileWriter writer = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            writer = new FileWriter(new File(dir, LOG_FILE_NAME), true);
            writer.append(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date())).append(" ").append(tag)
                    .append(" : ").append(message).append("\n");
        } catch (IOException e) {
            Log.e("WriteToFileExample", "writeLogsInFile " + e.toString());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e("WriteToFileExample", "writeLogsInFile " + e.toString());
                }
            }
        }
    }
}
