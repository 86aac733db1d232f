package com.syretra.homesmart.barcodereader;

import android.app.Activity;
import android.content.Intent;

import com.syretra.homesmart.activity.BarcodeScannerActivity;

/**
 * Starts a barcode scan for an activity. The scan is done by the app's BarcodeScannerActivity;
 * its result (result code 2 with the "SCAN_RESULT" and "SCAN_RESULT_FORMAT" extras) comes back to
 * the activity's onActivityResult with REQUEST_CODE.
 */
public class IntentIntegrator {

    public static final int REQUEST_CODE = 0x0000c0de;

    private final Activity activity;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    public void initiateScan() {
        activity.startActivityForResult(new Intent(activity, BarcodeScannerActivity.class), REQUEST_CODE);
    }
}
