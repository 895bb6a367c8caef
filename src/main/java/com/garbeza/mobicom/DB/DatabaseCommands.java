/*
 * Persists the app's settings, catalogue lists, FAQs and call history in SQLite and rebuilds model
 * objects from them. Each write method copies model getters into ContentValues under fixed column
 * names. Each read method walks a cursor and copies the same columns back through setters, so a
 * column renamed on one side must be renamed on the other. Catalogue and history writes go through
 * replace, like updates through updateLike, and reads through query plus text. Nothing is cached:
 * every call uses the database the helper hands out at that moment.
 */
package com.garbeza.mobicom.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbeza.mobicom.Model.CalloAmbianceSoundData;
import com.garbeza.mobicom.Model.CalloAppPrefrences;
import com.garbeza.mobicom.Model.CalloCallHistoryData;
import com.garbeza.mobicom.Model.CalloEmoticonData;
import com.garbeza.mobicom.Model.CalloFaqModel;
import com.garbeza.mobicom.Model.CalloTricksData;
import com.garbeza.mobicom.Model.CalloVoiceData;
import com.garbeza.mobicom.Model.CalloVoiceIntroData;
import com.garbeza.mobicom.Utils.CalloConstants;

import java.util.ArrayList;

/**
 * Reads and writes the app's tables through the one MySQLiteHelper. Catalogue rows are keyed by
 * their uid, so storing an item again replaces its row.
 */
public class DatabaseCommands {

    /**
     * Shared by every method. Databases are fetched from it on each call rather than kept, so this
     * object holds no open database or cursor between calls.
     */
    private final MySQLiteHelper helper;

    public DatabaseCommands(Context context) {
        // Obtains the helper through its static getInstance and passes the given context on.
        helper = MySQLiteHelper.getInstance(context);
    }

    /**
     * Writes one row under SQLite's conflict-replace rule. When the values clash with a stored row
     * on a unique or primary key, that row is deleted and the new one inserted; without a clash it
     * is a plain insert. Columns left out of values take their defaults in the new row, not the
     * old row's values.
     */
    private void replace(String table, ContentValues values) {
        helper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Selects every column of every row, with no filter. orderBy becomes the ORDER BY text, and
     * null leaves the row order to SQLite. The caller owns the returned cursor and must close it,
     * which every reader here does with try-with-resources.
     */
    private Cursor query(String table, String orderBy) {
        return helper.getReadableDatabase().query(table, null, null, null, null, null, orderBy);
    }

    /**
     * Reads the named column of the current row as a string. An unknown column name throws
     * IllegalArgumentException instead of giving index -1, so a schema mismatch fails at once.
     */
    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Builds the column names from the prefix: prefix "trick" sets trick_like_count and
     * trick_liked in rows whose trick_uid equals uid. It only changes rows that already exist, so
     * an unknown uid updates nothing and inserts nothing. Both values are written exactly as
     * passed, with no arithmetic on the count.
     */
    private void updateLike(String table, String prefix, String uid, String likeCount, String liked) {
        ContentValues values = new ContentValues();
        values.put(prefix + "_like_count", likeCount);
        values.put(prefix + "_liked", liked);
        helper.getWritableDatabase().update(table, values, prefix + "_uid = ?", new String[]{uid});
    }

    /**
     * Keeps one row: the previous preferences are replaced.
     */
    public void insert_into_preferences_table(CalloAppPrefrences prefrences) {
        // The three booleans are stored as 1 or 0 because SQLite has no boolean column type;
        // getAppPreferences turns them back by comparing with 1.
        ContentValues values = new ContentValues();
        values.put("callingServerPort", prefrences.getCallingServerPort());
        values.put("callingServerIp", prefrences.getCallingServerIp());
        values.put("shortCode", prefrences.getPrankShortCode());
        values.put("demoshortCode", prefrences.getEchoShortCode());
        values.put("notificationEnabled", prefrences.isNotificationEnabled() ? 1 : 0);
        values.put("recordingsEnabled", prefrences.isRecordingsEnabled() ? 1 : 0);
        values.put("hideMsisdn", prefrences.isHideMsisdn() ? 1 : 0);
        values.put("magicCallshortCode", prefrences.getMagicCallShortCode());
        values.put("feedbackUrl", prefrences.getMagicCallfeedbackUrl());
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and insert share one transaction, so a failed insert rolls back the delete
        // and the old row survives. endTransaction in finally commits only if
        // setTransactionSuccessful was reached.
        db.beginTransaction();
        try {
            db.delete(CalloConstants.TABLE_PREFERENCES, null, null);
            db.insert(CalloConstants.TABLE_PREFERENCES, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * An empty object when appData has not been stored yet.
     */
    public CalloAppPrefrences getAppPreferences() {
        CalloAppPrefrences prefrences = new CalloAppPrefrences();
        // Only the first row is read, which matches the single row the insert method keeps.
        // Try-with-resources closes the cursor even when a missing column throws partway through.
        try (Cursor cursor = query(CalloConstants.TABLE_PREFERENCES, null)) {
            if (cursor.moveToFirst()) {
                prefrences.setCallingServerPort(text(cursor, "callingServerPort"));
                prefrences.setCallingServerIp(text(cursor, "callingServerIp"));
                prefrences.setPrankShortCode(text(cursor, "shortCode"));
                prefrences.setEchoShortCode(text(cursor, "demoshortCode"));
                // Any stored integer other than 1, including 0, reads as false.
                prefrences.setNotificationEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("notificationEnabled")) == 1);
                prefrences.setRecordingsEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("recordingsEnabled")) == 1);
                prefrences.setHideMsisdn(cursor.getInt(cursor.getColumnIndexOrThrow("hideMsisdn")) == 1);
                prefrences.setMagicCallShortCode(text(cursor, "magicCallshortCode"));
                prefrences.setMagicCallfeedbackUrl(text(cursor, "feedbackUrl"));
            }
        }
        return prefrences;
    }

    public void insert_into_voice_table(ArrayList<CalloVoiceData> voices) {
        // Each voice is written on its own, not inside one shared transaction, so if one write
        // throws, the voices before it stay stored. Voices missing from the list are never
        // removed, and an empty list writes nothing.
        for (CalloVoiceData voice : voices) {
            ContentValues values = new ContentValues();
            values.put("voice_name", voice.getVoice_name());
            values.put("voice_uid", voice.getVoice_uid());
            values.put("voice_code", voice.getVoice_code());
            values.put("voice_type", voice.getVoice_type());
            values.put("voice_short_code", voice.getVoice_short_code());
            values.put("voice_default_price", voice.getVoice_default_price());
            values.put("voice_default_price_currency", voice.getVoice_default_price_currency());
            values.put("voice_default_frequency", voice.getVoice_default_frequency());
            values.put("voice_f_range_start", voice.getVoice_f_range_start());
            values.put("voice_f_range_end", voice.getVoice_f_range_end());
            values.put("voice_like_count", voice.getVoice_like_count());
            values.put("voice_status", voice.getVoice_status());
            values.put("voice_image_url", voice.getVoice_image_url());
            values.put("voice_liked", voice.getVoice_liked());
            values.put("description", voice.getDescription());
            values.put("audioSampleUrl", voice.getAudioSampleUrl());
            // getVoices sorts on this column, so changing what is written here changes the order
            // it returns.
            values.put("priority", voice.getPriority());
            replace(CalloConstants.TABLE_VOICE, values);
        }
    }

    /**
     * Voices in their priority order.
     */
    public ArrayList<CalloVoiceData> getVoices() {
        ArrayList<CalloVoiceData> voices = new ArrayList<>();
        // Sorted ascending by SQLite, in which NULL sorts before any value, so rows with no
        // priority come first.
        try (Cursor cursor = query(CalloConstants.TABLE_VOICE, "priority")) {
            // The cursor starts before the first row, so moveToNext visits every row. On an empty
            // table it returns false at once and the list stays empty.
            while (cursor.moveToNext()) {
                CalloVoiceData voice = new CalloVoiceData();
                voice.setVoice_name(text(cursor, "voice_name"));
                voice.setVoice_uid(text(cursor, "voice_uid"));
                voice.setVoice_code(text(cursor, "voice_code"));
                voice.setVoice_type(text(cursor, "voice_type"));
                voice.setVoice_short_code(text(cursor, "voice_short_code"));
                voice.setVoice_default_price(text(cursor, "voice_default_price"));
                voice.setVoice_default_price_currency(text(cursor, "voice_default_price_currency"));
                voice.setVoice_default_frequency(text(cursor, "voice_default_frequency"));
                voice.setVoice_f_range_start(text(cursor, "voice_f_range_start"));
                voice.setVoice_f_range_end(text(cursor, "voice_f_range_end"));
                voice.setVoice_like_count(text(cursor, "voice_like_count"));
                voice.setVoice_status(text(cursor, "voice_status"));
                voice.setVoice_image_url(text(cursor, "voice_image_url"));
                voice.setVoice_liked(text(cursor, "voice_liked"));
                voice.setDescription(text(cursor, "description"));
                voice.setAudioSampleUrl(text(cursor, "audioSampleUrl"));
                voice.setPriority(text(cursor, "priority"));
                voices.add(voice);
            }
        }
        return voices;
    }

    public void insert_into_ambiance_table(ArrayList<CalloAmbianceSoundData> ambiances) {
        // Written one item at a time like the voices. Ambiance rows absent from the list are kept.
        for (CalloAmbianceSoundData ambiance : ambiances) {
            ContentValues values = new ContentValues();
            values.put("ambianceSound_name", ambiance.getAmbianceSound_name());
            values.put("ambianceSound_uid", ambiance.getAmbianceSound_uid());
            values.put("ambianceSound_code", ambiance.getAmbianceSound_code());
            values.put("ambianceSound_type", ambiance.getAmbianceSound_type());
            values.put("ambianceSound_short_code", ambiance.getAmbianceSound_short_code());
            values.put("ambianceSound_default_price", ambiance.getAmbianceSound_default_price());
            values.put("ambianceSound_default_price_currency", ambiance.getAmbianceSound_default_price_currency());
            values.put("ambianceSound_like_count", ambiance.getAmbianceSound_like_count());
            values.put("ambianceSound_status", ambiance.getAmbianceSound_status());
            values.put("ambianceSound_image_url", ambiance.getAmbianceSound_image_url());
            values.put("ambianceSound_liked", ambiance.getAmbianceSound_liked());
            values.put("ambianceSound_sound_url", ambiance.getAmbianceSound_sound_url());
            values.put("ambianceSound_default_frequency", ambiance.getAmbianceSound_default_frequency());
            values.put("audioSampleUrl", ambiance.getAudioSampleUrl());
            replace(CalloConstants.TABLE_AMBIANCE, values);
        }
    }

    public ArrayList<CalloAmbianceSoundData> getAmbianceSoundData() {
        ArrayList<CalloAmbianceSoundData> ambiances = new ArrayList<>();
        // No ORDER BY is given, so the list follows whatever order SQLite returns; a caller that
        // needs an order must sort it.
        try (Cursor cursor = query(CalloConstants.TABLE_AMBIANCE, null)) {
            while (cursor.moveToNext()) {
                CalloAmbianceSoundData ambiance = new CalloAmbianceSoundData();
                ambiance.setAmbianceSound_name(text(cursor, "ambianceSound_name"));
                ambiance.setAmbianceSound_uid(text(cursor, "ambianceSound_uid"));
                ambiance.setAmbianceSound_code(text(cursor, "ambianceSound_code"));
                ambiance.setAmbianceSound_type(text(cursor, "ambianceSound_type"));
                ambiance.setAmbianceSound_short_code(text(cursor, "ambianceSound_short_code"));
                ambiance.setAmbianceSound_default_price(text(cursor, "ambianceSound_default_price"));
                ambiance.setAmbianceSound_default_price_currency(text(cursor, "ambianceSound_default_price_currency"));
                ambiance.setAmbianceSound_like_count(text(cursor, "ambianceSound_like_count"));
                ambiance.setAmbianceSound_status(text(cursor, "ambianceSound_status"));
                ambiance.setAmbianceSound_image_url(text(cursor, "ambianceSound_image_url"));
                ambiance.setAmbianceSound_liked(text(cursor, "ambianceSound_liked"));
                ambiance.setAmbianceSound_sound_url(text(cursor, "ambianceSound_sound_url"));
                ambiance.setAmbianceSound_default_frequency(text(cursor, "ambianceSound_default_frequency"));
                ambiance.setAudioSampleUrl(text(cursor, "audioSampleUrl"));
                ambiances.add(ambiance);
            }
        }
        return ambiances;
    }

    public void insert_into_tricks_table(ArrayList<CalloTricksData> tricks) {
        // Same per-item replace. The like columns written here are the ones saveUpdateTrickLike
        // later overwrites by trick_uid.
        for (CalloTricksData trick : tricks) {
            ContentValues values = new ContentValues();
            values.put("trick_name", trick.getTrick_name());
            values.put("trick_uid", trick.getTrick_uid());
            values.put("trick_code", trick.getTrick_code());
            values.put("trick_type", trick.getTrick_type());
            values.put("trick_default_price", trick.getTrick_default_price());
            values.put("trick_default_frequency", trick.getTrick_default_frequency());
            values.put("trick_default_price_currency", trick.getTrick_default_price_currency());
            values.put("trick_like_count", trick.getTrick_like_count());
            values.put("trick_status", trick.getTrick_status());
            values.put("trick_image_url", trick.getTrick_image_url());
            values.put("trick_liked", trick.getTrick_liked());
            values.put("trick_audio_url", trick.getTrick_audio_url());
            values.put("description", trick.getDescription());
            values.put("audioSampleUrl", trick.getAudioSampleUrl());
            replace(CalloConstants.TABLE_TRICKS, values);
        }
    }

    public void insert_into_intros_table(ArrayList<CalloVoiceIntroData> intros) {
        // Same per-item replace. saveUpdateIntroLike later overwrites the two like columns by
        // voiceintro_uid.
        for (CalloVoiceIntroData intro : intros) {
            ContentValues values = new ContentValues();
            values.put("voiceintro_name", intro.getVoiceintro_name());
            values.put("voiceintro_uid", intro.getVoiceintro_uid());
            values.put("voiceintro_code", intro.getVoiceintro_code());
            values.put("voiceintro_type", intro.getVoiceintro_type());
            values.put("voiceintro_default_price", intro.getVoiceintro_default_price());
            values.put("voiceintro_default_frequency", intro.getVoiceintro_default_frequency());
            values.put("voiceintro_default_price_currency", intro.getVoiceintro_default_price_currency());
            values.put("voiceintro_like_count", intro.getVoiceintro_like_count());
            values.put("voiceintro_status", intro.getVoiceintro_status());
            values.put("voiceintro_image_url", intro.getVoiceintro_image_url());
            values.put("voiceintro_liked", intro.getVoiceintro_liked());
            values.put("description", intro.getDescription());
            values.put("audioSampleUrl", intro.getAudioSampleUrl());
            replace(CalloConstants.TABLE_INTRO, values);
        }
    }

    public void insert_into_emoticon_table(ArrayList<CalloEmoticonData> emoticons) {
        // Emoticons carry no like columns, so unlike the other catalogues this table has no like
        // update.
        for (CalloEmoticonData emoticon : emoticons) {
            ContentValues values = new ContentValues();
            values.put("emoticon_uid", emoticon.getEmoticon_uid());
            values.put("emoticon_name", emoticon.getEmoticon_name());
            values.put("emoticon_code", emoticon.getEmoticon_code());
            values.put("emoticon_type", emoticon.getEmoticon_type());
            values.put("emoticon_short_code", emoticon.getEmoticon_short_code());
            values.put("emoticon_default_price", emoticon.getEmoticon_default_price());
            values.put("emoticon_default_price_currency", emoticon.getEmoticon_default_price_currency());
            values.put("emoticon_status", emoticon.getEmoticon_status());
            values.put("emoticon_image_url", emoticon.getEmoticon_image_url());
            values.put("emoticon_sound_url", emoticon.getEmoticon_sound_url());
            replace(CalloConstants.TABLE_EMOTICON, values);
        }
    }

    public ArrayList<CalloEmoticonData> getEmoticonData() {
        ArrayList<CalloEmoticonData> emoticons = new ArrayList<>();
        // Also unordered: the list follows the order SQLite returns.
        try (Cursor cursor = query(CalloConstants.TABLE_EMOTICON, null)) {
            while (cursor.moveToNext()) {
                CalloEmoticonData emoticon = new CalloEmoticonData();
                emoticon.setEmoticon_uid(text(cursor, "emoticon_uid"));
                emoticon.setEmoticon_name(text(cursor, "emoticon_name"));
                emoticon.setEmoticon_code(text(cursor, "emoticon_code"));
                emoticon.setEmoticon_type(text(cursor, "emoticon_type"));
                emoticon.setEmoticon_short_code(text(cursor, "emoticon_short_code"));
                emoticon.setEmoticon_default_price(text(cursor, "emoticon_default_price"));
                emoticon.setEmoticon_default_price_currency(text(cursor, "emoticon_default_price_currency"));
                emoticon.setEmoticon_status(text(cursor, "emoticon_status"));
                emoticon.setEmoticon_image_url(text(cursor, "emoticon_image_url"));
                emoticon.setEmoticon_sound_url(text(cursor, "emoticon_sound_url"));
                emoticons.add(emoticon);
            }
        }
        return emoticons;
    }

    public void insert_into_faq_table(ArrayList<CalloFaqModel> faqs) {
        // Each FAQ is replaced on its own, so an FAQ dropped from a later list stays in the table.
        for (CalloFaqModel faq : faqs) {
            ContentValues values = new ContentValues();
            values.put("id", faq.getId());
            values.put("question", faq.getQuestion());
            values.put("answer", faq.getAnswer());
            replace(CalloConstants.TABLE_FAQS, values);
        }
    }

    /**
     * FAQs in the order they were last stored.
     */
    public ArrayList<CalloFaqModel> getFAQsData() {
        ArrayList<CalloFaqModel> faqs = new ArrayList<>();
        try (Cursor cursor = query(CalloConstants.TABLE_FAQS, "rowid")) {
            while (cursor.moveToNext()) {
                CalloFaqModel faq = new CalloFaqModel();
                faq.setId(text(cursor, "id"));
                faq.setQuestion(text(cursor, "question"));
                faq.setAnswer(text(cursor, "answer"));
                faqs.add(faq);
            }
        }
        return faqs;
    }

    /**
     * Adds one call through replace. Whether a second record with the same values adds a row or
     * replaces one depends on the table's unique key.
     */
    public void insert_into_call_history(CalloCallHistoryData call) {
        ContentValues values = new ContentValues();
        values.put("callLogId", call.getCallLogId());
        values.put("msisdn", call.getMsisdn());
        values.put("userName", call.getUserName());
        values.put("duration", call.getDuration());
        values.put("createdDate", call.getCreatedDate());
        values.put("timeStamp", call.getTimeStamp());
        values.put("callTime", call.getCallTime());
        replace(CalloConstants.TABLE_CALL_HISTORY, values);
    }

    /**
     * Newest call first.
     */
    public ArrayList<CalloCallHistoryData> getCallsHistory() {
        ArrayList<CalloCallHistoryData> calls = new ArrayList<>();
        // The cast makes the sort numeric. As text "999" sorts after "1000", but as integers 1000
        // comes first in this descending order. A timeStamp with no leading digits casts to 0 and
        // lands at the end.
        try (Cursor cursor = query(CalloConstants.TABLE_CALL_HISTORY, "CAST(timeStamp AS INTEGER) DESC")) {
            while (cursor.moveToNext()) {
                CalloCallHistoryData call = new CalloCallHistoryData();
                call.setCallLogId(text(cursor, "callLogId"));
                call.setMsisdn(text(cursor, "msisdn"));
                call.setUserName(text(cursor, "userName"));
                call.setDuration(text(cursor, "duration"));
                call.setCreatedDate(text(cursor, "createdDate"));
                call.setTimeStamp(text(cursor, "timeStamp"));
                call.setCallTime(text(cursor, "callTime"));
                calls.add(call);
            }
        }
        return calls;
    }

    public void clearCallLog(CalloCallHistoryData call) {
        // Matches the exact timeStamp text, not callLogId. Every stored call with that text is
        // deleted together, while a numerically equal but differently written value such as "0123"
        // against "123" is kept.
        helper.getWritableDatabase().delete(CalloConstants.TABLE_CALL_HISTORY, "timeStamp = ?", new String[]{call.getTimeStamp()});
    }

    public void clearAllCallLogs() {
        // A null where clause removes every row of the history table in one statement.
        helper.getWritableDatabase().delete(CalloConstants.TABLE_CALL_HISTORY, null, null);
    }

    public void saveUpdateAmbianceLike(String uid, String likeCount, String liked) {
        // uid is matched against ambianceSound_uid. likeCount and liked are stored as given, so
        // the caller passes the new values, not a change.
        updateLike(CalloConstants.TABLE_AMBIANCE, "ambianceSound", uid, likeCount, liked);
    }

    public void saveUpdateIntroLike(String uid, String likeCount, String liked) {
        // Same update on the intro table, matched on voiceintro_uid.
        updateLike(CalloConstants.TABLE_INTRO, "voiceintro", uid, likeCount, liked);
    }

    public void saveUpdateTrickLike(String uid, String likeCount, String liked) {
        // Same update on the tricks table, matched on trick_uid.
        updateLike(CalloConstants.TABLE_TRICKS, "trick", uid, likeCount, liked);
    }
}
