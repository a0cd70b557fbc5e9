/*
 * Robolectric tests of the notification's list window. The intent held by the service's foreground
 * notification opens NotiWindowActivity, which lists stored entries newest first. Tapping one
 * copies it, toasts it and closes the window, and cancel closes it too. A separate test checks
 * that NotiWindowService shows its layout in a popup window.
 */
package com.brisatec.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotiWindowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent notificationTap() {
        // The service both provides the notification and writes the two rows the window will list.
        ClipBoardService service = Robolectric.buildService(ClipBoardService.class).create().get();
        service.insertDbData("older", "2026-01-01 10:00:00");
        service.insertDbData("newer", "2026-01-01 11:00:00");
        // Returns the intent inside the notification's PendingIntent, the same one a tap on the
        // notification would send.
        return shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
    }

    private static void tap(View list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the row's centre, 50 ms apart, make a short tap; it is sent to the
        // list so it takes the same touch path as a finger.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappedEntryIsCopiedAndWindowCloses() {
        NotiWindowActivity window = Robolectric.buildActivity(NotiWindowActivity.class, notificationTap()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View newest = window.mRecyclerView.getChildAt(0);
        assertEquals("newer", ((TextView) newest.findViewById(R.id.content)).getText().toString());

        // Child 1 is the older entry, since child 0 showed the newer one.
        tap(window.mRecyclerView, window.mRecyclerView.getChildAt(1));

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("older", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast shows the copied text, a line break, then the copy message.
        assertEquals("older\n" + app.getString(R.string.copy), ShadowToast.getTextOfLatestToast());
        assertTrue(window.isFinishing());
    }

    @Test
    public void cancelClosesWindow() {
        NotiWindowActivity window = Robolectric.buildActivity(NotiWindowActivity.class, notificationTap()).setup().get();

        window.btnCancel.performClick();

        assertTrue(window.isFinishing());
    }

    @Test
    public void serviceShowsWindowLayoutInPopup() {
        Robolectric.buildService(NotiWindowService.class).create();

        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // A service has no window token: only an overlay window can be shown from it.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, popup.getWindowLayoutType());
        // The popup's content must be the window layout, found by its rcv_noti list.
        assertNotNull(popup.getContentView().findViewById(R.id.rcv_noti));
    }
}
