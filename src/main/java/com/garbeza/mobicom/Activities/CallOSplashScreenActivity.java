/*
 * Decides where the app goes after the splash screen. onCreate sets a full-screen layout, picks
 * the app language and some visuals from the SIM's network codes, and reads contacts in the
 * background when permission is granted. Each onResume checks the local database: with no stored
 * voices and no ambiance sounds it fetches app data from the server, otherwise it routes straight
 * on. Server responses are parsed on the main thread, and success routes to the dashboard or the
 * intro depending on the stored "tnc_agreed" flag. The dashboard launch is delayed by
 * splashHandler so that onPause can cancel it.
 */
package com.garbeza.mobicom.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.Helper.CalloContactManager;
import com.garbeza.mobicom.Model.CalloResponse;
import com.garbeza.mobicom.Parser.CalloAppDataParser;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Utils.ApiClient;
import com.garbeza.mobicom.Utils.ApiInterface;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.garbeza.mobicom.Utils.CallOTelephonyInfo;
import com.garbeza.mobicom.Utils.CalloApp;
import com.garbeza.mobicom.Utils.DebugLogManager;
import com.garbeza.mobicom.Utils.PermissionsUtility;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallOSplashScreenActivity extends Activity {
    private final String TAG = "CallOSplashScreenActivity::";
    /**
     * Delay in milliseconds before the dashboard starts, so 3000 gives three seconds; only
     * openDashboard uses it, and the intro screen starts at once.
     */
    private static final int SPLASH_TIME_OUT = 3000;
    /**
     * Bound to the main looper so the delayed launch runs on the UI thread, and onPause can cancel
     * it by clearing every callback this handler holds.
     */
    private final Handler splashHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the framework
        // throws, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.callo_splash_screen_layout);

        handleDeepLink(getIntent());
        CallOTelephonyInfo info = new CallOTelephonyInfo();
        TextView appTextView = findViewById(R.id.app_text);
        String mcc = info.getMcc();
        String mnc = info.getMnc();
        // Language and visuals follow the network codes. An MNC of 88 or 99 with an MCC of 428
        // hides the layout, sets language "mn" and recolors the title. An MNC of 88 with any other
        // MCC changes nothing, so the layout stays visible. Any other MNC sets the language to an
        // empty string and hides the layout.
        if (!mnc.isEmpty() && mnc.equalsIgnoreCase("88")) {
            if (!mcc.isEmpty() && mcc.equalsIgnoreCase("428")) {
                findViewById(R.id.unitel_layout).setVisibility(View.GONE);
                CalloApp.setDeviceDefaultLang("mn");
                appTextView.setTextColor(getResources().getColor(R.color.mobicom_color));
            }
        } else if (!mnc.isEmpty() && mnc.equalsIgnoreCase("99")) {
            if (!mcc.isEmpty() && mcc.equalsIgnoreCase("428")) {
                findViewById(R.id.unitel_layout).setVisibility(View.GONE);
                CalloApp.setDeviceDefaultLang("mn");
                appTextView.setTextColor(getResources().getColor(R.color.mobicom_color));
            }
        } else {
            CalloApp.setDeviceDefaultLang("");
            findViewById(R.id.unitel_layout).setVisibility(View.GONE);
        }
        // When the loaded font has no italic face, TextView applies a synthetic slant for the
        // ITALIC style.
        appTextView.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/PoetsenOne_Regular.ttf"), Typeface.ITALIC);

        PermissionsUtility permissionsUtility = new PermissionsUtility(this);
        // Contacts are read only when permission is already granted, and on a background thread so
        // the splash screen is not blocked.
        if (permissionsUtility.checkPermissions(PermissionsUtility.Permissions.P_CONTACT)) {
            AsyncTask.execute(() -> {
                DebugLogManager.getInstance().logsForDebugging(TAG, "Read contact");
                CalloContactManager.getInstance().readContacts(CallOSplashScreenActivity.this);
            });
        }
        handleDeepLink(getIntent());
    }

    /**
     * Acts only on ACTION_VIEW intents that carry a data URI. getQueryParameter returns null for a
     * missing key, so the constant-first equals checks need no null test.
     */
    private void handleDeepLink(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                String type = data.getQueryParameter("type");
                String status = data.getQueryParameter("status");

                if ("subscription".equals(type)) {
                    if ("success".equals(status)) {
                    } else {
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleDeepLink(intent);
    }

    private void startHomeScreen() {
        Intent intent = new Intent(CallOSplashScreenActivity.this, NewMagicCallDashboardActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both tables must be empty to trigger a server fetch. For example, with 0 voices and 5
        // ambiance sounds the fetch is skipped and the user is routed using the locally stored
        // data.
        DatabaseCommands commands = new DatabaseCommands(CallOSplashScreenActivity.this);
        int voiceCount = commands.getVoices().size();
        int ambianceCount = commands.getAmbianceSoundData().size();
        if (voiceCount == 0 && ambianceCount == 0) {
            requestAppData();
        } else {
            CallOSharedPreferences preferences = new CallOSharedPreferences();
            // This flag picks between the delayed dashboard launch and the immediate intro screen;
            // onAppDataResponse applies the same rule after a successful fetch.
            boolean tncAgreed = preferences.getBoolValueForKey(CallOSplashScreenActivity.this, "tnc_agreed");
            if (tncAgreed)
                openDashboard();
            else
                openIntro();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pending launch is dropped; the next onResume posts it again.
        splashHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Without a connection no request is sent; the user sees only a dialog, and nothing retries
     * until the activity resumes again.
     */
    private void requestAppData() {
        CallOBaseUtils baseUtils = new CallOBaseUtils();
        boolean isInternetAvailable = baseUtils.isInternetOn();
        if (isInternetAvailable) {
            fetchAppData();
        } else {
            baseUtils.showCustomAlertDialog(getResources().getString(R.string.no_internet_connection), CallOSplashScreenActivity.this);
        }
    }

    private void openDashboard() {
        splashHandler.postDelayed(() -> {
            Intent intent = new Intent(this, NewMagicCallDashboardActivity.class);
            startActivity(intent);
            finish();
        }, SPLASH_TIME_OUT);
    }

    private void fetchAppData() {
        getAppDataRequest();
    }

    private void getAppDataRequest() {
        // The request body carries only the client's current time, under the key "requestTime".
        JsonObject jsonObject = new JsonObject();
        Calendar dateFormatCalendar = Calendar.getInstance();
        // No locale is given, so the month abbreviation follows the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS");
        dateFormat.setCalendar(dateFormatCalendar);
        String formattedDate = dateFormat.format(dateFormatCalendar.getTime());
        DebugLogManager.getInstance().logsForDebugging("requestTime", "::::" + formattedDate);
        jsonObject.addProperty("requestTime", formattedDate);

        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        DebugLogManager.getInstance().logsForDebugging(TAG, "getAppDataRequest:: request" + jsonObject);
        Call<JsonObject> call = service.getAppDataRequest(jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An HTTP error response has no body; handle it like a failed request
                if (response.body() == null) {
                    new Handler(Looper.getMainLooper()).post(() -> onAppDataResponse(false));
                    return;
                }
                String responseString = response.body().toString();
                DebugLogManager.getInstance().logsForDebugging(TAG, "getAppDataResponse:: responseString" + responseString);
                Handler handler = new Handler(Looper.getMainLooper());
                // Parsing and all UI work are posted to the main looper, so dialogs and toasts are
                // shown from the UI thread.
                handler.post(() -> {
                    CalloAppDataParser parser = new CalloAppDataParser(CallOSplashScreenActivity.this);
                    CalloResponse calloResponse = parser.parseJSONResponse(responseString);
                    // SUCCESS routes onward, and FAILED shows the server's reason in an operator
                    // dialog. A null or unrecognised status falls through to a generic toast and
                    // leaves the splash screen in place.
                    if (calloResponse.getStatus() != null && calloResponse.getStatus().equals(CalloResponse.responseStatus.SUCCESS)) {
                        DebugLogManager.getInstance().logsForDebugging(TAG, "Reload UI From AppData Request");
                        onAppDataResponse(true);
                    } else if (calloResponse.getStatus() != null && calloResponse.getStatus().equals(CalloResponse.responseStatus.FAILED)) {
                        DebugLogManager.getInstance().logsForDebugging(TAG, "Failed AppData Request");
                        CallOBaseUtils baseUtils = new CallOBaseUtils();
                        baseUtils.showNotAvailForOperatorDialog(CallOSplashScreenActivity.this, calloResponse.getReason());
                    } else {
                        Toast.makeText(CallOSplashScreenActivity.this, getResources().getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // A network or conversion failure is treated like a missing response body:
                // onAppDataResponse(false) chooses the message.
                DebugLogManager.getInstance().logsForDebugging(TAG, call.toString());
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    DebugLogManager.getInstance().logsForDebugging(TAG, "Reload UI ");
                    onAppDataResponse(false);
                });
            }
        });
    }

    /**
     * Called with true only after a SUCCESS status, and with false for a failed call or a missing
     * body. The Boolean is unboxed in the test, so a null argument would throw.
     */
    public void onAppDataResponse(Boolean isSuccess) {
        if (isSuccess) {
            CallOSharedPreferences preferences = new CallOSharedPreferences();
            boolean tncAgreed = preferences.getBoolValueForKey(CallOSplashScreenActivity.this, "tnc_agreed");
            if (tncAgreed)
                openDashboard();
            else
                openIntro();
        } else {
            // Connectivity is checked again to tell an offline device apart from a server-side
            // problem. Each case shows a different message, and neither retries.
            CallOBaseUtils baseUtils = new CallOBaseUtils();
            boolean isInternetAvailable = baseUtils.isInternetOn();
            if (isInternetAvailable) {
                baseUtils.showCustomAlertDialog("Please retry after sometime", CallOSplashScreenActivity.this);
            } else {
                baseUtils.showCustomAlertDialog(getResources().getString(R.string.no_internet_connection), CallOSplashScreenActivity.this);
            }
        }
    }

    /**
     * Starts at once without the splash delay, then finishes this activity so Back does not return
     * to the splash screen.
     */
    private void openIntro() {
        Intent intent = new Intent(this, IntroActivity.class);
        startActivity(intent);
        finish();
    }
}
