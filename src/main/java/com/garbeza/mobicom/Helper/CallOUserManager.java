/*
 * Holds the current user's session as a lazily created singleton. The chosen voice, voice intro,
 * trick and ambiance sound objects are kept in memory. Their ids, and the user's number, country
 * code, id and registration state, are stored in shared preferences under fixed keys through the
 * application context. Each selection setter writes the object's id to preferences before keeping
 * the object, so the ids survive a restart while the objects do not. The class also parses bundled
 * JSON assets into country and FAQ lists, filling lookup maps as a side effect.
 */
package com.garbeza.mobicom.Helper;

import android.content.Context;
import android.util.Log;

import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.Model.CalloAmbianceSoundData;
import com.garbeza.mobicom.Model.CalloCountry;
import com.garbeza.mobicom.Model.CalloFaqModel;
import com.garbeza.mobicom.Model.CalloLanguageInfo;
import com.garbeza.mobicom.Model.CalloTricksData;
import com.garbeza.mobicom.Model.CalloVoiceData;
import com.garbeza.mobicom.Model.CalloVoiceIntroData;
import com.garbeza.mobicom.Model.MagicCallShareModel;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.garbeza.mobicom.Utils.CalloApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallOUserManager {

    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static CallOUserManager callOUserManager;
    private CallOSharedPreferences callOsharedPreference = new CallOSharedPreferences();

    public ArrayList<String> getLockedVoices() {
        return lockedVoices;
    }

    public void setLockedVoices(ArrayList<String> lockedVoices) {
        this.lockedVoices = lockedVoices;
    }

    public ArrayList<String> lockedVoices;

    public String getNewRecordingName() {
        return newRecordingName;
    }

    public void setNewRecordingName(String newRecordingName) {
        this.newRecordingName = newRecordingName;
    }

    private  String newRecordingName;

    public MagicCallShareModel getMagicCallShareModel() {
        return magicCallShareModel;
    }

    public void setMagicCallShareModel(MagicCallShareModel magicCallShareModel) {
        this.magicCallShareModel = magicCallShareModel;
    }

    private MagicCallShareModel magicCallShareModel;

    public String getDisplayLanguage() {
        return displayLanguage;
    }

    public void setDisplayLanguage(String displayLanguage) {
        this.displayLanguage = displayLanguage;
    }

    private String displayLanguage;

    public String getDevice_lang() {

        // Recomputed on every call from the default locale, so the field only holds the last
        // result. For an English default locale the result is "English".
        device_lang = Locale.getDefault().getDisplayLanguage();
        return device_lang;
    }


    private String device_lang;

    /**
     * Separate from the stored state: getUserState and setUserState read and write preferences and
     * never touch this field.
     */
    public User_State userState;

    private CalloTricksData mCalloTrickData;
    private CalloVoiceData mCalloVoiceData;
    private CalloVoiceIntroData mCalloVoiceIntroData;
    private CalloAmbianceSoundData mCalloAmbianceSoundData;
    /**
     * Filled by getCountries, mapping a whitespace-free dial code to a country name. It is null
     * until that method has run on a readable asset.
     */
    public HashMap<String, String> getCountryNamebycode;
    /**
     * Filled by getFaqs, mapping FAQ id to question text. It is null until that method has run on
     * a readable asset.
     */
    public HashMap<String,String> getFaqsbyId;
    public ArrayList<CalloLanguageInfo> languages;
    private boolean trial_status;
    private DatabaseCommands databaseCommands;

    /**
     * A null argument leaves the stored ambiance id as it was and only clears the in-memory
     * object. A non-null object whose uid is null clears the stored id.
     */
    public void setmCalloAmbianceSoundData(CalloAmbianceSoundData mCalloAmbianceSoundData) {

        if(mCalloAmbianceSoundData != null) {
            if (mCalloAmbianceSoundData.getAmbianceSound_uid() != null) {
                CallOUserManager.getInstance().setmCalloAmbianceId(mCalloAmbianceSoundData.getAmbianceSound_uid());
            } else {
                CallOUserManager.getInstance().setmCalloAmbianceId(null);
            }
        }
        this.mCalloAmbianceSoundData = mCalloAmbianceSoundData;
    }

    /**
     * Same rule as the ambiance setter, applied to the stored voice id.
     */
    public void setmCalloVoiceData(CalloVoiceData mCalloVoiceData) {

        if(mCalloVoiceData != null) {
            if (mCalloVoiceData.getVoice_uid() != null) {
                CallOUserManager.getInstance().setmCalloVoiceDataId(mCalloVoiceData.getVoice_uid());
            } else {
                CallOUserManager.getInstance().setmCalloVoiceDataId(null);
            }
        }

        this.mCalloVoiceData = mCalloVoiceData;
    }

    /**
     * Same rule as the ambiance setter, applied to the stored voice intro id.
     */
    public void setmCalloVoiceIntroData(CalloVoiceIntroData mCalloVoiceIntroData) {

        if (mCalloVoiceIntroData != null) {
            if (mCalloVoiceIntroData.getVoiceintro_uid() != null) {
                CallOUserManager.getInstance().setmCalloVoiceIntroDataId(mCalloVoiceIntroData.getVoiceintro_uid());
            } else {
                CallOUserManager.getInstance().setmCalloVoiceIntroDataId(null);
            }
        }

        this.mCalloVoiceIntroData = mCalloVoiceIntroData;
    }

    /**
     * Same rule as the ambiance setter, applied to the stored trick id.
     */
    public void setmCalloTrickData(CalloTricksData mCalloTrickData) {

        if(mCalloTrickData != null) {
            if (mCalloTrickData.getTrick_uid() != null) {
                CallOUserManager.getInstance().setmCalloTrickDataId(mCalloTrickData.getTrick_uid());
            } else {
                CallOUserManager.getInstance().setmCalloTrickDataId(null);
            }
        }

        this.mCalloTrickData = mCalloTrickData;
    }

    public enum User_State{
        REGISTERED, GUEST, NONE,SUBSCRIBED
    }

    /**
     * Returns the instance without creating it, so the result is null before the first getInstance
     * call.
     */
    public static CallOUserManager getCallOUserManager(){return callOUserManager;}

    public CalloVoiceData getmCalloVoiceData() {
        return mCalloVoiceData;
    }

    /**
     * Reads the chosen voice id stored under "user_sel_voice". The result is null when no id is
     * stored.
     */
    public String getmCalloVoiceDataId() {

      String data =  callOsharedPreference.getValueForKey(CalloApp.getContext(),"user_sel_voice");
      if(data != null)
      {
          return  data;
      }
      else
      return null;
    }

    public void setmCalloVoiceDataId(String mCalloVoiceDataId)
    {
        callOsharedPreference.setValueForKey(CalloApp.getContext(),mCalloVoiceDataId,"user_sel_voice");
    }

    public CalloVoiceIntroData getmCalloVoiceIntroData() {
        return mCalloVoiceIntroData;
    }

    public void setmCalloVoiceIntroDataId(String mCalloVoiceIntroDataId) {
        callOsharedPreference.setValueForKey(CalloApp.getContext(),mCalloVoiceIntroDataId,"user_sel_voiceintro");
    }


    public String getmCalloVoiceIntroDataId() {

        String data =  callOsharedPreference.getValueForKey(CalloApp.getContext(),"user_sel_voiceintro");
        if(data != null) {
            return data;
        } else
            return null;
    }

    public CalloTricksData getmCalloTricksData() {

        return mCalloTrickData;
    }


    public void setmCalloTrickDataId(String mCalloTrickDataId) {
        callOsharedPreference.setValueForKey(CalloApp.getContext(),mCalloTrickDataId,"user_sel_trick");
    }


    public String getmCalloTrickDataId() {
        String data =  callOsharedPreference.getValueForKey(CalloApp.getContext(),"user_sel_trick");
        if(data != null) {
            return data;
        } else
            return null;
    }

    public CalloAmbianceSoundData getmCalloAmbianceSoundData() {

        return mCalloAmbianceSoundData;
    }

    public void setmCalloAmbianceId(String mCalloAmbianceSoundId) {
        callOsharedPreference.setValueForKey(CalloApp.getContext(),mCalloAmbianceSoundId,"user_sel_bgsound");
    }

    public String getmCalloAmbianceId() {

        String data =  callOsharedPreference.getValueForKey(CalloApp.getContext(),"user_sel_bgsound");
        if(data != null) {
            return data;
        } else
            return null;
    }

    private CallOUserManager(){}

    /**
     * Written by setUserMsisdn, but getUserMsisdn reads preferences rather than this field.
     */
    private String userMsisdn;



    public String getUserMsisdn() {

        String data = callOsharedPreference.getValueForKey(CalloApp.getContext(),"user_msisdn");
        return data;
    }

    public void setUserMsisdn(String userMsisdn) {
        this.userMsisdn = userMsisdn;
        callOsharedPreference.setValueForKey(CalloApp.getContext(),userMsisdn,"user_msisdn");
    }

    public boolean isTrial_status() {
        return trial_status;
    }

    public void setTrial_status(boolean trial_status) {
        this.trial_status = trial_status;
    }

    /**
     * Creates the instance on the first call. Every later call returns that same object.
     */
    public static CallOUserManager getInstance() {
        if(callOUserManager == null) {
            callOUserManager = new CallOUserManager();
        }

        return callOUserManager;
    }


    /**
     * Set current user id.
     *
     * @param msisdn user msisdn.
     */
    public void setUser_id(String msisdn) {
        callOsharedPreference.setValueForKey(CalloApp.getContext(),msisdn,"user_id");
    }


    /**
     * Get current user id.
     *
     * @return String
     */
    public String getUser_id() {
        String data = callOsharedPreference.getValueForKey(CalloApp.getContext(),"user_id");
        // Unlike the selection id getters, a missing user id gives an empty string, not null.
        if(data != null)
        {
            return data;
        }
        else
            return "";
    }

    /**
     * Get current user state.
     *
     * @return User_State
     * @see User_State
     */
    public User_State getUserState() {
        String data = callOsharedPreference.getValueForKey(CalloApp.getContext(),"user_status");
        if(data != null) {
            // valueOf throws IllegalArgumentException if the stored text is not one of the four
            // constant names. Text written by setUserState comes from name(), so it always
            // matches.
            return User_State.valueOf(data);
        } else {
            return User_State.NONE;
        }
    }



    /**
     * Set current user state.
     *
     * @param userState Instance of User_State enum.
     * @see User_State
     */
    public void setUserState(User_State userState) {
        // userState must not be null, because name() is called on it.
        callOsharedPreference.setValueForKey(CalloApp.getContext(),userState.name(),"user_status");
    }


    public void setCountryCode(String countryCode) {

        callOsharedPreference.setValueForKey(CalloApp.getContext(),countryCode,"country_calling_code");
    }


    public String getCountryCode() {

        String countryCode = callOsharedPreference.getValueForKey(CalloApp.getContext(),"country_calling_code");
        return countryCode;
    }


    /**
     * Joins the stored country code and number, then strips one leading plus. For example, code
     * "+44" and number "12345" give "4412345". A value that is not stored appears as the text
     * "null" in the result.
     */
    public String getUserMsisdnWithcountryCodeWithoutPlus() {

        String countryCode = getCountryCode();
        String userMsisdn = getUserMsisdn();

        String fullMsisdn = countryCode+userMsisdn;

        if(fullMsisdn.startsWith("+")) {
            fullMsisdn = fullMsisdn.substring(1);
            Log.e("MSISDN without plus",">>>>>>>"+fullMsisdn);
        }
        return fullMsisdn;
    }


    /**
     * Each array element must carry dial_code, name and code. If the asset is missing or empty,
     * the result is an empty list. If parsing fails partway, the entries read so far are kept and
     * the rest are dropped.
     */
    public ArrayList<CalloCountry> getCountries(String jsonFileName) {

        final ArrayList<CalloCountry> countries = new ArrayList<>();

        try {

            String jsonString = loadJSONFromAsset(jsonFileName);
            if (jsonString != null && jsonString.length()>0)
            {
                getCountryNamebycode = new HashMap<>();

                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CalloCountry mCallOCountry = new CalloCountry();
                    String countryCode = jsonObject.getString("dial_code");
                    if (countryCode != null){
                        // Removes all whitespace, so "+1 264" becomes "+1264".
                        countryCode = countryCode.replaceAll("\\s+","");
                    }

                    if(countryCode == null)
                    {
                        countryCode = "";
                    }

                    // A repeated dial code overwrites the earlier name in the map, while the list
                    // keeps every entry.
                    getCountryNamebycode.put(countryCode, jsonObject.getString("name"));

                    mCallOCountry.setCountry_code(countryCode);
                    mCallOCountry.setCountry_name(jsonObject.getString("name"));
                    mCallOCountry.setCountryIsoCode(jsonObject.getString("code"));
                    countries.add(mCallOCountry);

                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return countries;
    }

    /**
     * Reads the whole asset with a single read into a buffer sized by available(), then decodes it
     * as UTF-8. Returns an empty string on an IO failure or when no application context is set.
     */
    public  String loadJSONFromAsset(String jsonFileName) {

        String json = "";

        try {

            Context context = CalloApp.getContext();
            if (context != null) {
                InputStream is = context.getAssets().open(jsonFileName);

                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                json = new String(buffer, "UTF-8");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        }

        return json;

    }

    /**
     * Expects a JSON object whose "faqs" array holds items with id, question and answer. As in
     * getCountries, an unreadable asset gives an empty list, and a parse error keeps only the
     * items read before it.
     */
    public ArrayList<CalloFaqModel> getFaqs(String jsonFileName) {

        final ArrayList<CalloFaqModel> faqs = new ArrayList<>();

        try {

            String jsonString = loadJSONFromAsset(jsonFileName);
            if (jsonString != null && jsonString.length()>0)
            {

                // Replaced on each call, so the map reflects only the last file parsed.
                // getCountries rebuilds its map the same way.
                getFaqsbyId = new HashMap<>();
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonObject.getJSONArray("faqs");
                if(jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject mJSONObject = jsonArray.getJSONObject(i);
                        CalloFaqModel faqModel = new CalloFaqModel();
                        String faqId = mJSONObject.getString("id");
                        getFaqsbyId.put(faqId, mJSONObject.getString("question"));
                        faqModel.setId(faqId);
                        faqModel.setQuestion(mJSONObject.getString("question"));
                        faqModel.setAnswer(mJSONObject.getString("answer"));
                        faqs.add(faqModel);

                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return faqs;
    }


    /**
     * Stores the caller's list reference as given. getLanguagesList returns that same list.
     */
    public void setLanguagesList(ArrayList<CalloLanguageInfo> languages)
    {
        this.languages = languages;
    }

    public ArrayList<CalloLanguageInfo> getLanguagesList()
    {
        return  languages;
    }
}
