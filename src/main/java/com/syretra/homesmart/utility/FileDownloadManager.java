package com.syretra.homesmart.utility;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syretra.homesmart.utils.HomeSmartPreference;

/**
 * Downloads the latest HC firmware through the system DownloadManager into the app's external
 * files directory, as "…/files/<public Download path>/HC_<latest version>.hex", the path that
 * FirmwareUpgradeFragment looks in. Progress goes to the handler as messages whose arg1 is the
 * percentage; 100 means the file is complete.
 */
public class FileDownloadManager {

    private static final String TAG = "FileDownloadManager";
    private static final long POLL_INTERVAL = 500;

    private final Handler progressHandler;

    public FileDownloadManager(Handler progressHandler) {
        this.progressHandler = progressHandler;
    }

    /**
     * Enqueues the download and reports its progress from a worker thread. The DownloadManager
     * throws IllegalArgumentException when it is disabled on the device. root is the caller's
     * screen; the progress is shown by the handler.
     */
    public void downloadFirmwareFile(Activity activity, String url, View root) {
        String fileName = "HC_" + HomeSmartPreference.getInstance().getLatestFirmwareVersion("") + ".hex";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(activity,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), fileName);
        final DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = downloadManager.enqueue(request);
        Logger.d(TAG, "Download of " + url + " enqueued as " + fileName);

        new Thread(new Runnable() {
            @Override
            public void run() {
                reportProgress(downloadManager, downloadId);
            }
        }).start();
    }

    /**
     * Polls the download until it succeeds, fails or disappears.
     */
    private void reportProgress(DownloadManager downloadManager, long downloadId) {
        int lastProgress = -1;
        while (true) {
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor == null) {
                return;
            }
            try {
                if (!cursor.moveToFirst()) {
                    return;
                }
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_FAILED) {
                    Logger.e(TAG, "Download failed, reason " + cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
                    return;
                }
                int progress;
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    progress = 100;
                } else {
                    long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    // Kept below 100 until the DownloadManager reports success.
                    progress = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                }
                if (progress != lastProgress) {
                    lastProgress = progress;
                    Message message = progressHandler.obtainMessage();
                    message.arg1 = progress;
                    progressHandler.sendMessage(message);
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    return;
                }
            } finally {
                cursor.close();
            }
            try {
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
