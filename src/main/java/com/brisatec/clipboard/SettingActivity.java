/*
 * Loads two saved switch states, falling back to off, and wires each switch to write its new state
 * back at once. The text entries open the store page, the backup screen or the licenses. The saved
 * states are applied before the listeners are attached, so restoring them writes nothing. The
 * on-screen back button and the system back key both leave with the same slide animation.
 */
package com.brisatec.clipboard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings screen. Two switches are stored in the "brisatec_clipboard" preferences, and the other
 * entries open the store page, backup and licenses.
 */
public class SettingActivity extends AppCompatActivity {

    TextView txvReview, txvBackup, txvGoogleBackup, txvLicense;
    /**
     * The two switches mirror the booleans isLatestDisplay and isBootStart.
     */
    Switch swLatestList, swBootStart;
    ImageButton imgbBack;

    /**
     * Opened once in onCreate and used by both switch listeners.
     */
    SharedPreferences saveSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        imgbBack = findViewById(R.id.imgb_setting_back);
        swLatestList = findViewById(R.id.sw_latest_20);
        swBootStart = findViewById(R.id.sw_boot_start);
        txvReview = findViewById(R.id.txv_review);
        txvBackup = findViewById(R.id.txv_backup);
        txvGoogleBackup = findViewById(R.id.txv_google_backup);
        txvLicense = findViewById(R.id.txv_license);

        // MODE_PRIVATE keeps the preferences file readable only by this app.
        saveSetting = getSharedPreferences(Define.SPF_NAME, Activity.MODE_PRIVATE);
        // A missing key reads as false, so on first launch both switches start off.
        if (saveSetting.getBoolean("isLatestDisplay", false)) {
            //true 반환
            swLatestList.setChecked(true);
        } else {
            //false 반환
            swLatestList.setChecked(false);
        }

        if (saveSetting.getBoolean("isBootStart", false)) {
            swBootStart.setChecked(true);
        } else {
            swBootStart.setChecked(false);
        }

        // Routes through onBackPressed so this button gets the same finish and animation as the
        // system back key.
        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        swLatestList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each branch stores isChecked as it stands; commit writes to disk synchronously
                // before returning, so the value is saved even if the screen closes right after.
                if (isChecked) { //스위치를 On 한 상태
                    SharedPreferences.Editor editor_latest = saveSetting.edit();
                    editor_latest.putBoolean("isLatestDisplay", true);
                    editor_latest.commit();
                } else { //스위치를 OFF
                    SharedPreferences.Editor editor_latest = saveSetting.edit();
                    editor_latest.putBoolean("isLatestDisplay", false);
                    editor_latest.commit();
                }
            }
        });

        swBootStart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as above, for the boot start flag under the key isBootStart.
                if (isChecked) {
                    SharedPreferences.Editor editor_bootstart = saveSetting.edit();
                    editor_bootstart.putBoolean("isBootStart", true);
                    editor_bootstart.commit();
                } else {
                    SharedPreferences.Editor editor_bootstart = saveSetting.edit();
                    editor_bootstart.putBoolean("isBootStart", false);
                    editor_bootstart.commit();
                }
            }
        });

        txvReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // 패키지명
                Log.i("sinwhod", "패키지 이름 = " + appPackageName);
                try {
                    // The market scheme opens the store app for this package; if no app handles
                    // it, ActivityNotFoundException sends the user to the store's web page
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        txvBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BackupActivity.class);
                // Request code 10 identifies this launch when a result arrives.
                startActivityForResult(intent, 10);
                // The slide pair replaces the default transition for the launch just started.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        txvLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LicenseActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called; finish closes the screen and the left slide pair replaces the
        // default exit transition.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
}
