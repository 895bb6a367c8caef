/*
 * Runs the main dashboard screen. It loads voice and ambiance-sound lists from the local database
 * and shows them either as two-column grids or as horizontal lists, depending on the stored
 * "voiceonly" flag. A server request refreshes that data, and its parsed reply comes back through
 * onAppDataResponse into initData and reloadListUI. Public entry points such as voiceCallerCalled,
 * backgroundCallerCalled and slideUpDown take a chosen item and open a bottom panel. From that
 * panel the user can stream a test sample through one static MediaPlayer, or go on to contacts
 * once permissions are checked. Which bottom-line marker is visible records the current tab, and
 * reloadListUI and onResume read it to decide which list to rebuild.
 */
package com.garbeza.mobicom.Activities;

import static com.garbeza.mobicom.Utils.PermissionsUtility.Permissions.P_CONTACT;
import static com.garbeza.mobicom.Utils.PermissionsUtility.Permissions.P_PHONE_STATE;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.garbeza.mobicom.Adapter.RecyclerAmbianceSoundAdapter;
import com.garbeza.mobicom.Adapter.RecyclerTricksAdapter;
import com.garbeza.mobicom.Adapter.RecyclerVoiceAdapter;
import com.garbeza.mobicom.AsyncTask.PushRegisterAsyncTask;
import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.Firebase.CalloNotificationManager;
import com.garbeza.mobicom.Helper.CallOUserManager;
import com.garbeza.mobicom.Helper.CalloContactManager;
import com.garbeza.mobicom.Helper.CalloUserAccountConfiguration;
import com.garbeza.mobicom.Helper.PicassoTrustAll;
import com.garbeza.mobicom.Model.CalloAmbianceSoundData;
import com.garbeza.mobicom.Model.CalloResponse;
import com.garbeza.mobicom.Model.CalloTricksData;
import com.garbeza.mobicom.Model.CalloVoiceData;
import com.garbeza.mobicom.Model.CalloVoiceIntroData;
import com.garbeza.mobicom.Parser.CalloAppDataParser;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Receiver.CallReceiver;
import com.garbeza.mobicom.Utils.ApiClient;
import com.garbeza.mobicom.Utils.ApiInterface;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.garbeza.mobicom.Utils.CallOTelephonyInfo;
import com.garbeza.mobicom.Utils.CalloApp;
import com.garbeza.mobicom.Utils.DebugLogManager;
import com.garbeza.mobicom.Utils.PermissionsUtility;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity keeps itself in a static field and keeps a static MediaPlayer, and it declares a
 * non-static inner AsyncTask. The lint suppression silences the static-field leak warning for all
 * of these.
 */
@SuppressLint("StaticFieldLeak")
public class NewMagicCallDashboardActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set true by slideUpDown and false by hideBottomDemoView and loadDashboardUI. The tab buttons
     * read it to decide whether the demo panel must be closed, and the selections cleared, before
     * switching tabs.
     */
    public boolean isBottomPopUpVisible;

    /**
     * Set during onCreate. onDestroy clears it only while it still points to the activity being
     * destroyed, so a newer dashboard created before the old one's onDestroy keeps its reference.
     * getInstance returns null before the first onCreate and after that clearing.
     */
    private static NewMagicCallDashboardActivity instance;
    /**
     * One player shared across all instances. playAudioFromUrl builds a new one for each test, and
     * stopMedia releases it and sets it back to null, so null means nothing is loaded or playing.
     */
    private static MediaPlayer bgmediaPlayer;
    /**
     * Assigned only when noPranks is false, as a horizontal list with a slowed smooth scroller. In
     * noPranks mode it stays null.
     */
    private RecyclerView voice_recyclerView;

    /**
     * Assigned only in noPranks mode, as a two-column grid. onResume checks whether it has
     * children to decide whether a spinner is needed.
     */
    private RecyclerView mVoice_recyclerView;

    /**
     * When true, fetchAppData raises the cancelable spinner dialog. initData and onStop set it.
     * showVoicesGrid, showBackgroundGrid, the voices tab, onResume and the cached-data path of
     * checkAndUpdateAppData clear it.
     */
    private boolean showLoader = false;

    private final String TAG = "NewMagicCallDashboardActivity::";
    private AppCompatEditText et_pushtoken;
    private final CallOSharedPreferences mCalloSharedPrefs = new CallOSharedPreferences();
    private DebugLogManager logManager;
    private LinearLayout voicedemoLayout;
    private LinearLayout tricksLayout;
    private RecyclerView tricks_recyclerView;
    private RecyclerTricksAdapter tricks_adapter;
    private LinearLayout voicesLayout;
    private View bgbottomLineView;
    /**
     * Spinner created by the showLoader method and dismissed by hideLoader and onAppDataResponse.
     * It is separate from progressDialog, which covers only the first load when both lists are
     * empty.
     */
    ProgressDialog dialog;
    private DatabaseCommands databaseCommands;
    /**
     * Set by setDisplayMetrics as 60 percent of the screen height. initUI uses it as the fixed
     * height of the bottom caller panel.
     */
    private int height;
    private int width;
    private ProgressDialog progressDialog;
    /**
     * Both lists are replaced wholesale by initData from the database, never merged. Other code
     * indexes them by adapter position, so the positions are only meaningful against the most
     * recent load.
     */
    private ArrayList<CalloVoiceData> voiceList;
    private ArrayList<CalloAmbianceSoundData> backgroundList;
    private FrameLayout mDashboardFrame;

    private RecyclerView mBackground_recyclerView;
    /**
     * Set by showBottomCallerView from backgroundList at the tapped position. The test handlers
     * read it whenever CalloApp reports that a background is selected.
     */
    private CalloAmbianceSoundData selectedBgSound;
    /**
     * Set by showBottomCallerView from voiceList at the tapped position. The test handlers read it
     * whenever CalloApp reports that a background is not selected.
     */
    private CalloVoiceData selectedVoice;
    private ImageView topVoiceIcon;
    private ImageView topTricksIcon;
    private TextView preferredLangText;
    private ImageView mcallFab;
    private int bottom_width;
    private int bottom_height;
    private ImageView selectedIcon;
    private TextView selectedIconText;
    private Animation bottomUp;
    private Animation bottomDown;

    private ImageView uiImg_callerFadedImg;
    private RelativeLayout uiRl_bottomView;
    private TextView uiTv_callerTest;
    private TextView uiTv_callerCall;
    private ImageView uiImg_call;
    private ImageView uiImg_testCall;
    private RelativeLayout ui_testSoundLayout;
    private RelativeLayout ui_callLayout;
    private ImageView uiImg_bottomViewClose;
    private GifImageView uiGif_echoTest;
    private ProgressBar pBottomProgressbar;

    boolean contactsPermissionFlag = false;
    CallOBaseUtils mCalloBaseUtils;

    boolean isBottomMpPaused = false;
    boolean isMpPaused = false;
    /**
     * Guards playAudioFromUrl so that a second player is not created while one is preparing or
     * playing. It is set just before setDataSource, and cleared by every catch branch and by
     * stopMedia.
     */
    private boolean isTestClick = false;
    /**
     * Starts true and is overwritten in initUI from the "voiceonly" preference. It picks grid mode
     * (true) or the horizontal-list mode with tricks and a language link (false).
     */
    private boolean noPranks = true;
    LinearLayout echo_layout;
    private boolean forContact = false;
    CallReceiver callReceiver = new CallReceiver();
    /**
     * Shared debounce timestamp for the bottom panel's test, echo, close and call buttons. A tap
     * on any of them within 1000 ms of the last accepted tap is dropped; for example, accepted at
     * 5000 ms, a tap at 5800 is ignored (800 < 1000) and a tap at 6100 is accepted.
     */
    private long mLastClickTime = 0;
    /**
     * Set by registerCallBroadcast. unregisterCallReceiver only calls unregisterReceiver while it
     * is true.
     */
    private boolean isCallReceiverRegistered = false;
    /**
     * The only request code onRequestPermissionsResult reacts to. Any other code passes through to
     * super only.
     */
    private int PERMISSION_REQUEST_READ_CONTACTS = 100;
    private boolean isPermissionDenied = false;
    private boolean isPermissionDeniedDialogShown = false;
    /**
     * Set when the user confirms the explanation dialog. The next onResume then reruns
     * checkReadContactsPermission once and clears it, so returning from the system prompt
     * continues the contacts flow.
     */
    private boolean fromContactPermission = false;

    private ImageView callo_voice_intro_disable;
    private ImageView callo_voice_intro_enable;
    private ImageView callo_background_sound_disable;
    private ImageView callo_background_sound_enable;

    /**
     * The two dialog fields are held only while their dialog exists and are nulled in the dismiss
     * listeners. checkReadContactsPermission tests them so that, in the rationale case, it does
     * not open an explanation on top of an open dialog.
     */
    private AlertDialog permissionExplanationDialog;
    private AlertDialog permissionDeniedDialog;

    public void setBottomPopUpVisible(boolean voiceDemoVisible) {
        this.isBottomPopUpVisible = voiceDemoVisible;
    }

    private void setInstance(NewMagicCallDashboardActivity ins) {
        instance = ins;
    }

    /**
     * Static accessor for the dashboard currently registered by onCreate. Callers must handle
     * null, because the field is empty before creation and after the owning instance is destroyed.
     */
    public static NewMagicCallDashboardActivity getInstance() {
        return instance;
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, including the typeface calls and
        // everything in initUI.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_dashboard_tab_layout);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }

        // The log manager and database helper must exist before initData and initUI, which both
        // use them straight away.
        logManager = DebugLogManager.getInstance();
        databaseCommands = new DatabaseCommands(this);

        // Publishing the instance this early lets getInstance callers reach the activity while the
        // rest of onCreate is still building views.
        setInstance(NewMagicCallDashboardActivity.this);
        // Stores the raw pixel height of the default display in shared preferences under
        // "screenHeight".
        getScreenHeight();
        // Starts the asynchronous token fetch. Its result is sent on whenever it arrives,
        // independent of the rest of setup.
        getFcmToken();

        // The runtime notification permission only exists from Android 13 (TIRAMISU). The launcher
        // it uses is registered in a field initializer, so it is ready before this point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            askForNotificationsPermission();
        }
        Button btnVoice = findViewById(R.id.voicesBtn);
        // Each call creates a throwaway CallOBaseUtils just to apply the "calibri" typeface to one
        // tab button.
        new CallOBaseUtils().setMagicCallTypeface("calibri", btnVoice);
        Button btnBackground = findViewById(R.id.background_Btn);
        new CallOBaseUtils().setMagicCallTypeface("calibri", btnBackground);
        Button btnMusic = findViewById(R.id.music_Btn);
        new CallOBaseUtils().setMagicCallTypeface("calibri", btnMusic);
        btnVoice.setOnClickListener(this);
        btnBackground.setOnClickListener(this);
        btnMusic.setOnClickListener(this);
        // Get Draw over other apps permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The dialog appears only while the overlay permission is missing. "Yes" opens the
            // system overlay settings page, and "No" just closes the dialog.
            if (!Settings.canDrawOverlays(this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.allow_emoticon_permission));
                builder.setPositiveButton(
                        getResources().getString(R.string.yes),
                        (dialog, id) -> {
                            askForScreenOverLayPermissions();
                            dialog.dismiss();
                        });
                builder.setNegativeButton(
                        getResources().getString(R.string.no),
                        (dialog, id) -> dialog.dismiss());
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        // The metrics must be computed before initUI, because initUI sizes the bottom panel from
        // height. initData must run before the tab check below, which reads backgroundList.
        setDisplayMetrics();
        setBottomDisplayMetrics();
        initData();
        initUI();
        // Must follow initUI, because the listeners are attached to views that initUI looks up.
        setUiClickListeners();
        // With no cached ambiance sounds, the tab strip is hidden and the voices and background
        // buttons lose their listeners, while the music button keeps its own. hideBottomDemoView
        // later reattaches both listeners regardless of this check.
        if (backgroundList != null && backgroundList.size() > 0) {
            findViewById(R.id.title_tabs).setVisibility(View.VISIBLE);
            btnVoice.setOnClickListener(this);
            btnBackground.setOnClickListener(this);
        } else {
            findViewById(R.id.title_tabs).setVisibility(View.GONE);
            btnVoice.setOnClickListener(null);
            btnBackground.setOnClickListener(null);
        }

    }

    /**
     * Opens the bottom caller panel for a voice and makes the test icon respond. The position
     * indexes voiceList, so it must match the list loaded by the last initData.
     */
    public void voiceCallerCalled(Object voiceObject, int adapterPosition) {
        showBottomCallerView(voiceObject, adapterPosition);
        uiImg_testCall.setOnClickListener(this);
    }



    /**
     * Same as voiceCallerCalled, for an ambiance sound. The position indexes backgroundList.
     */
    public void backgroundCallerCalled(Object backgroundObject, int adapterPosition) {
        showBottomCallerView(backgroundObject, adapterPosition);
        uiImg_testCall.setOnClickListener(this);
    }

    /**
     * Builds the bottom panel for either type. Only one of voice or background is selected in
     * CallOUserManager and CalloApp; the other is set to null or false. The test handlers later
     * read those flags. If callerObj is neither type, nothing is selected and the panel still
     * slides up with an empty label.
     */
    public void showBottomCallerView(Object callerObj, int pos) {
        ui_testSoundLayout.setOnClickListener(this);
        ui_callLayout.setOnClickListener(this);
        // Stays empty when the item has no usable name, so the label is then cleared rather than
        // left showing a previous selection.
        String selIconStr = "";

        if (callerObj instanceof CalloVoiceData) {
            // The voice branch takes the item from voiceList by position and uses callerObj only
            // for its type check.
            selectedVoice = voiceList.get(pos);
            CallOUserManager.getInstance().setmCalloVoiceData(selectedVoice);
            CallOUserManager.getInstance().setmCalloAmbianceSoundData(null);
            if (selectedVoice != null && selectedVoice.getVoice_name() != null
                    && !selectedVoice.getVoice_name().isEmpty()) {
                selIconStr = selectedVoice.getVoice_name();
            }
            String voiceUrl = selectedVoice.getVoice_image_url();
            // Loads the voice image asynchronously, showing the default profile drawable until it
            // arrives or if it fails.
            PicassoTrustAll.getInstance(this).load(voiceUrl)
                    .placeholder(R.drawable.image_default_profile).into(selectedIcon);

            CalloApp.setVoiceSelected(true);
            CalloApp.setBackgroundSelected(false);

        } else if (callerObj instanceof CalloAmbianceSoundData) {
            CalloAmbianceSoundData calloAmbianceSoundData = (CalloAmbianceSoundData) callerObj;
            // The name and image come from the passed object, but the stored selection comes from
            // backgroundList at pos. The two agree only while the position matches the current
            // list.
            selIconStr = calloAmbianceSoundData.getAmbianceSound_name();
            String bgUrl = calloAmbianceSoundData.getAmbianceSound_image_url();
            PicassoTrustAll.getInstance(this).load(bgUrl).placeholder(R.drawable.image_default_profile).into(selectedIcon);
            selectedBgSound = backgroundList.get(pos);
            CallOUserManager.getInstance().setmCalloVoiceData(null);
            CallOUserManager.getInstance().setmCalloAmbianceSoundData(selectedBgSound);

            CalloApp.setVoiceSelected(false);
            CalloApp.setBackgroundSelected(true);
        }

        // The slide-up animation is loaded fresh on each call and attached as the panel becomes
        // visible, so it plays on the next layout pass.
        bottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        uiRl_bottomView.setVisibility(View.VISIBLE);
        uiRl_bottomView.setAnimation(bottomUp);

        uiImg_callerFadedImg.setVisibility(View.VISIBLE);

        selectedIconText.setText(selIconStr);
    }

    /**
     * Attaches listeners that stay fixed for the activity's lifetime. The call and test layouts
     * are re-bound each time showBottomCallerView runs.
     */
    private void setUiClickListeners() {
        ui_testSoundLayout.setOnClickListener(this);
        uiGif_echoTest.setOnClickListener(this);
        uiImg_bottomViewClose.setOnClickListener(this);


    }

    private void getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int currentHeight = metrics.heightPixels;
        new CallOSharedPreferences().setIntValueForKey(this, currentHeight, "screenHeight");
    }

    /**
     * Opens this package's page in the system overlay-permission settings with request code 1221.
     * onActivityResult adds no handling for that code.
     */
    private void askForScreenOverLayPermissions() {
        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(myIntent, 1221);
    }

    /**
     * Runs on every onResume and on every tab click. It resets the popup flag, recreates the
     * database helper, rebinds listeners, forces both stored enable flags to "true", and registers
     * the user. Then it checks the data, which may start a network fetch, and reprocesses
     * getIntent(). Because getIntent still returns the launch intent, its extras are re-examined
     * on every call.
     */
    private void loadDashboardUI() {
        CalloApp.currentActivity = "Dashboard";
        setBottomPopUpVisible(false);
        databaseCommands = new DatabaseCommands(this);
        setClickListeners();
        mCalloSharedPrefs.setValueForKey(CalloApp.getContext(), "true", "calloBgVoiceEnable");
        mCalloSharedPrefs.setValueForKey(CalloApp.getContext(), "true", "calloVoiceIntroEnable");


        new CalloUserAccountConfiguration(this).registerUser();

        //Check if latest data is available for UI
        checkAndUpdateAppData();
        // The "onCreate" mode resets the consumed flags only when the activity's launch intent
        // carries extras.
        checkNotificationIntent(getIntent(), "onCreate");
        CalloApp.getFirebaseAnalytics().logEvent("Mobicom_Dashboard_Page",null);
    }

    /**
     * Integer percentages truncate. On a 1080 x 2400 screen, width is 1080*20/100 = 216 and height
     * is 2400*60/100 = 1440.
     */
    private void setDisplayMetrics() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        width = (screenWidth * 20) / 100;
        height = (screenHeight * 60) / 100;
    }

    /**
     * Same screen basis at 20 percent each. On 1080 x 2400 this gives bottom_width 216 and
     * bottom_height 480.
     */
    private void setBottomDisplayMetrics() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        bottom_width = (screenWidth * 20) / 100;
        bottom_height = (screenHeight * 20) / 100;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initUI() {
        et_pushtoken = findViewById(R.id.et_pushtoken);
        mDashboardFrame = findViewById(R.id.voicesframe);
        mDashboardFrame.setVisibility(View.GONE);
        bgbottomLineView = findViewById(R.id.background_BtnBottomLine);
        selectedIcon = findViewById(R.id.activity_homeDashBoardBottomImg_soundImage);
        selectedIconText = findViewById(R.id.activity_homeDashBoardBottomTv_soundName);
        uiImg_testCall = findViewById(R.id.activity_homeDashBoardBottomImg_testCall);
        ui_testSoundLayout = findViewById(R.id.testSoundLayout);
        ui_callLayout = findViewById(R.id.callLayout);
        uiImg_bottomViewClose = findViewById(R.id.activity_homeImg_closeView);
        uiRl_bottomView = findViewById(R.id.activity_homeDashBoardBottomRelLay_bottomCallerView);
        uiImg_callerFadedImg = findViewById(R.id.activity_homeDashBoardBottomImg_fadedImg);
        uiImg_call = findViewById(R.id.activity_homeDashBoardBottomImg_callOnNum);
        uiTv_callerTest = findViewById(R.id.activity_homeDashBoardBottomTv_testCall);
        uiGif_echoTest = findViewById(R.id.activity_homeDashBoardBottomGig_test);
        pBottomProgressbar = findViewById(R.id.activity_homeDashBoardBottomPg_progress);
        uiTv_callerCall = findViewById(R.id.activity_homeDashBoardBottomTv_callOnNum);


        logManager.logsForDebugging(TAG, "initUI():mnc-" + new CallOTelephonyInfo().getMnc());
        logManager.logsForDebugging(TAG, "initUI():mcc-" + new CallOTelephonyInfo().getMcc());
        // For this single MCC/MNC pair the whole music tab layout is hidden. Every other network
        // code leaves it visible.
        if (new CallOTelephonyInfo().getMcc().equalsIgnoreCase("429")
                && new CallOTelephonyInfo().getMnc().equalsIgnoreCase("02")) {
            findViewById(R.id.music_Btn_layout).setVisibility(View.GONE);
        }

        updateVoiceSelectedColor();
        TextView bottomLayout = findViewById(R.id.bottom_spotlight_txt);
        TextView tv_privacy_policy = findViewById(R.id.tv_privacy_policy);
        tv_privacy_policy.setOnClickListener((View view) -> openPrivacyPolicy());
        // Falls back to "Trending" when the stored spotlight name is null, empty, or the literal
        // text "null" in any letter case.
        String deviceSpotLight = new CallOSharedPreferences(this).getValueForKey(this, "spotlightName");
        bottomLayout.setText(deviceSpotLight == null || deviceSpotLight.isEmpty() ||
                deviceSpotLight.equalsIgnoreCase("null") ? "Trending" : deviceSpotLight);
        noPranks = new CallOSharedPreferences(this).getVoiceBoolValueForKey(this, "voiceonly");
        preferredLangText = findViewById(R.id.preferredLang);

        echo_layout = findViewById(R.id.echo_layout);
        final LinearLayout m_voiceContainer = findViewById(R.id.m_voiceContainer);
        final LinearLayout mVoiceContainer = findViewById(R.id.voiceContainer);
        voicedemoLayout = findViewById(R.id.voiceDemoSwipeUpLayout);
        voicesLayout = findViewById(R.id.voicesLayout);
        tricksLayout = findViewById(R.id.tricksLayout);
        topVoiceIcon = findViewById(R.id.top_icon_voice);
        topTricksIcon = findViewById(R.id.top_icon_tricks);
        // A plain dialog as the default. checkAndUpdateAppData replaces it with a styled,
        // non-cancelable one before showing it.
        progressDialog = new ProgressDialog(this);
        mcallFab = findViewById(R.id.credits_icon);
        voicesLayout.setVisibility(View.GONE);
        tricksLayout.setVisibility(View.GONE);
        callo_voice_intro_enable = findViewById(R.id.callo_intro_toggle);
        callo_voice_intro_disable = findViewById(R.id.callo_intro_toggle_disable);
        callo_background_sound_enable = findViewById(R.id.callo_ambiance_toggle_enabled);
        callo_background_sound_disable = findViewById(R.id.callo_ambiance_toggle_disabled);
        RecyclerView recyclerAmbianceSound = findViewById(R.id.recyclerlistambiancesound);
        recyclerAmbianceSound.setHasFixedSize(true);
        LinearLayoutManager ambianceLayoutManager = new LinearLayoutManager(this);
        ambianceLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerAmbianceSound.setLayoutManager(ambianceLayoutManager);
        // Views of type 1 are never kept in this recycler's pool, so each one is inflated fresh
        // instead of being reused.
        recyclerAmbianceSound.getRecycledViewPool().setMaxRecycledViews(1, 0);
        RecyclerView recyclerVoiceIntro = findViewById(R.id.recyclerlistvoiceintro);
        recyclerVoiceIntro.setHasFixedSize(true);
        LinearLayoutManager introLayoutManager = new LinearLayoutManager(this);
        introLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerVoiceIntro.setLayoutManager(introLayoutManager);
        tricks_recyclerView = findViewById(R.id.recyclerlisttricks);
        tricks_recyclerView.setHasFixedSize(true);
        LinearLayoutManager tricksLayoutManager = new LinearLayoutManager(this);
        tricksLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tricksLayoutManager.setAutoMeasureEnabled(true);
        tricks_recyclerView.setLayoutManager(tricksLayoutManager);
        // Grid mode assigns only mVoice_recyclerView and mBackground_recyclerView, each with two
        // columns. List mode assigns only voice_recyclerView, and the grid branches of
        // showVoicesGrid and showBackgroundGrid depend on this split.
        if (noPranks) {
            findViewById(R.id.m_voicesLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.m_gridLayout_bottom).setVisibility(View.GONE);
            tricksLayout.setVisibility(View.GONE);
            mVoice_recyclerView = findViewById(R.id.m_recyclerlistanimalvoiceicon);
            mVoice_recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            mVoiceContainer.setVisibility(View.GONE);
            findViewById(R.id.m_gridLayout_bottom).setVisibility(View.GONE);
            mBackground_recyclerView = findViewById(R.id.m_recyclerlistbackgroundicon);
            mBackground_recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            // Runs after preferredLangText has been looked up, because setPreferredLanguage does
            // nothing when that field is null.
            setPreferredLanguage();
            tricksLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.m_voicesLayout).setVisibility(View.GONE);
            findViewById(R.id.m_gridLayout_bottom).setVisibility(View.GONE);
            voice_recyclerView = findViewById(R.id.recyclerlistanimalvoiceicon);
            // Overrides only smoothScrollToPosition. Programmatic smooth scrolls take
            // 300/densityDpi ms per pixel instead of LinearSmoothScroller's default of
            // 25/densityDpi. At 420 dpi that is about 0.71 ms per pixel, so 1000 px takes roughly
            // 714 ms.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                    LinearSmoothScroller smoothScroller = new LinearSmoothScroller(NewMagicCallDashboardActivity.this) {
                        private static final float SPEED = 300f;

                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            return SPEED / displayMetrics.densityDpi;
                        }
                    };
                    Log.e("Scroll pos", ">>>" + position);
                    smoothScroller.setTargetPosition(position);
                    startSmoothScroll(smoothScroller);
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            voice_recyclerView.setLayoutManager(layoutManager);
            m_voiceContainer.setVisibility(View.GONE);
            findViewById(R.id.m_gridLayout_bottom).setVisibility(View.GONE);
        }


        // The bottom caller panel spans the full width, is pinned to the parent's bottom edge, and
        // is exactly height pixels tall, which is 60 percent of the screen.
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        uiRl_bottomView.setLayoutParams(rParams);

    }

    /**
     * Called from loadDashboardUI and hideBottomDemoView. Setting the same listener again simply
     * replaces the previous one, so repeated calls are harmless.
     */
    private void setClickListeners() {
        mcallFab.setOnClickListener(this);
        findViewById(R.id.slidedownbtn).setOnClickListener(this);

        findViewById(R.id.slidedownbtnlayout).setOnClickListener(this);
        callo_voice_intro_enable.setOnClickListener(this);
        callo_voice_intro_disable.setOnClickListener(this);
        callo_background_sound_enable.setOnClickListener(this);
        callo_background_sound_disable.setOnClickListener(this);
    }

    /**
     * Underlines the whole stored language name with a span from 0 to its length. A tap only sets
     * CalloApp.languageSelectionfromDashboard when the device is online; otherwise it shows the
     * no-internet toast.
     */
    private void setPreferredLanguage() {
        String langName = new CallOSharedPreferences().getLangNameValueForKey(CalloApp.getContext(), "display_language");
        SpannableString contentList = new SpannableString(langName);
        contentList.setSpan(new UnderlineSpan(), 0, langName.length(), 0);
        if (preferredLangText != null) {
            preferredLangText = findViewById(R.id.preferredLang);
            preferredLangText.setText(contentList);
            preferredLangText.setOnClickListener(view -> {

                if (new CallOBaseUtils().isInternetOn()) {

                    CalloApp.languageSelectionfromDashboard = true;

                } else {
                    Toast.makeText(NewMagicCallDashboardActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();

                }
            });
        }

    }

    private void dismissNotification() {
        new CalloNotificationManager(getApplicationContext()).dismissNotification();
    }

    /**
     * First, param decides whether the two "consumed" preference flags are reset: "onCreate"
     * resets them only when the launch intent has extras, and "onNewIntent" always resets them.
     * Then intentData's extras are read. A "click_action" of "update" refetches data, and a
     * click_action of any other value ends the check without looking at "alert_type". An
     * alert_type of "update" refetches. Any buycredit variant, for example "buycredit_w", marks
     * the subscription notification consumed.
     */
    private void checkNotificationIntent(Intent intentData, String param) {
        logManager.logsForDebugging(TAG, "checkNotificationIntent : ");
        if (param.contentEquals("onCreate")) {
            if (getIntent() != null && getIntent().getExtras() != null) {

                mCalloSharedPrefs.setIsSubscriptionNotifConsumed(this, false);
                mCalloSharedPrefs.setIsOffersNotifConsumed(NewMagicCallDashboardActivity.this, false);

            }
        } else if (param.contentEquals("onNewIntent")) {

            mCalloSharedPrefs.setIsSubscriptionNotifConsumed(this, false);
            mCalloSharedPrefs.setIsOffersNotifConsumed(this, false);

        }

        if (intentData != null) {
            if (intentData.getExtras() != null) {
                if (intentData.getExtras().getString("click_action") != null) {
                    if (intentData.getExtras().getString("click_action").contentEquals("update")) {
                        fetchAppData();
                    }
                } else if (intentData.getExtras().getString("alert_type") != null) {
                    String alertType = intentData.getExtras().getString("alert_type");
                    if (alertType.contentEquals("update")) {
                        fetchAppData();
                    } else if (alertType.contentEquals("buycredit") ||
                            alertType.contentEquals("buycredit_f") ||
                            alertType.contentEquals("buycredit_w") ||
                            alertType.contentEquals("buycredit_w_f")) {
                        // Because the reset above runs first, a buycredit intent always ends with
                        // the subscription flag set to true.
                        if (!mCalloSharedPrefs.getIsIsSubscriptionNotifConsumed(NewMagicCallDashboardActivity.this)) {
                            mCalloSharedPrefs.setIsSubscriptionNotifConsumed(NewMagicCallDashboardActivity.this, true);
                        }
                    }
                } else {
                    logManager.logsForDebugging(TAG, "checkNotificationIntent : alert_type = null");
                }
            } else {
                logManager.logsForDebugging(TAG, "checkNotificationIntent : extras = null");
            }
        } else {
            logManager.logsForDebugging(TAG, "checkNotificationIntent : intent = null");
        }
    }

    /**
     * Does not call setIntent, so getIntent keeps returning the original launch intent. Only this
     * call sees the new extras.
     */
    @Override
    protected void onNewIntent(Intent intentData) {
        super.onNewIntent(intentData);
        logManager.logsForDebugging(TAG, "onNewIntent : ");
        checkNotificationIntent(intentData, "onNewIntent");
    }

    /*
     *
     * this method is used to call database and set voice and background data and load UI
     * */
    public void refreshData() {
        // Called when the server reply succeeds. It re-reads both lists from the database and then
        // rebuilds whichever grid matches the visible tab marker.
        logManager.logsForDebugging(TAG, "Reload UI check1");
        initData();
        reloadListUI();

    }

    /**
     * Posts to the UI thread so it is safe to call from any thread. The visible bottom-line marker
     * chooses the voices or background grid; on the music tab neither is rebuilt. It also shows
     * the gift-minutes message when no gift minutes are set, and closes the first-load dialog.
     */
    public void reloadListUI() {
        // to update ui in UI Thread

        runOnUiThread(() -> {
            if (CalloApp.getGiftMins() == null) {
                if (!(CalloApp.getGiftMinutesMessage() == null) && !CalloApp.getGiftMinutesMessage().isEmpty()) {
                    if (!isFinishing())
                        new CallOBaseUtils().showCustomAlert(NewMagicCallDashboardActivity.this, CalloApp.getGiftMinutesMessage(), "dismiss");
                }
            }
            View voiceBottomLine = findViewById(R.id.voicesBottomLine);
            View bgBottomLine = findViewById(R.id.background_BtnBottomLine);

            if (voiceBottomLine.getVisibility() == View.VISIBLE) {
                showVoicesGrid();
            } else if (bgBottomLine.getVisibility() == View.VISIBLE) {
                showBackgroundGrid();
            }
            logManager.logsForDebugging(TAG, "bottom-line shown-:" + voiceBottomLine.getVisibility());

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        });
    }

    /**
     * With data present it hides the reload panel. In grid mode it also builds a fresh adapter
     * over backgroundList for mBackground_recyclerView. With no data it shows the reload panel and
     * hides the background layout.
     */
    private void showBackgroundGrid() {
        if (backgroundList != null && backgroundList.size() > 0) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            showLoader = false;
            hideReloadDashboard();
            findViewById(R.id.voiceFooterShadow).setVisibility(View.GONE);
            if (noPranks) {

                findViewById(R.id.voicesLayout).setVisibility(View.GONE);
                findViewById(R.id.voiceFooterShadow).setVisibility(View.GONE);
                findViewById(R.id.m_voicesLayout).setVisibility(View.GONE);
                findViewById(R.id.m_gridLayout_bottom).setVisibility(View.GONE);
                findViewById(R.id.m_backgroundLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.m_backgroundsubTitle).setVisibility(View.GONE);
                RecyclerAmbianceSoundAdapter backAdapter = new RecyclerAmbianceSoundAdapter(this, R.layout.callo_bg_grid_layout, backgroundList);
                mBackground_recyclerView.setAdapter(backAdapter);
            }

        } else {
            showReloadDashboard();
            findViewById(R.id.m_backgroundLayout).setVisibility(View.GONE);
            findViewById(R.id.voiceFooterShadow).setVisibility(View.GONE);

        }

    }

    /**
     * Builds a new adapter on every call, replacing the previous one, and passes topVoiceIcon
     * along. Grid mode uses the grid item layout in mVoice_recyclerView; list mode uses the row
     * layout in voice_recyclerView and shows the footer shadow.
     */
    private void showVoicesGrid() {
        if (voiceList != null && voiceList.size() > 0) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            hideReloadDashboard();
            findViewById(R.id.voiceFooterShadow).setVisibility(View.GONE);
            findViewById(R.id.m_musicLayout).setVisibility(View.GONE);
            findViewById(R.id.m_music_gridLayout_bottom).setVisibility(View.GONE);
            showLoader = false;
            hideLoader();

            if (noPranks) {
                findViewById(R.id.voicesLayout).setVisibility(View.GONE);
                findViewById(R.id.voiceFooterShadow).setVisibility(View.GONE);
                findViewById(R.id.m_voicesLayout).setVisibility(View.VISIBLE);
                RecyclerVoiceAdapter voiceAdapter = new RecyclerVoiceAdapter(this, R.layout.callo_voices_grid_layout, voiceList, topVoiceIcon);
                mVoice_recyclerView.setAdapter(voiceAdapter);
            } else {
                findViewById(R.id.voicesLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.voiceFooterShadow).setVisibility(View.VISIBLE);
                findViewById(R.id.m_voicesLayout).setVisibility(View.GONE);

                RecyclerVoiceAdapter voiceAdapter = new RecyclerVoiceAdapter(this, R.layout.callo_voice_adapter_layout, voiceList, topVoiceIcon);
                voice_recyclerView.setAdapter(voiceAdapter);
            }

        } else {
            showReloadDashboard();
            findViewById(R.id.voicesLayout).setVisibility(View.GONE);
            findViewById(R.id.voiceFooterShadow).setVisibility(View.GONE);
        }
    }

    /**
     * Replaces both lists from the database and arms showLoader, so the next fetchAppData shows a
     * spinner unless something clears it first. The helper is created here only if it is still
     * missing.
     */
    private void initData() {
        if (databaseCommands == null) {
            databaseCommands = new DatabaseCommands(this);
        }
        mCalloBaseUtils = new CallOBaseUtils();
        showLoader = true;
        voiceList = databaseCommands.getVoices();
        backgroundList = databaseCommands.getAmbianceSoundData();
    }

    // This method is to clear all pointed objects selections.
    public void clearAllSelections() {
        // Installs empty objects rather than null, unlike showBottomCallerView, which sets the
        // unselected type to null.
        CallOUserManager.getInstance().setmCalloVoiceData(new CalloVoiceData());
        CallOUserManager.getInstance().setmCalloAmbianceSoundData(new CalloAmbianceSoundData());
        CallOUserManager.getInstance().setmCalloVoiceIntroData(new CalloVoiceIntroData());
        CallOUserManager.getInstance().setmCalloTrickData(new CalloTricksData());
    }

    /**
     * Requires both lists to be non-null, so initData must have run. With both empty and the
     * device online, it shows the non-cancelable transparent dialog and fetches; offline, it shows
     * a toast and the reload panel. With cached data it fetches quietly without a spinner and
     * shows the cached lists straight away.
     */
    private void checkAndUpdateAppData() {
        if (voiceList.size() <= 0 && backgroundList.size() <= 0) {
            if (new CallOBaseUtils().isInternetOn()) {
                progressDialog = new ProgressDialog(this, R.style.CustomDialogStyle);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                if (!isFinishing()) {
                    progressDialog.show();
                }
                fetchAppData();

            } else {
                if (!isFinishing())
                    Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                showReloadDashboard();

            }
        } else {
            showLoader = false;
            fetchAppData();
            logManager.logsForDebugging(TAG, "Reload UI check2");
            reloadListUI();
        }
    }


    /**
     * Dismisses any existing spinner first, so repeated calls never stack dialogs. The new one can
     * be cancelled with back but not by touching outside it.
     */
    private void showLoader() {
        hideLoader();
        if (findViewById(R.id.reloaddashboardlayout).isShown()) {
            findViewById(R.id.reloaddashboardlayout).setVisibility(View.GONE);
        }

        dialog = new ProgressDialog(this, R.style.CustomDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(dialog1 -> dialog1.dismiss());
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Hides the reload panel, shows the spinner only when showLoader is armed and the activity is
     * not finishing, then sends the request. The reply arrives asynchronously through
     * onAppDataResponse.
     */
    public void fetchAppData() {
        findViewById(R.id.reloaddashboardlayout).setVisibility(View.GONE);
        if (showLoader) {
            if (!isFinishing()) {
                showLoader();
            }
        }
        getAppDataRequest();
    }

    // Fetches the Firebase token and sends it to the server
    private void getFcmToken() {

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // A failed token task is dropped without a retry or any message.
                    if (!task.isSuccessful()) {
                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();
                    sendPushToken(token);
                    DebugLogManager.getInstance().logsForDebugging(TAG, "token"+"::" + token);
                });

    }

    /**
     * Runs PushRegisterAsyncTask with the given token. onResume calls this when a stored token
     * exists and has not yet been marked as sent.
     */
    public void callPushRegisterToken(String deviceToken) {
        PushRegisterAsyncTask pushRegisterAsyncTask = new PushRegisterAsyncTask(this, deviceToken);
        pushRegisterAsyncTask.execute();
    }

    /**
     * Sends a JSON body containing only "push_token" to the pushRegister endpoint. The reply is
     * only logged, and any exception while reading it, such as a missing body, is caught and
     * printed.
     */
    private void sendPushToken(String token) {
        JsonObject requestJobj = new JsonObject();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS");
        sdf.setCalendar(calendar);
        sdf.format(calendar.getTime());
        String mcc = new CallOTelephonyInfo().getMcc();
        String mnc = new CallOTelephonyInfo().getMnc();
        Log.e("token", "::::" + token);
        requestJobj.addProperty("push_token", token);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> headerParams = new HashMap<String, String>();

        headerParams.put("Username", "YOUR_API_USERNAME");
        headerParams.put("Password", "YOUR_API_PASSWORD");
        headerParams.put("Device_type", "android");
        headerParams.put("Device_id", new CallOBaseUtils().getDeviceId());
        headerParams.put("Build_type", "");
        headerParams.put("ApkPkgName", getPackageName());
        headerParams.put("App_version", new CallOBaseUtils().getAppVersion());
        headerParams.put("Language", "mn");
        headerParams.put("Mcc", mcc);
        headerParams.put("Mnc", mnc);

        logManager.logsForDebugging(TAG, "sendPushToken" + "::" + " request" + requestJobj);

        Call<JsonObject> getVoices = apiService.pushRegister(requestJobj);

        getVoices.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                try {
                    final String responseString = response.body().toString();

                    logManager.logsForDebugging(TAG, "pushRegister" + "::" + " response" + responseString);

                    new Handler(Looper.getMainLooper()).post(() -> {
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logManager.logsForDebugging(TAG, String.valueOf(call.request().url()));
                // the network request fails
                new Handler(Looper.getMainLooper()).post(() -> {
                });

            }

        });
    }


    /**
     * Sends a JSON body with "requestTime", the current local time in the pattern day-abbreviated
     * month-year hours:minutes:seconds.milliseconds. The reply is then parsed and its status
     * routed to onAppDataResponse, a dialog, or a toast.
     */
    private void getAppDataRequest() {
        JsonObject requestJobj = new JsonObject();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS");
        sdf.setCalendar(calendar);
        String requestTime = sdf.format(calendar.getTime());
        String mcc = new CallOTelephonyInfo().getMcc();
        String mnc = new CallOTelephonyInfo().getMnc();
        Log.e("requestTime", "::::" + requestTime);
        requestJobj.addProperty("requestTime", requestTime);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> headerParams = new HashMap<String, String>();

        headerParams.put("Username", "YOUR_API_USERNAME");
        headerParams.put("Password", "YOUR_API_PASSWORD");
        headerParams.put("Device_type", "android");
        headerParams.put("Device_id", new CallOBaseUtils().getDeviceId());
        headerParams.put("Build_type", "");
        headerParams.put("ApkPkgName", getPackageName());
        headerParams.put("App_version", new CallOBaseUtils().getAppVersion());
        headerParams.put("Language", "mn");
        headerParams.put("Mcc", mcc);
        headerParams.put("Mnc", mnc);

        logManager.logsForDebugging(TAG, "getAppDataRequest" + "::" + " request" + requestJobj);

        Call<JsonObject> getVoices = apiService.getAppDataRequest(requestJobj);

        getVoices.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                try {
                    final String responseString = response.body().toString();

                    logManager.logsForDebugging(TAG, "getAppDataResponse" + "::" + " response" + responseString);

                    // Parsing and all UI work are posted to the main looper, because they touch
                    // views and show dialogs.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        CalloAppDataParser parser = new CalloAppDataParser(NewMagicCallDashboardActivity.this);
                        CalloResponse calloAppResponse = parser.parseJSONResponse(responseString);
                        // SUCCESS leads to onAppDataResponse(true), which re-reads the database.
                        // FAILED shows the operator dialog with the server's reason. A null or
                        // unrecognised status shows the generic error toast.
                        if (calloAppResponse.getStatus() != null && calloAppResponse.getStatus().equals(CalloResponse.responseStatus.SUCCESS)) {
                            onAppDataResponse(true);
                        } else if (calloAppResponse.getStatus() != null && calloAppResponse.getStatus().equals(CalloResponse.responseStatus.FAILED)) {
                            logManager.logsForDebugging(TAG, "Failed AppData Request");
                            new CallOBaseUtils().showNotAvailForOperatorDialog(NewMagicCallDashboardActivity.this, calloAppResponse.getReason());
                        } else {
                            Toast.makeText(NewMagicCallDashboardActivity.this, getResources().getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // An HTTP error reply has no body: handled like a failed request.
                    onFailure(call, e);
                }

            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Logs the request URL, then hands off to the main thread. This path also runs
                // when onResponse catches an exception.
                logManager.logsForDebugging(TAG, String.valueOf(call.request().url()));
                // the network request fails
                new Handler(Looper.getMainLooper()).post(() -> {

                    // Reports failure first, then uses a fresh database helper: if no voices are
                    // cached, it also shows the no-internet dialog.
                    onAppDataResponse(false);
                    DatabaseCommands databaseCommands = new DatabaseCommands(NewMagicCallDashboardActivity.this);
                    if (databaseCommands.getVoices().size() <= 0) {
                        new CallOBaseUtils().showCustomAlertDialog(NewMagicCallDashboardActivity.this.getResources().getString
                                (R.string.no_internet_connection), NewMagicCallDashboardActivity.this);
                    }
                });

            }

        });
    }


    //This method handles the result of the app data request
    public void onAppDataResponse(Boolean status) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (status) {
            refreshData();
        } else {

            if (databaseCommands == null || databaseCommands.getVoices().size() <= 0) {
                showReloadDashboard();
                if (findViewById(R.id.voicesBottomLine).isShown()) {
                    if (voiceList.size() == 0) {
                        hideLoader();
                        if (!isFinishing()) {
                            Toast.makeText(this, getResources().getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (findViewById(R.id.background_BtnBottomLine).isShown()) {
                    if (backgroundList.size() == 0) {
                        hideLoader();
                        if (!isFinishing()) {
                            Toast.makeText(this, getResources().getString(R.string.error_generic), Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }

        }
    }

    /**
     * Shows the reload panel and hides the dashboard frame. Tapping the reload icon shows a
     * spinner and refetches. fetchAppData may call showLoader again, but that method dismisses the
     * first dialog, so only one spinner remains.
     */
    public void showReloadDashboard() {

        ImageView voicesReloadImageView = findViewById(R.id.voices_reload);
        findViewById(R.id.reloaddashboardlayout).setVisibility(View.VISIBLE);
        hideLoader();
        mDashboardFrame.setVisibility(View.GONE);
        voicesReloadImageView.setOnClickListener((View v) -> {
            if (!isFinishing()) {
                showLoader();
            }
            fetchAppData();

        });
    }

    /**
     * Reverses showReloadDashboard so the list frame is visible again.
     */
    public void hideReloadDashboard() {

        findViewById(R.id.reloaddashboardlayout).setVisibility(View.GONE);
        mDashboardFrame.setVisibility(View.VISIBLE);
    }

    /**
     * One dispatcher for every view that registers this activity as its listener. The bottom panel
     * buttons share the 1000 ms debounce, while the tab buttons are not debounced.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the wave animation ends the test: resetCallerView stops the media and
            // restores the test and call controls.
            case R.id.activity_homeDashBoardBottomGig_test:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (CalloApp.isBackgroundSelected()) {
                    stopMedia();
                }
                resetCallerView();
                break;
            // Streams the selection's sample URL for both voices and backgrounds. testSoundLayout
            // instead plays the ambiance sound URL when a background is selected. Offline, it
            // restores the test icon and shows a toast.
            case R.id.activity_homeDashBoardBottomImg_testCall:
                logManager.logsForDebugging(TAG, "testSoundLayout Clicked");

                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                String audioSampleUrl;
                if (CalloApp.isBackgroundSelected()) {
                    audioSampleUrl = selectedBgSound.getAudioSampleUrl();
                } else {
                    audioSampleUrl = selectedVoice.getAudioSampleUrl();
                }
                if (new CallOBaseUtils().isInternetOn()) {
                    uiImg_testCall.setVisibility(View.GONE);
                    playAudioFromUrl(audioSampleUrl);
                } else {
                    pBottomProgressbar.setVisibility(View.GONE);
                    uiImg_testCall.setVisibility(View.VISIBLE);
                    Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.activity_homeImg_closeView:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Slides the panel down, stops any test audio, and clears every shared selection
                // so other screens see none.
                hideBottomCallerView(true);
                stopMedia();
                clearAllSelections();
                break;
            case R.id.background_Btn:
                // Clicking the tab while the demo panel is open closes it and clears the
                // selections before switching.
                if (isBottomPopUpVisible) { // if voice demo popup is visible

                    hideBottomDemoView(true);
                    clearAllSelections();
                }
                updateBgSelectedColor();
                findViewById(R.id.voicesBottomLine).setVisibility(View.GONE);
                // The marker must be moved before loadDashboardUI, because reloadListUI picks the
                // grid to rebuild from whichever marker is visible.
                bgbottomLineView.setVisibility(View.VISIBLE);
                findViewById(R.id.music_BtnBottomLine).setVisibility(View.GONE);
                showBgLayout();
                loadDashboardUI();
                break;
            case R.id.callLayout:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Debounced like the other panel buttons, then hands off to the contact-permission
                // flow in startContactsActivity.
                startContactsActivity();

                break;
            case R.id.music_Btn:
                if (isBottomPopUpVisible) {
                    hideBottomDemoView(true);
                    clearAllSelections();
                }
                updateMusicSelectedColor();
                findViewById(R.id.voicesBottomLine).setVisibility(View.GONE);
                bgbottomLineView.setVisibility(View.GONE);
                // With only the music marker visible, reloadListUI rebuilds neither the voices
                // grid nor the background grid.
                findViewById(R.id.music_BtnBottomLine).setVisibility(View.VISIBLE);
                showMusicLayout();
                loadDashboardUI();
                break;
            case R.id.popup_callbtn:

                // Starts the READ_CONTACTS check. When the permission is already granted, contacts
                // are read and the contacts screen opens.
                checkReadContactsPermission();
                break;
            case R.id.slidedownbtn:
                hideBottomDemoView(true);
                break;
            case R.id.slidedownbtnlayout:
                hideBottomDemoView(true);
                break;
            case R.id.testSoundLayout:
                logManager.logsForDebugging(TAG, "testSoundLayout Clicked");

                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                String audioSample;
                if (CalloApp.isBackgroundSelected()) {
                    audioSample = selectedBgSound.getAmbianceSound_sound_url();
                } else {
                    audioSample = selectedVoice.getAudioSampleUrl();
                }
                if (new CallOBaseUtils().isInternetOn()) {
                    playAudioFromUrl(audioSample);
                } else {
                    pBottomProgressbar.setVisibility(View.GONE);
                    uiImg_testCall.setVisibility(View.VISIBLE);
                    Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;
            // Unlike the background tab, the text colours are updated before the open demo panel
            // is closed.
            case R.id.voicesBtn:
                updateVoiceSelectedColor();
                if (isBottomPopUpVisible) { // if voice demo popup is visible
                    hideBottomDemoView(true);
                    clearAllSelections();
                }
                findViewById(R.id.voicesBottomLine).setVisibility(View.VISIBLE);
                bgbottomLineView.setVisibility(View.GONE);
                findViewById(R.id.music_BtnBottomLine).setVisibility(View.GONE);
                showVoicesLayout();
                // Cleared so that a fetch started through loadDashboardUI does not raise the
                // cancelable spinner over the voices tab.
                showLoader = false;
                loadDashboardUI();
                break;
        }
    }

    /**
     * Does nothing while isTestClick is set. Otherwise it shows the progress bar and posts player
     * creation to a Handler on the calling thread, the main thread for clicks. A new MediaPlayer
     * is created and prepared asynchronously, and each failure path restores the test icon and
     * clears isTestClick.
     */
    private void playAudioFromUrl(String audioSample) {

        DebugLogManager.getInstance().logsForDebugging("playAudioFromUrl audioUrl-", ">" + audioSample);
        if (!isTestClick) {


            pBottomProgressbar.setVisibility(View.VISIBLE);
            uiImg_testCall.setVisibility(View.GONE);
            logManager.logsForDebugging(TAG, "playAudioFromUrl()");

            new Handler().post(() -> {

                uiImg_testCall.setVisibility(View.GONE);
                bgmediaPlayer = new MediaPlayer();
                bgmediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                try {
                    isTestClick = true;
                    bgmediaPlayer.setDataSource(audioSample);
                    bgmediaPlayer.prepareAsync();
                } catch (IOException e) {
                    uiImg_testCall.setVisibility(View.VISIBLE);
                    pBottomProgressbar.setVisibility(View.GONE);
                    uiGif_echoTest.setVisibility(View.GONE);
                    logManager.logsForDebugging(TAG, "bgmediaPlayer setOnErrorListener");
                    isTestClick = false;
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {

                    uiImg_testCall.setVisibility(View.VISIBLE);
                    uiGif_echoTest.setVisibility(View.GONE);
                    pBottomProgressbar.setVisibility(View.GONE);
                    isTestClick = false;
                    e.printStackTrace();
                } catch (SecurityException e) {
                    uiImg_testCall.setVisibility(View.VISIBLE);
                    uiGif_echoTest.setVisibility(View.GONE);
                    pBottomProgressbar.setVisibility(View.GONE);
                    isTestClick = false;
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    uiImg_testCall.setVisibility(View.VISIBLE);
                    uiGif_echoTest.setVisibility(View.GONE);
                    pBottomProgressbar.setVisibility(View.GONE);
                    isTestClick = false;
                    e.printStackTrace();
                }

                // MediaPlayer sends its callbacks through the looper of the thread that created
                // it. These listeners are therefore in place before any callback runs, even though
                // they are attached after prepareAsync within the same runnable.
                bgmediaPlayer.setOnPreparedListener(mp -> {
                    logManager.logsForDebugging(TAG, "onPrepared");
                    if (pBottomProgressbar != null) {
                        pBottomProgressbar.setVisibility(View.GONE);
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    uiGif_echoTest.setVisibility(View.VISIBLE);
                    uiGif_echoTest.setImageResource(R.drawable.waves);
                    uiGif_echoTest.setOnClickListener(this);
                    // Playback starts only while isTestClick is still set, so a test that has
                    // already been reset does not begin playing.
                    if (isTestClick) {
                        mp.start();
                    }

                });
                bgmediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    uiImg_testCall.setVisibility(View.VISIBLE);
                    uiGif_echoTest.setVisibility(View.GONE);
                    pBottomProgressbar.setVisibility(View.GONE);

                    logManager.logsForDebugging(TAG, "bgmediaPlayer setOnErrorListener");
                    Toast.makeText(this, "Unable to play audio!", Toast.LENGTH_SHORT).show();
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // stops and releases the player.
                    return false;
                });
                bgmediaPlayer.setOnCompletionListener(mp -> {

                    uiImg_testCall.setVisibility(View.VISIBLE);
                    uiGif_echoTest.setVisibility(View.GONE);
                    pBottomProgressbar.setVisibility(View.GONE);

                    // Releases the player once a sample finishes, so the next test builds a new
                    // one.
                    stopMedia();

                });
            });
        }
    }

    /**
     * The animation is optional: startContactsActivity hides the panel instantly. Either way,
     * resetCallerView also stops any playing media.
     */
    private void hideBottomCallerView(boolean isAnim) {
        if (isAnim) {
            bottomDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
            uiRl_bottomView.setAnimation(bottomDown);
        }
        uiRl_bottomView.setVisibility(View.GONE);
        uiImg_callerFadedImg.setVisibility(View.GONE);
        resetCallerView();
    }

    /**
     * Opens the contacts tab only when both the P_CONTACT and P_PHONE_STATE checks pass. Otherwise
     * it asks for the first missing permission and sets CalloApp's ask-permission flag, which also
     * stops onResume from clearing the selections.
     */
    public void startContactsActivity() {

        hideBottomCallerView(false);
        contactsPermissionFlag = true;
        PermissionsUtility permissionsUtility = new PermissionsUtility(NewMagicCallDashboardActivity.this);
        if (permissionsUtility.checkPermissions(P_CONTACT)) {

            if (permissionsUtility.checkPermissions(P_PHONE_STATE)) {
                Intent intent = new Intent(NewMagicCallDashboardActivity.this, CalloContactsTabActivity.class);
                startActivity(intent);
            } else {
                CalloApp.setAskCallPermission(true);
                permissionsUtility.askPermissions(P_PHONE_STATE);

            }
        } else {

            CalloApp.setAskCallPermission(true);
            permissionsUtility.askPermissions(P_CONTACT);

        }

    }

    /**
     * Stops media, then restores the panel to its idle state: the talk and test icons, the
     * localized "call" and "test" labels, and no wave animation or progress bar.
     */
    private void resetCallerView() {
        stopMedia();
        ui_callLayout.setOnClickListener(this);
        uiImg_call.setImageResource(R.drawable.talk);
        uiGif_echoTest.setVisibility(View.GONE);
        uiImg_testCall.setImageResource(R.drawable.test);
        uiImg_testCall.setVisibility(View.VISIBLE);
        uiImg_call.setVisibility(View.VISIBLE);
        uiTv_callerCall.setText(getResources().getString(R.string.call));
        uiTv_callerCall.setVisibility(View.VISIBLE);
        uiTv_callerTest.setText(getResources().getString(R.string.test_bottom));
        uiTv_callerTest.setVisibility(View.VISIBLE);
        pBottomProgressbar.setVisibility(View.GONE);
    }

    /**
     * Calls stop only when the player is actually playing, but always releases it and sets it to
     * null. Clearing isTestClick lets the next test start. With no player it does nothing.
     */
    private void stopMedia() {

        if (bgmediaPlayer != null) {
            if (bgmediaPlayer.isPlaying()) {
                logManager.logsForDebugging(TAG, "stop played media called");
                bgmediaPlayer.stop();
            }
            bgmediaPlayer.release();
            logManager.logsForDebugging(TAG, "stop media called");
            bgmediaPlayer = null;
            isTestClick = false;
        }
    }


    /**
     * All three tab labels are set to the same footer colour.
     */
    private void updateVoiceSelectedColor() {
        ((TextView) findViewById(R.id.voicesBtn)).setTextColor(getResources().getColor(R.color.colorfootergreen));
        ((TextView) findViewById(R.id.music_Btn)).setTextColor(getResources().getColor(R.color.colorfootergreen));
        ((TextView) findViewById(R.id.background_Btn)).setTextColor(getResources().getColor(R.color.colorfootergreen));
    }

    private void updateBgSelectedColor() {
        ((TextView) findViewById(R.id.voicesBtn)).setTextColor(getResources().getColor(R.color.colorfootergreen));
        ((TextView) findViewById(R.id.music_Btn)).setTextColor(getResources().getColor(R.color.colorfootergreen));
        ((TextView) findViewById(R.id.background_Btn)).setTextColor(getResources().getColor(R.color.colorfootergreen));
    }

    private void updateMusicSelectedColor() {
        ((TextView) findViewById(R.id.music_Btn)).setTextColor(getResources().getColor(R.color.colorfootergreen));
        ((TextView) findViewById(R.id.background_Btn)).setTextColor(getResources().getColor(R.color.colorfootergreen));
        ((TextView) findViewById(R.id.voicesBtn)).setTextColor(getResources().getColor(R.color.colorfootergreen));
    }


    /**
     * Makes the voices container the only visible section and hides every sub-grid and subtitle.
     */
    private void showVoicesLayout() {
        findViewById(R.id.m_voicesLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.m_gridLayout_bottom).setVisibility(View.GONE);
        findViewById(R.id.m_backgroundLayout).setVisibility(View.GONE);
        findViewById(R.id.m_bg_gridLayout_bottom).setVisibility(View.GONE);
        findViewById(R.id.m_voicesubTitle).setVisibility(View.GONE);
        findViewById(R.id.m_backgroundsubTitle).setVisibility(View.GONE);
        findViewById(R.id.m_musicLayout).setVisibility(View.GONE);
        findViewById(R.id.m_music_gridLayout_bottom).setVisibility(View.GONE);
    }

    /**
     * Makes the background container the only visible section. Its sub-grid stays hidden.
     */
    private void showBgLayout() {
        findViewById(R.id.m_musicLayout).setVisibility(View.GONE);
        findViewById(R.id.m_music_gridLayout_bottom).setVisibility(View.GONE);
        findViewById(R.id.m_gridLayout_bottom).setVisibility(View.GONE);
        findViewById(R.id.m_voicesubTitle).setVisibility(View.GONE);
        findViewById(R.id.m_backgroundsubTitle).setVisibility(View.GONE);
        findViewById(R.id.m_backgroundLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.m_bg_gridLayout_bottom).setVisibility(View.GONE);
        findViewById(R.id.m_voicesLayout).setVisibility(View.GONE);
    }

    /**
     * Shows the music container together with its bottom grid, unlike the other two tabs, and
     * hides everything else.
     */
    private void showMusicLayout() {
        findViewById(R.id.m_musicLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.m_music_gridLayout_bottom).setVisibility(View.VISIBLE);
        findViewById(R.id.m_gridLayout_bottom).setVisibility(View.GONE);
        findViewById(R.id.m_voicesubTitle).setVisibility(View.GONE);
        findViewById(R.id.m_backgroundsubTitle).setVisibility(View.GONE);
        findViewById(R.id.m_backgroundLayout).setVisibility(View.GONE);
        findViewById(R.id.m_bg_gridLayout_bottom).setVisibility(View.GONE);
        findViewById(R.id.m_voicesLayout).setVisibility(View.GONE);
    }

    /**
     * Clears the popup flag and the shared selections, animates the demo panel out if asked, and
     * hides it. It then reattaches the voices and background tab listeners, even when onCreate had
     * detached them because there was no background data.
     */
    public void hideBottomDemoView(boolean isAnimation) {
        setBottomPopUpVisible(false);
        clearAllSelections();
        if (isAnimation) {
            Animation animHide = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
            voicedemoLayout.startAnimation(animHide);
        }
        voicedemoLayout.setVisibility(View.GONE);
        findViewById(R.id.voicesBtn).setOnClickListener(this);
        findViewById(R.id.background_Btn).setOnClickListener(this);
        clearAllSelections();
        setClickListeners();

    }

    /**
     * Marks the demo panel visible and logs an analytics event. For a background named X it also
     * logs "X-Background_Selected" when the name is non-empty. For any other type the flag is set
     * but no panel is shown.
     */
    public void slideUpDown(Object selectedObj) {

        setBottomPopUpVisible(true);
        if (selectedObj instanceof CalloVoiceData) {
            CalloApp.getFirebaseAnalytics().logEvent("Voice_Selected", null);
            CalloVoiceData selectedVoice = (CalloVoiceData) selectedObj;
            String selectedUrl = selectedVoice.getVoice_image_url();
            initializeBottomSlideUI(selectedUrl);
        } else if (selectedObj instanceof CalloAmbianceSoundData) {
            CalloAmbianceSoundData calloAmbianceSoundData = (CalloAmbianceSoundData) selectedObj;
            CalloApp.getFirebaseAnalytics().logEvent("Background_Selected", null);
            if (calloAmbianceSoundData.getAmbianceSound_name() != null && !calloAmbianceSoundData.getAmbianceSound_name().isEmpty()) {
                CalloApp.getFirebaseAnalytics().logEvent(calloAmbianceSoundData.getAmbianceSound_name() + "-Background_Selected", null);
            }
            String selectedUrl = calloAmbianceSoundData.getAmbianceSound_image_url();
            initializeBottomSlideUI(selectedUrl);
        }

    }

    /**
     * The local selectedIcon is a different view (R.id.selectedIcon) from the field of the same
     * name. With a null or empty URL no image load starts, so the view keeps what it last showed.
     */
    private void initializeBottomSlideUI(String url) {

        findViewById(R.id.popup_callbtn).setOnClickListener(this);
        Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        ImageView selectedIcon = findViewById(R.id.selectedIcon);
        if (url != null && !url.contentEquals("")) {

            PicassoTrustAll.getInstance(this).load(url).placeholder(R.drawable.image_default_profile).into(selectedIcon);
        }
        voicedemoLayout.setVisibility(View.VISIBLE);
        voicedemoLayout.startAnimation(bottomUp);
    }


    // This method is used to open Contact Page
    private void openContactScreen() {

        startActivity(new Intent(NewMagicCallDashboardActivity.this, CalloContactsTabActivity.class));
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(NewMagicCallDashboardActivity.this, MagicVoicePrivacyPolicy.class);
        startActivity(intent);
    }

    /**
     * Starts reading contacts in the background and opens the contacts screen at once without
     * waiting, so that screen can appear before the read finishes.
     */
    private void accessContacts() {
        ReadContactsAsync contactsAsync = new ReadContactsAsync();
        contactsAsync.execute();
        openContactScreen();
    }

    /*
     * This is async task to read contacts references.
     * */
    class ReadContactsAsync extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on a worker thread. The non-static inner class holds a reference to the activity
         * for as long as the read takes.
         */
        @Override
        protected Void doInBackground(Void... params) {
            CalloContactManager.getInstance().readContacts(NewMagicCallDashboardActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * True only for a non-null, non-empty list. onResume uses it to decide whether the current tab
     * still needs data.
     */
    private boolean isVoiceDataAvailable() {
        return voiceList != null && voiceList.size() > 0;
    }

    private boolean isBackgroundDataAvailable() {
        return backgroundList != null && backgroundList.size() > 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        logManager.logsForDebugging(TAG, "onResume");
        // Re-sends the stored token each time the screen resumes, until preferences record that it
        // was sent. The stored token must be non-null for the isEmpty check.
        String deviceToken = new CallOSharedPreferences().getDeviceToken(NewMagicCallDashboardActivity.this);
        if (!new CallOSharedPreferences().getIsDeviceTokenSent(NewMagicCallDashboardActivity.this)
                && !deviceToken.isEmpty()) {
            callPushRegisterToken(deviceToken);
        }
        // Selections survive a resume only while CalloApp's ask-permission flag is set, which
        // keeps a choice made before a permission prompt.
        if (!CalloApp.askCallPermission) {
            clearAllSelections();
        }
        // In grid mode with items already shown, the refresh that follows runs without a spinner.
        if (mVoice_recyclerView != null && mVoice_recyclerView.getChildCount() > 0) {
            //Non Pranks
            showLoader = false;

        }
        loadDashboardUI();
        logManager.logsForDebugging(TAG, "is pending from 3rd party?-" +
                mCalloSharedPrefs.getBoolValueForKey(this, "pending_from_third party"));

        // Because the flag is set to true right here, the refresh branch below always runs: every
        // resume re-reads the database and rebuilds the visible list.
        CalloApp.refreshDashboard = true;
        CalloApp.currentActivity = "Dashboard";
        boolean shouldReload = false;
        logManager.logsForDebugging(TAG, "is Refresh Required???" + CalloApp.refreshDashboard);
        if (CalloApp.isClearSelection) {
            clearAllSelections();
            CalloApp.isClearSelection = false;
            shouldReload = true;
            logManager.logsForDebugging(TAG, "Clear Selections Dashboard" + CalloApp.isClearSelection);

        }
        if (CalloApp.refreshDashboard) {
            initData();
            shouldReload = true;
            CalloApp.refreshDashboard = false;
            logManager.logsForDebugging(TAG, "Refresh Dashboard" + CalloApp.refreshDashboard);
        }


        if (shouldReload) {

            logManager.logsForDebugging(TAG, "reload UI again");
            reloadListUI();
        }
        logManager.logsForDebugging(TAG, "fromCallingActivity : " + CalloApp.fromCallingActivity);

        // If the visible tab's list is still empty after the refresh, the data check runs again.
        // That check may show the first-load dialog or the reload panel.
        if (findViewById(R.id.voicesBottomLine).isShown()) {

            if (!isVoiceDataAvailable()) {
                logManager.logsForDebugging("On RESUME check1-", "is voice Data" + isVoiceDataAvailable());
                checkAndUpdateAppData();
            }

        } else if (findViewById(R.id.background_BtnBottomLine).isShown()) {
            if (!isBackgroundDataAvailable()) {
                logManager.logsForDebugging("On RESUME check2-", "is background Data" + isBackgroundDataAvailable());
                checkAndUpdateAppData();
            }

        }

        // Resumes the contacts flow after the explanation dialog's permission request, and runs
        // only once per confirmation.
        if (fromContactPermission) {
            checkReadContactsPermission();
            fromContactPermission = false;
        }


    }

    @Override
    protected void onStop() {
        logManager.logsForDebugging(TAG, "onStop : ");
        super.onStop();

        // Arms the spinner so that a fetch started after the user returns shows progress, unless
        // onResume or a tab action clears the flag first.
        showLoader = true;
    }

    @Override
    protected void onDestroy() {
        logManager.logsForDebugging(TAG, "onDestroy");
        // The receiver is unregistered only if it was registered. The static reference is cleared
        // only when it still belongs to this instance.
        super.onDestroy();
        unregisterCallReceiver();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        logManager.logsForDebugging(TAG, "on Pause");
    }


    /**
     * Dismisses only the cancelable spinner. The first-load progressDialog is closed by
     * reloadListUI or by a prepared media player.
     */
    public void hideLoader() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to super, so returning from the overlay-settings page triggers no extra
        // work here.
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Listens for phone-state and outgoing-call broadcasts with the shared receiver, and records
     * the registration so that onDestroy unregisters it.
     */
    public void registerCallBroadcast() {
        logManager.logsForDebugging(TAG, "registerCallBroadcast() request for register broadcast ");
        IntentFilter intf = new IntentFilter();
        intf.addAction("android.intent.action.PHONE_STATE");
        intf.addAction("android.intent.action.NEW_OUTGOING_CALL");
        registerReceiver(callReceiver, intf);
        isCallReceiverRegistered = true;
    }

    public void unregisterCallReceiver() {
        // Any exception from unregisterReceiver is caught and printed, so teardown continues.
        try {
            if (isCallReceiverRegistered) {
                logManager.logsForDebugging(TAG, "unregisterCallReceiver() request for unRegister broadcast ");
                unregisterReceiver(callReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the permission is granted, contacts are read straight away. When a rationale is due,
     * the explanation appears only if neither permission dialog is currently held. Otherwise, on a
     * first ask or after a permanent denial, the explanation is shown without that check.
     */
    public void checkReadContactsPermission() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {

                if (permissionExplanationDialog == null && permissionDeniedDialog == null) {
                    showPermissionExplanation();
                }
            } else {

                showPermissionExplanation();
            }
        } else {

            accessContacts();
        }
    }

    /**
     * A non-cancelable dialog. "Ok" sets fromContactPermission and requests the permission, and
     * "Cancel" just closes it. The dismiss listener clears the field, which lets
     * checkReadContactsPermission show the dialog again.
     */
    public void showPermissionExplanation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NewMagicCallDashboardActivity.this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.permission_explanation_title));
        builder.setMessage(getString(R.string.permission_explanation_message));
        builder.setPositiveButton("Ok", (dialog, which) -> {
            fromContactPermission = true;
            requestContactReadPermission();
            dialog.dismiss();


        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                permissionExplanationDialog = null;
            }
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());


        permissionExplanationDialog = builder.create();
        permissionExplanationDialog.show();

    }

    private void requestContactReadPermission() {

        ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_CONTACTS);
        // Requests READ_CONTACTS with request code 212.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_CONTACTS},
                212);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Acts only when the request code equals PERMISSION_REQUEST_READ_CONTACTS. An empty
        // grantResults array, as after a cancelled prompt, counts as a denial.
        if (requestCode == PERMISSION_REQUEST_READ_CONTACTS) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                accessContacts();

            } else {

                showPermissionDeniedPopup();
            }
        }
    }

    /**
     * Writes the stored push token and the device id into et_pushtoken as two lines.
     */
    private void showTokenDeviceId() {
        String deviceToken = mCalloSharedPrefs.getDeviceToken(this);
        String deviceId = new CallOBaseUtils().getDeviceId();
        et_pushtoken.setText(deviceToken + "\ndevice id::" + deviceId);
    }

    /**
     * Explains the denial. "Ok" asks again but, unlike the explanation dialog, does not set
     * fromContactPermission. The dismiss listener resets both the field and the shown flag.
     */
    private void showPermissionDeniedPopup() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.permission_denied_title));
        builder.setMessage(getString(R.string.permission_denied_message));
        builder.setPositiveButton("Ok", (dialog, which) -> {

            requestContactReadPermission();
            dialog.dismiss();

        });
        builder.setOnDismissListener(dialog -> {
            permissionDeniedDialog = null;
            isPermissionDeniedDialogShown = false;
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();

        });
        permissionDeniedDialog = builder.create();
        permissionDeniedDialog.show();
        isPermissionDeniedDialogShown = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, finishAffinity also finishes the activities below this
        // one in the task that share its affinity, so back leaves the app instead of revealing
        // earlier screens.
        finishAffinity();
    }

    /**
     * Launches the system prompt only when POST_NOTIFICATIONS is not yet granted. onCreate calls
     * this only on Android 13 and later, where that permission exists.
     */
    private void askForNotificationsPermission() {
        // Check if the POST_NOTIFICATIONS permission is granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * Registered in a field initializer, so it happens during construction, before the activity
     * starts, which registerForActivityResult requires.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // After a denial with no rationale due, the permission counts as permanently
                // refused: the settings snackbar is shown only once, remembered in preferences.
                // Otherwise a short toast reports the denial.
                if (!isGranted) {
                    // Check if the user has selected "Don't ask again"
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                        // The user has permanently denied the permission
                        if (!(new CallOSharedPreferences().getNotificationPermissionShown(NewMagicCallDashboardActivity.this))) {
                            showPermissionDeniedSnackbar(getString(R.string.please_enable_notifications_permission));
                            new CallOSharedPreferences().setNotificationPermissionShown(NewMagicCallDashboardActivity.this, true);
                        }
                    } else {
                        // The user has denied the permission for now but can be asked again
                        Toast.makeText(this, getString(R.string.notification_permission_denied), Toast.LENGTH_SHORT).show();

                    }
                }
            });

    /**
     * Attaches a long snackbar to the content root, with a "Settings" action that opens this app's
     * system settings page.
     */
    private void showPermissionDeniedSnackbar(String message) {
        View rootView = findViewById(android.R.id.content); // Get the root view of the current activity
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
        snackbar.setAction("Settings", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
            }
        });
        snackbar.show();
    }

    // Open the app settings screen using the Intent
    private void openAppSettings() {
        // Builds a "package:" URI for this app so the settings screen opens directly on its
        // details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }


}
