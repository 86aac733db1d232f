/*
 * Looks for a provisioning file and either parses it or reports that a provision is already
 * stored, then tells the registered ParseProvisioningListener instances the result. run first
 * marks the provision as existing when the DAO reports gadgets in the database. It then lists the
 * plain files in the provision directory under external storage and passes the first one to
 * onAutoSelectProvisioning. That method records the path and parses the file only when no
 * provision exists and the provision_file table has at most 3 rows. The filepath list is never
 * cleared, so running one instance twice appends to it and keeps the first run's entry at index 0.
 */
package com.syretra.homesmart.requester;

import android.content.Context;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.listener.ParseProvisioningListener;
import com.syretra.homesmart.listener.ProvisionFileParsedAndSaveListener;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.ErrorDocumentationUtils;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ReadProvisionFileTest;
import com.syretra.homesmart.utils.HomeSmartPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class ParseProvisioningRequester implements Runnable {
    private boolean isrequestRegisteredDevice, isloadFileListOnDialogue, isAutoSelectProvisioning;
    private Context context;
    private ArrayList<String> filepath;
    private static final String TAG = "ParseProvisioningRequester";
    private String path;

    public ParseProvisioningRequester(Context context) {
        filepath = new ArrayList<>();
        this.context = context;
        path = null;
    }

    public ParseProvisioningRequester(Context context, String path) {
        filepath = new ArrayList<>();
        this.context = context;
        this.path = path;
    }

    @Override
    public synchronized void run() {


        try {
            // Kept in its own try so a DAO failure is only logged and the directory scan still
            // runs.
            if (MyHomeSmartDao.getInstance().isDbGadgetExist()) {
                HomeSmartPreference.getInstance().setProvisionExist(true);
            }
        }catch (Exception e){

            Logger.e("","" + e.toString());
        }
        // The directory is EXTERNAL_PATH followed by the provision-file directory string resource.
        File dir = new File(ConstantUtil.EXTERNAL_PATH + context.getString(R.string.provision_file_directory));
        Logger.d(TAG, "walkDIR");
        boolean isSuccess = false;


        // walkdir also returns true when the directory is missing, so the size check is what
        // prevents parsing when there are no files. "First" is whichever file File.listFiles
        // returns first, and that order is not guaranteed.
        if (walkdir(dir) && filepath.size() > 0) {
            isSuccess = onAutoSelectProvisioning(filepath.get(0));
            Logger.d(TAG, "isSuccess : " + isSuccess);
        }

        Collection<ParseProvisioningListener> parseProvisioningListenerList = HomeSmartApplication.getInstance().getUIListeners(ParseProvisioningListener.class);
        for (ParseProvisioningListener listener : parseProvisioningListenerList) {
            if (isSuccess) {
                // Reports the same file chosen for onAutoSelectProvisioning above.
                listener.onSuccessParseProvisioning(filepath.get(0));
            } else {
                listener.onFailedParseProvisioning(ErrorDocumentationUtils.parseProvisioningErrorCode);
            }
        }
    }


    private synchronized boolean onAutoSelectProvisioning(String path) {
        boolean isProvisioningFileParsed = false;
        // Set before the branch, so the path is stored even when parsing is skipped.
        HomeSmartPreference.getInstance().setSelectedProvisionPath(path);

        // Example: with the exist flag false and 2 rows the file is parsed; with 4 rows, or with
        // the flag true at any count, the else branch runs. run sets the flag whenever gadgets
        // exist, so a filled database skips parsing.
        if (!HomeSmartPreference.getInstance().getProvisionExist() && MyHomeSmartDao.getInstance().getTableRowCount("provision_file") <= 3) {
            Logger.d("ParseProvisioningRequester isSelectProvisioning", "onAutoSelectProvisionong : " + path);
            // The file name is the text after the last "/"; with no "/", lastIndexOf gives -1 and
            // the whole path is kept.
            String selectedFileName = path.substring(path.lastIndexOf("/") + 1);
            HomeSmartPreference.getInstance().setSelectedProvisionPath(path);

            Singleton.getInstance().setProvision_filename(selectedFileName);
            try {
                // Parsing selected provisioning file
                ReadProvisionFileTest.getInstance().getStringFromTxtFile(context);
                Logger.d("ParseProvisioningRequester isSelectProvisioning", "ReadProvisionFile.getInstance().getStringFromTxtFile completed");
                isProvisioningFileParsed = true;
            } catch (Exception e) {
                Logger.e("Parseprovision requester", e.toString());

                // A parse failure leaves the result false, so run reports failure with the error
                // code.
                CustomToast.showLongToast(context, "Please Insert a Valid Provision File");
            }

        } else {
            // The exist flag is set inside the loop, so with no listeners it is not set here, yet
            // the method still returns true.
            Collection<ProvisionFileParsedAndSaveListener> provisionFileParsedAndSaveListeners = HomeSmartApplication.getInstance().getUIListeners(ProvisionFileParsedAndSaveListener.class);
            for (ProvisionFileParsedAndSaveListener listener : provisionFileParsedAndSaveListeners) {
                HomeSmartPreference.getInstance().setProvisionExist(true);
                listener.onProvisionFileParsedAndSaveListenerSuccess();
            }
            isProvisioningFileParsed = true;
        }

        return isProvisioningFileParsed;
    }

    /**
     * Collects the paths of all plain files directly inside the directory.
     *
     * @param dir
     * @return false if listing the directory failed
     */
    private synchronized boolean walkdir(File dir) {
        boolean res = false;
        try {
            Logger.d(TAG, "Inside walkdir");
            File listFile[] = dir.listFiles();
            if (listFile != null) {
                for (int i = 0; i < listFile.length; i++) {
                    File fileObj = listFile[i];
                    if (!fileObj.isDirectory()) {
                        filepath.add(listFile[i].getAbsolutePath());
                    }
                }
            }
            // Reached even when listFiles returned null for a missing path or a non-directory, so
            // false comes only from an exception.
            res = true;
        } catch (Exception e) {
            Logger.e(TAG, " walkdir" + e.toString());
        }

        return res;
    }

}
