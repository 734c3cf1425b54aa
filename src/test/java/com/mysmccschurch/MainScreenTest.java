/*
 * Checks the main screen that follows login: the "Syncing...!" dialog at login and on the refresh
 * icon, the scrolling ticker, the Facebook link, the exit question, the update offer for a newer
 * latestVersion, the parish colours after an offline restart, the per-page update flags the sync
 * sets, and which failed syncs are reported. The database helper db reads the local cache the app
 * writes, so assertions on it show what was stored and when. Helpers read the ticker, count the
 * sync dialogs shown so far, and build a twelve-character string from the update flags of pages 1
 * to 12.
 */
package com.mysmccschurch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.database.ChurchDatabaseHelper;

import com.rallatia.activities.AppMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;


/** The main screen, and the rules of its daily sync. */
public class MainScreenTest extends AppTest {

    /**
     * Built on the same application context as the app, so it reads the cache the app writes.
     */
    private final ChurchDatabaseHelper db = new ChurchDatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void mainScreenSyncsRefreshesOpensFacebookAndAsksBeforeLeaving() {
        loggedIn();
        Activity main = app.top();
        assertEquals(AppMainActivity.class, main.getClass());
        // syncDialogs counts every dialog shown since the test began, so it rises by one per sync:
        // 1 after login, 2 after the refresh.
        assertEquals(1, syncDialogs());
        assertTrue(app.dialogs().isEmpty());
        String ticker = ticker();
        // The ticker is one string made of several parts. Each contains check pins one part with
        // its spacing, and the full ticker is the failure message.
        assertTrue(ticker, ticker.contains("English Mass    :   "));
        assertTrue(ticker, ticker.contains("Special Mass >>  English Mass : 6:30 PM        Malayalam Mass : 8:00 PM"));
        assertTrue(ticker, ticker.contains("Messages : Procession after the 6:30 PM Mass today     Choir practice"));
        // the login refresh after the sync stores the parish's contact texts
        assertTrue(db.getContactUs().get(0).startsWith("Holy Cross Parish Office"));

        app.tap("img_refresh");
        assertEquals(2, syncDialogs());
        assertTrue(app.dialogs().isEmpty());

        app.tap("img_fb");
        // outside() lists the intents sent out of the app; the Facebook icon's intent is the first
        // here.
        assertEquals(Uri.parse("https://www.facebook.com/holycrossparish.example"), app.outside().get(0).getData());

        app.back();
        // The question must directly follow a "-- dialog" line in the screen text, not just appear
        // somewhere on it.
        assertTrue(app.screen().contains("-- dialog\nDo you want to Exit?"));
        app.tap("No");
        assertTrue(app.dialogs().isEmpty());
        // Answering No keeps the activity running; only Yes finishes it.
        assertFalse(main.isFinishing());
        app.back().tap("Yes");
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuScreenClosesBeforeLeavingIsAsked() {
        // Back from a menu screen returns to the menu without the exit question: no dialog, and
        // the About screen's "Version" text is gone.
        loggedIn().tap("About").back();
        assertTrue(app.dialogs().isEmpty());
        assertFalse(app.screen().contains("Version"));
        // the toolbar's home icon also goes back to the menu
        app.tap("About");
        tapHomeIcon();
        assertFalse(app.screen().contains("Version"));
        // Only back from the menu itself brings up the exit question.
        app.back();
        assertTrue(app.screen().contains("Do you want to Exit?"));
    }

    /** With no gallery pictures stored yet, the gallery's right arrow leaves the main screen as it is. */
    @Test
    public void galleryRightArrowWithoutStoredPicturesKeepsTheMainScreen() {
        loggedIn();
        // commit() writes before returning, so the start() that follows opens the main screen with
        // no stored gallery pictures.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("homeDetails").commit();
        app.start().tap("right_arrow");
        assertEquals(AppMainActivity.class, app.top().getClass());
    }

    @Test
    public void newerVersionOffersTheUpdateThenGoesOn() throws IOException {
        // The served data gets latestVersion 2 and an upper-case colour, so storedColour can be
        // compared with UPPER_CASE_COLOUR both before and after the dialog is answered.
        serveCopy(json -> json.replace("\"latestVersion\": 1", "\"latestVersion\": 2")
                .replace("\"colorCode\": \"#1e6fa8\"", "\"colorCode\": \"#1E6FA8\""), Instant.now());
        loggedIn();
        assertTrue(app.screen().contains("Update available"));
        // the sync's lists are stored only once the dialog is answered, and so is the login refresh
        assertTrue(db.getFlashMessages().isEmpty());
        assertEquals(UPPER_CASE_COLOUR, storedColour());
        app.tap("Remind Later");
        assertTrue(app.dialogs().isEmpty());
        // Remind Later lets the sync go on, and the two flash messages are stored only at this
        // point.
        assertEquals(2, db.getFlashMessages().size());
        assertEquals(UPPER_CASE_COLOUR, storedColour());

        // The refresh syncs again, the update offer returns, and Ok sends the store intent
        // instead.
        app.tap("img_refresh").tap("Ok");
        assertTrue(app.dialogs().isEmpty());
        assertEquals("https://play.google.com/store/apps/details?id=com.mysmccschurch&hl=en",
                app.outside().get(0).getDataString());
    }

    @Test
    public void offlineRestartShowsTheSyncedTickerAndColoursFromTheCache() {
        loggedIn();
        // The colours are checked after login and again after the offline restart, so the second
        // check shows they come from stored data.
        assertParishColours();
        String synced = ticker();
        // the ticker's special masses are read from the Special Masses screen's cache
        app.tap("Special Masses").back().back().tap("Yes");
        // The network goes off only after the app has closed, so the next start() runs offline and
        // the ticker must come from what the first run stored.
        setOnline(false);
        app.start();
        assertEquals(AppMainActivity.class, app.top().getClass());
        // The whole ticker must match the synced one, not just its parts.
        assertEquals(synced, ticker());
        assertParishColours();
    }

    @Test
    public void syncSetsTheFlagsOfChangedPagesOnly() throws IOException {
        Instant now = Instant.now();
        // flags() reads keys 1 to 12 from left to right, so the one 0 in "111111011111" is key 7,
        // Contact Us.
        serveCopy(json -> json, now.minus(3, ChronoUnit.DAYS));
        loggedIn();
        // all pages are new; Contact Us is refreshed with the login after each sync
        assertEquals("111111011111", flags());
        app.tap("Confessions").back().tap("Announcements").back();
        // Opening Confessions and Announcements resets their flags. Keys 4 and 5 turn to 0, so
        // Announcements is key 4 and Confessions is key 5.
        assertEquals("111001011111", flags());

        // the parish's data changed, today's pages (1-4, 12) keep their time
        serveCopy(json -> json, now.minus(2, ChronoUnit.DAYS));
        app.tap("img_refresh");
        // Only key 5 is set again. Key 4 is one of today's pages, keeps its time and stays 0, and
        // key 7 stays 0 as before.
        assertEquals("111011011111", flags());
        app.tap("Confessions").back();
        // Opening Confessions again resets key 5, which restores the earlier string.
        assertEquals("111001011111", flags());
    }

    @Test
    public void failedSyncTellsOnlyOfCode204() throws Exception {
        loggedIn();
        // Clears the login's toasts, so the next read sees only what the refresh showed.
        ShadowToast.reset();
        // Kept in a one-element array so the lambda below reads the code as it is changed later in
        // the test.
        String[] code = {"204"};
        // The key is ignored, so every request gets this failure carrying the current code.
        answer(key -> "{\"Status\":false,\"ResultCode\":\"" + code[0] + "\",\"ResultMessage\":\"Failed\",\"ResultData\":{}}");
        app.tap("img_refresh");
        assertTrue(app.dialogs().isEmpty());
        // Code 204 brings a toast; the 500 below brings none.
        assertEquals("Could not connect to server please contact Admin..", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        code[0] = "500";
        app.tap("img_refresh");
        assertTrue(app.dialogs().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The parish colour the app stored, kept when the server writes it in upper case. */
    private int storedColour() {
        // Returns 0 when the app stored no colour.
        return PreferenceManager.getDefaultSharedPreferences(app.top()).getInt("parishColor", 0);
    }

    /** Taps the toolbar's home icon, its button without an id. */
    private void tapHomeIcon() {
        ViewGroup toolbar = app.top().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The home icon is the toolbar's ImageButton without an id; every child that matches
            // is clicked.
            if (child instanceof ImageButton && child.getId() == View.NO_ID) {
                child.performClick();
            }
        }
        // Lets the click's work finish before the test reads the screen.
        app.settle();
    }

    private String ticker() {
        return ((TextView) app.find("push_message")).getText().toString();
    }

    /** How many "Syncing...!" dialogs were shown so far. */
    private long syncDialogs() {
        // Dialogs without the sync text view give null, which the filter drops. contentEquals
        // compares the CharSequence text.
        return ShadowDialog.getShownDialogs().stream()
                .map(dialog -> (TextView) dialog.findViewById(R.id.dialog_text_sync))
                .filter(text -> text != null && "Syncing...!".contentEquals(text.getText()))
                .count();
    }

    /** The update flags of pages 1 to 12. */
    private String flags() {
        StringBuilder flags = new StringBuilder();
        for (int key = 1; key <= 12; key++) {
            // Each flag is appended as a digit, so twelve keys give a string such as
            // "111111011111".
            flags.append(db.getUpdateFlag(String.valueOf(key)));
        }
        return flags.toString();
    }

    /** The data's tool bar colour on the toolbar, its status bar colour on the status bar. */
    private void assertParishColours() {
        Activity main = app.top();
        assertEquals(Color.parseColor("#16527d"), main.getWindow().getStatusBarColor());
        // The cast requires a ColorDrawable background; any other drawable fails the test with
        // ClassCastException.
        ColorDrawable toolbar = (ColorDrawable) main.findViewById(R.id.toolbar).getBackground();
        assertEquals(Color.parseColor("#1e6fa8"), toolbar.getColor());
    }
}
