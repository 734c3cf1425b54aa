/*
 * Exercises ChurchDatabaseHelper against a real SQLite database under Robolectric. It covers round
 * trips for every save and get pair, lookups of dated push messages, the per-page update flags,
 * and the schema upgrade from versions 1 and 2. Stored and read lists are compared as Gson JSON
 * through same, and list builds the mutable ArrayLists that the save methods take.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;

import app.pushmessage.model.ChannelSetting;
import app.pushmessage.model.ContactProfile;
import app.pushmessage.model.ErrorInfo;
import app.pushmessage.model.LinkCard;
import app.pushmessage.model.MessageTag;
import app.pushmessage.model.PageLink;
import app.pushmessage.model.PromoBanner;
import app.pushmessage.model.PushBanner;
import app.pushmessage.model.PushMessage;
import app.pushmessage.model.PushMessageDetail;
import app.pushmessage.model.PushNotice;
import app.pushmessage.model.PushRecord;
import app.pushmessage.model.PushTemplate;
import app.pushmessage.model.PushTopic;
import app.pushmessage.model.SimpleItem;
import app.pushmessage.model.SoundOption;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChurchDatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test object for each test method, so each test gets its own helper.
     */
    private final ChurchDatabaseHelper db = new ChurchDatabaseHelper(context);

    @Test
    public void eachGetterReadsBackWhatItsSaveWrote() {
        ArrayList<PushTopic> eventTypes = list(new PushTopic(1, "Event"));
        db.saveEventParents(eventTypes);
        same(eventTypes, db.getEventParents());
        // Dates are given as epoch-millisecond strings and must come back unchanged.
        ArrayList<LinkCard> events = list(new LinkCard(5, 1, "Retreat", "Three days", "Main Church", "1718409600000"));
        db.saveEvents(events);
        same(events, db.getEvents());
        ArrayList<ErrorInfo> languages = list(new ErrorInfo(2, "Malayalam"));
        db.saveMassLanguages(languages);
        same(languages, db.getMassLanguages());
        ArrayList<PageLink> days = list(new PageLink(2, 201, "Malayalam", "Sunday"));
        db.saveMassTimingParents(days);
        same(days, db.getMassTimingParents());
        // The same list also goes to the push parents table, so both tables must store and return
        // these models alike.
        db.saveMassTimingPushParents(days);
        same(days, db.getMassTimingPushParents());
        ArrayList<PromoBanner> timings = list(new PromoBanner(2, 201, "8:00 AM", "Parish Hall", "Novena"));
        db.saveMassTimings(timings);
        same(timings, db.getMassTimings());
        db.saveMassTimingPushMessages(timings);
        same(timings, db.getMassTimingPushMessages());
        ArrayList<PushBanner> specialMasses = list(new PushBanner(7, "Feast", "feast.png", "1718409600000"));
        db.saveSpecialMassParents(specialMasses);
        same(specialMasses, db.getSpecialMassParents());
        ArrayList<PushRecord> specialDetails = list(new PushRecord(7, "6:30 PM", "Main Church", "English", "Procession"));
        db.saveSpecialMassChildren(specialDetails);
        same(specialDetails, db.getSpecialMassChildren());
        ArrayList<PushNotice> announcementTypes = list(new PushNotice(3, "Sacraments"));
        db.saveAnnouncementTypes(announcementTypes);
        same(announcementTypes, db.getAnnouncementTypes());
        ArrayList<PushMessage> announcements = list(new PushMessage(3, "15/06/2024", "Baptism", "First Saturday"));
        db.saveAnnouncements(announcements);
        same(announcements, db.getAnnouncements());
        ArrayList<SoundOption> prayers = list(new SoundOption(4, "Useful Links"));
        db.savePrayerLinkParents(prayers);
        same(prayers, db.getPrayerLinkParents());
        ArrayList<ChannelSetting> prayerTexts = list(new ChannelSetting(4, "<a href=\"x\">Bulletin</a>"));
        db.savePrayerLinkChildren(prayerTexts);
        same(prayerTexts, db.getPrayerLinkChildren());
        ArrayList<SimpleItem> serviceTypes = list(new SimpleItem(2, "Vehicle Blessings"));
        db.savePrayerServices(serviceTypes);
        same(serviceTypes, db.getPrayerServices());
        ArrayList<ContactProfile> services = list(new ContactProfile(2, "Type", "English", "Friday", "9:00 AM",
                "Parking", "Vehicle blessing", "Bring the key", "Morning", "Evening", "11:00 AM"));
        db.savePrayerServiceChildren(services);
        same(services, db.getPrayerServiceChildren());
        ArrayList<MessageTag> confessions = list(new MessageTag("Saturday 4:00 PM"));
        db.saveConfessions(confessions);
        same(confessions, db.getConfessions());
        ArrayList<PushMessageDetail> flash = list(new PushMessageDetail(31, "Feast", "Procession", ""));
        db.saveFlashMessages(flash);
        same(flash, db.getFlashMessages());
        // The contact details are three separate strings, and they come back as a list in the
        // order they were saved.
        db.saveContactUs("Office", "P.O. Box 1234", "Second exit");
        assertEquals(Arrays.asList("Office", "P.O. Box 1234", "Second exit"), db.getContactUs());
    }

    @Test
    public void pushMessagesAreFoundByDayAndIdAndDeleted() {
        Calendar day = Calendar.getInstance();
        // Calendar.set with a time leaves the milliseconds as they were, so the next line zeroes
        // them to get an exact local midnight.
        day.set(2024, Calendar.JUNE, 15, 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        // DateUtils.DAY_IN_MILLIS is 86,400,000, so yesterday is the previous local midnight
        // unless a clock change falls between the two.
        long yesterday = today - DateUtils.DAY_IN_MILLIS;
        db.saveMessages(list(new PushMessageDetail(30, "Parking", "New parking", String.valueOf(yesterday)),
                new PushMessageDetail(31, "Feast", "Procession", String.valueOf(today))));
        // The first message found for today's midnight must be 31, not message 30, which is
        // stamped a day earlier.
        assertEquals("Procession", db.getMessagesByDate(today).get(0).getDescription());
        // The millis saved as the date come back from getMessagesById formatted as dd/MM/yyyy.
        assertEquals("15/06/2024", db.getMessagesById(31).get(0).getDate());
        // getMessagesBefore with today's millis must give message 30, the one dated a day earlier.
        assertEquals(30, db.getMessagesBefore(String.valueOf(today)).get(0).getMessageId());
        db.deleteMessages(list(30));
        assertTrue(db.getMessagesById(30).isEmpty());
        assertEquals(1, db.countRows("tbl_message_id"));
    }

    @Test
    public void flagsAreSetAndReadByPageKey() {
        // master builds each row with the page key as heading and the flag as priority, and both
        // rows start with flag 1.
        db.saveUpdateMasters(list(master("5", "06/15/2024 14:05:09", 1), master("7", "06/15/2024 14:05:09", 1)));
        // updateFlag reports true for a key that exists, and only that key's flag changes, so page
        // 7 keeps flag 1.
        assertTrue(db.updateFlag(0, "5"));
        assertEquals(0, db.getUpdateFlag("5"));
        assertEquals(1, db.getUpdateFlag("7"));
        // An unknown key gives false from updateFlag and 0 from getUpdateFlag.
        assertFalse(db.updateFlag(1, "13"));
        assertEquals(0, db.getUpdateFlag("13"));

        // Updating page 5 with a new time and priority 1 must change the stored caption and set
        // its flag back to 1 from the 0 set above. get(0) is page 5, the first row saved.
        assertTrue(db.updateMaster(master("5", "06/16/2024 09:00:00", 1)));
        PushTemplate stored = db.getUpdateMasters().get(0);
        assertEquals("Page 5", stored.getSubheading());
        assertEquals("06/16/2024 09:00:00", stored.getCaption());
        assertEquals(1, db.getUpdateFlag("5"));
    }

    @Test
    public void upgradeFromVersions1And2GivesTheTablesOfANewInstall() {
        // The reference schema comes from a fresh install opened at the current version.
        String installed = tables(db.getWritableDatabase());
        // version 1 lacked the seven push and flash tables and tbl_master, version 2 only tbl_master
        List<List<String>> added = Arrays.asList(
                Arrays.asList("push_message", "tbl_message_id", "mass_timing_push_mesage_parent",
                        "mass_timing_push_message_child", "push_message_flash", "special_mass_parent_flash",
                        "special_mass_child_flash", "tbl_master"),
                Arrays.asList("tbl_master"));
        // For each old version, a full current database is built, the tables that version lacked
        // are dropped and its version number is written. A new helper then opens the file and must
        // upgrade it to the reference schema.
        for (int version = 1; version <= 2; version++) {
            // Closing first releases the open connection so the file can be deleted. church_app is
            // the file name the helper is expected to use.
            db.close();
            context.deleteDatabase("church_app");
            SQLiteDatabase old = new ChurchDatabaseHelper(context).getWritableDatabase();
            for (String table : added.get(version - 1)) {
                old.execSQL("DROP TABLE " + table);
            }
            // setVersion writes SQLite's user_version, which the open helper compares with its own
            // version to decide whether to run its upgrade.
            old.setVersion(version);
            // A row in a table that both versions had checks that the upgrade keeps existing data.
            old.execSQL("INSERT INTO contact_us(c_parish_office) VALUES ('Office')");
            old.close();

            ChurchDatabaseHelper upgraded = new ChurchDatabaseHelper(context);
            assertEquals(installed, tables(upgraded.getWritableDatabase()));
            assertEquals(3, upgraded.getReadableDatabase().getVersion());
            assertEquals("Office", upgraded.getContactUs().get(0));
            upgraded.close();
        }
    }

    /** The CREATE statements of the app's tables, by name. */
    private static String tables(SQLiteDatabase database) {
        StringBuilder sql = new StringBuilder();
        // Comparing the stored CREATE text, sorted by name, catches differences in columns and
        // types as well as missing tables. android_metadata and sqlite_sequence are left out
        // because Android and SQLite add them on their own.
        try (Cursor cursor = database.rawQuery("SELECT sql FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence') ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                sql.append(cursor.getString(0)).append('\n');
            }
        }
        return sql.toString();
    }

    private static PushTemplate master(String key, String time, int flag) {
        PushTemplate master = new PushTemplate();
        master.setHeading(key);
        master.setSubheading("Page " + key);
        master.setCaption(time);
        master.setPriority(flag);
        return master;
    }

    private static void same(Object saved, Object read) {
        // Comparing Gson output checks every serialized field without the models needing equals.
        // Both sides have the same types, so their fields are written in the same order.
        assertEquals(new Gson().toJson(saved), new Gson().toJson(read));
    }

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        // Returns a mutable ArrayList, the type the save methods take.
        return new ArrayList<>(Arrays.asList(items));
    }
}
