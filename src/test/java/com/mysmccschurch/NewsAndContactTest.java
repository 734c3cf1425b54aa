/*
 * Covers the menu screens Announcements, Events News, Prayers & Links, Prayer Request and Contact
 * Us after loggedIn(). A screen's contents are read from the fragment in R.id.container by walking
 * its shown views and collecting each non-empty TextView's text as one line. Assertions therefore
 * see only what is visible, including rows of an expanded group. SCREENS ties each screen to its
 * update flag in ChurchDatabaseHelper, and tests set that flag to choose between a server fetch
 * and the cache. Sent requests are found as the last line of the server's journal file, and
 * requestsSent counts what the app queues.
 */
package com.mysmccschurch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.contact.ContactUsFragment;
import app.database.ChurchDatabaseHelper;
import app.pushmessage.model.LinkCard;

import com.android.volley.RequestQueue;
import com.rallatia.appController.AppController;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The menu screens Announcements, Events News, Prayers & Links, Prayer Request and Contact Us. */
public class NewsAndContactTest extends AppTest {

    /** Per screen: its tile, its update flag, a text its list shows, and the text of an empty cache. */
    private static final String[][] SCREENS = {
            {"Announcements", "4", "Parish Notices", "No Announcements Found"},
            {"Events News", "3", "Catechism", "No Events News found"},
            {"Prayers & Links", "8", "The Angelus", "No Prayers & Links found"},
            {"Contact Us", "7", "Postal Address", null}};

    /**
     * Opened again before each test on the app's context, so it reads and sets the flags the app
     * uses.
     */
    private ChurchDatabaseHelper db;

    @Before
    public void openDatabase() {
        db = new ChurchDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void announcementsAreShownByType() {
        // Tapping a type's heading expands that group.
        loggedIn().tap("Announcements").tap("Ministry News");
        assertShown("Choir practice");
        assertNotShown("Parking");
        // After Parish Notices is tapped, the Ministry News item is no longer shown, so only one
        // type's items are visible at a time.
        app.tap("Parish Notices");
        assertShown("Parking");
        assertShown("Parish Day");
        assertNotShown("Choir practice");
    }

    /**
     * The taller h800dp screen gives more rows room, which matters because screen() reads only
     * views that exist and are shown.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void eventsNewsAreShownByType() {
        loggedIn().tap("Events News").tap("Event");
        // The event's title, place and date, with the date six days ahead in the form day()
        // builds.
        assertShown("Youth Retreat\nRetreat Centre\n" + day(6));
        // Catechism shows the description only, also in the row the list reuses from an event.
        app.tap("Catechism");
        // The whole screen is compared, so the order of headings and item lines is checked as well
        // as the texts.
        assertEquals("Event\nCatechism\nCatechism term begins\nThe new term of catechism classes for grades 1"
                + " to 12 begins after the 8:00 AM Mass.\nParish News\n", screen());
        app.tap("Parish News");
        assertShown("New parish office hours\n" + day(0) + "\nThe parish office is now also open");
        assertNotShown("Parish Office");
    }

    @Test
    public void prayersAndLinksShowEachPrayerWithItsLinks() {
        loggedIn().tap("Prayers & Links");
        assertShown("Parish Prayer");
        app.tap("Useful Links");
        assertShown("Parish bulletin");
        assertShown("Support the parish");
        // A link shows its title only, never its address.
        assertNotShown("readings.example.org");
    }

    @Test
    public void prayerRequestIsConfirmedAndSent() throws IOException {
        loggedIn().tap("Prayer Request").type("name_text", "Anna Joseph").type("request_content", "For my mother's health");
        app.tap("request_btn");
        // A confirmation comes first, and nothing is sent before YES.
        assertTrue(app.screen().contains("Are you sure want to send the Prayer Request?"));
        app.tap("YES");
        assertEquals("Your prayer request has been sent", ShadowToast.getTextOfLatestToast());
        // Both fields are cleared after the send.
        assertEquals("", text("name_text"));
        assertEquals("", text("request_content"));
        // The checks match exact key and value text, so they depend on the journal writing JSON
        // without spaces after colons.
        String sent = lastJournalLine();
        assertTrue(sent, sent.contains("\"RequestKey\":\"PrayerRequest\""));
        assertTrue(sent, sent.contains("\"Name\":\"Anna Joseph\""));
        assertTrue(sent, sent.contains("\"PrayerRequestMsg\":\"For my mother's health\""));
        assertTrue(sent, sent.contains("\"EmailId\":\"" + EMAIL + "\""));
    }

    @Test
    public void contactUsShowsOfficePostalAddressRouteAndDirections() {
        loggedIn().tap("Contact Us").tap("Parish Office");
        assertShown("Phone: 041234567");
        app.tap("Postal Address");
        assertShown("P.O. Box 1234");
        app.tap("Route Direction");
        assertShown("The church is on the right, next to the school. Parking is behind the Parish Hall.");
        // Both location permissions are granted before the tap, so the directions intent goes out
        // with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.tap("fab_btn");
        // The last intent is used, since earlier ones may already be in the list.
        Intent directions = app.outside().get(app.outside().size() - 1);
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertTrue(directions.getDataString(), directions.getDataString().endsWith("25.2048,55.2708"));
    }

    @Test
    public void contactUsPictureOpensFullSizeAndBackClosesItFirst() {
        loggedIn().tap("Contact Us").tap("view_image");
        // The cast gives access to the fullImage and expandableList fields.
        ContactUsFragment contact = (ContactUsFragment) shownFragment();
        assertEquals(View.VISIBLE, contact.fullImage.getVisibility());
        assertNotNull(contact.fullImage.getDrawable());
        assertEquals(View.INVISIBLE, contact.expandableList.getVisibility());
        // The first back closes only the full-size picture; the same fragment stays.
        app.back();
        assertEquals(View.INVISIBLE, contact.fullImage.getVisibility());
        assertEquals(View.VISIBLE, contact.expandableList.getVisibility());
        assertEquals(contact, shownFragment());
        // The second back removes the fragment without bringing up the exit question.
        app.back();
        assertNull(shownFragment());
        assertTrue(app.dialogs().isEmpty());
    }

    /** A refused refresh is told and a failed picture login still shows the fetched texts; no dialog stays. */
    @Test
    public void contactUsRefreshThatIsRefusedOrLosesItsLoginClosesItsProgress() throws Exception {
        loggedIn().tap("Contact Us");
        Map<String, String> replies = new HashMap<>();
        try (AutoCloseable standIn = answer(replies::get)) {
            // A refused reply's ResultMessage is shown as the toast.
            replies.put("ContactUs", "{\"Status\":false,\"ResultMessage\":\"No contact details found\"}");
            app.menu("refresh");
            assertEquals("No contact details found", ShadowToast.getTextOfLatestToast());
            assertTrue(app.dialogs().isEmpty());
            replies.put("ContactUs", "{\"Status\":true,\"ResultData\":{\"ContactUs\":[{\"ParishOffice\":\"Open on Sundays\"}]}}");
            app.menu("refresh");
            assertTrue(app.dialogs().isEmpty());
            // The reply has only a ParishOffice entry, so the Postal Address group is gone.
            assertNotShown("Postal Address");
            app.tap("Parish Office");
            assertShown("Open on Sundays");
        }
    }

    @Test
    public void eachScreenFetchesOnItsFlagAndResetsItThenReadsItsCacheOffline() {
        loggedIn();
        for (String[] screen : SCREENS) {
            // A flag of 1 makes the screen fetch, and the screen then resets its flag to 0.
            db.updateFlag(1, screen[1]);
            app.tap(screen[0]);
            assertShown(screen[2]);
            assertEquals(screen[0], 0, db.getUpdateFlag(screen[1]));
            app.back();
        }
        setOnline(false);
        // The counter starts after going offline, so it counts whatever the second loop queues.
        AtomicInteger sent = requestsSent();
        for (String[] screen : SCREENS) {
            db.updateFlag(1, screen[1]);
            app.tap(screen[0]);
            assertShown(screen[2]);
            app.back();
        }
        // Zero requests: all four screens read their cache even with their flag at 1.
        assertEquals(0, sent.get());
    }

    @Test
    public void withTheFlagAtZeroTheCacheIsReadUntilRefresh() {
        loggedIn();
        // These clear methods follow the first three rows of SCREENS; Contact Us is handled after
        // the loop.
        Runnable[] clear = {db::clearAnnouncements, db::clearEvents, db::clearPrayerLinkChildren};
        for (int i = 0; i < clear.length; i++) {
            String[] screen = SCREENS[i];
            // The first opening fills the cache and leaves the flag at 0.
            app.tap(screen[0]).back();
            clear[i].run();
            app.tap(screen[0]);
            // With the flag at 0 and the cache emptied, the empty text shows the screen read its
            // cache, not the server.
            assertShown(screen[3]);
            // The refresh menu item fetches whatever the flag says.
            app.menu("refresh");
            assertShown(screen[2]);
            assertNotShown(screen[3]);
            app.back();
        }
        // Contact Us goes to the server when its cache is empty, whatever its flag.
        db.clearContactUs();
        db.updateFlag(0, "7");
        app.tap("Contact Us");
        assertShown("Postal Address");
        // Three contact entries are stored after this fetch.
        assertEquals(3, db.getContactUs().size());
    }

    /** Cached events before today are left out; one stored without a date (unreadable) is shown. */
    @Test
    @Config(qualifiers = "h800dp")
    public void cachedEventsNewsShowNoneBeforeToday() {
        // The first opening fills the cache before two extra events are added.
        loggedIn().tap("Events News").back();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // One event is timed at yesterday's current time in milliseconds; the other has a null
        // date.
        db.saveEvents(new ArrayList<>(Arrays.asList(new LinkCard(9, 1, "Lenten Retreat",
                "Three days of preaching.", "Main Church", String.valueOf(yesterday.getTimeInMillis())),
                new LinkCard(10, 1, "Parish Picnic", "Date to follow.", "Parish Grounds", null))));
        app.tap("Events News").tap("Event");
        assertShown("Youth Retreat");
        assertShown("Parish Picnic");
        assertNotShown("Lenten Retreat");
    }

    @Test
    public void prayerRequestNeedsNameAndRequestAndIsNotSentOnNoOrOffline() throws IOException {
        loggedIn().tap("Prayer Request").tap("request_btn");
        assertEquals("Please enter the Name ..", ShadowToast.getTextOfLatestToast());
        app.type("name_text", "Anna Joseph").type("request_content", "   ").tap("request_btn");
        assertEquals("Please enter Prayer Request..", ShadowToast.getTextOfLatestToast());
        assertTrue(app.dialogs().isEmpty());
        // The journal's last line before the confirmation is answered.
        String before = lastJournalLine();
        // NO closes the confirmation without sending.
        app.type("request_content", "For my mother's health").tap("request_btn").tap("NO");
        setOnline(false);
        // Offline, YES is refused with a toast and the name stays in its field.
        app.tap("request_btn").tap("YES");
        assertEquals("Please Enable your internet..", ShadowToast.getTextOfLatestToast());
        assertEquals("Anna Joseph", text("name_text"));
        // An unchanged last line shows that neither NO nor the offline YES sent anything.
        assertEquals(before, lastJournalLine());
    }

    // ------------------------------------------------------------------------------------- helpers

    private void assertShown(String text) {
        String screen = screen();
        assertTrue(text + " in\n" + screen, screen.contains(text));
    }

    private void assertNotShown(String text) {
        String screen = screen();
        assertFalse(text + " in\n" + screen, screen.contains(text));
    }

    /** The texts the open menu screen shows, a line each. */
    private String screen() {
        StringBuilder out = new StringBuilder();
        texts(shownFragment().getView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not shown is skipped along with all its children.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews add no line.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private String text(String idName) {
        return ((EditText) app.find(idName)).getText().toString();
    }

    private Fragment shownFragment() {
        // The fragment in the container, or null when none is shown.
        return ((AppCompatActivity) app.top()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The date so many days from today as the screens show it. */
    private static String day(int days) {
        // The same dd/MM/yyyy form the screens show.
        return java.time.LocalDate.now().plusDays(days)
                .format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** Counts the requests the app queues from now on. */
    private static AtomicInteger requestsSent() {
        AtomicInteger sent = new AtomicInteger();
        // Counts only REQUEST_QUEUED events, one for each request added to the queue, starting
        // from zero.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.incrementAndGet();
            }
        });
        return sent;
    }

    /** What the server recorded last: the last line of its journal, or "" before any. */
    private static String lastJournalLine() throws IOException {
        Path journal = Paths.get("target", "parish-server-journal.jsonl");
        List<String> lines = Files.exists(journal) ? Files.readAllLines(journal) : Collections.emptyList();
        // "" when the file is missing or has no lines.
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }
}
