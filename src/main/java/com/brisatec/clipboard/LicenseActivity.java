package com.brisatec.clipboard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the licences of the open-source libraries the app ships.
 */
public class LicenseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
    }
}
