/*
 * Exercises the member screens opened from the home menu after loggedIn(): Profile viewing,
 * editing and saving, and its form checks; Feedback; Route with and without location permission;
 * Push Messages with their cache and date rules; and About. Sent requests are checked in the
 * server's journal file under target, which holds one JSON object per line. The cache is read
 * through ChurchDatabaseHelper on the app's context, and answer() swaps in server replies for a
 * test. The cache keeps dates as epoch milliseconds, so startOfToday gives the cut-off the
 * push-message tests compare against.
 */
package com.mysmccschurch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.database.ChurchDatabaseHelper;
import app.pushmessage.model.PushMessageDetail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Profile, Feedback, Route, Push Messages and About, opened from the home menu. */
public class MemberScreensTest extends AppTest {

    /**
     * A path relative to the working directory; its last line is the newest request the server
     * recorded.
     */
    private static final Path JOURNAL = Paths.get("target", "parish-server-journal.jsonl");
    /**
     * The package the Route navigation intent must name.
     */
    private static final String MAPS = "com.google.android.apps.maps";

    /** The profile is shown locked, edited after Edit, saved, and kept by the server. */
    @Test
    public void profileIsShownEditedAndSavedOnTheServer() throws Exception {
        loggedIn().tap("Profile");
        assertEquals("0501234567", text("contact_no"));
        assertEquals("Indian", text("nationality"));
        assertEquals("English", text("language_profile"));
        assertEquals("Choir", text("edt_ministry"));
        assertTrue(checked("female") && checked("married"));
        // The profile opens locked, with its fields disabled until Edit.
        assertFalse(app.find("contact_no").isEnabled());

        // Language and ministry are pickers: the field is tapped, then the option's text.
        app.tap("Edit").tap("language_profile").tap("Tagalog").tap("edt_ministry").tap("Youth Ministry");
        check("male");
        check("single");
        // This ten-digit number passes the length check that a nine-digit one fails in the next
        // test.
        app.type("contact_no", "0559876543").type("nationality", "Filipino").tap("Save");
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(app.find("contact_no").isEnabled());
        // The tags the save passed to OneSignal; in the test data both Tagalog and Youth Ministry
        // carry id 3.
        JSONObject tags = OneSignal.getSentTags();
        assertEquals(3, tags.getInt("LanguageID"));
        assertEquals(3, tags.getInt("MinistryID"));

        // The toolbar's refresh syncs and logs in again, taking the profile from the server's record.
        app.back().tap("img_refresh").tap("Profile");
        // These values come back through the server's record, not from the form that was just
        // edited.
        assertEquals("0559876543", text("contact_no"));
        assertEquals("Filipino", text("nationality"));
        assertEquals("Tagalog", text("language_profile"));
        assertTrue(checked("male") && checked("single"));

        // A new start loads the stored profile, which the login refresh has brought up to date.
        app.start().tap("Profile");
        assertEquals("Youth Ministry", text("edt_ministry"));
        assertEquals("Tagalog", text("language_profile"));
    }

    /** The profile form's checks, in their order, and the offline save: nothing is sent. */
    @Test
    public void profileFormRefusesMissingOrShortFieldsAndSendsNothing() {
        loggedIn().tap("Profile").tap("Edit");
        // The checks run in order (nationality, contact number, number length), so each step fixes
        // the field the last toast named before the next check can show.
        app.type("nationality", " ").tap("Save");
        assertEquals("Enter Nationality..", ShadowToast.getTextOfLatestToast());
        app.type("nationality", "Indian").type("contact_no", "").tap("Save");
        assertEquals("Enter Contact No..", ShadowToast.getTextOfLatestToast());
        // Nine digits fail the length check. The ten-digit number below passes it and reaches the
        // network check.
        app.type("contact_no", "055123456").tap("Save");
        assertEquals("Enter Valid Number..!", ShadowToast.getTextOfLatestToast());
        // Nothing was sent: the form is still open for editing.
        assertTrue(app.find("button_save").isShown());

        // The network check comes after the form checks, so only a valid form meets it.
        setOnline(false);
        app.type("contact_no", "0551234567").tap("Save");
        assertEquals("Please Enable your internet..", ShadowToast.getTextOfLatestToast());
        assertTrue(app.find("button_save").isShown());
    }

    /** Registration data without a parish list still gives the language picker its languages. */
    @Test
    public void profileTakesLanguagesFromRegistrationDataWithoutParishes() throws Exception {
        loggedIn();
        try (AutoCloseable standIn = answer(Map.of("RegistrationData", "{\"Status\":true,\"ResultData\":"
                + "{\"LanguageDetails\":[{\"languageId\":3,\"languageName\":\"Tagalog\"}]}}")::get)) {
            app.tap("Profile");
            // Profile opens with no dialog left open, although the reply has no parish list.
            assertTrue(app.dialogs().isEmpty());
            app.tap("Edit").tap("language_profile").tap("Tagalog");
            assertEquals("Tagalog", text("language_profile"));
        }
    }

    /** The trimmed feedback reaches the server with the sender and the parish's address. */
    @Test
    public void feedbackIsSentToTheParish() throws Exception {
        // The spaces around the text test the trimming that the journal entry shows.
        loggedIn().tap("Feedback").type("feedback_text", "  The new parking signs help a lot  ").tap("Send Feedback");
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // The field is cleared after a successful send.
        assertEquals("", text("feedback_text"));
        // The newest journal line is this feedback request.
        JsonObject sent = lastJournalEntry();
        assertEquals("ContactUsFeedback", sent.get("RequestKey").getAsString());
        assertEquals("The new parking signs help a lot", sent.get("Feedback").getAsString());
        assertEquals("Mary Thomas", sent.get("Name").getAsString());
        assertEquals(EMAIL, sent.get("EmailId").getAsString());
        assertEquals("0501234567", sent.get("PhoneNo").getAsString());
        assertEquals("office@holycross.example", sent.get("ToAddress").getAsString());
    }

    /** Blank feedback is refused; offline nothing is sent and the text stays. */
    @Test
    public void feedbackNeedsTextAndANetwork() throws Exception {
        // Read before logging in and compared at the end: an unchanged file means no request
        // reached the journal during the whole test.
        String journal = journal();
        // Three spaces count as blank feedback.
        loggedIn().tap("Feedback").type("feedback_text", "   ").tap("Send Feedback");
        assertEquals("Please enter your feed back..", ShadowToast.getTextOfLatestToast());

        setOnline(false);
        app.type("feedback_text", "Thank you").tap("Send Feedback");
        assertEquals("Please Enable your internet..", ShadowToast.getTextOfLatestToast());
        // Offline, the typed text is kept in the field.
        assertEquals("Thank you", text("feedback_text"));
        assertEquals(journal, journal());
    }

    /** With the location permission, Route starts navigation to the parish in the maps app. */
    @Test
    public void routeWithLocationPermissionNavigatesToTheParish() {
        // The maps app is installed and the permission granted before login, so Route can navigate
        // without asking.
        app.installMaps();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        loggedIn().tap("Route");
        assertNavigationToTheParish();
    }

    /** Without it, Route asks; a refusal is told, a grant starts the navigation. */
    @Test
    public void routeAsksForLocationPermissionAndNavigatesOnlyWhenGranted() {
        app.installMaps();
        // deny() refuses the prompt. The empty outside list shows no navigation intent was sent.
        loggedIn().tap("Route").deny();
        assertEquals("Please enable location permission to access this feature..!", ShadowToast.getTextOfLatestToast());
        assertTrue(app.outside().isEmpty());

        // A second tap asks again, and allow() lets the navigation start.
        app.tap("Route").allow();
        assertNavigationToTheParish();
    }

    /** Only today's messages are shown; the fetch resets flag 12 and reopening clears older ones. */
    @Test
    public void pushMessagesShowTodaysAndClearOlderOnes() {
        loggedIn().tap("Push Messages");
        String screen = app.screen();
        // Both texts are today's messages and Parking is not; the screen text is the failure
        // message.
        assertTrue(screen, screen.contains("Feast of the Holy Cross") && screen.contains("Choir practice"));
        assertFalse(screen, screen.contains("Parking"));
        ChurchDatabaseHelper cache = new ChurchDatabaseHelper(RuntimeEnvironment.getApplication());
        // Fetching the messages reset flag 12 to 0.
        assertEquals(0, cache.getUpdateFlag("12"));
        // After the first opening, one message older than today is still cached.
        assertEquals(1, cache.getMessagesBefore(String.valueOf(startOfToday())).size());

        // Tapping the regular announcement shows the full text of the message.
        app.tap("announcement_regular");
        assertTrue(app.screen().contains("Choir practice after the evening Mass today"));

        // Opened again, the screen reads the cache and drops yesterday's message from it.
        app.back().tap("Push Messages");
        assertTrue(app.screen().contains("Feast of the Holy Cross"));
        // The second opening reads the cache and deletes what is older than today.
        assertTrue(cache.getMessagesBefore(String.valueOf(startOfToday())).isEmpty());
    }

    /** Offline with flag 12 set, today's messages come from the cache and older ones are cleared. */
    @Test
    public void pushMessagesOfflineComeFromTheCache() {
        loggedIn();
        ChurchDatabaseHelper cache = new ChurchDatabaseHelper(RuntimeEnvironment.getApplication());
        ArrayList<PushMessageDetail> cached = new ArrayList<>();
        // One message is dated at midnight today, the other six days earlier. With DAY_IN_MILLIS
        // at 86,400,000, its date is startOfToday minus 518,400,000.
        cached.add(new PushMessageDetail(71, "Cached today", "Kept while offline", String.valueOf(startOfToday())));
        cached.add(new PushMessageDetail(72, "Cached last week", "Too old", String.valueOf(startOfToday() - 6 * DateUtils.DAY_IN_MILLIS)));
        cache.saveMessages(cached);

        setOnline(false);
        app.tap("Push Messages");
        String screen = app.screen();
        assertTrue(screen, screen.contains("Cached today"));
        // The fetched message is absent too, which shows the list came only from the cache.
        assertFalse(screen, screen.contains("Cached last week") || screen.contains("Feast of the Holy Cross"));
        assertTrue(cache.getMessagesBefore(String.valueOf(startOfToday())).isEmpty());
        // Offline, nothing fetched, so flag 12 stays at 1.
        assertEquals(1, cache.getUpdateFlag("12"));
    }

    /** A message whose date is not in the day/month/year form is left out; today's are shown. */
    @Test
    public void pushMessagesLeaveOutOnesWithAnotherDateForm() throws Exception {
        loggedIn();
        // Day and month with two digits and a four-digit year; the second message gets LocalDate's
        // own form, year first.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // The key is ignored, so every request gets this reply with the two messages.
        answer(key -> json("{'Status':true,'ResultData':{'PushNotificationDetails':["
                + "{'NotificationId':81,'NotificationTitle':'Bring a candle','Message':'For the vigil','RequestDate':'" + today + "'},"
                + "{'NotificationId':82,'NotificationTitle':'New parking','Message':'Behind the hall','RequestDate':'"
                + LocalDate.now() + "'}]}}"));
        String screen = app.tap("Push Messages").screen();
        assertTrue(screen, screen.contains("Bring a candle") && !screen.contains("New parking"));
    }

    /** About shows the manifest's version. */
    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        loggedIn().tap("About");
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        // The package's versionName is pinned first, so the screen is compared against a known
        // value.
        assertEquals("1.0", version);
        assertEquals(version, ((TextView) app.find("txt_version")).getText().toString());
    }

    private String text(String idName) {
        return ((EditText) app.find(idName)).getText().toString();
    }

    private boolean checked(String idName) {
        return ((CompoundButton) app.find(idName)).isChecked();
    }

    /** Taps a radio button itself (AppDriver's tap would click a listening parent instead). */
    private void check(String idName) {
        // Clicks the button itself, and settle() lets the click's work finish.
        app.find(idName).performClick();
        app.settle();
    }

    /** The one intent sent outside the app opens navigation to the parish in the maps app. */
    private void assertNavigationToTheParish() {
        List<Intent> outside = app.outside();
        // Exactly one intent: nothing else left the app before Route.
        assertEquals(1, outside.size());
        assertEquals(Intent.ACTION_VIEW, outside.get(0).getAction());
        // The q parameter carries the parish's latitude and longitude, separated by a comma.
        assertEquals("google.navigation:q=25.2048,55.2708", outside.get(0).getDataString());
        assertEquals(MAPS, outside.get(0).getPackage());
    }

    /** The device's midnight in epoch ms, the form the cache keeps dates in. */
    private static long startOfToday() {
        // Uses the system time zone, so the cut-off is the device's own midnight.
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String journal() throws Exception {
        // A missing file reads as "", so comparisons work before the server has written anything.
        return Files.exists(JOURNAL) ? Files.readString(JOURNAL, StandardCharsets.UTF_8) : "";
    }

    private static JsonObject lastJournalEntry() throws Exception {
        // trim drops the trailing newline, so the last element is the last entry. An empty journal
        // gives one "" and the parse fails.
        String[] lines = journal().trim().split("\n");
        return JsonParser.parseString(lines[lines.length - 1]).getAsJsonObject();
    }
}
