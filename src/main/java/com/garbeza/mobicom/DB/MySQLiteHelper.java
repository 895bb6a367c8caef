/*
 * Creates and versions the app's local SQLite file, keeping one helper per process so every caller
 * shares the same helper and the database handle it caches. getInstance builds the helper on first
 * use. SQLiteOpenHelper then calls onCreate the first time the file is opened, and onUpgrade when
 * the stored version is below DATABASE_VERSION. onCreate issues one CREATE TABLE IF NOT EXISTS per
 * table, so onUpgrade reuses it to add any table an older file lacks. Most tables key their rows
 * on a uid, id, timestamp or date-time text column, while the preferences and pack tables have no
 * key.
 */
package com.garbeza.mobicom.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public class MySQLiteHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 3;

    // Database Name
    public static final String DATABASE_NAME = "callo.db";
    /**
     * Within this class only checkDataBase reads this absolute directory; the helper's constructor
     * receives just DATABASE_NAME.
     */
    public static final String DATABASE_PATH = "/data/data/com.garbeza.callo/databases/";

    /**
     * Context from the first getInstance call; it stays referenced for as long as the singleton
     * lives.
     */
    private final Context myContext;
    /**
     * Process-wide instance, created lazily and never reset, so later calls ignore whatever
     * context they pass.
     */
    private static MySQLiteHelper sAppDbHelper = null;

    /**
     * Private so callers must go through getInstance. Passing null as the cursor factory makes
     * queries return the default cursor type.
     */
    private MySQLiteHelper(Context context) {

        //3rd argument to be passed is CursorFactory instance
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
    }

    /**
     * synchronized so two threads calling at once cannot each build a helper. The first caller's
     * context wins: if an Activity is passed first, it stays held even when a later call passes
     * the application context.
     */
    public static synchronized MySQLiteHelper getInstance(Context context) {
        if (sAppDbHelper == null) {
            sAppDbHelper = new MySQLiteHelper(context);
        }
        return sAppDbHelper;
    }

    /**
     * Reports whether a file exists at DATABASE_PATH + DATABASE_NAME by asking the file system
     * only. It does not open or validate the database, so any file at that path, even an empty
     * one, yields true.
     */
    private boolean checkDataBase() {

        try {
            String myPath = DATABASE_PATH + DATABASE_NAME;
            File file = new File(myPath);
            boolean fileExist = file.exists();
            if (fileExist) {
                return true;
            } else {
                // database does't exist yet.
                return false;
            }

        } catch (SQLiteException e) {

            //database doesn't exist yet.

        }

        return false;
    }

    //////////Create All tables \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
    @Override
    public void onCreate(SQLiteDatabase db) {
        //************** CREATE CALLO APP PREFERENCES TABLE *********************//
        String callo_app_preferences_table = "CREATE TABLE IF NOT EXISTS CalloAppPreferences" + "("
                + "callingServerPort text," + "callingServerIp char," + "shortCode text,"
                + "demoshortCode text," + "notificationEnabled INTEGER,"
                + "recordingsEnabled INTEGER," + "hideMsisdn INTEGER,"
                + "magicCallshortCode text," + "feedbackUrl text"
                + ")";
        // SQLite gives the char column TEXT affinity, the same as text, and the INTEGER columns
        // hold flags as numbers. This table has no key, so repeated inserts add rows rather than
        // replace one.
        db.execSQL(callo_app_preferences_table);
        //************** CREATE CALLO VOICE DATA TABLE *********************//
        String callo_voice_data_table = "CREATE TABLE IF NOT EXISTS CalloVoiceData" + "("
                + "voice_name text," + "voice_uid text primary key,"
                + "voice_code text," + "voice_type text,"
                + "voice_short_code text," + "voice_default_price text,"
                + "voice_default_price_currency text," + "voice_default_frequency text,"
                + "voice_f_range_start text," + "voice_f_range_end text,"
                + "voice_like_count text," + "voice_status text,"
                + "voice_image_url text," + "voice_liked text,"
                + "description text," + "audioSampleUrl text,"
                + "VoiceImageDownloaded INTEGER," + "priority INTEGER"
                + ")";
        // voice_uid is the key, so inserting a second row with an existing uid violates the
        // constraint unless the caller asks for replace or ignore on conflict.
        db.execSQL(callo_voice_data_table);

        //************** CREATE CALLO AMBIANCE SOUND TABLE *********************//
        String callo_ambiance_data_table = "CREATE TABLE IF NOT EXISTS CalloAmbianceData" + "("
                + "ambianceSound_name text," + "ambianceSound_uid text primary key,"
                + "ambianceSound_code text," + "ambianceSound_type text,"
                + "ambianceSound_short_code text," + "ambianceSound_default_price text,"
                + "ambianceSound_default_price_currency text," + "ambianceSound_like_count text,"
                + "ambianceSound_status text," + "ambianceSound_image_url text,"
                + "ambianceSound_liked text," + "ambianceSound_sound_url text,"
                + "ambianceSound_default_frequency text," + "description text,"
                + "audioSampleUrl text," + "isAmbianceImageDownloaded INTEGER"
                + ")";
        db.execSQL(callo_ambiance_data_table);

        //************** CREATE CALLO TRICKS TABLE *********************//
        String callo_tricks_data_table = "CREATE TABLE IF NOT EXISTS CalloTricksData" + "("
                + "trick_name text," + "trick_uid text primary key,"
                + "trick_code text," + "trick_type text,"
                + "trick_short_code text," + "trick_default_price text,"
                + "trick_default_frequency text," + "trick_default_price_currency text,"
                + "trick_like_count text," + "trick_status text,"
                + "trick_image_url text," + "trick_liked text,"
                + "trick_audio_url text," + "description text,"
                + "audioSampleUrl text"
                + ")";
        db.execSQL(callo_tricks_data_table);

        //************** CREATE CALLO EMOTICON TABLE *********************//
        String callo_emoticon_data_table = "CREATE TABLE IF NOT EXISTS CalloEmoticonData" + "("
                + "emoticon_uid text primary key,"
                + "emoticon_name text,"
                + "emoticon_code text," + "emoticon_type text,"
                + "emoticon_short_code text," + "emoticon_default_price text,"
                + "emoticon_default_price_currency text," + "emoticon_status text,"
                + "emoticon_image_url text," + "emoticon_sound_url text"
                + ")";
        db.execSQL(callo_emoticon_data_table);

        //************** CREATE CALLO VOICE INTRO TABLE *********************//
        String callo_voice_intro_data_table = "CREATE TABLE IF NOT EXISTS CalloVoiceIntroData" + "("
                + "voiceintro_name text," + "voiceintro_uid text primary key,"
                + "voiceintro_code text," + "voiceintro_type text,"
                + "voiceintro_short_code text," + "voiceintro_default_price text,"
                + "voiceintro_default_frequency text," + "voiceintro_default_price_currency text,"
                + "voiceintro_like_count text," + "voiceintro_status text,"
                + "voiceintro_image_url text," + "voiceintro_liked text,"
                + "voiceintro_audio_url text," + "description text,"
                + "audioSampleUrl text"
                + ")";
        db.execSQL(callo_voice_intro_data_table);

        //************** CREATE CALLO Pack INFO TABLE *********************//
        String calloPackInfoTable = "CREATE TABLE IF NOT EXISTS CalloPackInfo" + "("
                + "itemName text," + "packInfo text,"
                + "packPrice text," + "validity text,"
                + "currency text," + "inAppid text,"
                + "inAppPrice text," + "showconfirmation text,"
                + "tnc text," + "packType text"
                + ")";
        // Unlike the catalogue tables, pack rows have no key column, so identical rows can coexist
        // after repeated inserts.
        db.execSQL(calloPackInfoTable);

        //************** CREATE CALLO FAQ TABLE *********************//
        String calloFAQTable = "CREATE TABLE IF NOT EXISTS CalloFAQ" + "("
                + "id text primary key," + "question text,"
                + "answer text"
                + ")";
        db.execSQL(calloFAQTable);

        //************** CREATE CALLO Recording TABLE *********************//
        String calloRecordings = "CREATE TABLE IF NOT EXISTS CalloRecordings" + "("
                + "filename text," + "recordingDateTime text primary key,"
                + "recordingDuration text," + "recordingSize text,"
                + "recordingdownloadURL text," + "deleteURL text,"
                + "bPartyNo text," + "cover_img text," + "item_name text"
                + ")";
        // Recordings are keyed by their date-time text, so two recordings with the same value
        // cannot both be stored.
        db.execSQL(calloRecordings);

        //************** CREATE CALLO spotlight TABLE *********************//
        String calloSpotlight = "CREATE TABLE IF NOT EXISTS CalloSpotlight" + "("
                + "filename text," + "share_dateTime text,"
                + "share_country text," + "type text,"
                + "caption text," + "downloadUrl text,"
                + "like_count text," + "liked text,"
                + "uid text primary key," + "description text," + "audioSampleUrl text"
                + ")";

        db.execSQL(calloSpotlight);

        //************** CREATE CALL HISTORY TABLE *********************//
        String callHistory = "CREATE TABLE IF NOT EXISTS CallHistory" + "("
                + "callLogId text," + "msisdn text,"
                + "userName text," + "userImage text,"
                + "duration text," + "createdDate text,"
                + "timeStamp text primary key," + "demoCall INTEGER,"
                + "callType text," + "callTime text"
                + ")";
        // Call history rows are keyed by timeStamp rather than callLogId, so callLogId may repeat
        // while each timestamp must be unique.
        db.execSQL(callHistory);

        //************** CREATE CALLO TRENDINGS TABLE *********************//
        String calloTrendingRecords = "CREATE TABLE IF NOT EXISTS CalloTrendings" + "("
                //ITEM INFO
                + "name text," + "uid text primary key,"
                + "code text," + "type text,"
                + "default_price text," + "default_price_currency text,"
                + "like_count text," + "status text,"
                + "image_url text," + "liked text,"
                + "audio_url text," + "default_frequency text,"
                + "description text," + "audioSampleUrl text,"
                + "isTrendingDownloaded INTEGER"
                + ")";
        // SQLiteOpenHelper runs onCreate inside one transaction, so a failure in any statement
        // rolls back every table created before it.
        db.execSQL(calloTrendingRecords);
    }

    /**
     * Re-runs onCreate. Because each statement is IF NOT EXISTS, tables already in the old file
     * keep their columns and rows, and only missing tables are created. For example, opening a
     * version 2 file runs this with oldVersion 2 and newVersion 3.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
        // Logged at error level under the DB version tag, with the version the file had before the
        // upgrade.
        Log.e("DB version", ">>>" + oldVersion);
    }
}
