/*
 * Shuts the app down after a notice. exit shows a progress dialog and starts a ten-second
 * countdown; when it finishes, the external directory tree is deleted and the app's data is then
 * cleared with the package manager. The running timer is kept in the static countDownTimer and set
 * to null when it fires. deleteFile is a separate helper that empties a tree and reports success.
 */
package com.syretra.homesmart.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;

import com.syretra.homesmart.R;

import java.io.File;

/**
 * This class is used to provide exit strategy to delete files from external directory and clear the app data.
 *
 */

public class ExitFromApplication {
    ProgressDialog progressDialog;
    Context context;
    public static CountDownTimer countDownTimer = null;

    public ExitFromApplication(Context activity) {
        this.context = activity;
    }

    public void exit(String exitMassage) {
        progressDialog = new ProgressDialog(context);
        progressDialog.show(context, exitMassage,
                context.getString(R.string.we_are_shuttingdown), false);
        progressDialog.setCancelable(false);

        startTimerForExitApplication();
    }

    public void startTimerForExitApplication() {
        countDownTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                long timeLeft = millisUntilFinished / 1000;
                Logger.d("Restarting Application ", "Time remining is  " + timeLeft);
            }

            public void onFinish() {
                Logger.d("Restarting Application", "Time Up");
                // Cleared before the cleanup runs, so the static field is null once the countdown
                // has fired.
                countDownTimer=null;
                exitFromApplicationUsingHelpActivity();
            }

        }.start();
    }

    private void exitFromApplicationUsingHelpActivity() {
        File file = new File(ConstantUtil.EXTERNAL_PATH);
        if (file.exists())
            deleteRecursive(new File(ConstantUtil.EXTERNAL_PATH));
        clearPreferences();
    }


    public void clearPreferences() {
        try {
            // clearing app data
            Runtime.getRuntime().exec("pm clear com.syretra.homesmart");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if every regular file under the path was deleted. Directories themselves
     * are kept, so an emptied tree remains. A null path or an empty directory returns true.
     */
    public static boolean deleteFile(File filePath) {
        boolean flag = true;
        if (filePath != null) {
            if (filePath.isDirectory()) {
                String children[] = filePath.list();
                for (int i = 0; i < children.length; i++) {
                    boolean childDeleted = deleteFile(new File(filePath, children[i]));
                    if (childDeleted && flag)
                        flag = true;
                    else
                        flag = false;
                }
            } else {
                flag = filePath.delete();
            }
        }
        return flag;
    }

    /**
     * Children go first so each directory is empty before its own delete; delete results are
     * ignored.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }

}
