/*
 * Robolectric tests of the backup screen. A backup copies the clipboard database byte for byte
 * into a folder on external storage and records when it ran, and a restore copies that file back
 * over the database. Each failure or refused permission ends in its own toast. Before every test,
 * external storage is pointed at a temporary folder.
 */
package com.brisatec.clipboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File sd;

    /** Lays out the device's files: external storage, and the app's folder under the data directory. */
    @Before
    public void layOutDevice() throws Exception {
        sd = folder.newFolder("sd");
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        // The app's folder under ANDROID_DATA is made a link to the data directory Robolectric
        // gives the app, so a path built from that variable reaches the same database files.
        Path appData = Paths.get(System.getenv("ANDROID_DATA"), "data", app.getPackageName());
        Files.createDirectories(appData.getParent());
        // An existing link is removed first because createSymbolicLink fails when the path already
        // exists.
        Files.deleteIfExists(appData);
        Files.createSymbolicLink(appData, app.getDataDir().toPath());
    }

    private BackupActivity open() {
        return Robolectric.buildActivity(BackupActivity.class).setup().get();
    }

    @Test
    public void backupCopiesDatabaseOutAndRestoreCopiesItBack() throws Exception {
        // Inserting through MainActivity puts a row in the database before the backup runs, so
        // there is a file to copy.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.insertDbData("kept", "2026-01-01 10:00:00");
        Path database = app.getDatabasePath("clipboard.db").toPath();
        shadowOf(app).grantPermissions(STORAGE);
        BackupActivity backup = open();

        backup.llBackup.performClick();

        Path saved = sd.toPath().resolve("brisatecClipboard/clipboard.db");
        byte[] backedUp = Files.readAllBytes(saved);
        assertArrayEquals(Files.readAllBytes(database), backedUp);
        assertEquals(app.getString(R.string.setting_backup_success), ShadowToast.getTextOfLatestToast());
        // The last-backup label must show a date and time in two-digit fields, and the same text
        // must be stored under lastBackupDate.
        String date = backup.txvLastBackupDate.getText().toString();
        assertTrue(date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(date, app.getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE).getString("lastBackupDate", ""));

        // The row added after the backup makes the database differ from the saved copy, so the
        // final comparison shows the restore really replaced the file.
        main.insertDbData("after the backup", "2026-01-01 11:00:00");
        backup.llRestore.performClick();

        assertEquals(app.getString(R.string.setting_restore_success), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(backedUp, Files.readAllBytes(database));
    }

    @Test
    public void restoreWithoutBackupFileToastsFailure() {
        shadowOf(app).grantPermissions(STORAGE);

        open().llRestore.performClick();

        assertEquals(app.getString(R.string.setting_restore_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupToUnwritableStorageToastsFailure() {
        // External storage now points at a nested folder that was never created, and the backup
        // must report failure.
        ShadowEnvironment.setExternalStorageDirectory(new File(sd, "missing/sd").toPath());
        shadowOf(app).grantPermissions(STORAGE);

        open().llBackup.performClick();

        assertEquals(app.getString(R.string.setting_backup_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedStoragePermissionToastsWhyItIsNeeded() {
        BackupActivity backup = open();
        // Without granted storage permission, opening the screen requests it with request code 99,
        // and the denial is then fed back under that same code.
        assertEquals(99, shadowOf(backup).getLastRequestedPermission().requestCode);

        backup.onRequestPermissionsResult(99, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals(app.getString(R.string.permission_backup), ShadowToast.getTextOfLatestToast());
    }
}
