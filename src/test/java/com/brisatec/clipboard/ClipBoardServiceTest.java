/*
 * Robolectric tests of the clipboard-watching service. It must run in the foreground with a
 * notification that opens NotiWindowActivity, and store text copied in another app along with a
 * timestamp. It must skip copies flagged by the app, copies made in the editor, and a second copy
 * that follows at once.
 */
package com.brisatec.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClipBoardServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ClipBoardService service;

    @Before
    public void createService() {
        // These flags are static, so each test resets them rather than inheriting values from an
        // earlier test.
        MainActivity.isCopy = false;
        MainActivity.isCopyContents = false;
        service = Robolectric.buildService(ClipBoardService.class).create().get();
    }

    private void copyInAnotherApp(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", text));
    }

    private List<String> stored() {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = service.db.rawQuery("SELECT content, date FROM clipboard ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                // Every stored row must carry a date in two-digit fields, and rows come back
                // oldest first by _id.
                assertTrue(cursor.getString(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
                rows.add(cursor.getString(0));
            }
        }
        return rows;
    }

    @Test
    public void runsInForegroundAndStoresTextCopiedElsewhere() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Clipboard Manager", shadowOf(notification).getContentTitle().toString());
        assertEquals(app.getString(R.string.click_list), shadowOf(notification).getContentText().toString());
        assertEquals(NotiWindowActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        copyInAnotherApp("copied elsewhere");

        assertEquals(List.of("copied elsewhere"), stored());
        assertEquals(app.getString(R.string.copyed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipsCopiesByTheAppTheEditorAndRepeatsWithinOneSecond() {
        MainActivity.isCopy = true;
        copyInAnotherApp("copied by the app");
        // The service is expected to clear isCopy after skipping one copy, while isCopyContents is
        // cleared by the test itself below.
        assertFalse(MainActivity.isCopy);

        MainActivity.isCopyContents = true;
        copyInAnotherApp("copied in the editor");
        MainActivity.isCopyContents = false;

        copyInAnotherApp("first");
        // The two texts differ, so only timing can cause the skip: Robolectric's clock does not
        // advance between the two calls, which places them well inside one second.
        copyInAnotherApp("again at once");

        assertEquals(List.of("first"), stored());
    }
}
