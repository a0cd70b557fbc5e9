/*
 * Robolectric tests check that SettingActivity stores its switches in shared preferences and that
 * the rest of the app acts on them: a boot broadcast starts ClipBoardService only while boot start
 * is on, and MainActivity reloads its list newest first. They also check that the review, backup
 * and license entries start their screens. All tests share the single Application from
 * RuntimeEnvironment.
 */
package com.brisatec.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the service start caused by one boot broadcast only, or null if that broadcast
     * started none.
     */
    private Intent bootAndNextService() {
        // The empty loop drains service starts already recorded, such as one made during
        // MainActivity setup, so they cannot be mistaken for this boot's start.
        while (shadowOf(app).getNextStartedService() != null) {
            // earlier starts are not this boot's
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast reaches its receiver only when the main looper runs, so the looper is
        // idled before the recorded starts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void switchesAreStoredAndActedOn() {
        // toolbarMode is static and outlives any one activity, so it is reset before MainActivity
        // is built.
        MainActivity.toolbarMode = Define.TOOLBAR_NORMAL;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Twelve rows exceed the ten the list shows, so the later size check proves the list is
        // capped at ten.
        for (int i = 1; i <= 12; i++) {
            main.get().insertDbData("entry " + i, "2026-01-01 10:00:00");
        }
        main.get().ibtnSetting.performClick();
        // SettingActivity is built from the intent the settings button started, so that intent's
        // path through the app is exercised.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        SharedPreferences preferences = app.getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE);
        assertFalse(setting.swLatestList.isChecked());
        assertTrue(setting.swBootStart.isChecked());
        assertEquals(ClipBoardService.class.getName(), bootAndNextService().getComponent().getClassName());

        setting.swLatestList.performClick();
        setting.swBootStart.performClick();

        assertTrue(preferences.getBoolean("isLatestDisplay", false));
        assertFalse(preferences.getBoolean("isBootStart", true));
        assertNull(bootAndNextService());
        setting.onBackPressed();
        assertTrue(setting.isFinishing());
        // Pausing and resuming makes MainActivity reload its list with the new latest-display
        // setting.
        main.pause().resume();
        // With latest display on, the twelve rows become a list of ten headed by "entry 12".
        assertEquals(10, main.get().mDataset.size());
        assertEquals("entry 12", main.get().mDataset.get(0).getContent());
    }

    @Test
    public void reviewBackupAndLicenseOpenTheirScreens() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.txvReview.performClick();
        assertEquals(Uri.parse("market://details?id=com.brisatec.clipboard"), shadowOf(setting).getNextStartedActivity().getData());
        setting.txvBackup.performClick();
        assertEquals(BackupActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.txvLicense.performClick();

        LicenseActivity licenses = Robolectric.buildActivity(LicenseActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf(licenses.getWindow().getDecorView()).innerText().contains("Apache License, Version 2.0"));
    }

    @Test
    public void reviewOpensWebPageWhenNoStoreAppHandlesIt() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brisatec.clipboard"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // From here, starting an intent that no activity resolves fails, and only the web intent
        // registered above resolves.
        shadowOf(app).checkActivities(true);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.txvReview.performClick();

        // The market link has no handler here, so the click must fall back to the store web page.
        assertEquals(web.getData(), shadowOf(setting).getNextStartedActivity().getData());
    }
}
