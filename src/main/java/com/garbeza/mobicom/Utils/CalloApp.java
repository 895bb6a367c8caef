/*
 * Application class holding process-wide state: the application context and FirebaseAnalytics
 * instance captured in onCreate, plus public static flags and values that screens share. The
 * static fields live only as long as the process and are not saved, so they go back to their
 * defaults after a restart. getContext returns null until onCreate runs. Static helpers that call
 * it, such as setDeviceDefaultLang and the utility classes, must therefore not run before then.
 */
package com.garbeza.mobicom.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.garbeza.mobicom.Model.Message;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class CalloApp extends MultiDexApplication {

    private static Context mContext;

    private static FirebaseAnalytics mFirebaseAnalytics;
    public static boolean fromCallingActivity;
    public static String currentActivity = "";
    public static String giftMins;
    public static Message callMessage;
    public static boolean isClearSelection;
    public static boolean backgroundSelected;
    public static boolean voiceSelected;
    public static String giftMinutesMessage;
    public static boolean refreshDashboard;
    /**
     * When true, CallOTelephonyInfo returns fixed MCC and MNC values instead of the real network
     * ones.
     */
    public static boolean isForTesting;
    public static boolean languageSelectionfromDashboard;
    public static boolean isRunningCall;
    public static boolean askCallPermission;

    /**
     * A lang that is null, empty or the literal text "null" is replaced by the device's language.
     * For example, a null lang on a device set to French becomes "fr". The chosen locale is set
     * both as the JVM default and in the app's Resources configuration.
     */
    public static void setDeviceDefaultLang(String lang) {

        if (lang == null || lang.isEmpty() || lang.equalsIgnoreCase("null")) {
            lang = Locale.getDefault().getLanguage();
        }
        // change the app language
        Locale locale = new Locale(lang);

        Log.e("device lang-", ":::" + lang);
        Locale.setDefault(locale);
        Resources resources = getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }


    public static boolean isAskCallPermission() {
        return askCallPermission;
    }

    public static void setAskCallPermission(boolean askCallPermission) {
        CalloApp.askCallPermission = askCallPermission;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored in a static field so that getContext can hand the long-lived application context
        // to code with no Context of its own.
        mContext = getApplicationContext();
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before classes from secondary dex files are loaded.
        MultiDex.install(this);
    }

    /**
     * Gets the gifted minutes
     *
     * @return String gifted minutes
     */
    public static String getGiftMins() {
        return giftMins;
    }

    /**
     * Gets the call message
     *
     * @return Message call message
     */
    public static Message getCallMessage() {
        return callMessage;
    }


    /**
     * Sets the global call message
     *
     * @param msg Message msg
     */
    public static void setCallMessage(Message msg) {
        callMessage = msg;
    }

    /**
     * Gets the gift minutes message
     */
    public static String getGiftMinutesMessage() {
        return giftMinutesMessage;
    }

    public static void setGiftMinutesMessage(String giftMinutesMsg) {
        giftMinutesMessage = giftMinutesMsg;
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    public static Context getContext() {
        return mContext;
    }

    public CalloApp() {

    }

    public static boolean isBackgroundSelected() {
        return backgroundSelected;
    }

    public static void setBackgroundSelected(boolean backgroundSelected) {
        CalloApp.backgroundSelected = backgroundSelected;
    }

    public static boolean isVoiceSelected() {
        return voiceSelected;
    }

    public static void setVoiceSelected(boolean voiceSelected) {
        CalloApp.voiceSelected = voiceSelected;
    }


}
