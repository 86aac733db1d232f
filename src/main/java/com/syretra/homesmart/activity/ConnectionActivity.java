package com.syretra.homesmart.activity;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.syretra.homesmart.R;
import com.syretra.homesmart.fragment.HCVerficationFragment;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;

/**
 * Hosts the registration flow in its content frame, starting with the controller verification.
 * The "id" extra from LoadingActivity (1 and 3 mismatch, 2 new system) is handed to that first
 * screen, which passes it on. The registration screens read the phone's position from here.
 */
public class ConnectionActivity extends AppCompatActivity {

    private static final String TAG = "ConnectionActivity";
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views pick it up.
        ThemesUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_connection);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build();

        // After a re-creation the fragment manager restores the current screen itself.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", getIntent().getIntExtra("id", 0));
            HCVerficationFragment fragment = new HCVerficationFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, fragment)
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The registration screens look up action_settings here to show the connection icon.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        menu.findItem(R.id.save_settings).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The last known position as "latitude,longitude", or "" when none is known: location client
     * not connected, no fix yet, or no location permission.
     */
    public String getLatLngString() {
        try {
            if (mGoogleApiClient.isConnected()) {
                Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (location != null) {
                    return location.getLatitude() + "," + location.getLongitude();
                }
            }
        } catch (SecurityException e) {
            Logger.d(TAG, "No location permission " + e.toString());
        }
        return "";
    }
}
