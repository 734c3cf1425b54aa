/*
 * Caches the app's content in a local SQLite database as flat tables. Most tables come in parent
 * and child pairs, covering languages, mass timings, special masses, events, prayer services,
 * prayers and links, and announcements. There are also push message tables and a tbl_master table
 * of per-page update flags. Each save method copies a list of model objects into one table column
 * by column, each get method reads the whole table back into new model objects using the same
 * column-to-field pairing, and each clear method deletes every row of one table. No column is
 * unique, so saving the same list twice without a clear in between stores every row twice.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds on SQLiteOpenHelper, which creates or upgrades the database file the first time
 * getWritableDatabase or getReadableDatabase is called. It then returns the open database until it
 * is closed. The class keeps no fields of its own, so all state lives in the tables.
 */
public class ChurchDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The version number 3 decides which path runs. A fresh install goes through onCreate, and an
     * installed database at version 1 or 2 goes through onUpgrade with that number as oldVersion.
     * Adding a table therefore needs a version bump, a new upgrade case and the same statement in
     * onCreate.
     */
    public ChurchDatabaseHelper(Context context) {
        super(context, "church_app", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate builds the full version 3 schema in one pass, because a fresh install never
        // runs onUpgrade. It must therefore list every table the upgrade steps add. Ids that come
        // from model getters as ints are stored in TEXT columns, which is why most readers parse
        // them back with Integer.parseInt.
        db.execSQL("CREATE TABLE mass_timing_grand_parent(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "language_id TEXT," +
                "language_name TEXT)");
        // Holds the same columns as mass_timing_push_mesage_parent. saveMassTimingParents and
        // getMassTimingParents use this one, and the push variants use the other.
        db.execSQL("CREATE TABLE mass_timing_parent(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "language_id TEXT," +
                "mass_id TEXT," +
                "language_name TEXT," +
                "mass_day TEXT)");
        // No foreign key ties this table to mass_timing_parent. The shared language_id and mass_id
        // columns are plain text with no constraint, so rows can exist here without a matching
        // parent.
        db.execSQL("CREATE TABLE mass_timing_child(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "language_id TEXT," +
                "mass_id TEXT," +
                "time_from TEXT," +
                "place TEXT," +
                "notes TEXT)");
        db.execSQL("CREATE TABLE special_mass_parent(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "special_mass_parent_id TEXT," +
                "special_mass_name TEXT," +
                "special_mass_image TEXT," +
                "special_mass_date TEXT)");
        // The language column is spelled special_mas_child_language. Both save methods for special
        // mass children and getSpecialMassChildren use that exact spelling, so a rename has to
        // change all of them and migrate existing databases.
        db.execSQL("CREATE TABLE special_mass_child(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "special_mass_child_id TEXT," +
                "special_mas_child_language TEXT," +
                "special_mass_child_place TEXT," +
                "special_mass_child_notes TEXT," +
                "special_mass_child_time_from TEXT)");
        // saveConfessions fills only confession_description. Every other column here stays null,
        // and getConfessions reads only the description.
        db.execSQL("CREATE TABLE confession(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "confession_type_name TEXT," +
                "confession_language_name TEXT," +
                "confession_date TEXT," +
                "confession_time_from TEXT," +
                "confession_place TEXT," +
                "confession_image_name TEXT," +
                "confession_description TEXT)");
        db.execSQL("CREATE TABLE announcements_parent(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "announcements_type_id TEXT," +
                "announcements_type_name TEXT)");
        db.execSQL("CREATE TABLE announcements_child(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "announcement_child_type_id TEXT," +
                "announcement_child_date TEXT," +
                "announcement_purpose TEXT," +
                "announcement_description TEXT)");
        db.execSQL("CREATE TABLE prayer_services(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ps_type_id TEXT," +
                "ps_type_name TEXT)");
        db.execSQL("CREATE TABLE prayer_service_child(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ps_type_child_id TEXT," +
                "ps_type_child_name TEXT," +
                "ps_type_child_language TEXT," +
                "ps_child_days TEXT," +
                "ps_time_from TEXT," +
                "ps_place TEXT," +
                "ps_name TEXT," +
                "ps_note TEXT," +
                "ps_morning TEXT," +
                "ps_evening TEXT," +
                "ps_time_to TEXT)");
        db.execSQL("CREATE TABLE events_parent(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ep_type_id TEXT," +
                "ep_type_name TEXT)");
        // ec_event_date is declared DATE, which SQLite maps to NUMERIC affinity rather than TEXT.
        // Text that looks like a number is stored as a number, yet getEvents still gets it back as
        // text through getString.
        db.execSQL("CREATE TABLE events_child(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ec_event_id TEXT," +
                "ec_event_type_id TEXT," +
                "ec_event_date DATE," +
                "ec_event_name TEXT," +
                "ec_event_description TEXT," +
                "ec_event_place TEXT)");
        db.execSQL("CREATE TABLE prayers_and_links_parent(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "prayer_id TEXT," +
                "prayer_name TEXT)");
        db.execSQL("CREATE TABLE prayers_and_links_child(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "prayer_child_id TEXT," +
                "prayer_description TEXT)");
        db.execSQL("CREATE TABLE contact_us(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "c_parish_office TEXT," +
                "c_postal_office TEXT," +
                "c_route_direction TEXT)");
        // notification_id carries no UNIQUE constraint, so one id can appear in several rows.
        // deleteMessages removes all of them, and getMessagesById returns all of them.
        db.execSQL("CREATE TABLE push_message(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "notification_id TEXT," +
                "notification_title TEXT," +
                "notification_description TEXT," +
                "notification_date TEXT)");
        // Collects the ids passed to deleteMessages. Only insertMessageId writes to this table.
        db.execSQL("CREATE TABLE tbl_message_id(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "message_id TEXT)");
        // The table name is spelled mass_timing_push_mesage_parent. The save, get and clear
        // methods for the push parents use the same spelling, and the upgrade step creates it
        // under that name too.
        db.execSQL("CREATE TABLE mass_timing_push_mesage_parent(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "language_id TEXT," +
                "mass_id TEXT," +
                "language_name TEXT," +
                "mass_day TEXT)");
        db.execSQL("CREATE TABLE mass_timing_push_message_child(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "language_id TEXT," +
                "mass_id TEXT," +
                "time_from TEXT," +
                "place TEXT," +
                "notes TEXT)");
        // Has the same columns as push_message but is filled and emptied on its own by
        // saveFlashMessages and clearFlashMessages. Rows in one table never affect the other.
        db.execSQL("CREATE TABLE push_message_flash(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "notification_id TEXT," +
                "notification_title TEXT," +
                "notification_description TEXT," +
                "notification_date TEXT)");
        db.execSQL("CREATE TABLE special_mass_parent_flash(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "special_mass_parent_id TEXT," +
                "special_mass_name TEXT," +
                "special_mass_image TEXT," +
                "special_mass_date TEXT)");
        db.execSQL("CREATE TABLE special_mass_child_flash(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "special_mass_child_id TEXT," +
                "special_mas_child_language TEXT," +
                "special_mass_child_place TEXT," +
                "special_mass_child_notes TEXT," +
                "special_mass_child_time_from TEXT)");
        // The primary key here is update_id, not id. In practice rows are looked up by
        // update_page_key, but that column has no UNIQUE constraint. update_flag is a TEXT column
        // that is written from an int and read back with getInt.
        db.execSQL("CREATE TABLE tbl_master(" +
                "update_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "update_page_key TEXT," +
                "update_page_name TEXT," +
                "update_last_date_time TEXT," +
                "update_flag TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each case creates what its version lacked and then falls into the next case, so an old
        // database replays every later step in order. From version 1 the seven push and flash
        // tables are created and then tbl_master; from version 2 only tbl_master is created. The
        // statements have no IF NOT EXISTS, so a step that meets an existing table throws, and
        // each case must run only for versions that truly lack its tables.
        switch(oldVersion) {
            case 1:
                db.execSQL("CREATE TABLE push_message(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "notification_id TEXT," +
                        "notification_title TEXT," +
                        "notification_description TEXT," +
                        "notification_date TEXT)");
                db.execSQL("CREATE TABLE tbl_message_id(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "message_id TEXT)");
                db.execSQL("CREATE TABLE mass_timing_push_mesage_parent(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "language_id TEXT," +
                        "mass_id TEXT," +
                        "language_name TEXT," +
                        "mass_day TEXT)");
                db.execSQL("CREATE TABLE mass_timing_push_message_child(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "language_id TEXT," +
                        "mass_id TEXT," +
                        "time_from TEXT," +
                        "place TEXT," +
                        "notes TEXT)");
                db.execSQL("CREATE TABLE push_message_flash(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "notification_id TEXT," +
                        "notification_title TEXT," +
                        "notification_description TEXT," +
                        "notification_date TEXT)");
                db.execSQL("CREATE TABLE special_mass_parent_flash(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "special_mass_parent_id TEXT," +
                        "special_mass_name TEXT," +
                        "special_mass_image TEXT," +
                        "special_mass_date TEXT)");
                db.execSQL("CREATE TABLE special_mass_child_flash(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "special_mass_child_id TEXT," +
                        "special_mas_child_language TEXT," +
                        "special_mass_child_place TEXT," +
                        "special_mass_child_notes TEXT," +
                        "special_mass_child_time_from TEXT)");
                // falls through: case 1 also needs the table created for case 2
            case 2:
                // This is the last step the switch reaches. A future version 4 would add a case 3
                // after this one, and the same statement would go into onCreate.
                db.execSQL("CREATE TABLE tbl_master(" +
                        "update_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "update_page_key TEXT," +
                        "update_page_name TEXT," +
                        "update_last_date_time TEXT," +
                        "update_flag TEXT)");
        }
    }

    /**
     * The get methods all share this shape: query the whole table, walk the cursor from the first
     * row, build one model per row, close the cursor and return the list. An empty table gives an
     * empty list, never null.
     */
    public ArrayList<SimpleItem> getPrayerServices() {
        ArrayList<SimpleItem> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM prayer_services";
        Cursor cursor = database.rawQuery(query,null);
        // moveToFirst returns false on an empty cursor, so the do-while body runs only when at
        // least one row exists. Without this guard, the body would read column values from a
        // cursor with no current row.
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                SimpleItem item = new SimpleItem();
                // savePrayerServices puts the int from getItemId into a TEXT column, where it is
                // stored as text such as "7" and parsed back to 7 here. A row holding null or
                // non-numeric text makes parseInt throw NumberFormatException, and the whole read
                // fails.
                item.setItemId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ps_type_id"))));
                item.setItemName(cursor.getString(cursor.getColumnIndex("ps_type_name")));
                result.add(item);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Each events_parent row becomes a PushTopic: ep_type_id goes into topicId and ep_type_name
     * into topicName. saveEventParents uses the same pairing, so a row written there reads back
     * into the same fields.
     */
    public ArrayList<PushTopic> getEventParents() {
        ArrayList<PushTopic> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM events_parent";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                PushTopic header = new PushTopic();
                header.setTopicId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ep_type_id"))));
                header.setTopicName(cursor.getString(cursor.getColumnIndex("ep_type_name")));
                result.add(header);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Each language row becomes an ErrorInfo: language_id goes into code and language_name into
     * message. saveMassLanguages writes the same two fields to the same columns.
     */
    public ArrayList<ErrorInfo> getMassLanguages() {
        ArrayList<ErrorInfo> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM mass_timing_grand_parent";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                ErrorInfo language = new ErrorInfo();
                language.setCode(Integer.parseInt(cursor.getString(cursor.getColumnIndex("language_id"))));
                language.setMessage(cursor.getString(cursor.getColumnIndex("language_name")));
                result.add(language);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Each announcement type becomes a PushNotice: announcements_type_id goes into noticeId and
     * announcements_type_name into noticeText. This matches saveAnnouncementTypes.
     */
    public ArrayList<PushNotice> getAnnouncementTypes() {
        ArrayList<PushNotice> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM announcements_parent";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                PushNotice type = new PushNotice();
                type.setNoticeId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("announcements_type_id"))));
                type.setNoticeText(cursor.getString(cursor.getColumnIndex("announcements_type_name")));
                result.add(type);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Four columns map onto PageLink: language_id into sequence, mass_id into pageCount,
     * language_name into name and mass_day into url. saveMassTimingParents uses the same pairing.
     * Both ids must hold numeric text, or parseInt throws.
     */
    public ArrayList<PageLink> getMassTimingParents() {
        ArrayList<PageLink> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM mass_timing_parent";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                PageLink language = new PageLink();
                language.setSequence(Integer.parseInt(cursor.getString(cursor.getColumnIndex("language_id"))));
                language.setPageCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex("mass_id"))));
                language.setName(cursor.getString(cursor.getColumnIndex("language_name")));
                language.setUrl(cursor.getString(cursor.getColumnIndex("mass_day")));
                result.add(language);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Uses the same mapping as getMassTimingParents but reads the push copy of the table. The two
     * tables are filled and cleared separately and can hold different rows.
     */
    public ArrayList<PageLink> getMassTimingPushParents() {
        ArrayList<PageLink> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM mass_timing_push_mesage_parent";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                PageLink language = new PageLink();
                language.setSequence(Integer.parseInt(cursor.getString(cursor.getColumnIndex("language_id"))));
                language.setPageCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex("mass_id"))));
                language.setName(cursor.getString(cursor.getColumnIndex("language_name")));
                language.setUrl(cursor.getString(cursor.getColumnIndex("mass_day")));
                result.add(language);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Each tbl_master row becomes a PushTemplate: update_page_key goes into heading,
     * update_page_name into subheading, update_last_date_time into caption and update_flag into
     * priority. getInt converts stored text such as "1" to 1, and a null or non-numeric flag reads
     * as 0.
     */
    public ArrayList<PushTemplate> getUpdateMasters() {
        ArrayList<PushTemplate> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM tbl_master";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                PushTemplate master = new PushTemplate();
                master.setHeading(cursor.getString(cursor.getColumnIndex("update_page_key")));
                master.setSubheading(cursor.getString(cursor.getColumnIndex("update_page_name")));
                master.setCaption(cursor.getString(cursor.getColumnIndex("update_last_date_time")));
                master.setPriority(cursor.getInt(cursor.getColumnIndex("update_flag")));
                result.add(master);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Each prayers_and_links_parent row becomes a SoundOption: prayer_id goes into soundId and
     * prayer_name into soundName. This matches savePrayerLinkParents.
     */
    public ArrayList<SoundOption> getPrayerLinkParents() {
        ArrayList<SoundOption> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM prayers_and_links_parent";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                SoundOption header = new SoundOption();
                header.setSoundId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("prayer_id"))));
                header.setSoundName(cursor.getString(cursor.getColumnIndex("prayer_name")));
                result.add(header);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Each mass_timing_child row becomes a PromoBanner: language_id goes into sortIndex, mass_id
     * into viewCount, time_from into title, place into imageUrl and notes into linkUrl.
     * saveMassTimings writes the same fields to the same columns.
     */
    public ArrayList<PromoBanner> getMassTimings() {
        ArrayList<PromoBanner> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM mass_timing_child";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                PromoBanner timing = new PromoBanner();
                timing.setSortIndex(Integer.parseInt(cursor.getString(cursor.getColumnIndex("language_id"))));
                timing.setViewCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex("mass_id"))));
                timing.setTitle(cursor.getString(cursor.getColumnIndex("time_from")));
                timing.setImageUrl(cursor.getString(cursor.getColumnIndex("place")));
                timing.setLinkUrl(cursor.getString(cursor.getColumnIndex("notes")));
                result.add(timing);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Uses the same PromoBanner mapping as getMassTimings, but reads
     * mass_timing_push_message_child. That table is filled by saveMassTimingPushMessages.
     */
    public ArrayList<PromoBanner> getMassTimingPushMessages() {
        ArrayList<PromoBanner> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM mass_timing_push_message_child";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                PromoBanner timing = new PromoBanner();
                timing.setSortIndex(Integer.parseInt(cursor.getString(cursor.getColumnIndex("language_id"))));
                timing.setViewCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex("mass_id"))));
                timing.setTitle(cursor.getString(cursor.getColumnIndex("time_from")));
                timing.setImageUrl(cursor.getString(cursor.getColumnIndex("place")));
                timing.setLinkUrl(cursor.getString(cursor.getColumnIndex("notes")));
                result.add(timing);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * ORDER BY on a TEXT column compares characters, not dates, so the rows come out in date order
     * only when the stored strings sort that way, such as year-first with padded fields. For
     * example, "2/5" sorts after "10/5". The date goes into body and the image into footer, the
     * same pairing saveSpecialMassParents uses.
     */
    public ArrayList<PushBanner> getSpecialMassParents() {
        ArrayList<PushBanner> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM special_mass_parent ORDER BY special_mass_date";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                PushBanner mass = new PushBanner();
                mass.setMessageId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("special_mass_parent_id"))));
                mass.setHeader(cursor.getString(cursor.getColumnIndex("special_mass_name")));
                mass.setBody(cursor.getString(cursor.getColumnIndex("special_mass_date")));
                mass.setFooter(cursor.getString(cursor.getColumnIndex("special_mass_image")));
                result.add(mass);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * announcement_child_date goes into title and announcement_purpose into date.
     * saveAnnouncements writes getTitle and getDate to those same columns, so each field comes
     * back where it started.
     */
    public ArrayList<PushMessage> getAnnouncements() {
        ArrayList<PushMessage> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM announcements_child";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                PushMessage announcement = new PushMessage();
                announcement.setMessageId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("announcement_child_type_id"))));
                announcement.setTitle(cursor.getString(cursor.getColumnIndex("announcement_child_date")));
                announcement.setDate(cursor.getString(cursor.getColumnIndex("announcement_purpose")));
                announcement.setBody(cursor.getString(cursor.getColumnIndex("announcement_description")));
                result.add(announcement);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Each events_child row becomes a LinkCard: ec_event_id goes into itemId, ec_event_type_id
     * into count, the date into summary, the name into label, the description into url and the
     * place into imageUrl. saveEvents uses the same pairing.
     */
    public ArrayList<LinkCard> getEvents() {
        ArrayList<LinkCard> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM events_child";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                LinkCard child = new LinkCard();
                child.setItemId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ec_event_id"))));
                child.setCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ec_event_type_id"))));
                child.setSummary(cursor.getString(cursor.getColumnIndex("ec_event_date")));
                child.setLabel(cursor.getString(cursor.getColumnIndex("ec_event_name")));
                child.setUrl(cursor.getString(cursor.getColumnIndex("ec_event_description")));
                child.setImageUrl(cursor.getString(cursor.getColumnIndex("ec_event_place")));
                result.add(child);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Each prayers_and_links_child row becomes a ChannelSetting: prayer_child_id goes into
     * settingId and prayer_description into settingValue. The id is parsed from text, as in the
     * other readers.
     */
    public ArrayList<ChannelSetting> getPrayerLinkChildren() {
        ArrayList<ChannelSetting> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM prayers_and_links_child";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                ChannelSetting option = new ChannelSetting();
                option.setSettingId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("prayer_child_id"))));
                option.setSettingValue(cursor.getString(cursor.getColumnIndex("prayer_description")));
                result.add(option);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Each column feeds the same ContactProfile setter that savePrayerServiceChildren reads it
     * from.
     */
    public ArrayList<ContactProfile> getPrayerServiceChildren() {
        // Of the eleven data columns, only ps_type_child_id is parsed as a number. The other ten
        // are copied as text, and a null column simply sets a null field.
        ArrayList<ContactProfile> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM prayer_service_child";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                ContactProfile service = new ContactProfile();
                service.setRecordId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ps_type_child_id"))));
                service.setFirstName(cursor.getString(cursor.getColumnIndex("ps_type_child_name")));
                service.setLastName(cursor.getString(cursor.getColumnIndex("ps_type_child_language")));
                service.setEmail(cursor.getString(cursor.getColumnIndex("ps_child_days")));
                service.setPhone(cursor.getString(cursor.getColumnIndex("ps_time_from")));
                service.setStreet(cursor.getString(cursor.getColumnIndex("ps_place")));
                service.setCity(cursor.getString(cursor.getColumnIndex("ps_name")));
                service.setState(cursor.getString(cursor.getColumnIndex("ps_note")));
                service.setZipCode(cursor.getString(cursor.getColumnIndex("ps_morning")));
                service.setCountry(cursor.getString(cursor.getColumnIndex("ps_evening")));
                service.setNotes(cursor.getString(cursor.getColumnIndex("ps_time_to")));
                result.add(service);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Each special mass child row becomes a PushRecord: language goes into status, place into
     * kind, time_from into owner and notes into payload. The setters run in a different order from
     * the table's columns, but the pairing matches saveSpecialMassChildren and
     * saveSpecialMassChildFlash.
     */
    public ArrayList<PushRecord> getSpecialMassChildren() {
        ArrayList<PushRecord> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM special_mass_child";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                PushRecord timing = new PushRecord();
                timing.setRecordId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("special_mass_child_id"))));
                timing.setStatus(cursor.getString(cursor.getColumnIndex("special_mas_child_language")));
                timing.setKind(cursor.getString(cursor.getColumnIndex("special_mass_child_place")));
                timing.setOwner(cursor.getString(cursor.getColumnIndex("special_mass_child_time_from")));
                timing.setPayload(cursor.getString(cursor.getColumnIndex("special_mass_child_notes")));
                result.add(timing);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Each confession row yields one MessageTag that holds only its description. An empty
     * confession table gives an empty list.
     */
    public ArrayList<MessageTag> getConfessions() {
        ArrayList<MessageTag> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM confession";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                MessageTag tag = new MessageTag();
                tag.setTag(cursor.getString(cursor.getColumnIndex("confession_description")));
                result.add(tag);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Flattens each contact_us row into three consecutive strings in the order office, postal
     * office, route direction. With two rows the list has six entries, and the second row's route
     * direction sits at index 5. A single row therefore gives indexes 0 to 2.
     */
    public ArrayList<String> getContactUs() {
        ArrayList<String> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM contact_us";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                result.add(cursor.getString(cursor.getColumnIndex("c_parish_office")));
                result.add(cursor.getString(cursor.getColumnIndex("c_postal_office")));
                result.add(cursor.getString(cursor.getColumnIndex("c_route_direction")));
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * notification_id is read with getInt, so stored text such as "42" comes back as 42. The date
     * is returned exactly as stored, with no formatting.
     */
    public ArrayList<PushMessageDetail> getFlashMessages() {
        ArrayList<PushMessageDetail> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT * FROM push_message_flash";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                PushMessageDetail message = new PushMessageDetail();
                message.setMessageId(cursor.getInt(cursor.getColumnIndex("notification_id")));
                message.setTitle(cursor.getString(cursor.getColumnIndex("notification_title")));
                message.setDescription(cursor.getString(cursor.getColumnIndex("notification_description")));
                message.setDate(cursor.getString(cursor.getColumnIndex("notification_date")));
                result.add(message);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * notification_date is a TEXT column. SQLite applies TEXT affinity to the numeric literal, so
     * this matches only rows whose stored text is exactly the decimal digits of date.
     */
    public ArrayList<PushMessageDetail> getMessagesByDate(long date) {
        ArrayList<PushMessageDetail> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        // date is pasted into the SQL as a decimal literal. For example, 1700000000000 produces
        // WHERE notification_date == 1700000000000.
        String query = "SELECT * FROM push_message WHERE notification_date == " + date + " ORDER BY notification_date DESC";
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                PushMessageDetail h = new PushMessageDetail();
                h.setMessageId(cursor.getInt(cursor.getColumnIndex("notification_id")));
                h.setTitle(cursor.getString(cursor.getColumnIndex("notification_title")));
                h.setDescription(cursor.getString(cursor.getColumnIndex("notification_description")));
                // The date is returned as the stored text, unlike getMessagesById, which passes it
                // through formatDate.
                h.setDate(cursor.getString(cursor.getColumnIndex("notification_date")));
                result.add(h);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    public ArrayList<PushMessageDetail> getMessagesBefore(String date) {
        ArrayList<PushMessageDetail> result = new ArrayList<>();
        // a null bound matches no row
        if (date == null) {
            return result;
        }
        SQLiteDatabase database = this.getWritableDatabase();
        // The column and the bound argument are both text, so < compares character by character.
        // "1699" < "1700" holds, but "999" < "1000" does not, so numeric timestamps compare
        // correctly only when they have the same number of digits.
        String query = "SELECT * FROM push_message WHERE notification_date<?";
        Cursor cursor = database.rawQuery(query,new String[] {date});
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                PushMessageDetail h = new PushMessageDetail();
                h.setMessageId(cursor.getInt(cursor.getColumnIndex("notification_id")));
                h.setTitle(cursor.getString(cursor.getColumnIndex("notification_title")));
                h.setDescription(cursor.getString(cursor.getColumnIndex("notification_description")));
                h.setDate(cursor.getString(cursor.getColumnIndex("notification_date")));
                result.add(h);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    public ArrayList<PushMessageDetail> getMessagesById(int messageId) {
        ArrayList<PushMessageDetail> result = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        // Because notification_id is not unique, this can return several rows for one id. If none
        // match, it returns an empty list.
        String query = "SELECT * FROM push_message WHERE notification_id = " + messageId;
        Cursor cursor = database.rawQuery(query,null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                PushMessageDetail h = new PushMessageDetail();
                h.setTitle(cursor.getString(cursor.getColumnIndex("notification_title")));
                h.setDescription(cursor.getString(cursor.getColumnIndex("notification_description")));
                h.setMessageId(cursor.getInt(cursor.getColumnIndex("notification_id")));
                // formatDate expects the stored date to be epoch milliseconds as text. A stored
                // value that is not a whole number makes Long.parseLong throw
                // NumberFormatException, and the read fails.
                h.setDate(formatDate(cursor.getString(cursor.getColumnIndex("notification_date"))));
                result.add(h);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Each id is handled in list order. The method deletes every push_message row with that
     * notification_id and then appends the id to tbl_message_id. The id is recorded even when no
     * row matched, and a repeated id is recorded twice.
     */
    public void deleteMessages(ArrayList<Integer> messageIds) {
        SQLiteDatabase database = this.getWritableDatabase();
        for (int i = 0; i < messageIds.size(); i++) {
            // A null element becomes the string "null", which matches no row. The unboxing for
            // insertMessageId that follows then throws NullPointerException, which stops the
            // remaining ids.
            database.delete("push_message", "notification_id = ?", new String[] {String.valueOf(messageIds.get(i))});
            insertMessageId(messageIds.get(i));
        }
    }

    /**
     * One ContentValues is reused for every row. Each pass puts both keys again, so nothing from
     * the previous row carries over. Each insert is its own statement, so a failure partway leaves
     * the earlier rows saved, and insert signals a failure by returning -1 rather than throwing.
     */
    public void saveEventParents(ArrayList<PushTopic> arrayEventParent) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < arrayEventParent.size() ; i++) {
            values.put("ep_type_id", arrayEventParent.get(i).getTopicId());
            values.put("ep_type_name", arrayEventParent.get(i).getTopicName());
            database.insert("events_parent",null,values);
        }
    }

    /**
     * Returns the row id of the last insert only. That is 0 for an empty list and -1 if that last
     * insert failed; failures of earlier rows do not show in the result.
     */
    public long saveMassLanguages(ArrayList<ErrorInfo> arrayEventParent) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long id = 0;
        for(int i = 0 ; i < arrayEventParent.size() ; i++) {
            values.put("language_id", arrayEventParent.get(i).getCode());
            values.put("language_name", arrayEventParent.get(i).getMessage());
            id = database.insert("mass_timing_grand_parent",null,values);
        }
        return id;
    }

    /**
     * Uses the same pattern as saveEventParents: both keys are put again on every pass, and each
     * element becomes one new row even if its id already exists.
     */
    public void saveAnnouncementTypes(ArrayList<PushNotice> arrayEventParent) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < arrayEventParent.size() ; i++) {
            values.put("announcements_type_id", arrayEventParent.get(i).getNoticeId());
            values.put("announcements_type_name", arrayEventParent.get(i).getNoticeText());
            database.insert("announcements_parent",null,values);
        }
    }

    /**
     * The PageLink fields map to columns as getMassTimingParents reads them back: sequence into
     * language_id, pageCount into mass_id, name into language_name and url into mass_day. The two
     * int fields are stored as text.
     */
    public void saveMassTimingParents(ArrayList<PageLink> arrayEventParent) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < arrayEventParent.size() ; i++) {
            values.put("language_id", arrayEventParent.get(i).getSequence());
            values.put("mass_id", arrayEventParent.get(i).getPageCount());
            values.put("language_name", arrayEventParent.get(i).getName());
            values.put("mass_day", arrayEventParent.get(i).getUrl());
            database.insert("mass_timing_parent",null,values);
        }
    }

    /**
     * Uses the same mapping as saveMassTimingParents, written to the push copy of the table.
     * Neither of the two tables touches the other.
     */
    public void saveMassTimingPushParents(ArrayList<PageLink> arrayEventParent) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < arrayEventParent.size() ; i++) {
            values.put("language_id", arrayEventParent.get(i).getSequence());
            values.put("mass_id", arrayEventParent.get(i).getPageCount());
            values.put("language_name", arrayEventParent.get(i).getName());
            values.put("mass_day", arrayEventParent.get(i).getUrl());
            database.insert("mass_timing_push_mesage_parent",null,values);
        }
    }

    /**
     * Inserting a page key that is already present adds a second row instead of replacing the
     * first. updateMaster and updateFlag then change both rows, while getUpdateFlag reads
     * whichever row the cursor returns first. The return value follows the same last-insert rule
     * as saveMassLanguages.
     */
    public long saveUpdateMasters(ArrayList<PushTemplate> arrayEventParent) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long id = 0;
        for(int i = 0 ; i < arrayEventParent.size() ; i++) {
            values.put("update_page_key", arrayEventParent.get(i).getHeading());
            values.put("update_page_name", arrayEventParent.get(i).getSubheading());
            values.put("update_last_date_time", arrayEventParent.get(i).getCaption());
            values.put("update_flag", arrayEventParent.get(i).getPriority());
            id = database.insert("tbl_master",null,values);
        }
        return id;
    }

    /**
     * Every PromoBanner becomes one mass_timing_child row, using the pairing that getMassTimings
     * reads back. Each pass sets all five keys again, so a field from an earlier element never
     * leaks into a later row.
     */
    public void saveMassTimings(ArrayList<PromoBanner> arrayEventParent) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < arrayEventParent.size() ; i++) {
            values.put("language_id", arrayEventParent.get(i).getSortIndex());
            values.put("mass_id", arrayEventParent.get(i).getViewCount());
            values.put("time_from", arrayEventParent.get(i).getTitle());
            values.put("place", arrayEventParent.get(i).getImageUrl());
            values.put("notes", arrayEventParent.get(i).getLinkUrl());
            database.insert("mass_timing_child",null,values);
        }
    }

    /**
     * Uses the same columns and pairing as saveMassTimings, but the target is
     * mass_timing_push_message_child.
     */
    public void saveMassTimingPushMessages(ArrayList<PromoBanner> arrayEventParent) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < arrayEventParent.size() ; i++) {
            values.put("language_id", arrayEventParent.get(i).getSortIndex());
            values.put("mass_id", arrayEventParent.get(i).getViewCount());
            values.put("time_from", arrayEventParent.get(i).getTitle());
            values.put("place", arrayEventParent.get(i).getImageUrl());
            values.put("notes", arrayEventParent.get(i).getLinkUrl());
            database.insert("mass_timing_push_message_child",null,values);
        }
    }

    /**
     * footer is stored as the image and body as the date. getSpecialMassParents reverses this
     * pairing, so it also sorts by what was passed in as body.
     */
    public void saveSpecialMassParents(ArrayList<PushBanner> arrayEventParent) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < arrayEventParent.size() ; i++) {
            values.put("special_mass_parent_id", arrayEventParent.get(i).getMessageId());
            values.put("special_mass_name", arrayEventParent.get(i).getHeader());
            values.put("special_mass_image", arrayEventParent.get(i).getFooter());
            values.put("special_mass_date", arrayEventParent.get(i).getBody());
            database.insert("special_mass_parent",null,values);
        }
    }

    public void prepareSpecialMassParents(ArrayList<PushBanner> arrayEventParent) {
        // Opening the database here still runs onCreate or onUpgrade if the file is new or older
        // than version 3.
        this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // builds the values but never inserts them
        for(int i = 0 ; i < arrayEventParent.size() ; i++) {
            values.put("special_mass_parent_id", arrayEventParent.get(i).getMessageId());
            values.put("special_mass_name", arrayEventParent.get(i).getHeader());
            values.put("special_mass_image", arrayEventParent.get(i).getFooter());
            values.put("special_mass_date", arrayEventParent.get(i).getBody());
        }
    }

    /**
     * Uses the same column pairing as saveSpecialMassChildren, written to the flash table.
     * clearSpecialMassChildFlash empties that table without touching special_mass_child.
     */
    public void saveSpecialMassChildFlash(ArrayList<PushRecord> arraychild) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < arraychild.size() ; i++) {
            values.put("special_mass_child_id", arraychild.get(i).getRecordId());
            values.put("special_mas_child_language", arraychild.get(i).getStatus());
            values.put("special_mass_child_place", arraychild.get(i).getKind());
            values.put("special_mass_child_time_from", arraychild.get(i).getOwner());
            values.put("special_mass_child_notes", arraychild.get(i).getPayload());
            database.insert("special_mass_child_flash",null,values);
        }
    }

    /**
     * title goes into announcement_child_date and date into announcement_purpose, the pairing
     * getAnnouncements reverses. The int id is stored as text.
     */
    public void saveAnnouncements(ArrayList<PushMessage> arrayChild) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < arrayChild.size() ; i++) {
            values.put("announcement_child_type_id", arrayChild.get(i).getMessageId());
            values.put("announcement_child_date", arrayChild.get(i).getTitle());
            values.put("announcement_purpose", arrayChild.get(i).getDate());
            values.put("announcement_description", arrayChild.get(i).getBody());
            database.insert("announcements_child",null,values);
        }
    }

    /**
     * status is stored as the language, kind as the place, owner as the start time and payload as
     * the notes. getSpecialMassChildren reads them back into the same fields.
     */
    public void saveSpecialMassChildren(ArrayList<PushRecord> arraychild) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < arraychild.size() ; i++) {
            values.put("special_mass_child_id", arraychild.get(i).getRecordId());
            values.put("special_mas_child_language", arraychild.get(i).getStatus());
            values.put("special_mass_child_place", arraychild.get(i).getKind());
            values.put("special_mass_child_time_from", arraychild.get(i).getOwner());
            values.put("special_mass_child_notes", arraychild.get(i).getPayload());
            database.insert("special_mass_child",null,values);
        }
    }

    /**
     * Every SoundOption becomes one prayers_and_links_parent row. soundId is stored as text, and
     * getPrayerLinkParents parses it back.
     */
    public void savePrayerLinkParents(ArrayList<SoundOption> arrayEventParent) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < arrayEventParent.size() ; i++) {
            values.put("prayer_id", arrayEventParent.get(i).getSoundId());
            values.put("prayer_name", arrayEventParent.get(i).getSoundName());
            database.insert("prayers_and_links_parent",null,values);
        }
    }

    public void savePrayerLinkChildren(ArrayList<ChannelSetting> arrayEventParent) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < arrayEventParent.size() ; i++) {
            values.put("prayer_child_id", arrayEventParent.get(i).getSettingId());
            values.put("prayer_description", arrayEventParent.get(i).getSettingValue());
            // Logs each new row id under the tag Prayer&Links. A logged -1 means that insert
            // failed while the loop went on.
            long val = database.insert("prayers_and_links_child",null,values);
            Log.i("Prayer&Links", String.valueOf(val));
        }
    }

    /**
     * Every SimpleItem becomes one prayer_services row with its id and name. getPrayerServices
     * parses the id back from text.
     */
    public void savePrayerServices(ArrayList<SimpleItem> arrayChild) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < arrayChild.size() ; i++) {
            values.put("ps_type_id", arrayChild.get(i).getItemId());
            values.put("ps_type_name", arrayChild.get(i).getItemName());
            database.insert("prayer_services",null,values);
        }
    }

    /**
     * Writes the eleven ContactProfile fields in the order getPrayerServiceChildren reads them.
     * Changing one side means changing the other, or fields come back swapped.
     */
    public void savePrayerServiceChildren(ArrayList<ContactProfile> arrayChild) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < arrayChild.size() ; i++) {
            values.put("ps_type_child_id", arrayChild.get(i).getRecordId());
            values.put("ps_type_child_name", arrayChild.get(i).getFirstName());
            values.put("ps_type_child_language", arrayChild.get(i).getLastName());
            values.put("ps_child_days", arrayChild.get(i).getEmail());
            values.put("ps_time_from", arrayChild.get(i).getPhone());
            values.put("ps_place", arrayChild.get(i).getStreet());
            values.put("ps_name", arrayChild.get(i).getCity());
            values.put("ps_note", arrayChild.get(i).getState());
            values.put("ps_morning", arrayChild.get(i).getZipCode());
            values.put("ps_evening", arrayChild.get(i).getCountry());
            values.put("ps_time_to", arrayChild.get(i).getNotes());
            database.insert("prayer_service_child",null,values);
        }
    }

    /**
     * Only the tag is stored, so each confession row has just its description set. An empty list
     * inserts nothing.
     */
    public void saveConfessions(ArrayList<MessageTag> arrayChild) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < arrayChild.size() ; i++) {
            values.put("confession_description", arrayChild.get(i).getTag());
            database.insert("confession",null,values);
        }
    }

    /**
     * Inserts one row per call without removing the old one. Two calls without clearContactUs in
     * between make getContactUs return six strings instead of three.
     */
    public void saveContactUs(String office,String po,String rd) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("c_parish_office", office);
        values.put("c_postal_office", po);
        values.put("c_route_direction", rd);
        database.insert("contact_us",null,values);
    }

    /**
     * Every LinkCard becomes one events_child row. The summary goes into the DATE-declared column,
     * so a summary that looks like a number is stored as a number.
     */
    public void saveEvents(ArrayList<LinkCard> arrayChild) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < arrayChild.size() ; i++) {
            values.put("ec_event_id", arrayChild.get(i).getItemId());
            values.put("ec_event_type_id", arrayChild.get(i).getCount());
            values.put("ec_event_date", arrayChild.get(i).getSummary());
            values.put("ec_event_name", arrayChild.get(i).getLabel());
            values.put("ec_event_description", arrayChild.get(i).getUrl());
            values.put("ec_event_place", arrayChild.get(i).getImageUrl());
            database.insert("events_child",null,values);
        }
    }

    /**
     * Sets the last date time and flag on every row whose update_page_key equals the heading. The
     * subheading is left unchanged. If two rows share the key "events", update returns 2 and the
     * method returns true; if no row matches, it returns false.
     */
    public boolean updateMaster(PushTemplate message) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("update_last_date_time", message.getCaption());
        values.put("update_flag", message.getPriority());
        // a null key matches no row
        if (message.getHeading() == null) {
            return false;
        }
        return database.update("tbl_master", values, "update_page_key=?", new String[] {message.getHeading()}) > 0;
    }

    /**
     * Sets the flag on every row with key pageKey. Returns false when no row has that key.
     */
    public boolean updateFlag(int flag, String pageKey) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The int flag is stored as text in update_flag; for example, 1 becomes "1". getUpdateFlag
        // and getUpdateMasters read it back as 1 through getInt.
        values.put("update_flag", flag);
        // a null key matches no row
        if (pageKey == null) {
            return false;
        }
        return database.update("tbl_master", values, "update_page_key = ?", new String[] {pageKey}) > 0;
    }

    /**
     * Each message becomes its own push_message row, and the new row id is logged under the tag
     * PM. Saving a message that is already stored leaves two rows with the same notification_id.
     */
    public void saveMessages(ArrayList<PushMessageDetail> messages) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < messages.size() ; i++) {
            values.put("notification_id", messages.get(i).getMessageId());
            values.put("notification_title", messages.get(i).getTitle());
            values.put("notification_description", messages.get(i).getDescription());
            values.put("notification_date", messages.get(i).getDate());
            long value = database.insert("push_message",null,values);
            Log.i("PM",String.valueOf(value));
        }
    }

    /**
     * Uses the same column pairing as saveMessages, written to push_message_flash, which
     * getFlashMessages reads in full.
     */
    public void saveFlashMessages(ArrayList<PushMessageDetail> messages) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for(int i = 0 ; i < messages.size() ; i++) {
            values.put("notification_id", messages.get(i).getMessageId());
            values.put("notification_title", messages.get(i).getTitle());
            values.put("notification_description", messages.get(i).getDescription());
            values.put("notification_date", messages.get(i).getDate());
            database.insert("push_message_flash",null,values);
        }
    }

    /**
     * Deleting with a null where clause removes every row but leaves tbl_message_id alone. Because
     * the table uses AUTOINCREMENT, new rows keep taking ids above the highest ever used rather
     * than restarting at 1.
     */
    public void clearMessages() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("push_message",null,null);
    }

    /**
     * Each clear method empties exactly one table. Clearing a parent table leaves its child
     * table's rows in place, and the reverse is also true.
     */
    public void clearMassLanguages() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("mass_timing_grand_parent",null,null);
    }

    /**
     * Removes only the event children. events_parent is emptied separately by clearEventParents.
     */
    public void clearEvents() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("events_child",null,null);
    }

    public void clearContactUs() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("contact_us",null,null);
    }

    public void clearConfessions() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("confession",null,null);
    }

    /**
     * Removes only special_mass_parent. Its children, and the flash copies, have their own clear
     * methods.
     */
    public void clearSpecialMassParents() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("special_mass_parent",null,null);
    }

    public void clearSpecialMassParentFlash() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("special_mass_parent_flash",null,null);
    }

    public void clearSpecialMassChildren() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("special_mass_child",null,null);
    }

    public void clearSpecialMassChildFlash() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("special_mass_child_flash",null,null);
    }

    public void clearAnnouncements() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("announcements_child",null,null);
    }

    public void clearEventParents() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("events_parent",null,null);
    }

    public void clearFlashMessages() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("push_message_flash",null,null);
    }

    public void clearMassTimingParents() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("mass_timing_parent",null,null);
    }

    public void clearMassTimingPushMessages() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("mass_timing_push_message_child",null,null);
    }

    public void clearAnnouncementTypes() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("announcements_parent",null,null);
    }

    public void clearMassTimings() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("mass_timing_child",null,null);
    }

    public void clearPrayerLinkParents() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("prayers_and_links_parent",null,null);
    }

    public void clearPrayerLinkChildren() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("prayers_and_links_child",null,null);
    }

    public void clearMassTimingPushParents() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("mass_timing_push_mesage_parent",null,null);
    }

    public void clearPrayerServices() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("prayer_services",null,null);
    }

    public void clearPrayerServiceChildren() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("prayer_service_child",null,null);
    }

    /**
     * Records a deleted message id in tbl_message_id. deleteMessages calls it once per id, whether
     * or not a row was deleted.
     */
    private void insertMessageId(int messageId) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("message_id", messageId);
        database.insert("tbl_message_id",null,values);
    }

    /**
     * DatabaseUtils.queryNumEntries runs a SELECT COUNT(*) on the named table, and a table that
     * does not exist makes it throw. The database is closed afterwards, so the next call to any
     * method in this class reopens it through getWritableDatabase.
     */
    public long countRows(String tableName) {
        SQLiteDatabase database = this.getReadableDatabase();
        long rowCount = DatabaseUtils.queryNumEntries(database, tableName);
        database.close();
        return rowCount;
    }

    /**
     * Returns the flag from the first row the cursor gives for pageKey. It returns 0 when no row
     * has that key, so a missing key and a stored flag of 0 give the same result.
     */
    public int getUpdateFlag(String pageKey) {
        String query = "SELECT update_flag FROM tbl_master WHERE update_page_key = ?";
        SQLiteDatabase database = this.getWritableDatabase();
        // a null key matches no row
        if (pageKey == null) {
            return 0;
        }
        // try-with-resources closes the cursor on both return paths and also when getInt throws.
        try (Cursor cursor = database.rawQuery(query,new String[] {pageKey})) {
            if(cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("update_flag"));
            }else {
                return 0;
            }
        }
    }

    /**
     * Turns epoch-millisecond text into a day/month/year string in the device's default time zone
     * and locale. For example, "86400000" is one day after the epoch and formats as 02/01/1970 in
     * a UTC zone. A null or non-numeric date makes Long.parseLong throw NumberFormatException.
     */
    private String formatDate(String date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(date));
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return formatter.format(cal.getTime());
    }
}
