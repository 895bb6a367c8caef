/*
 * Holds the app's shared constants: full endpoint URLs on one service host, field keys, table
 * names, country defaults, server connection values, an enum of in-call icon states and two
 * mutable static flags. Every final String here with a literal or concatenated-literal value is a
 * compile-time constant, so Java copies the value into each class that uses it, and changing one
 * means recompiling those callers too. The two non-final booleans are the only state here that can
 * change at run time, and any class can read or set them.
 */
package com.garbeza.mobicom.Utils;

public class CalloConstants {
    /**
     * Most endpoints are the api.php script picked by its endpoint query parameter; a few, such as
     * AVAILCOUPON_URL, GETRECORDINGS_URL, FAQ_URL and TEST_URL, are plain paths under the same
     * base instead.
     */
    public final static String APP_DATA_URL = "https://api.example/service/api.php?endpoint=appData";
    public final static String LIKE_URL = "https://api.example/service/api.php?endpoint=like";
    public final static String APPLIKE_URL = "https://api.example/service/api.php?endpoint=applike";
    /**
     * TOP_UPS and VIRTUAL_MOBILE_NUM are plain keys, not URLs, even though they sit among the
     * endpoint constants.
     */
    public final static String TOP_UPS = "top_ups";
    public final static String VIRTUAL_MOBILE_NUM = "virtual_mobile";
    public final static String APP_TRENDING = "https://api.example/service/api.php?endpoint=appTrending";
    public final static String GETCOUPONS_URL = "https://api.example/service/api.php?endpoint=getOffersForUser";
    public final static String AVAILCOUPON_URL = "https://api.example/service/availCoupon";
    public final static String GETRECORDINGS_URL = "https://api.example/service/getCallRecordings";
    public final static String GET_RECORDINGS_FEED_URL = "https://api.example/service/api.php?endpoint=getRecordingsFeed";
    public final static String GET_LANGUAGES_URL = "https://api.example/service/api.php?endpoint=getLanguages";
    public final static String GET_BALANCE_URL = "https://api.example/service/api.php?endpoint=getBalance";
    public final static String NOTIFY_AD_URL = "https://api.example/service/api.php?endpoint=notifyAdView";
    public final static String NOTIFY_AD_ERROR_URL = "https://api.example/service/api.php?endpoint=notifyAdError";
    /**
     * DEVICE_ID is the key name itself, not a device identifier.
     */
    public final static String DEVICE_ID = "DEVICE_ID";
    /**** OTP *****/
    public final static String DIAL_CODE = "dial_code";
    /**
     * OTP_URL is the activate endpoint; the OTP request is sent to REGISTRATION_URL further down.
     */
    public final static String OTP_URL = "https://api.example/service/api.php?endpoint=activate";
    public final static String KEY_OTP = "OTP_code";
    public final static String KEY_PHONE = "Phone_No";

    public final static String CODE_ASSET = "code";
    /**
     * These three defaults describe the same country: region code, calling code and display name.
     * Change them together so they stay consistent.
     */
    public final static String DEFAULT_COUNTY_CODE = "IN";
    public final static String NAME_ASSET = "name";
    public final static String DEFAULT_COUNTY_CALLING_CODE = "+91";
    public final static String DEFAULT_COUNTY_NAME = "India";

    public final static String TABLE_RECORDINGS ="CalloRecordings";
    /**
     * Despite its KEY_ prefix, KEY_CALL_ERROR holds a full URL. KEY_CONTACT_US,
     * KEY_CHECK_TRANSACTION_STATUS and KEY_SAVE_PAYMENT_MADE_BY_USER do the same, unlike most KEY_
     * constants, which are short field names.
     */
    public final static String KEY_CALL_ERROR = "https://api.example/service/api.php?endpoint=callError";

    /********FAQ*******/
    public final static String FAQ_URL = "https://api.example/service/faq";
    /**
     * Field names for one FAQ entry.
     */
    public final static String FAQ_ID = "id";
    public final static String FAQ_QUESTION = "question";
    public final static String FAQ_ANSWER = "answer";


    /******CONTACT US **/
    public final static String KEY_CONTACT_US = "https://api.example/service/api.php?endpoint=contact";

    /****** CHECK TRANSACTION STATUS ******/
    public final static String KEY_CHECK_TRANSACTION_STATUS = "https://api.example/service/api.php?endpoint=checkTransactionStatus";


    /********************************************************************************************** Tables For SpotLight Model**********************************************************************************************/
    public final static String TABLE_SPOTLIGHT = "CalloSpotlight";

    public final static String TABLE_TRENDINGS = "CalloTrendings";

    /**
     * The short KEY_ strings from here down are field names matched by exact string, so renaming a
     * value breaks lookups that use it.
     */
    public final static String KEY_STATUS = "status";

    public final static String KEY_ADS = "ads";

    public final static String KEY_APP_DATA = "appData";

    public final static String GETSUBSCRIPTION_URL = "https://api.example/service/api.php?endpoint=getSubscriptionOffers";

    public final static String KEY_ACTIVE_SUBSCRIPTION = "activeSubscription";

    public final static String KEY_SUBSCRIPTION_TRIAL_OFFER = "subscriptionTrialOffer";

    public final static String KEY_REMAINING_MINUTES = "remainingMinutes";
    public static final String KEY_ACTIVE_PACK = "activePack";
    public static final String KEY_PAID_USER = "isPaidUser";



    /********************************************************************************************** Tables For App Data Model**********************************************************************************************/
    public final static String TABLE_PREFERENCES = "CalloAppPreferences";

    public final static String KEY_CREDIT_BALANCE = "creditBalance";
    /**
     * GET_APP_USERS is an endpoint URL placed among the app-data field keys.
     */
    public final static String GET_APP_USERS = "https://api.example/service/api.php?endpoint=getAppUsers";
    public final static String KEY_CALLO_VOICES = "calloVoices";
    public final static String KEY_CALLO_EMOTICONS = "calloVoiceEmoticons";

    public final static String TABLE_EMOTICON ="CalloEmoticonData";
    public final static String KEY_CALLO_TRICKS = "calloPranks";

    public final static String TABLE_TRICKS = "CalloTricksData";
    public final static String KEY_CALLO_VOICE_INTROS = "calloVoiceIntros";

    public final static String TABLE_VOICE ="CalloVoiceData";

    public final static String TABLE_INTRO= "CalloVoiceIntroData";
    public final static String KEY_CALLO_AMBIANCE_SOUND = "calloAmbiences";

    public final static String TABLE_AMBIANCE = "CalloAmbianceData";

    public final static String KEY_SHARING="sharing";

    /********************************************************************************************** Tables For FAQ Model**********************************************************************************************/

    public final static String TABLE_FAQS="CalloFAQ";

    /********************************************************************************************** Tables For PackInfo Model**********************************************************************************************/

    public final static String KEY_PACK_DATA ="packs";

    /**
     * Table names such as this one are bare identifiers with no URL or key role.
     */
    public final static String TABLE_PACKINFO  ="CalloPackInfo";

    /********************************************************************** Table For Call Histories **************************************/
   public final static String TABLE_CALL_HISTORY = "CallHistory";

    public static final String KEY_RECORDINGS = "recordings";

    public final static String CONTACT_SYNC_URL = "https://api.example/service/api.php?endpoint=contactSync";
    public final static String NOTIFYPURCHASE_URL="https://api.example/service/api.php?endpoint=notifyPurchase";
    public final static String POSTPAYUTOKENURL = "https://api.example/service/api.php?endpoint=requestTransactonId";
    public final static String NOTIFYSUBSCRIPTION_URL="https://api.example/service/api.php?endpoint=notifySubscription";
    /**
     * PUSHREGISTER_URL and SEND_DEVICE_TOKEN_URL hold the same endpoint as two separate literals,
     * so editing one leaves the other unchanged.
     */
    public final static String PUSHREGISTER_URL="https://api.example/service/api.php?endpoint=pushRegister";
    public final static String REGISTRATION_URL="https://api.example/service/api.php?endpoint=requestOTP";
    public final static String CALLO_SHARED_PREFS ="callo";
    public final static String SEND_DEVICE_TOKEN_URL ="https://api.example/service/api.php?endpoint=pushRegister";
    public final static String KEY_SAVE_PAYMENT_MADE_BY_USER = "https://api.example/service/api.php?endpoint=savePaymentMadeByUser";
    public final static String TEST_URL = "https://api.example/service/serverTest";
    public final static String Parwinder_URL= "https://api.example/service/operator";

    /********Server Credentials*********/
    public final static String  TEST_TRANSPORT ="tls";
    /**
     * The port is kept as a String, so any numeric use has to parse it first.
     */
    public final static String TEST_PORT="1183";
    public final static String  TEST_IP="203.0.113.10";

    /**
     * BASE_URL is declared after the literal URLs that repeat its text. Only CHANGE_SETTING_URL is
     * built from it, so moving the host also means editing every literal above.
     */
    public static final String BASE_URL = "https://api.example/service/";
    /**
     * Concatenating two constants is still a constant expression, so this value is inlined like
     * the literals.
     */
    public final static String CHANGE_SETTING_URL = BASE_URL + "api.php?endpoint=changeSettings";

    /**
     * Declaration order sets ordinal() from 0 for INCALL to 3 for IDLE, so reordering these
     * changes any ordinal-based comparison or stored value.
     */
    public enum IncallIconState {
        INCALL,
        PAUSE,
        VIDEO,
        IDLE,
    }

    /**
     * Because this is a constant false, javac can drop code guarded by if (IS_TEST_BUILD) from
     * callers.
     */
    public final static boolean IS_TEST_BUILD=false;
    /**
     * These flags are not final. They start as false and keep whatever value was last set for as
     * long as the process lives.
     */
    public static boolean FROM_OTP_ACTIVATE_SCREEN;
    public static boolean FROM_DASHBOARD_SCREEN;

}
