/*
 * Shows the activity_notification_over_lock layout and has no logic beyond setting it as the
 * content view in onCreate.
 */
package com.syretra.homesmart.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syretra.homesmart.R;

public class NotificationOverLockActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_over_lock);
    }
}
