/*
 * Robolectric tests of the main list screen and the screens it opens. Each test launches
 * MainActivity through the package's launcher intent, optionally inserts entries and reloads the
 * list, then acts on views. It then checks the shown list (mDataset), the clipboard table read
 * newest _id first, or both. Covered are first-launch setup, pasting, adding and editing through
 * Contents, copying, sharing, searching, delete mode, swipe and drag gestures, and the ad-consent
 * notice. The main looper is idled after steps so that posted work and layout have run before
 * anything is read.
 */
package com.brisatec.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @Before
    public void resetStatics() {
        // toolbarMode and the copy flags are static and would otherwise carry one test's state
        // into the next.
        MainActivity.toolbarMode = Define.TOOLBAR_NORMAL;
        MainActivity.isCopy = false;
        MainActivity.isCopyContents = false;
    }

    private MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher entry is MainActivity before building the activity
        // from that intent.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Entries are inserted in argument order and the list reloaded, so the screen shows them
     * newest first above the manual: launchWith("a", "b") shows b, a, then the manual.
     */
    private MainActivity launchWith(String... entries) {
        MainActivity main = launch();
        for (String entry : entries) {
            main.insertDbData(entry, "2026-01-01 10:00:00");
        }
        main.loadDbData();
        idle();
        return main;
    }

    private static List<String> shown(MainActivity main) {
        List<String> contents = new ArrayList<>();
        for (CustomView item : main.mDataset) {
            contents.add(item.getContent());
        }
        return contents;
    }

    private static List<String> stored(MainActivity main) {
        List<String> contents = new ArrayList<>();
        // Ordering by _id descending gives the table in the order the screen is expected to show,
        // so shown and stored can be compared directly.
        try (Cursor cursor = main.db.rawQuery("SELECT content FROM clipboard ORDER BY _id DESC", null)) {
            while (cursor.moveToNext()) {
                contents.add(cursor.getString(0));
            }
        }
        return contents;
    }

    private static RecyclerListAdapter.ItemViewHolder row(MainActivity main, int position) {
        // Idling first lets pending layout run, so the row's view holder exists before it is
        // looked up.
        idle();
        return (RecyclerListAdapter.ItemViewHolder) main.mRecyclerView.findViewHolderForAdapterPosition(position);
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private String manual() {
        return app.getString(R.string.manual);
    }

    @Test
    public void launchOpensSplashStoresManualAndStartsService() {
        MainActivity main = launch();

        // Started activities come back newest first.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The most recently started activity is skipped unchecked; the two before it are the
        // overlay-permission settings screen and, earliest, the splash.
        shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(ClipBoardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        SharedPreferences preferences = app.getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE);
        // The first launch is expected to record first as 1, turn boot start on and latest-display
        // off, and leave the manual as the only entry.
        assertEquals(1, preferences.getInt("first", 0));
        assertTrue(preferences.getBoolean("isBootStart", false));
        assertFalse(preferences.getBoolean("isLatestDisplay", true));
        assertEquals(Arrays.asList(manual()), shown(main));
        assertEquals(View.GONE, main.imgvEmptyNote.getVisibility());

        IntroActivity splash = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        // The splash must still be open after 800 ms and finishing by 900 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());

        // A later launch keeps the stored entries, newest first, and adds no second manual.
        main.insertDbData("later", "2026-01-01 10:00:00");
        assertEquals(Arrays.asList("later", manual()), shown(launch()));
    }

    @Test
    public void pasteStoresClipboardTextAsNewestEntry() {
        MainActivity main = launch();
        clipboard().setPrimaryClip(ClipData.newPlainText("label", "pasted text"));

        main.ibtnPaste.performClick();

        assertEquals(Arrays.asList("pasted text", manual()), shown(main));
        assertEquals(shown(main), stored(main));
    }

    @Test
    public void pasteWithEmptyClipboardOnlyToasts() {
        MainActivity main = launch();

        // With nothing ever put on the clipboard, paste only toasts and leaves the table holding
        // just the manual.
        main.ibtnPaste.performClick();

        assertEquals(app.getString(R.string.empty_clipboard), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(manual()), stored(main));
    }

    @Test
    public void addScreenSavesTypedAndPastedTextAndMainShowsIt() {
        MainActivity main = launch();
        main.fabAdd.performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(Define.ADD_MEMO, add.getIntExtra("addMemoFlag", 0));
        Contents contents = Robolectric.buildActivity(Contents.class, add).setup().get();
        int[] resultAtFinish = {Activity.RESULT_CANCELED};
        // The dispatcher runs the callback added last first, so this one sees the result code
        // before the activity's own back handling. It then disables itself and dispatches back
        // again so that handling still runs.
        contents.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back finishes the screen here: Android hands on the result it holds now.
                resultAtFinish[0] = shadowOf(contents).getResultCode();
                setEnabled(false);
                contents.getOnBackPressedDispatcher().onBackPressed();
            }
        });
        contents.edtMemoBody.setText("typed");
        clipboard().setPrimaryClip(ClipData.newPlainText("label", "pasted"));

        // The expected entry "typed\npasted" shows paste adding the clipboard text on a new line
        // after what was typed.
        contents.btnPaste.performClick();
        contents.onBackPressed();

        assertTrue(contents.isFinishing());
        assertEquals(Activity.RESULT_OK, resultAtFinish[0]);
        // The result is handed to MainActivity by hand, since Robolectric does not pass it between
        // the two separately built activities.
        shadowOf(main).receiveResult(add, resultAtFinish[0], shadowOf(contents).getResultIntent());
        assertEquals(Arrays.asList("typed\npasted", manual()), shown(main));
    }

    @Test
    public void addScreenWithEmptyTextClosesAndSavesNothing() {
        MainActivity main = launch();
        main.fabAdd.performClick();
        Contents contents = Robolectric.buildActivity(Contents.class, shadowOf(main).getNextStartedActivity()).setup().get();

        contents.onBackPressed();

        assertTrue(contents.isFinishing());
        assertEquals(Arrays.asList(manual()), stored(main));
    }

    @Test
    public void tappedRowIsEditedInPlaceKeepingItsDate() {
        MainActivity main = launchWith("first", "second");
        // Rows show newest first, so position 1 holds "first".
        row(main, 1).llContent.performClick();
        Contents contents = Robolectric.buildActivity(Contents.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("first", contents.edtMemoBody.getText().toString());

        contents.edtMemoBody.setText("first, edited");
        contents.onBackPressed();
        // Pausing and resuming MainActivity is what brings the edit onto its list; the entry must
        // keep its position and its original date.
        controller.pause().resume();

        assertEquals(Arrays.asList("second", "first, edited", manual()), shown(main));
        assertEquals("2026-01-01 10:00:00", main.mDataset.get(1).getDate());
    }

    @Test
    public void copyButtonPutsEntryOnClipboardWithoutServiceStoringItAgain() {
        MainActivity main = launchWith("copy me");
        // A running service listens to the clipboard here, so the unchanged table shows that it
        // skipped the app's own copy.
        Robolectric.buildService(ClipBoardService.class).create();

        row(main, 0).imgbCopy.performClick();

        assertEquals("copy me", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy), ShadowToast.getTextOfLatestToast());
        // A copy also vibrates for 60 ms.
        assertEquals(60, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(Arrays.asList("copy me", manual()), stored(main));
    }

    @Test
    public void shareButtonOffersEntryTextToOtherApps() {
        MainActivity main = launchWith("share me");

        row(main, 0).imgbShare.performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("share me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void searchFiltersIgnoringCaseAndHidesAddButton() {
        MainActivity main = launchWith("Hello World", "other");
        MenuItem search = main.toolbar.getMenu().findItem(R.id.action_search);

        search.expandActionView();
        // Expanding search hides the add button until the search collapses again.
        assertEquals(View.GONE, main.fabAdd.getVisibility());
        SearchView searchView = (SearchView) search.getActionView();
        // The query matches regardless of case, and an empty query brings back the whole list in
        // its usual order.
        searchView.setQuery("hELLO", false);
        assertEquals(Arrays.asList("Hello World"), shown(main));
        searchView.setQuery("", false);
        assertEquals(Arrays.asList("other", "Hello World", manual()), shown(main));

        search.collapseActionView();
        assertEquals(View.VISIBLE, main.fabAdd.getVisibility());
    }

    @Test
    public void deleteModeRemovesCheckedRowsAndCancelClearsChecks() {
        MainActivity main = launchWith("a", "b", "c");
        main.ibtnDelete.performClick();
        assertEquals(View.VISIBLE, row(main, 0).llCheckBox.getVisibility());

        // Shown order is c, b, a, manual, so c is ticked by tapping its content and a by its
        // checkbox, leaving b and the manual after delete.
        row(main, 0).llContent.performClick();
        row(main, 2).cbDelete.performClick();
        main.ibtnDmodeDelete.performClick();
        assertEquals(Arrays.asList("b", manual()), shown(main));
        assertEquals(shown(main), stored(main));

        // Select all ticks every row and relabels the box; cancel then leaves delete mode,
        // restores the label, clears every tick and hides the checkboxes again.
        main.cbDmodeDelete.performClick();
        assertEquals(app.getString(R.string.unselect_all), main.cbDmodeDelete.getText().toString());
        assertTrue(main.mDataset.get(1).getChecked());
        main.ibtnDmodeCancel.performClick();
        assertEquals(Define.TOOLBAR_NORMAL, MainActivity.toolbarMode);
        assertEquals(app.getString(R.string.select_all), main.cbDmodeDelete.getText().toString());
        assertFalse(main.mDataset.get(1).getChecked());
        assertEquals(View.GONE, row(main, 0).llCheckBox.getVisibility());
    }

    @Test
    public void deleteWithNothingCheckedOnlyShowsHint() {
        MainActivity main = launchWith("a");
        main.ibtnDelete.performClick();

        // With no row ticked, delete must show a hint and keep every row.
        main.ibtnDmodeDelete.performClick();

        assertEquals(app.getString(R.string.select_delete_data), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("a", manual()), stored(main));
    }

    private void touch(MainActivity main, int action, float x, float y) {
        // Each event is stamped with the current uptime and the looper is idled after it, so
        // ItemTouchHelper sees a real gesture one step at a time.
        long now = SystemClock.uptimeMillis();
        main.mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    @Test
    public void swipedRowLeavesListAndDatabase() {
        MainActivity main = launch();
        View item = row(main, 0).itemView;
        float y = item.getTop() + item.getHeight() / 2f;

        touch(main, MotionEvent.ACTION_DOWN, 10, y);
        // The finger moves right from x 10 to 310 in 40-pixel steps along the row's middle, then
        // lifts. The second of idling lets the swipe animation end and the removal reach the
        // adapter.
        for (int x = 30; x <= 310; x += 40) {
            touch(main, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(main, MotionEvent.ACTION_UP, 310, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Only the manual was listed, so the swipe empties both list and table and the empty-list
        // image shows.
        assertTrue(shown(main).isEmpty());
        assertTrue(stored(main).isEmpty());
        assertEquals(View.VISIBLE, main.imgvEmptyNote.getVisibility());
    }

    @Test
    public void draggedRowKeepsNewOrderAndItsButtonsFollowIt() {
        MainActivity main = launchWith("a", "b");
        View item = row(main, 0).itemView;
        float y = item.getTop() + item.getHeight() / 2f;

        touch(main, MotionEvent.ACTION_DOWN, 100, y);
        // Holding the finger down for a second passes the long-press timeout, which starts the
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int step = 1; step <= 6; step++) {
            // The finger then moves down in quarter-row steps to a row and a half below its start,
            // carrying b, the top row, below a.
            touch(main, MotionEvent.ACTION_MOVE, 100, y + step * item.getHeight() / 4f);
        }
        touch(main, MotionEvent.ACTION_UP, 100, y + item.getHeight() * 1.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList("a", "b", manual()), shown(main));
        assertEquals(shown(main), stored(main));
        // Row 1 now shows b, and its copy button copying b shows the rows were rebound after the
        // move.
        row(main, 1).imgbCopy.performClick();
        assertEquals("b", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void missingAdConsentShowsNoticeThenPrivacyFormAfterTenSeconds() {
        // gdprfirst is set and a purpose-consents string is stored under the IAB TCF key, so the
        // launch takes the missing-consent path.
        app.getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE).edit().putInt("gdprfirst", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_PurposeConsents", "0110").commit();

        launch();
        assertEquals(app.getString(R.string.notice_gdpr), ShadowToast.getTextOfLatestToast());
        // The later step is tracked by a log line tagged clipd starting with error1. It must be
        // absent right after launch and present once ten seconds have passed.
        assertTrue(ShadowLog.getLogsForTag("clipd").stream().noneMatch(log -> log.msg.startsWith("error1")));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ShadowLog.getLogsForTag("clipd").stream().anyMatch(log -> log.msg.startsWith("error1")));
    }
}
