/*
 * Turns a server JSON reply into app state: a status object for the caller, catalogue rows for the
 * local database, settings in shared preferences, and trending lists held in a singleton. The
 * string entry point reads "status". On success it hands the whole object to the JSONObject
 * overload, unless a call is running, and then to the trending parser. The JSONObject overload
 * reads "appData". It writes many settings to CallOSharedPreferences as it meets them and collects
 * the lists and a CalloAppPrefrences object for one addDataToCalloDb call at the end. Trending
 * results go into the CalloTrendingData singleton, so they outlive the parser instance, which
 * holds only a context.
 */
package com.garbeza.mobicom.Parser;

import android.content.Context;
import android.util.Log;

import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.Helper.CallOUserManager;
import com.garbeza.mobicom.Model.CalloAmbianceSoundData;
import com.garbeza.mobicom.Model.CalloAppPrefrences;
import com.garbeza.mobicom.Model.CalloEmoticonData;
import com.garbeza.mobicom.Model.CalloResponse;
import com.garbeza.mobicom.Model.CalloTrendingData;
import com.garbeza.mobicom.Model.CalloTricksData;
import com.garbeza.mobicom.Model.CalloVoiceData;
import com.garbeza.mobicom.Model.CalloVoiceIntroData;
import com.garbeza.mobicom.Model.MagicCallShareModel;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.garbeza.mobicom.Utils.CalloApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep no parsed state between calls. Every result leaves through the returned
 * CalloResponse, the database, shared preferences or a singleton, so creating a fresh parser for
 * each reply gives the same outcome as reusing one.
 */
public class CalloAppDataParser {
    /**
     * Passed to every CallOSharedPreferences write and to the DatabaseCommands constructor, so the
     * parse methods depend on it. The minute stamp in the string overload uses
     * CalloApp.getContext() instead of this field.
     */
    private Context context;
    /**
     * Log tag for every Log call in this class except the feedback URL log, which passes its own
     * literal tag.
     */
    private String TAG = "CalloAppDataParser";

    /**
     * Only stores the context. No parsing, preference write or database access happens until one
     * of the parse methods is called.
     */
    public CalloAppDataParser(Context context) {
        this.context = context;

    }

    /**
     * Always returns a non-null CalloResponse whose status starts as FAILED; only the "success"
     * and "remove" branches change it. The status text is compared case-insensitively. For
     * example, {"status":"SUCCESS"} yields SUCCESS, {"status":"remove"} yields REMOVE_DEVICE, and
     * {"status":"pending"} matches no branch, so it stays FAILED with no reason. Text that is not
     * JSON, or an object without "status", throws JSONException and ends as FAILED with an Error
     * reading "Invalid json".
     */
    public CalloResponse parseJSONResponse(String jsonRss) {
        CalloResponse mCalloResponse = new CalloResponse();

            // Failure is the default outcome, so any reply that matches none of the branches below
            // still reports FAILED to the caller.
            mCalloResponse.setStatus(CalloResponse.responseStatus.FAILED);
            try {
                JSONObject jObject = new JSONObject(jsonRss);
                // getString throws JSONException when the key is missing, and the catch below
                // turns that into FAILED. A non-text value is coerced, so a numeric status 1 is
                // read as the text "1".
                String status = jObject.getString("status");

                if (status != null) {
                    if (status.equalsIgnoreCase("success")) {

                        mCalloResponse.setStatus(CalloResponse.responseStatus.SUCCESS);
                        Log.e(TAG, "isRunningCall : " + CalloApp.isRunningCall);
                        // The catalogue and configuration in "appData" are applied only while
                        // CalloApp.isRunningCall is false. A reply that arrives during a call
                        // still reports SUCCESS but leaves the database and the appData
                        // preferences untouched. Trending data is handled further down, outside
                        // this check.
                        if (!CalloApp.isRunningCall) {
                            Log.e(TAG, "Parsing data");
                            if (jObject.has("appData")) {
                                // Runs the JSONObject overload on a new parser with the same
                                // context. That overload catches every exception itself, so a
                                // broken "appData" section is only printed, and the status
                                // returned here stays SUCCESS.
                                new CalloAppDataParser(context).parseJSONResponse(jObject);
                                // The time stamp is taken after the appData parse has returned,
                                // and only when the reply carried "appData" and no call was
                                // running.
                                Date date = new Date();
                                Calendar cal = GregorianCalendar.getInstance();
                                cal.setTime(date);
                                int currentMin = cal.get(Calendar.MINUTE);
                                int currentHour = cal.get(Calendar.HOUR);
                                int currentMonth = cal.get(Calendar.MONTH);
                                // Only the minute within the hour is saved under
                                // "appDatacalledTime", through the CalloApp context: at 14:37
                                // local time the stored value is 37.
                                new CallOSharedPreferences().setIntValueForKey(CalloApp.getContext(), currentMin, "appDatacalledTime");
                                Log.e(TAG, "Current mins" + currentMin);
                            }
                        }
                        //Parsing Trending Data
                        if (jObject.has("trending")) {
                            parsingTrendingData(jObject);
                        }

                    } else if (status.equalsIgnoreCase("remove")) {
                        // The caller gets REMOVE_DEVICE; this class takes no further action for it
                        // and parses neither "appData" nor "trending".
                        mCalloResponse.setStatus(CalloResponse.responseStatus.REMOVE_DEVICE);

                    } else if (status.equalsIgnoreCase("failed")) {
                        mCalloResponse.setStatus(CalloResponse.responseStatus.FAILED);
                        // Only an explicit "failed" status copies "reason" into the response.
                        // Unknown status strings reach no branch and leave the reason unset.
                        if (jObject.has("reason")) {
                            String reason = jObject.getString("reason");
                            mCalloResponse.setReason(reason);
                        }
                    }
                }
            } catch (JSONException e) {
                // Reached when the text is not valid JSON or lacks "status". The response is set
                // to FAILED with an Error reading "Invalid json". Only JSONException is caught
                // here; other exception types leave this method.
                e.printStackTrace();
                mCalloResponse.setStatus(CalloResponse.responseStatus.FAILED);
                mCalloResponse.setError(new Error("Invalid json"));
            }

        return mCalloResponse;
    }


    /**
     * Applies the "appData" object in two ways. Scalar settings are written to
     * CallOSharedPreferences the moment each key is read. Catalogue lists and the
     * CalloAppPrefrences object are collected and stored together by addDataToCalloDb at the end.
     * Everything sits in one try that catches any Exception, so the first failure stops the rest:
     * preferences already written stay written, but nothing reaches the database. It returns
     * nothing, so callers cannot tell whether it finished.
     */
    public void parseJSONResponse(JSONObject jObject) {

        ArrayList<CalloVoiceData> mVoiceList;
        ArrayList<CalloVoiceIntroData> mIntroList;
        ArrayList<CalloAmbianceSoundData> mAmbiancesList;
        ArrayList<CalloEmoticonData> mEmojiList;
        ArrayList<CalloTricksData> mTricksList;
        ArrayList<String> emailR;
        ArrayList<String> phoneR;
        // Default preferences object. It is what reaches the database when "appData" has no
        // "app_configurations"; when that section exists, a fresh object replaces it.
        CalloAppPrefrences mCalloAppPrefrences = new CalloAppPrefrences();

        try {
            // optJSONObject returns null instead of throwing when "appData" is missing or not an
            // object. The string overload only calls this method after checking has("appData").
            JSONObject mainResponse = jObject.optJSONObject("appData");

            jObject.has(String.valueOf(mainResponse));

            // New lists are built on each call, so the database step receives only the items from
            // this reply, in the order the arrays list them.
            mVoiceList = new ArrayList<>();
            mIntroList = new ArrayList<>();
            mAmbiancesList = new ArrayList<>();
            mEmojiList = new ArrayList<>();
            mTricksList = new ArrayList<>();
            emailR = new ArrayList<>();
            phoneR = new ArrayList<>();
            // Stored as text under the same key name; getString coerces numbers, so 50 is saved as
            // "50".
            if (mainResponse.has("facebookCredits")) {
                new CallOSharedPreferences().setValueForKey(context, mainResponse.getString("facebookCredits"), "facebookCredits");
            }
            if (mainResponse.has("calloVoices")) {
                JSONArray pArray = mainResponse.getJSONArray("calloVoices");
                // Each array element becomes one CalloVoiceData, added in array order. An element
                // that is not an object makes getJSONObject throw, which ends the whole method
                // before the database write.
                for (int i = 0; i < pArray.length(); i++) {
                    CalloVoiceData mCalloVoiceData = new CalloVoiceData();

                    JSONObject calloVoiceObject = pArray.getJSONObject(i);
                    // Each voice field must pass four checks before it is set: the key is present,
                    // the value is non-null, it is not empty, and it is not the text "null", which
                    // is what getString returns for a JSON null. So {"uid":null} and {"uid":""}
                    // both leave the uid unset, while {"uid":"17"} and {"uid":17} both set "17".
                    if (calloVoiceObject.has("uid") && calloVoiceObject.getString("uid") != null && !calloVoiceObject.getString("uid").isEmpty() && !calloVoiceObject.getString("uid").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setVoice_uid(calloVoiceObject.getString("uid"));
                    }
                    if (calloVoiceObject.has("code") && calloVoiceObject.getString("code") != null && !calloVoiceObject.getString("code").isEmpty() && !calloVoiceObject.getString("code").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setVoice_code(calloVoiceObject.getString("code"));
                    }
                    if (calloVoiceObject.has("image_url") && calloVoiceObject.getString("image_url") != null && !calloVoiceObject.getString("image_url").isEmpty() && !calloVoiceObject.getString("image_url").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setVoice_image_url(calloVoiceObject.getString("image_url"));
                    }
                    if (calloVoiceObject.has("like_count") && calloVoiceObject.getString("like_count") != null && !calloVoiceObject.getString("like_count").isEmpty() && !calloVoiceObject.getString("like_count").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setVoice_like_count(calloVoiceObject.getString("like_count"));
                    }
                    if (calloVoiceObject.has("type") && calloVoiceObject.getString("type") != null && !calloVoiceObject.getString("type").isEmpty() && !calloVoiceObject.getString("type").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setVoice_type(calloVoiceObject.getString("type"));
                    }
                    if (calloVoiceObject.has("default_frequency") && calloVoiceObject.getString("default_frequency") != null && !calloVoiceObject.getString("default_frequency").isEmpty() && !calloVoiceObject.getString("default_frequency").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setVoice_default_frequency(calloVoiceObject.getString("default_frequency"));
                    }
                    if (calloVoiceObject.has("status") && calloVoiceObject.getString("status") != null && !calloVoiceObject.getString("status").isEmpty() && !calloVoiceObject.getString("status").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setVoice_status(calloVoiceObject.getString("status"));
                    }
                    if (calloVoiceObject.has("f_range_start") && calloVoiceObject.getString("f_range_start") != null && !calloVoiceObject.getString("f_range_start").isEmpty() && !calloVoiceObject.getString("f_range_start").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setVoice_f_range_start(calloVoiceObject.getString("f_range_start"));
                    }
                    if (calloVoiceObject.has("f_range_end") && calloVoiceObject.getString("f_range_end") != null && !calloVoiceObject.getString("f_range_end").isEmpty() && !calloVoiceObject.getString("f_range_end").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setVoice_f_range_end(calloVoiceObject.getString("f_range_end"));
                    }
                    if (calloVoiceObject.has("default_price") && calloVoiceObject.getString("default_price") != null && !calloVoiceObject.getString("default_price").isEmpty() && !calloVoiceObject.getString("default_price").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setVoice_default_price(calloVoiceObject.getString("default_price"));
                    }
                    if (calloVoiceObject.has("default_price_currency") && calloVoiceObject.getString("default_price_currency") != null && !calloVoiceObject.getString("default_price_currency").isEmpty() && !calloVoiceObject.getString("default_price_currency").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setVoice_default_price_currency(calloVoiceObject.getString("default_price_currency"));
                    }
                    if (calloVoiceObject.has("liked") && calloVoiceObject.getString("liked") != null && !calloVoiceObject.getString("liked").isEmpty() && !calloVoiceObject.getString("liked").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setVoice_liked(calloVoiceObject.getString("liked"));
                    }
                    // Read from the key "priorty" exactly as spelled here; that key is the only
                    // source for setPriority.
                    if (calloVoiceObject.has("priorty") && calloVoiceObject.getString("priorty") != null && !calloVoiceObject.getString("priorty").isEmpty() && !calloVoiceObject.getString("priorty").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setPriority(calloVoiceObject.getString("priorty"));
                    }
                    if (calloVoiceObject.has("short_code") && calloVoiceObject.getString("short_code") != null && !calloVoiceObject.getString("short_code").isEmpty() && !calloVoiceObject.getString("short_code").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setVoice_short_code(calloVoiceObject.getString("short_code"));
                    }
                    if (calloVoiceObject.has("name") && calloVoiceObject.getString("name") != null && !calloVoiceObject.getString("name").isEmpty() && !calloVoiceObject.getString("name").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setVoice_name(calloVoiceObject.getString("name"));
                    }
                    if (calloVoiceObject.has("audioSampleUrl") && calloVoiceObject.getString("audioSampleUrl") != null && !calloVoiceObject.getString("audioSampleUrl").isEmpty() && !calloVoiceObject.getString("audioSampleUrl").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setAudioSampleUrl(calloVoiceObject.getString("audioSampleUrl"));
                    }
                    if (calloVoiceObject.has("description") && calloVoiceObject.getString("description") != null && !calloVoiceObject.getString("description").isEmpty() && !calloVoiceObject.getString("description").equalsIgnoreCase("null")) {
                        mCalloVoiceData.setDescription(calloVoiceObject.getString("description"));
                    }
                    // The entry is added even when no field passed its checks, so an empty object
                    // {} in the array still produces one CalloVoiceData with its default values.
                    mVoiceList.add(mCalloVoiceData);
                }
            }
            if (mainResponse.has("calloAmbiences")) {
                JSONArray pArray = mainResponse.getJSONArray("calloAmbiences");
                for (int i = 0; i < pArray.length(); i++) {

                    CalloAmbianceSoundData mCalloAmbianceSoundData = new CalloAmbianceSoundData();
                    JSONObject calloAmbianceSoundObject = pArray.getJSONObject(i);
                    // Ambience fields, unlike voice fields, are checked only with has(). A JSON
                    // null therefore arrives as the text "null" and an empty string is stored as
                    // empty. Only audioSampleUrl below uses the full four-part check.
                    if (calloAmbianceSoundObject.has("uid")) {
                        mCalloAmbianceSoundData.setAmbianceSound_uid(calloAmbianceSoundObject.getString("uid"));
                    }
                    if (calloAmbianceSoundObject.has("code")) {
                        mCalloAmbianceSoundData.setAmbianceSound_code(calloAmbianceSoundObject.getString("code"));
                    }
                    if (calloAmbianceSoundObject.has("image_url")) {
                        mCalloAmbianceSoundData.setAmbianceSound_image_url(calloAmbianceSoundObject.getString("image_url"));
                    }
                    if (calloAmbianceSoundObject.has("like_count")) {
                        mCalloAmbianceSoundData.setAmbianceSound_like_count(calloAmbianceSoundObject.getString("like_count"));
                    }
                    if (calloAmbianceSoundObject.has("type")) {
                        mCalloAmbianceSoundData.setAmbianceSound_type(calloAmbianceSoundObject.getString("type"));
                    }
                    if (calloAmbianceSoundObject.has("status")) {
                        mCalloAmbianceSoundData.setAmbianceSound_status(calloAmbianceSoundObject.getString("status"));
                    }
                    if (calloAmbianceSoundObject.has("default_price")) {
                        mCalloAmbianceSoundData.setAmbianceSound_default_price(calloAmbianceSoundObject.getString("default_price"));
                    }
                    if (calloAmbianceSoundObject.has("default_price_currency")) {
                        mCalloAmbianceSoundData.setAmbianceSound_default_price_currency(calloAmbianceSoundObject.getString("default_price_currency"));
                    }
                    if (calloAmbianceSoundObject.has("liked")) {
                        mCalloAmbianceSoundData.setAmbianceSound_liked(calloAmbianceSoundObject.getString("liked"));
                    }
                    if (calloAmbianceSoundObject.has("short_code")) {
                        mCalloAmbianceSoundData.setAmbianceSound_short_code(calloAmbianceSoundObject.getString("short_code"));
                    }
                    if (calloAmbianceSoundObject.has("name")) {
                        // Logs each ambience name at error level before storing it.
                        Log.e(TAG, "ambience-" + calloAmbianceSoundObject.getString("name"));
                        mCalloAmbianceSoundData.setAmbianceSound_name(calloAmbianceSoundObject.getString("name"));
                    }
                    if (calloAmbianceSoundObject.has("audioUrl")) {
                        // The playable sound URL comes from the key "audioUrl"; the sample URL is
                        // read separately from "audioSampleUrl".
                        mCalloAmbianceSoundData.setAmbianceSound_sound_url(calloAmbianceSoundObject.getString("audioUrl"));
                    }
                    if (calloAmbianceSoundObject.has("audioSampleUrl") && calloAmbianceSoundObject.getString("audioSampleUrl") != null && !calloAmbianceSoundObject.getString("audioSampleUrl").isEmpty() && !calloAmbianceSoundObject.getString("audioSampleUrl").equalsIgnoreCase("null")) {
                        mCalloAmbianceSoundData.setAudioSampleUrl(calloAmbianceSoundObject.getString("audioSampleUrl"));
                    }
                    // A missing default_frequency falls back to "100". A present value is taken as
                    // is, so "default_frequency":null stores the text "null".
                    if (calloAmbianceSoundObject.has("default_frequency")) {
                        mCalloAmbianceSoundData.setAmbianceSound_default_frequency(calloAmbianceSoundObject.getString("default_frequency"));
                    } else {
                        mCalloAmbianceSoundData.setAmbianceSound_default_frequency("100");
                    }

                    mAmbiancesList.add(mCalloAmbianceSoundData);

                }
            }
            if (mainResponse.has("app_configurations")) {
                // getJSONObject throws when "app_configurations" is present but not an object,
                // which ends the method before anything reaches the database.
                JSONObject pObject = mainResponse.getJSONObject("app_configurations");
                Log.d(TAG, "app_configurations::" + pObject.toString());
                if (pObject != null) {
                    // A fresh preferences object for this reply. Fields whose keys are absent keep
                    // this object's defaults unless a branch below assigns a fallback.
                    mCalloAppPrefrences = new CalloAppPrefrences();

                    // The server IP and port go into the preferences object, and so into the
                    // database, rather than into shared preferences. Both are kept as text, so a
                    // numeric port 5060 becomes "5060".
                    if (pObject.has("calling_server_ip")) {
                        String calling_server_ip = pObject.getString("calling_server_ip");
                        if (calling_server_ip != null) {
                            mCalloAppPrefrences.setCallingServerIp(calling_server_ip);
                        }
                    }
                    if (pObject.has("calling_server_port")) {
                        String calling_server_port = pObject.getString("calling_server_port");
                        if (calling_server_port != null) {
                            mCalloAppPrefrences.setCallingServerPort(calling_server_port);
                        }
                    }
                    // This and the following text settings are written straight to shared
                    // preferences under the same key name they have in the JSON, before the
                    // database step runs.
                    if (pObject.has("subscriptionCheckUrl")) {
                        String subscriptionCheckUrl = pObject.getString("subscriptionCheckUrl");
                        if (subscriptionCheckUrl != null) {
                            new CallOSharedPreferences().setValueForKey(context, subscriptionCheckUrl, "subscriptionCheckUrl");
                        }
                    }
                    if (pObject.has("subscriptionUrl")) {
                        String subscriptionUrl = pObject.getString("subscriptionUrl");
                        if (subscriptionUrl != null) {
                            new CallOSharedPreferences().setValueForKey(context, subscriptionUrl, "subscriptionUrl");
                        }
                    }

                    if (pObject.has("callNotifyUrl")) {
                        String callNotifyUrl = pObject.getString("callNotifyUrl");
                        if (callNotifyUrl != null) {
                            new CallOSharedPreferences().setValueForKey(context, callNotifyUrl, "callNotifyUrl");
                        }
                    }

                    if (pObject.has("emoticonNotifyUrl")) {
                        String emoticonNotifyUrl = pObject.getString("emoticonNotifyUrl");
                        if (emoticonNotifyUrl != null) {
                            new CallOSharedPreferences().setValueForKey(context, emoticonNotifyUrl, "emoticonNotifyUrl");
                        }
                    }

                    if (pObject.has("ambienceShortCode")) {
                        String ambience_shortcode = pObject.getString("ambienceShortCode");
                        if (ambience_shortcode != null) {
                            new CallOSharedPreferences().setValueForKey(context, ambience_shortcode, "ambienceShortCode");
                        }
                    }

                    if (pObject.has("colorCode")) {
                        String color_code = pObject.getString("colorCode");
                        if (color_code != null) {
                            new CallOSharedPreferences().setValueForKey(context, color_code, "colorCode");
                        }
                    }

                    if (pObject.has("magicVoiceShortCode")) {
                        String magic_voice_shortcode = pObject.getString("magicVoiceShortCode");
                        if (magic_voice_shortcode != null) {
                            new CallOSharedPreferences().setValueForKey(context, magic_voice_shortcode, "magicVoiceShortCode");
                        }
                    }

                    if (pObject.has("callingCode")) {
                        String callingCode = pObject.getString("callingCode");
                        if (callingCode != null) {
                            new CallOSharedPreferences().setValueForKey(context, callingCode, "callingCode");
                        }
                    }

                    // Flags use the texts "1" and "0". "1" stores true, "0" stores false, and any
                    // other value, such as "true" or "2", writes nothing, leaving whatever was
                    // saved before. A numeric 1 is coerced by getString to "1" and counts.
                    // voiceonly is also copied into the preferences object.
                    if (pObject.has("voiceonly")) {
                        String voiceonly = pObject.getString("voiceonly");
                        if (voiceonly != null) {
                            if (voiceonly.equalsIgnoreCase("1")) {
                                mCalloAppPrefrences.setVoiceOnly(true);
                                new CallOSharedPreferences().setBoolValueForKey(context, true, "voiceonly");
                            } else if (voiceonly.equalsIgnoreCase("0")) {
                                mCalloAppPrefrences.setVoiceOnly(false);
                                new CallOSharedPreferences().setBoolValueForKey(context, false, "voiceonly");
                            }
                        }
                    }

                    // Same "1"/"0" rule as above; dtmf goes only to shared preferences.
                    if (pObject.has("dtmf")) {
                        String dtmf = pObject.getString("dtmf");
                        if (dtmf != null) {
                            if (dtmf.equalsIgnoreCase("1")) {
                                new CallOSharedPreferences().setBoolValueForKey(context, true, "dtmf");
                            } else if (dtmf.equalsIgnoreCase("0")) {
                                new CallOSharedPreferences().setBoolValueForKey(context, false, "dtmf");
                            }
                        }
                    }

                    if (pObject.has("op_no_subs_msg")) {
                        String op_no_subs_msg = pObject.getString("op_no_subs_msg");
                        if (op_no_subs_msg != null) {
                            new CallOSharedPreferences().setValueForKey(context, op_no_subs_msg, "op_no_subs_msg");
                        }
                    }

                    if (pObject.has("logoUrl")) {
                        String logoUrl = pObject.getString("logoUrl");
                        if (logoUrl != null) {
                            new CallOSharedPreferences().setValueForKey(context, logoUrl, "logoUrl");
                        }
                    }

                    // Kept as text, so a numeric 10 is stored as "10"; converting it to a number
                    // is left to whoever reads it.
                    if (pObject.has("msisdnLength")) {
                        String msisdnLength = pObject.getString("msisdnLength");
                        if (msisdnLength != null) {
                            new CallOSharedPreferences().setValueForKey(context, msisdnLength, "msisdnLength");
                        }
                    }
                    // Same "1"/"0" rule; showLogo and showSubscriptionOption below go only to
                    // shared preferences.
                    if (pObject.has("showLogo")) {
                        String showLogo = pObject.getString("showLogo");
                        if (showLogo != null) {
                            if (showLogo.equalsIgnoreCase("1")) {
                                new CallOSharedPreferences().setBoolValueForKey(context, true, "showLogo");
                            } else if (showLogo.equalsIgnoreCase("0")) {
                                new CallOSharedPreferences().setBoolValueForKey(context, false, "showLogo");
                            }
                        }
                    }
                    if (pObject.has("showSubscriptionOption")) {
                        String showSubscriptionOption = pObject.getString("showSubscriptionOption");
                        if (showSubscriptionOption != null) {
                            if (showSubscriptionOption.equalsIgnoreCase("1")) {
                                new CallOSharedPreferences().setBoolValueForKey(context, true, "showSubscriptionOption");
                            } else if (showSubscriptionOption.equalsIgnoreCase("0")) {
                                new CallOSharedPreferences().setBoolValueForKey(context, false, "showSubscriptionOption");
                            }
                        }
                    }
                    // appseeon follows the "1"/"0" rule and updates both the preferences object
                    // and shared preferences, like voiceonly.
                    if (pObject.has("appseeon")) {
                        String appseeon = pObject.getString("appseeon");
                        if (appseeon != null) {
                            if (appseeon.equalsIgnoreCase("1")) {
                                mCalloAppPrefrences.setAppseeOn(true);
                                new CallOSharedPreferences().setBoolValueForKey(context, true, "appseeon");
                            } else if (appseeon.equalsIgnoreCase("0")) {
                                mCalloAppPrefrences.setAppseeOn(false);
                                new CallOSharedPreferences().setBoolValueForKey(context, false, "appseeon");
                            }
                        }
                    }
                    // Same "1"/"0" rule, shared preferences only.
                    if (pObject.has("show_coupon")) {
                        String show_coupon = pObject.getString("show_coupon");
                        if (show_coupon != null) {
                            if (show_coupon.equalsIgnoreCase("1")) {
                                new CallOSharedPreferences().setBoolValueForKey(context, true, "show_coupon");
                            } else if (show_coupon.equalsIgnoreCase("0")) {
                                new CallOSharedPreferences().setBoolValueForKey(context, false, "show_coupon");
                            }
                        }
                    }

                    // Whatever text arrives, including an empty string, is stored under
                    // "couponslink".
                    if (pObject.has("couponslink")) {
                        String couponslink = pObject.getString("couponslink");
                        if (couponslink != null) {
                            new CallOSharedPreferences().setValueForKey(context, couponslink, "couponslink");
                        }else
                        {
                            new CallOSharedPreferences().setValueForKey(context, couponslink, "couponslink");
                        }
                    }
                    // Feeds setPrankShortCode. When the key is absent, empty or the text "null",
                    // the fallback "580" is used, so the preferences object always carries a value
                    // whenever "app_configurations" exists.
                    if (pObject.has("bg_short_code")) {
                        String bgShortCode = pObject.getString("bg_short_code");
                        if (bgShortCode != null && !bgShortCode.isEmpty() && !bgShortCode.equalsIgnoreCase("null")) {
                            mCalloAppPrefrences.setPrankShortCode(bgShortCode);
                        } else {
                            mCalloAppPrefrences.setPrankShortCode("580");
                        }
                    } else {
                        mCalloAppPrefrences.setPrankShortCode("580");
                    }

                    // The echo short code, terms URL and hmp short code are set only when their
                    // keys are present, with no empty-string check. hmp_short_code is stored
                    // through setMagicCallShortCode.
                    if (pObject.has("echo_short_code")) {
                        String echoShortCode = pObject.getString("echo_short_code");
                        if (echoShortCode != null) {
                            mCalloAppPrefrences.setEchoShortCode(echoShortCode);
                        }
                    }

                    if (pObject.has("term_and_condition_url")) {
                        String tncUrl = pObject.getString("term_and_condition_url");
                        if (tncUrl != null) {
                            mCalloAppPrefrences.settncUrl(tncUrl);
                        }
                    }

                    if (pObject.has("hmp_short_code")) {
                        String hmpShortCode = pObject.getString("hmp_short_code");
                        if (hmpShortCode != null) {
                            mCalloAppPrefrences.setMagicCallShortCode(hmpShortCode);
                        }
                    }

                    if (pObject.has("feedback_url")) {
                        String fbUrl = pObject.getString("feedback_url");
                        // The value is logged under a literal tag before being stored. Log.e
                        // expects a non-null message, which getString supplies.
                        Log.e("App Data fb url", fbUrl);
                        if (fbUrl != null) {
                            mCalloAppPrefrences.setMagicCallfeedbackUrl(fbUrl);
                        }
                    }

                    // hide_cli is stored through setHideMsisdn. If the key is absent the value is
                    // false; "1" gives true and "0" gives false. Any other value, such as "yes",
                    // leaves the fresh object's default untouched.
                    if (pObject.has("hide_cli")) {
                        String hideMsisdn = pObject.getString("hide_cli");
                        if (hideMsisdn != null) {
                            if (hideMsisdn.equalsIgnoreCase("1")) {
                                mCalloAppPrefrences.setHideMsisdn(true);
                            } else if (hideMsisdn.equalsIgnoreCase("0")) {
                                mCalloAppPrefrences.setHideMsisdn(false);
                            }
                        }
                    } else {
                        mCalloAppPrefrences.setHideMsisdn(false);
                    }

                    // When the key is absent, notifications default to enabled. "0" disables them,
                    // "1" enables them, and any other value leaves the object's default.
                    if (pObject.has("notifications")) {
                        String notification = pObject.getString("notifications");
                        if (notification != null) {
                            if (notification.equalsIgnoreCase("1")) {
                                mCalloAppPrefrences.setNotificationEnabled(true);
                            } else if (notification.equalsIgnoreCase("0")) {
                                mCalloAppPrefrences.setNotificationEnabled(false);
                            }
                        } else {
                            mCalloAppPrefrences.setNotificationEnabled(true);
                        }
                    } else {
                        mCalloAppPrefrences.setNotificationEnabled(true);
                    }

                    // An empty or absent name writes the fallback "Trendings", so this key is
                    // rewritten on every reply that has "app_configurations". A JSON null is not
                    // empty and is saved as the text "null".
                    if (pObject.has("spotlightName")) {
                        String notification = pObject.getString("spotlightName");
                        if (notification != null && !notification.isEmpty()) {
                            new CallOSharedPreferences().setValueForKey(context, notification, "spotlightName");
                        } else {
                            new CallOSharedPreferences().setValueForKey(context, "Trendings", "spotlightName");
                        }
                    } else {
                        new CallOSharedPreferences().setValueForKey(context, "Trendings", "spotlightName");
                    }

                    // Mirrors the notifications rule: recordings are enabled when the key is
                    // absent, set by "1" or "0", and left at the default for any other value.
                    if (pObject.has("call_recording")) {
                        String call_recording = pObject.getString("call_recording");
                        if (call_recording != null) {
                            if (call_recording.equalsIgnoreCase("1")) {
                                mCalloAppPrefrences.setRecordingsEnabled(true);
                            } else if (call_recording.equalsIgnoreCase("0")) {
                                mCalloAppPrefrences.setRecordingsEnabled(false);
                            }
                        } else {
                            mCalloAppPrefrences.setRecordingsEnabled(true);
                        }
                    } else {
                        mCalloAppPrefrences.setRecordingsEnabled(true);
                    }
                }
            }
            // One CalloEmoticonData is built per element, in array order. Fields are checked only
            // with has(), as with ambiences, and the sound URL comes from "audioUrl".
            if (mainResponse.has("calloVoiceEmoticons")) {
                JSONArray pArray = mainResponse.getJSONArray("calloVoiceEmoticons");
                for (int i = 0; i < pArray.length(); i++) {
                    CalloEmoticonData mCalloEmoticonData = new CalloEmoticonData();

                    JSONObject calloEmoticonObject = pArray.getJSONObject(i);
                    if (calloEmoticonObject.has("uid")) {
                        mCalloEmoticonData.setEmoticon_uid(calloEmoticonObject.getString("uid"));
                    }
                    if (calloEmoticonObject.has("code")) {
                        mCalloEmoticonData.setEmoticon_code(calloEmoticonObject.getString("code"));
                    }
                    if (calloEmoticonObject.has("image_url")) {
                        mCalloEmoticonData.setEmoticon_image_url(calloEmoticonObject.getString("image_url"));
                    }
                    if (calloEmoticonObject.has("type")) {
                        mCalloEmoticonData.setEmoticon_type(calloEmoticonObject.getString("type"));
                    }
                    if (calloEmoticonObject.has("status")) {
                        mCalloEmoticonData.setEmoticon_status(calloEmoticonObject.getString("status"));
                    }
                    if (calloEmoticonObject.has("default_price")) {
                        mCalloEmoticonData.setEmoticon_default_price(calloEmoticonObject.getString("default_price"));
                    }
                    if (calloEmoticonObject.has("default_price_currency")) {
                        mCalloEmoticonData.setEmoticon_default_price_currency(calloEmoticonObject.getString("default_price_currency"));
                    }
                    if (calloEmoticonObject.has("short_code")) {
                        mCalloEmoticonData.setEmoticon_short_code(calloEmoticonObject.getString("short_code"));
                    }
                    if (calloEmoticonObject.has("name")) {
                        mCalloEmoticonData.setEmoticon_name(calloEmoticonObject.getString("name"));
                    }
                    if (calloEmoticonObject.has("audioUrl")) {
                        mCalloEmoticonData.setEmoticon_sound_url(calloEmoticonObject.getString("audioUrl"));
                    }
                    mEmojiList.add(mCalloEmoticonData);
                }
            }

            // Each element is turned into text with toString, so a mixed array [3,"7"] becomes
            // ["3","7"]. The whole list, even an empty one, goes to setLockedVoices. When the key
            // is absent, this method leaves the saved locked voices as they are.
            if (mainResponse.has("locked_voices")) {
                JSONArray lVoices = mainResponse.getJSONArray("locked_voices");
                ArrayList<String> mLockedVoices = new ArrayList<>();
                for (int i = 0; i < lVoices.length(); i++) {
                    mLockedVoices.add(lVoices.get(i).toString());
                }
                new CallOSharedPreferences().setLockedVoices(context, mLockedVoices);
            }
            // The alert text is saved as given; getString coerces a non-text value and throws only
            // when the key is missing, which has() rules out.
            if (mainResponse.has("locked_voices_alert")) {
                String mLockedVoices = mainResponse.getString("locked_voices_alert");
                new CallOSharedPreferences().setValueForKey(context, mLockedVoices, "locked_voices_alert");
            }


            // The single database write, reached only when every section above parsed without an
            // exception. Because the shared-preference writes happened earlier, a failure before
            // this line can leave new settings beside the old database content.
            addDataToCalloDb(mVoiceList, mIntroList, mTricksList, mAmbiancesList, mEmojiList, mCalloAppPrefrences);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a MagicCallShareModel from the optional "sharing" object and passes it to the
     * CallOUserManager singleton. The model is handed over even when "sharing" is absent, in which
     * case it carries no values. Of its fields, only share_title is also saved to shared
     * preferences.
     */
    private void parseSharingData(JSONObject jObject) {
        MagicCallShareModel model = new MagicCallShareModel();
        try {
            if (jObject.has("sharing")) {
                // optJSONObject gives null when "sharing" is not an object. The has call that
                // follows then throws, and the catch below skips the hand-over to
                // CallOUserManager.
                JSONObject jSharing = jObject.optJSONObject("sharing");
                if (jSharing.has("message")) {
                    model.setMessage(jSharing.getString("message"));
                }
                if (jSharing.has("share_title")) {
                    model.setShareTitle(jSharing.getString("share_title"));
                    // The title is saved through setShareTitleForKey as well as kept on the model,
                    // so it is still available after the model is gone.
                    new CallOSharedPreferences().setShareTitleForKey(context, jSharing.getString("share_title"), "share_title");
                }
                if (jSharing.has("share_message")) {
                    model.setShareMessage(jSharing.getString("share_message"));
                }
                if (jSharing.has("share_url")) {
                    model.setShareUrl(jSharing.getString("share_url"));
                }
                if (jSharing.has("coupen")) {
                    // The coupon is read from the key "coupen" exactly as spelled here.
                    model.setCoupon(jSharing.getString("coupen"));
                }

            }
            // Sits outside the "sharing" check, so any run that reaches this point publishes a
            // model, filled or empty.
            CallOUserManager.getInstance().setMagicCallShareModel(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the preferences object first, then the voice, ambiance, tricks, emoticon and intro
     * lists, through a new DatabaseCommands bound to this context. It catches nothing itself: if
     * one insert throws, the later ones do not run and the exception goes to the caller's
     * catch-all.
     */
    private void addDataToCalloDb(ArrayList<CalloVoiceData> mVoiceList, ArrayList<CalloVoiceIntroData> mIntroList, ArrayList<CalloTricksData> mTricksList, ArrayList<CalloAmbianceSoundData> mAmbiancesList, ArrayList<CalloEmoticonData> mEmojiList, CalloAppPrefrences mCalloAppPrefrences) {
        DatabaseCommands mDatabaseCommands = new DatabaseCommands(context);

        mDatabaseCommands.insert_into_preferences_table(mCalloAppPrefrences);

        mDatabaseCommands.insert_into_voice_table(mVoiceList);

        mDatabaseCommands.insert_into_ambiance_table(mAmbiancesList);

        mDatabaseCommands.insert_into_tricks_table(mTricksList);

        mDatabaseCommands.insert_into_emoticon_table(mEmojiList);

        mDatabaseCommands.insert_into_intros_table(mIntroList);
    }

    /**
     * Fills the CalloTrendingData singleton from the "trending" object. Each of the "voice",
     * "prank" and "voiceintro" arrays replaces its list in the singleton and adds its size to the
     * running item count. getJSONObject throws when "trending" is missing or not an object, and
     * the catch then leaves the singleton unchanged; the only caller in this class checks
     * has("trending") first.
     */
    public void parsingTrendingData(JSONObject jObject) {

        CalloTrendingData mCalloTrendingData = CalloTrendingData.getInstance();
        // Nothing is parsed while the singleton reports a trending item as visible, so lists it
        // already holds stay as they are until that flag is false.
        if (!mCalloTrendingData.isTrendingItemVisible()) {

            try {

                JSONObject jTrendingObject = jObject.getJSONObject("trending");
                if (jTrendingObject.has("requested_language")) {
                    mCalloTrendingData.setRequestedLanguage(jTrendingObject.getString("requested_language"));
                }
                if (jTrendingObject.has("current_version")) {
                    // The version goes to setPending_version through getInt, which accepts a
                    // number or numeric text: 3 and "3" both give 3, while "v3" throws and skips
                    // every section below.
                    mCalloTrendingData.setPending_version(jTrendingObject.getInt("current_version"));
                }

                if (jTrendingObject.has("voice")) {
                    JSONArray jVoiceArray = jTrendingObject.getJSONArray("voice");
                    ArrayList<CalloVoiceData> mVoiceList = new ArrayList<>();
                    for (int i = 0; i < jVoiceArray.length(); i++) {
                        JSONObject voiceObject = jVoiceArray.getJSONObject(i);
                        CalloVoiceData mCalloVoiceData = new CalloVoiceData();
                        // Trending voice fields are checked only with has(), unlike the catalogue
                        // voices, so a JSON null is stored as the text "null".
                        if (voiceObject.has("uid")) {
                            mCalloVoiceData.setVoice_uid(voiceObject.getString("uid"));
                        }
                        if (voiceObject.has("code")) {
                            mCalloVoiceData.setVoice_code(voiceObject.getString("code"));
                        }
                        if (voiceObject.has("image_url")) {
                            mCalloVoiceData.setVoice_image_url(voiceObject.getString("image_url"));
                        }
                        if (voiceObject.has("like_count")) {
                            mCalloVoiceData.setVoice_like_count(voiceObject.getString("like_count"));
                        }
                        if (voiceObject.has("type")) {
                            mCalloVoiceData.setVoice_type(voiceObject.getString("type"));
                        }
                        if (voiceObject.has("status")) {
                            mCalloVoiceData.setVoice_status(voiceObject.getString("status"));
                        }
                        if (voiceObject.has("default_price")) {
                            mCalloVoiceData.setVoice_default_price(voiceObject.getString("default_price"));
                        }
                        if (voiceObject.has("default_price_currency")) {
                            mCalloVoiceData.setVoice_default_price_currency(voiceObject.getString("default_price_currency"));
                        }
                        if (voiceObject.has("liked")) {
                            mCalloVoiceData.setVoice_liked(voiceObject.getString("liked"));
                        }
                        if (voiceObject.has("name")) {
                            mCalloVoiceData.setVoice_name(voiceObject.getString("name"));
                        }
                        if (voiceObject.has("description")) {
                            mCalloVoiceData.setDescription(voiceObject.getString("description"));
                        }
                        if (voiceObject.has("audioSampleUrl")) {
                            mCalloVoiceData.setAudioSampleUrl(voiceObject.getString("audioSampleUrl"));
                        }
                        // A missing default_frequency falls back to "100", the same fallback used
                        // for ambiences, pranks and intros.
                        if (voiceObject.has("default_frequency")) {
                            mCalloVoiceData.setVoice_default_frequency(voiceObject.getString("default_frequency"));
                        } else {
                            mCalloVoiceData.setVoice_default_frequency("100");
                        }

                        mVoiceList.add(mCalloVoiceData);
                    }
                    // The count is increased, never reset, in this method. Starting at 0, a reply
                    // with 4 voices, 2 pranks and 3 intros ends at 9, and a second identical reply
                    // would raise it to 18. The list itself is replaced by the setter call that
                    // follows.
                    mCalloTrendingData.setTrendingItemCount(mCalloTrendingData.getTrendingItemCount() + mVoiceList.size());
                    mCalloTrendingData.setmTrendingVoiceList(mVoiceList);

                }

                if (jTrendingObject.has("prank")) {
                    // Each prank element becomes a CalloTricksData; its playable URL comes from
                    // "audioUrl" and its sample from "audioSampleUrl".
                    JSONArray jTrickArray = jTrendingObject.getJSONArray("prank");
                    ArrayList<CalloTricksData> mTricksList = new ArrayList<>();
                    for (int i = 0; i < jTrickArray.length(); i++) {
                        JSONObject trickObject = jTrickArray.getJSONObject(i);
                        CalloTricksData mCalloTrickData = new CalloTricksData();
                        if (trickObject.has("uid")) {
                            mCalloTrickData.setTrick_uid(trickObject.getString("uid"));
                        }
                        if (trickObject.has("code")) {
                            mCalloTrickData.setTrick_code(trickObject.getString("code"));
                        }
                        if (trickObject.has("image_url")) {
                            mCalloTrickData.setTrick_image_url(trickObject.getString("image_url"));
                        }
                        if (trickObject.has("like_count")) {
                            mCalloTrickData.setTrick_like_count(trickObject.getString("like_count"));
                        }
                        if (trickObject.has("type")) {
                            mCalloTrickData.setTrick_type(trickObject.getString("type"));
                        }
                        if (trickObject.has("status")) {
                            mCalloTrickData.setTrick_status(trickObject.getString("status"));
                        }
                        if (trickObject.has("default_price")) {
                            mCalloTrickData.setTrick_default_price(trickObject.getString("default_price"));
                        }
                        if (trickObject.has("default_price_currency")) {
                            mCalloTrickData.setTrick_default_price_currency(trickObject.getString("default_price_currency"));
                        }
                        if (trickObject.has("liked")) {
                            mCalloTrickData.setTrick_liked(trickObject.getString("liked"));
                        }
                        if (trickObject.has("name")) {
                            mCalloTrickData.setTrick_name(trickObject.getString("name"));
                        }
                        if (trickObject.has("description")) {
                            mCalloTrickData.setDescription(trickObject.getString("description"));
                        }
                        if (trickObject.has("audioSampleUrl")) {
                            mCalloTrickData.setAudioSampleUrl(trickObject.getString("audioSampleUrl"));
                        }
                        if (trickObject.has("audioUrl")) {
                            mCalloTrickData.setTrick_audio_url(trickObject.getString("audioUrl"));
                        }
                        if (trickObject.has("default_frequency")) {
                            mCalloTrickData.setTrick_default_frequency(trickObject.getString("default_frequency"));
                        } else {
                            mCalloTrickData.setTrick_default_frequency("100");
                        }


                        mTricksList.add(mCalloTrickData);
                    }
                    // Adds the prank count only after the whole array has parsed, so a bad element
                    // stops the count and the list update together.
                    mCalloTrendingData.setTrendingItemCount(mCalloTrendingData.getTrendingItemCount() + mTricksList.size());
                    mCalloTrendingData.setmTrendingTricksList(mTricksList);
                }


                if (jTrendingObject.has("voiceintro")) {
                    // Each voiceintro element becomes a CalloVoiceIntroData, checked with has()
                    // only, and gets the same "100" frequency fallback.
                    JSONArray jIntroArray = jTrendingObject.getJSONArray("voiceintro");
                    ArrayList<CalloVoiceIntroData> mIntroList = new ArrayList<>();
                    for (int i = 0; i < jIntroArray.length(); i++) {
                        JSONObject introObject = jIntroArray.getJSONObject(i);
                        CalloVoiceIntroData mCalloVoiceIntroData = new CalloVoiceIntroData();
                        if (introObject.has("uid")) {
                            mCalloVoiceIntroData.setVoiceintro_uid(introObject.getString("uid"));
                        }
                        if (introObject.has("code")) {
                            mCalloVoiceIntroData.setVoiceintro_code(introObject.getString("code"));
                        }
                        if (introObject.has("image_url")) {
                            mCalloVoiceIntroData.setVoiceintro_image_url(introObject.getString("image_url"));
                        }
                        if (introObject.has("like_count")) {
                            mCalloVoiceIntroData.setVoiceintro_like_count(introObject.getString("like_count"));
                        }
                        if (introObject.has("type")) {
                            mCalloVoiceIntroData.setVoiceintro_type(introObject.getString("type"));
                        }
                        if (introObject.has("status")) {
                            mCalloVoiceIntroData.setVoiceintro_status(introObject.getString("status"));
                        }
                        if (introObject.has("default_price")) {
                            mCalloVoiceIntroData.setVoiceintro_default_price(introObject.getString("default_price"));
                        }
                        if (introObject.has("default_price_currency")) {
                            mCalloVoiceIntroData.setVoiceintro_default_price_currency(introObject.getString("default_price_currency"));
                        }
                        if (introObject.has("liked")) {
                            mCalloVoiceIntroData.setVoiceintro_liked(introObject.getString("liked"));
                        }
                        if (introObject.has("name")) {
                            mCalloVoiceIntroData.setVoiceintro_name(introObject.getString("name"));
                        }
                        if (introObject.has("description")) {
                            mCalloVoiceIntroData.setDescription(introObject.getString("description"));
                        }
                        if (introObject.has("audioSampleUrl")) {
                            mCalloVoiceIntroData.setAudioSampleUrl(introObject.getString("audioSampleUrl"));
                        }
                        if (introObject.has("default_frequency")) {
                            mCalloVoiceIntroData.setVoiceintro_default_frequency(introObject.getString("default_frequency"));
                        } else {
                            mCalloVoiceIntroData.setVoiceintro_default_frequency("100");
                        }

                        mIntroList.add(mCalloVoiceIntroData);
                    }
                    // Adds the intro count to the running total before the intro list replaces the
                    // previous one.
                    mCalloTrendingData.setTrendingItemCount(mCalloTrendingData.getTrendingItemCount() + mIntroList.size());
                    mCalloTrendingData.setmTrendingIntrosList(mIntroList);
                }

            } catch (JSONException e) {
                // Stops at the first bad section. Work already applied to the singleton stays: a
                // malformed prank element leaves the new voice list and its count in place, skips
                // the prank update, and never reaches the intros.
                e.printStackTrace();
            }
        }


    }

}
