/*
 * Drives the parish menu screens against the test server and checks both what each screen shows
 * and whether it fetched or read its cache. A listener added before each test records the
 * RequestKey of every queued request in sent, so a test clears sent and then compares it with the
 * requests it expects. db reads and sets the update flags by table key: a fetch leaves the flag at
 * 0, and 1 asks for a fetch. answer and serveCopy change the server's replies, and setOnline and
 * server.stop take away the network or the server.
 */
package com.mysmccschurch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.widget.Gallery;

import app.database.ChurchDatabaseHelper;
import app.pushmessage.model.PushBanner;
import app.pushmessage.model.PushRecord;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallatia.appController.AppController;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * The menu screens Parish Priest, Mass Timings, Special Masses, Confessions and
 * Blessings & Prayers, each from the server when its update flag is 1 or on refresh, else and
 * offline from its cache.
 */
public class ParishScreensTest extends AppTest {

    /** Tile label, update-table key, RequestKey and a text the server's data puts on the screen. */
    private static final String[][] FLAGGED = {
            {"Mass Timings", "1", "MassTiming", "Malayalam"},
            {"Special Masses", "2", "SpecialMass", "Adoration and Healing Mass"},
            {"Confessions", "5", "ConfiessionDetails", "Saturday 4:00 PM to 6:00 PM, Main Church (English and Malayalam)"},
            {"Blessings & Prayers", "9", "PrayerServiceDetails", "Novenas and Devotions"}};

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reads and writes the update flags and the cached rows through the app's database helper on
     * the test application context.
     */
    private final ChurchDatabaseHelper db = new ChurchDatabaseHelper(context);
    /** The RequestKey of every request the app queued, oldest first. */
    private final List<String> sent = new ArrayList<>();

    /**
     * Runs before each test's own steps, so the login request made by loggedIn is recorded as
     * well; refreshFetchesAgain relies on this to see UserLogin.
     */
    @Before
    public void recordRequests() {
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                try {
                    // Only the RequestKey of the JSON body is kept, so order and count can be
                    // compared as plain strings; a body that is not JSON or has no RequestKey
                    // throws here rather than being skipped.
                    sent.add(JsonParser.parseString(new String(request.getBody(), "UTF-8"))
                            .getAsJsonObject().get("RequestKey").getAsString());
                } catch (Exception e) {
                    // The listener cannot throw checked exceptions, so the failure is rethrown
                    // unchecked and a malformed body breaks the test instead of being lost.
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    @Test
    public void parishPriestShowsThePriestOfTheLogin() {
        // The priest's text comes from the login's stored data, so no fetch is checked here.
        String screen = loggedIn().tap("Parish Priest").screen();
        assertTrue(screen, screen.contains("Fr. Joseph Mathew was ordained in his home diocese"));
    }

    @Test
    public void massTimingsExpandByLanguageThenDayThenTiming() {
        loggedIn();
        // Clearing after login leaves only the Mass Timings tap's requests: exactly one MassTiming
        // request, after which table key 1's flag is back at 0.
        sent.clear();
        String groups = app.tap("Mass Timings").screen();
        assertEquals(Arrays.asList("MassTiming"), sent);
        assertEquals(0, db.getUpdateFlag("1"));
        // The first level lists only the languages under a Today's Masses header; day names stay
        // hidden until a language is tapped.
        assertTrue(groups, groups.contains("Today's Masses\nEnglish\nMalayalam\nTagalog\n"));
        assertFalse(groups, groups.contains("Monday to Saturday"));
        String days = app.tap("English").screen();
        assertTrue(days, days.contains("English\nSunday\nMonday to Saturday\nFriday\nMalayalam\n"));
        // Tapping Malayalam after English opens Malayalam's days and folds English's days again,
        // so only one language is open at a time.
        String other = app.tap("Malayalam").screen();
        assertTrue(other, other.contains("English\nMalayalam\nSunday\nWednesday and Friday\nTagalog\n"));
        assertFalse(other, other.contains("Monday to Saturday") || other.contains("Parish Hall"));
        String timings = app.tap("Sunday").screen();
        // Inside a day, each timing shows its time and then its place.
        assertTrue(timings, timings.contains("Malayalam\nSunday\n8:00 AM\nParish Hall\n"));
    }

    @Test
    public void specialMassesListUpcomingOnesByDate() {
        loggedIn();
        String list = app.tap("Special Masses").screen();
        assertEquals(0, db.getUpdateFlag("2"));
        // The positions prove the order: today's entry, then the one four days on, then the one
        // twelve days on; day gives the dd/MM/yyyy form the list shows.
        int today = list.indexOf(day(0) + "\nFeast of the Holy Cross");
        int later = list.indexOf(day(4) + "\nAdoration and Healing Mass");
        int last = list.indexOf(day(12) + "\nParish Day Thanksgiving Mass");
        assertTrue(list, today >= 0 && later > today && last > later);
        String details = app.tap("Feast of the Holy Cross").screen();
        // The details list each slot as place, time, language and notes, in the order shown.
        assertTrue(details, details.contains("Main Church\n6:30 PM\nEnglish\nProcession after the Mass\n"
                + "Parish Hall\n8:00 PM\nMalayalam\n---\n"));
    }

    @Test
    public void confessionsListTheScheduleTexts() {
        String screen = loggedIn().tap("Confessions").screen();
        assertEquals(0, db.getUpdateFlag("5"));
        assertTrue(screen, screen.contains("Saturday 4:00 PM to 6:00 PM, Main Church (English and Malayalam)\n"
                + "Sunday before every Mass, confession room next to the sacristy\n"
                + "First Friday 6:00 PM to 7:30 PM, Main Church (Tagalog)\n"));
    }

    @Test
    public void blessingsShowCardsAndTheVehicleTable() {
        loggedIn();
        // Vehicle Blessings shows a table whose header row is Day, Morning, Evening, followed by
        // one row per day.
        String table = app.tap("Blessings & Prayers").tap("Vehicle Blessings").screen();
        assertEquals(0, db.getUpdateFlag("9"));
        assertTrue(table, table.contains("Day\nMorning\nEvening\nFriday\n9:00 AM to 11:00 AM\n5:00 PM to 7:00 PM\n"));
        String cards = app.tap("Blessings").screen();
        assertTrue(cards, cards.contains("Every Saturday\n10:00 AM - 12:00 PM\nEnglish - Parish Office\n"
                + "House and office blessings\nRegister at the parish office a week before\n"));
        assertTrue(cards, cards.contains("Blessing of expectant mothers\n---\n"));
        // Switching back to the Blessings cards must not leave the vehicle table's times on the
        // screen.
        assertFalse(cards, cards.contains("9:00 AM to 11:00 AM"));
    }

    /** After its fetch each screen reads its cache: no request, the same content, the tree intact. */
    @Test
    public void secondOpenReadsTheCache() {
        loggedIn();
        for (String[] screen : FLAGGED) {
            // The first open of each screen fetches and resets its flag, so the second open, with
            // sent cleared, must send nothing and show exactly the same text.
            String first = app.tap(screen[0]).screen();
            app.back();
            sent.clear();
            String second = app.tap(screen[0]).screen();
            assertEquals(screen[0], new ArrayList<String>(), sent);
            assertEquals(first, second);
            app.back();
        }
        // After every screen has been reopened from cache, the Mass Timings tree still expands
        // down to a Sunday timing.
        String timings = app.tap("Mass Timings").tap("English").tap("Sunday").screen();
        assertTrue(timings, timings.contains("9:30 AM\nMain Church\nChildren's Mass\n"));
    }

    /** Offline, a screen whose flag asks for a fetch reads its cache, or says that it has nothing. */
    @Test
    public void offlineScreensReadTheirCache() {
        loggedIn();
        // Just after login nothing has been fetched yet, so each screen offline shows its own
        // empty message.
        setOnline(false);
        assertScreenShows("Mass Timings", "No Mass Timings Found");
        assertScreenShows("Special Masses", "No Special Masses found");
        assertScreenShows("Confessions", "No Confessions found");
        assertScreenShows("Blessings & Prayers", "No Blessings & Prayers found");
        setOnline(true);
        // One online visit fills each cache, and its flag is then set back to 1 so that the
        // offline visits below would fetch if they could.
        for (String[] screen : FLAGGED) {
            app.tap(screen[0]).back();
            db.updateFlag(1, screen[1]);
        }
        setOnline(false);
        sent.clear();
        for (String[] screen : FLAGGED) {
            assertScreenShows(screen[0], screen[3]);
            // Reading the cache offline does not clear the flag, and sent stays empty across all
            // four screens.
            assertEquals(1, db.getUpdateFlag(screen[1]));
        }
        assertEquals(new ArrayList<String>(), sent);
        // Refresh offline shows a notice instead of queuing a request.
        app.tap("Parish Priest").menu("refresh");
        assertTrue(app.screen().contains("Please enable your internet connectivity!"));
    }

    /** The toolbar's refresh fetches again although the flag says the cache is up to date. */
    @Test
    public void refreshFetchesAgain() {
        loggedIn();
        for (String[] screen : FLAGGED) {
            app.tap(screen[0]);
            // Flag 0 shows that the tap fetched and marked the cache current, so the request seen
            // after refresh comes from the refresh itself and not from the flag.
            assertEquals(0, db.getUpdateFlag(screen[1]));
            sent.clear();
            String refreshed = app.menu("refresh").screen();
            assertEquals(Arrays.asList(screen[2]), sent);
            assertTrue(refreshed, refreshed.contains(screen[3]));
            app.back();
        }
        // The Parish Priest screen reads the stored userDetails, so adding a priestNote there
        // shows up on the screen; a refresh must then send UserLogin and replace the note with the
        // server's text.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        JsonObject user = JsonParser.parseString(prefs.getString("userDetails", null)).getAsJsonObject();
        user.addProperty("priestNote", "An old note");
        prefs.edit().putString("userDetails", user.toString()).commit();
        assertTrue(app.tap("Parish Priest").screen().contains("An old note"));
        sent.clear();
        String refreshed = app.menu("refresh").screen();
        assertEquals(Arrays.asList("UserLogin"), sent);
        assertTrue(refreshed, refreshed.contains("Fr. Joseph Mathew was ordained") && !refreshed.contains("An old note"));
    }

    /**
     * The Parish Priest refresh stores a colour code the app can read (the default for an empty one,
     * the parish's in upper case), as Profile's Save shows, and keeps the gallery for the next start.
     */
    @Test
    public void parishPriestRefreshStoresAReadableColourAndKeepsTheGallery() throws IOException {
        // An empty colour code from the server must leave Profile's Save button in the default
        // colour after a Parish Priest refresh.
        serveColour("");
        loggedIn().tap("Parish Priest").menu("refresh").back();
        assertEquals(Color.parseColor("#52BCD3"), saveButtonColour());
        // An upper-case code must be stored so that it parses to the same colour as the literal in
        // the check below.
        serveColour("#1E6FA8");
        app.back().tap("Parish Priest").menu("refresh").back();
        assertEquals(Color.parseColor("#1E6FA8"), saveButtonColour());
        // After backing out with Yes, a fresh start offline must still find three items in the
        // gallary Gallery, so the refreshes must not have dropped the stored gallery.
        app.back().back().tap("Yes");
        setOnline(false);
        assertEquals(3, ((Gallery) app.start().find("gallary")).getCount());
    }

    /** Cached special masses show from today on, earliest first, whatever order they were stored in. */
    @Test
    public void cachedSpecialMassesStartTodayInDateOrder() {
        loggedIn();
        // Flag 0 makes the screen use the cache, so the rows saved next are shown with no request.
        db.updateFlag(0, "2");
        // The parents are stored out of date order and one is dated yesterday; millis gives each
        // date as epoch milliseconds of local midnight, e.g. millis(-1) is midnight of the day
        // before today.
        db.saveSpecialMassParents(new ArrayList<>(Arrays.asList(
                new PushBanner(1, "Later Mass", "", millis(30)),
                new PushBanner(2, "Past Mass", "", millis(-1)),
                new PushBanner(3, "Today's Mass", "", millis(0)))));
        // Each child uses its parent's id, and only the third has notes, so the details check
        // below can only pass if today's mass gets its own row.
        db.saveSpecialMassChildren(new ArrayList<>(Arrays.asList(
                new PushRecord(1, "9:00 AM", "Main Church", "English", ""),
                new PushRecord(2, "9:00 AM", "Main Church", "English", ""),
                new PushRecord(3, "6:00 PM", "Parish Hall", "Tagalog", "Vigil"))));
        sent.clear();
        String list = app.tap("Special Masses").screen();
        assertEquals(new ArrayList<String>(), sent);
        assertFalse(list, list.contains("Past Mass"));
        int today = list.indexOf(day(0) + "\nToday's Mass");
        assertTrue(list, today >= 0 && list.indexOf(day(30) + "\nLater Mass") > today);
        assertTrue(app.tap("Today's Mass").screen().contains("Parish Hall\n6:00 PM\nTagalog\nVigil\n"));
    }

    /** A Mass Timings fetch that fails (the server is gone) shows what the cache holds. */
    @Test
    public void failedMassTimingsFetchShowsTheCache() {
        // A first visit fills the cache; flag 1 then forces a fetch, and with the server stopped
        // that fetch fails, yet the cached groups must still show.
        loggedIn().tap("Mass Timings").back();
        db.updateFlag(1, "1");
        server.stop();
        String groups = app.tap("Mass Timings").screen();
        assertTrue(groups, groups.contains("Today's Masses\nEnglish\nMalayalam\nTagalog\n"));
    }

    /** A place or note with a hyphen is shown whole on its line of the card. */
    @Test
    public void massTimingCardsKeepHyphensInTheirTexts() throws IOException {
        loggedIn();
        // This reply is given for every RequestKey; the place and the notes contain hyphens, and
        // today's details are empty, so only the language tree is used.
        answer(key -> json("{'Status':true,'ResultData':{'MassLanguage':[{'languageId':1,'languageName':'English'}],"
                + "'MassDay':[{'languageId':1,'MassId':101,'languageName':'English','MassDay':'Sunday'}],"
                + "'MassTiming':[{'languageId':1,'MassId':101,'TimeFrom':'11:00 AM','Place':'Parish Hall - Upper Floor',"
                + "'Notes':'Grades 1-4'}],'TodayMassDetails':{'TodayMassLanguages':[],'TodayMassTimings':[]}}}"));
        String card = app.tap("Mass Timings").tap("English").tap("Sunday").screen();
        assertTrue(card, card.contains("Sunday\n11:00 AM\nParish Hall - Upper Floor\nGrades 1-4\n"));
    }

    /**
     * Special masses the server sends in any order show by date, each with its own details; one
     * whose date cannot be read is left out, also when the list is opened again from the cache.
     */
    @Test
    public void serverSpecialMassesInAnyOrderKeepTheirDetails() throws IOException {
        loggedIn();
        // Mass 2's date is LocalDate.now() in ISO form instead of the dd/MM/yyyy form of day(),
        // which makes it the entry whose date cannot be read.
        answer(key -> json("{'Status':true,'ResultData':{'SpecialMass':["
                + "{'SpecialMassId':1,'SpecialMassName':'Later Mass','SplMassImg':'','Date':'" + day(5) + "'},"
                + "{'SpecialMassId':2,'SpecialMassName':'Undated Mass','SplMassImg':'','Date':'" + LocalDate.now() + "'},"
                + "{'SpecialMassId':3,'SpecialMassName':'Vigil Mass','SplMassImg':'','Date':'" + day(0) + "'}],"
                + "'SpecialMassDetails':[{'SpecialMassId':1,'TimeFrom':'9:00 AM','Place':'Main Church','languageName':'English','MassNotes':''},"
                + "{'SpecialMassId':2,'TimeFrom':'7:00 AM','Place':'Chapel','languageName':'English','MassNotes':''},"
                + "{'SpecialMassId':3,'TimeFrom':'6:00 PM','Place':'Parish Hall','languageName':'Tagalog','MassNotes':'Candles'}]}}"));
        // The second pass reopens the list, now from the cache written by the first, and must show
        // the same order, the same details and the same omission.
        for (int open = 0; open < 2; open++) {
            String list = app.tap("Special Masses").screen();
            int today = list.indexOf(day(0) + "\nVigil Mass");
            assertTrue(list, today >= 0 && list.indexOf(day(5) + "\nLater Mass") > today && !list.contains("Undated"));
            String details = app.tap("Vigil Mass").screen();
            assertTrue(details, details.contains("Parish Hall\n6:00 PM\nTagalog\nCandles\n"));
            app.back();
        }
    }

    /** A successful reply that lacks the confession list leaves no confession to show. */
    @Test
    public void confessionReplyWithoutItsListShowsNone() throws IOException {
        loggedIn();
        // Status is true but ResultData is empty, so the tap succeeds with no confessions;
        // reopening must show the empty message.
        answer(key -> json("{'Status':true,'ResultCode':'200','ResultMessage':'Success','ResultData':{}}"));
        app.tap("Confessions").back();
        assertScreenShows("Confessions", "No Confessions found");
    }

    private void assertScreenShows(String tile, String text) {
        // Goes back before asserting so that each call starts from the menu tiles and leaves the
        // app there.
        String screen = app.tap(tile).screen();
        app.back();
        assertTrue(screen, screen.contains(text));
    }

    private int saveButtonColour() {
        // GradientDrawable.getColor returns a ColorStateList, so its default colour is what is
        // compared with Color.parseColor.
        return ((GradientDrawable) app.tap("Profile").tap("Edit").find("button_save").getBackground())
                .getColor().getDefaultColor();
    }

    /** Serves a copy of the server's data with this parish colour code. */
    private void serveColour(String colour) throws IOException {
        // Only the exact lower-case colour entry is rewritten; if the served data lacked that
        // exact text, the copy would keep its original colour.
        serveCopy(json -> json.replace("\"colorCode\": \"#1e6fa8\"", "\"colorCode\": \"" + colour + "\""), Instant.now());
    }

    /** The day so many days from today as the screens show it. */
    private static String day(int days) {
        LocalDate date = LocalDate.now().plusDays(days);
        // Day and month are padded to two digits and the year to four, e.g. the third day of the
        // seventh month gives 03/07 followed by the year.
        return String.format("%02d/%02d/%04d", date.getDayOfMonth(), date.getMonthValue(), date.getYear());
    }

    /** Local midnight of the day so many days from today, as the special-mass cache stores it. */
    private static String millis(int days) {
        // Uses midnight in the system zone, so a negative count such as -1 gives a day the list
        // must treat as past.
        return String.valueOf(LocalDate.now().plusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }
}
