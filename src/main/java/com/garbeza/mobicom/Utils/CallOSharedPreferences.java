/*
 * Keeps the app's settings and flags as key/value pairs, with a setter/getter pair for each named
 * setting plus generic string, int and boolean accessors that take a key from the caller. Each
 * accessor opens the file again from a Context: the one passed in, the application context from
 * CalloApp, or the Activity given to the constructor. So two instances built with different
 * contexts still read and write the same values. All keys share one file, so a value must be read
 * with the getter of the type it was written with. clearSharedPreference removes every setting at
 * once.
 */
package com.garbeza.mobicom.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Every accessor here reads or writes the one private preference file PREFS_NAME (MODE_PRIVATE). The
 * editor and shared fields are overwritten by each call, so they hold nothing between calls that
 * callers can rely on.
 */
public class CallOSharedPreferences {

    /**
     * Name of the one preference file. Every key used below, named constant or string literal,
     * lives inside it.
     */
    public static final String PREFS_NAME = "CALLO_PREFS";
    /**
     * The four voice-selection keys below are written together by saveSelectedData.
     */
    public static final String PREFS_BG_SOUND_CODE = "CALLO_PREFS_bgsoundcode";
    public static final String PREFS_VOICE_CODE_FREQ = "CALLO_PREFS_voicecodefreq";
    public static final String PREFS_VOICE_CODE = "CALLO_PREFS_voicecode";
    public static final String PREFS_VOICE_INTRO_CODE = "CALLO_PREFS_voiceintrocode";
    /**
     * Key under which save stores its text and getValue reads it back.
     */
    public static final String PREFS_KEY = "CALLO_PREFS_String";
    public static final String PREFS_NOTIFY_PURCHASE_STATUS = "notify_purchase_status";
    public static final String PREFS_COUNTRY_CODE = "country_calling_code";
    SharedPreferences.Editor editor;
    SharedPreferences shared;
    String notifyPurchaseStatus;
    /**
     * Set only by the one-argument constructor and used only by setDirectoryPath and
     * getDirectoryPath.
     */
    Activity activity;

    /**
     * commit() writes synchronously before returning. Read the value back with getValueForKey,
     * which gives null for a key never written.
     */
    public void setValueForKey(Context con, String data, String key) {
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, data);
        editor.commit();
    }

    /**
     * Stores exactly like setValueForKey. The title is meant to be read with
     * getShareTitleValueForKey, whose default is "Share" rather than null.
     */
    public void setShareTitleForKey(Context con, String data, String key) {
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, data);
        editor.commit();
    }


    /**
     * Reads through CalloApp.getContext(), so it needs the application's onCreate to have run
     * first. It returns false when the flag was never set.
     */
    public Boolean getIsMakingCallViaMagicVoice() {
        shared = CalloApp.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getBoolean("is_call_via_magic_voice", false);
    }

    /**
     * Writes through the Context passed in, but to the same file and key that the getter reads
     * through the application context.
     */
    public void setIsMakingCallViaMAgicVoice(Context con, boolean data) {
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_call_via_magic_voice", data);
        editor.commit();
    }

    /**
     * Returns 0 when no id has been stored, boxed as a Long.
     */
    public Long getLastAddedContactId() {
        shared = CalloApp.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getLong("contact_id", 0);
    }

    public void setLastAddedContactId(Context con, long data) {
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong("contact_id", data);
        editor.commit();
    }

    public Long getLastAddedMagicCallerContactId() {
        shared = CalloApp.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getLong("magic_caller_contact_id", 0);
    }

    /**
     * Takes no Context and uses the application context instead, so it also depends on
     * CalloApp.onCreate having run.
     */
    public void setLastAddedMagicCallerContactId(long data) {
        editor = CalloApp.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong("magic_caller_contact_id", data);
        editor.commit();
    }


    /**
     * Same key space as the generic getters, but an unset key gives "Share" instead of null.
     */
    public String getShareTitleValueForKey(Context con, String key) {
        shared = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getString(key, "Share");
    }

    public void setLangValueForKey(Context con, String data, String key) {
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, data);
        editor.commit();
    }

    /**
     * An unset key gives the language code "en".
     */
    public String getLangValueForKey(Context con, String key) {
        shared = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getString(key, "en");
    }


    public void setLangNameValueForKey(Context con, String data, String key) {
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, data);
        editor.commit();
    }

    /**
     * An unset key gives the display name "English", matching the "en" default of
     * getLangValueForKey.
     */
    public String getLangNameValueForKey(Context con, String key) {
        shared = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getString(key, "English");
    }


    /**
     * The only string getter here whose default is null, so callers must handle a missing key.
     */
    public String getValueForKey(Context con, String key) {
        shared = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getString(key, null);
    }

    public void setIntValueForKey(Context con, int data, String key) {
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, data);
        editor.commit();
    }

    /**
     * An unset key reads as 0, which cannot be told apart from a stored 0.
     */
    public int getIntValueForKey(Context con, String key) {
        shared = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getInt(key, 0);
    }

    public void setBoolValueForKey(Context con, boolean data, String key) {
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    public boolean getBoolValueForKey(Context con, String key) {
        shared = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getBoolean(key, false);
    }

    /**
     * Same lookup as getBoolValueForKey with the opposite default. For a key never written,
     * getBoolValueForKey returns false but this returns true.
     */
    public boolean getVoiceBoolValueForKey(Context con, String key) {
        shared = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getBoolean(key, true);
    }

    /**
     * The logged value uses an empty-string default. The returned value goes through
     * getValueForKey instead, so a missing status comes back as null, not "".
     */
    public String getNotifyPurchaseStatus(Context con) {
        SharedPreferences sharedPreferences = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String purchase_status = sharedPreferences.getString(PREFS_NOTIFY_PURCHASE_STATUS, "");
        Log.e("purchase status", "------" + purchase_status);
        return getValueForKey(con, PREFS_NOTIFY_PURCHASE_STATUS);
    }

    public void setNotifyPurchaseStatus(Context con, String status) {
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREFS_NOTIFY_PURCHASE_STATUS, status);
        editor.commit();
    }


    public CallOSharedPreferences() {

    }

    /**
     * Only instances built this way can use setDirectoryPath and getDirectoryPath, since both read
     * the activity field.
     */
    public CallOSharedPreferences(Activity activity) {
        this.activity = activity;
    }

    /**
     * Ignores con and opens the file through the stored activity. On an instance made with the
     * no-argument constructor, activity is null and this throws a NullPointerException.
     */
    public void setDirectoryPath(Context con, String data) {
        SharedPreferences shared = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = shared.edit();
        editor.putString("directorypath", data);
        editor.commit();
    }

    public String getDirectoryPath() {
        SharedPreferences shared = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // When no path was saved, this falls back to the external storage root reported by
        // Environment.
        return shared.getString("directorypath", Environment.getExternalStorageDirectory().toString());
    }

    public void save(Context con, String text) {
        final SharedPreferences shared = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = shared.edit();
        editor.putString(PREFS_KEY, text);
        editor.commit();
    }

    /**
     * All four values go into one editor and one commit, so they are saved as a group.
     */
    public void saveSelectedData(Context con, String voicecode, String voicecodefrequency, String soundcode, String introcode) {
        final SharedPreferences shared = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = shared.edit();
        editor.putString(PREFS_VOICE_CODE, voicecode);
        editor.putString(PREFS_VOICE_CODE_FREQ, voicecodefrequency);
        editor.putString(PREFS_BG_SOUND_CODE, soundcode);
        editor.putString(PREFS_VOICE_INTRO_CODE, introcode);
        editor.commit();
    }

    /**
     * If con is null, getSharedPreferences throws and the catch returns "". If the key is merely
     * absent, the result is null, not "".
     */
    public String getValue(Context con) {
        String text = "";
        try {
            final SharedPreferences shared = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            text = shared.getString(PREFS_KEY, null);
            Log.e("TEXT", ">>>>?????" + text);
        } catch (NullPointerException e) {
            text = "";
        }
        return text;
    }

    /**
     * Wipes every key in the file, including the device token, the language and all the flags.
     */
    public void clearSharedPreference(Context con) {
        final SharedPreferences sharedPreferences = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * data is the key to delete. Removing a key that does not exist changes nothing.
     */
    public void removeValue(Context con, String data) {
        final SharedPreferences sharedPreferences = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(data);
        editor.commit();
    }

    /**
     * apply() saves in the background, so the method returns before the value reaches disk. It
     * returns true whatever happens.
     */
    public boolean saveDeviceToken(Context con, String token) {
        final SharedPreferences sharedPreferences = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("firebase_device_token", token);
        editor.apply();
        return true;
    }

    public String getDeviceToken(Context con) {
        final SharedPreferences sharedPreferences = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("firebase_device_token", "");
    }

    /**
     * Like the other boolean setters below, this ignores the result of commit() and always returns
     * true.
     */
    public boolean setIsDeviceTokenSent(Context con, boolean isSent) {
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_device_token_sent", isSent);
        editor.commit();
        return true;
    }

    public boolean getIsDeviceTokenSent(Context con) {
        return con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("is_device_token_sent", false);
    }

    public boolean setIsContactRefreshRequired(Context con, boolean isRequired) {
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_contact_refresh_needed", isRequired);
        editor.commit();
        return true;
    }

    public boolean getIsContactRefreshRequired(Context con) {
        return con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("is_contact_refresh_needed", false);
    }

    public boolean setIsSubscriptionNotifConsumed(Context con, boolean isConsumed) {
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_subscription_notif_consumed", isConsumed);
        editor.commit();
        return true;
    }

    public boolean getIsIsSubscriptionNotifConsumed(Context con) {
        return con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("is_subscription_notif_consumed", false);
    }

    public boolean setNotificationPermissionShown(Context con, boolean isShown) {
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("notificationPermissionShown", isShown);
        editor.commit();
        return true;
    }

    public boolean getNotificationPermissionShown(Context con) {
        return con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("notificationPermissionShown", false);
    }

    public boolean setIsOffersNotifConsumed(Context con, boolean isConsumed) {
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_offers_notif_consumed", isConsumed);
        editor.commit();
        return true;
    }

    public boolean getIsOffersNotifConsumed(Context con) {
        return con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("is_offers_notif_consumed", false);
    }

    public boolean setIsAppDataLoaded(Context con, boolean isLoaded) {
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_app_data_loaded", isLoaded);
        editor.commit();
        return true;
    }

    public boolean getIsAppDataLoaded(Context con) {
        return con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("is_app_data_loaded", false);
    }


    /**
     * Copying into a HashSet drops duplicates and discards order. For example, ["a","b","a"] is
     * stored as {a,b}.
     */
    public void setLockedVoices(Context con, ArrayList<String> ids) {
        Set<String> set = new HashSet<String>();
        set.addAll(ids);
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putStringSet("lockedVoices", set);
        editor.commit();
    }

    /**
     * When the key is absent, getStringSet returns null. The ArrayList constructor then throws a
     * NullPointerException, which is caught and turned into an empty list. The order of ids is not
     * defined.
     */
    public ArrayList<String> getLockedVoices(Context con) {
        ArrayList<String> ids = new ArrayList<>();

        try {
            Set<String> set = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getStringSet("lockedVoices", null);
            ids = new ArrayList<String>(set);
        } catch (NullPointerException e) {
            ids = new ArrayList<>();
        }
        return ids;
    }


    /**
     * Unlike getBoolValueForKey, an unset key reads as true here.
     */
    public boolean getVideoValueForKey(Context con, String key) {
        shared = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getBoolean(key, true);
    }

    public void setVideoValueForKey(Context con, boolean data, String key) {
        editor = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

}
