/*
 * Global log messages for network failures, each built from the shared prefix plus an operation
 * name; errorInfoFile lists each message with a short description, one per line.
 */
package com.syretra.homesmart.utility;

/**
 * This class is used to Generate error code for application.
 * These are the global Error codes to put logs
 */
public class ErrorDocumentationUtils {
    /**
     * Must stay declared first: static fields initialize in order, and the messages below would
     * otherwise be built with null.
     */
    public static String newErrorString = "Detected network issue while ";

    public static String parseProvisioningErrorCode = newErrorString + "Provision Parse";
    public static String provisioningUploadErrorCode = newErrorString + "Provision Upload";
    public static String provisioningDownloadErrorCode = newErrorString + "Provision Download";
    public static String uploadFileErrorCode = newErrorString + "Uploading File";
    public static String downloadFileErrorCode = newErrorString + "Downloading File";
    public static String loadingSingltonErrorCode = newErrorString + "Creating Cache";
    /**
     * Built once at class load, so later changes to the strings above are not reflected here.
     */
    public static String errorInfoFile = new String(
            parseProvisioningErrorCode + ": Provisioning Parse Error  \n" +
                    provisioningUploadErrorCode + ": Provisioning Upload Error\n" +
                    provisioningDownloadErrorCode + ": Provisioning Download Error\n" +
                    uploadFileErrorCode + ": Uploading files on Ftp Error\n" +
                    downloadFileErrorCode + ": Downloading from Ftp error \n "
                    + loadingSingltonErrorCode + ": Error in loading app model");

}
