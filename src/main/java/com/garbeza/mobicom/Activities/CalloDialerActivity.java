/*
 * Drives the dial pad, where each on-screen key adds a character to the number field and then
 * calls checkNumberLength, which shows or hides the clear and save icons and turns the call button
 * on at five or more characters. Pressing call checks the contacts permission and then calls
 * checkAndInitiateCall. That method formats the number, rejects anything over 15 characters, and
 * stores the result in num_log, which every later step reads. checkCallPhonePermission or
 * onRequestPermissionsResult then shows a help alert or goes straight to addNumberAndMAkeCall.
 * That method builds the dial string from the voice or ambience short codes, and hitConfigCallUrl
 * either runs the config request or places the call directly.
 */
package com.garbeza.mobicom.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garbeza.mobicom.AsyncTask.HitCallConfigUrl;
import com.garbeza.mobicom.Helper.CallOUserManager;
import com.garbeza.mobicom.Helper.CalloContactManager;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.garbeza.mobicom.Utils.CalloApp;

public class CalloDialerActivity extends Activity implements View.OnClickListener {

    EditText numEditText;
    /**
     * Formatted number set by checkAndInitiateCall and read by the permission callbacks, the help
     * alert, addNumberAndMAkeCall and hitConfigCallUrl; it stays empty until the first call
     * attempt passes the length check.
     */
    String num_log = "";
    ImageView btndialerCall, btnclearnum, btnaddnum;
    Button btnzero;
    LinearLayout zeroplusLayout;
    /**
     * Kept as a field for the "Invalid Contact No" alert; the other helper calls create a fresh
     * CallOBaseUtils each time.
     */
    CallOBaseUtils mCalloBaseUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hidden soft-input state keeps the system keyboard from covering the dial pad, since
        // digits come from the on-screen buttons.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.dialer);

       CalloApp.getFirebaseAnalytics().logEvent("Background_Selected", null);

        CalloApp.setAskCallPermission(true);
        mCalloBaseUtils = new CallOBaseUtils();

        numEditText = findViewById(R.id.numedittext);
        new CallOBaseUtils().setMagicCallTypeface("calibri", numEditText);

        btnclearnum = findViewById(R.id.clearnumber);
        btnaddnum = findViewById(R.id.savenumber);
        btndialerCall = findViewById(R.id.dialercallbtn);
        btnzero = findViewById(R.id.btnzero);
        zeroplusLayout = findViewById(R.id.pluszero);

        // The call button starts dimmed and has no click listener, because setOnBtnClickListner
        // never registers it; only enableCall makes it respond.
        btndialerCall.setAlpha(0.4f);
        CalloApp.getFirebaseAnalytics().logEvent("Keypad_Page", null);

        setOnBtnClickListner();
    }

    private void setOnBtnClickListner() {
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
        findViewById(R.id.btn3).setOnClickListener(this);
        findViewById(R.id.btn4).setOnClickListener(this);
        findViewById(R.id.btn5).setOnClickListener(this);
        findViewById(R.id.btn6).setOnClickListener(this);
        findViewById(R.id.btn7).setOnClickListener(this);
        findViewById(R.id.btn8).setOnClickListener(this);
        findViewById(R.id.btn9).setOnClickListener(this);
        findViewById(R.id.pluszero).setOnClickListener(this);
        findViewById(R.id.btnzero).setOnClickListener(this);
        findViewById(R.id.btnhash).setOnClickListener(this);
        zeroplusLayout.setOnClickListener(this);
        btnaddnum.setOnClickListener(this);
        btnclearnum.setOnClickListener(this);

        // A long press on the clear icon wipes the whole number and resets the icons and call
        // button directly; returning true consumes the press, so the single-character backspace
        // click does not also fire.
        btnclearnum.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                numEditText.setText("");
                btnclearnum.setVisibility(View.INVISIBLE);
                btnaddnum.setVisibility(View.INVISIBLE);
                disableCall();
                return true;
            }
        });

        // A long press on zero types "+" in place of "0", which lets the user enter an
        // international prefix; returning true stops the normal click from also appending "0".
        btnzero.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                numEditText.append("+");
                checkNumberLength();
                return true;
            }
        });

        zeroplusLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                numEditText.append("+");
                checkNumberLength();
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the dashboard's call broadcast on every return to this screen, but only
        // when online and when a dashboard instance exists.
        if (new CallOBaseUtils().isInternetOn() && NewMagicCallDashboardActivity.getInstance() != null) {
            NewMagicCallDashboardActivity.getInstance().registerCallBroadcast();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One handler serves every key. Each digit, zero or hash appends its character and rechecks
     * the length, so the button states always match the current text.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn1) {
            numEditText.append("1");
            checkNumberLength();
        } else if (id == R.id.btn2) {
            numEditText.append("2");
            checkNumberLength();
        } else if (id == R.id.btn3) {
            numEditText.append("3");
            checkNumberLength();
        } else if (id == R.id.btn4) {
            numEditText.append("4");
            checkNumberLength();
        } else if (id == R.id.btn5) {
            numEditText.append("5");
            checkNumberLength();
        } else if (id == R.id.btn6) {
            numEditText.append("6");
            checkNumberLength();
        } else if (id == R.id.btn7) {
            numEditText.append("7");
            checkNumberLength();
        } else if (id == R.id.btn8) {
            numEditText.append("8");
            checkNumberLength();
        } else if (id == R.id.btn9) {
            numEditText.append("9");
            checkNumberLength();
        } else if (id == R.id.pluszero) {
            numEditText.append("0");
            checkNumberLength();
        } else if (id == R.id.btnzero) {
            numEditText.append("0");
            checkNumberLength();
        } else if (id == R.id.btnhash) {
            numEditText.append("#");
            checkNumberLength();
        } else if (id == R.id.clearnumber) {

            if ((numEditText.getText().toString().equalsIgnoreCase(""))
                    || (!(numEditText.getText().toString().isEmpty()))) {
                // Backspace removes the last character, so "123" becomes "12". The length check
                // keeps substring from being called on empty text, which stays empty.
                String finalString = numEditText.getText().toString();
                if (finalString.length() > 0) {
                    finalString = finalString.substring(0, finalString.length() - 1);
                }
                numEditText.setText(finalString);
                checkNumberLength();
            }

        } else if (id == R.id.savenumber) {
            addContactIntent();
        } else if (id == R.id.dialercallbtn) {
            // Nothing happens on empty text; in practice the listener only exists once at least
            // five characters are present.
            if (!numEditText.getText().toString().isEmpty()) {
                String dialedNo = numEditText.getText().toString();
                String contactName = "";
                // Without READ_CONTACTS on Android 6.0 and later, the permission is requested and
                // contactName stays "", so the call still goes ahead with no name lookup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 110);
                } else {
                    contactName = CalloContactManager.getInstance().getContactbyNumber(dialedNo);
                }

                // Only a null result from the contact lookup stops the call here; any name, or the
                // empty string from the permission branch, lets it continue.
                if (contactName != null) {
                    checkAndInitiateCall(numEditText.getText().toString());
                }
            }
        }
    }

    /**
     * Visibility rule: the clear icon shows for one or more characters, while the save icon and
     * the call button need five or more. For example, "1234" shows only the clear icon, and the
     * fifth digit enables calling.
     */
    private void checkNumberLength() {

        int editTextLength = numEditText.getText().length();

        if (editTextLength > 0) {
            btnclearnum.setVisibility(View.VISIBLE);
        } else {
            btnclearnum.setVisibility(View.INVISIBLE);
        }

        if (editTextLength >= 5) {
            btnaddnum.setVisibility(View.VISIBLE);
            enableCall();
        } else {
            btnaddnum.setVisibility(View.INVISIBLE);
            disableCall();
        }
    }

    /**
     * Attaching the listener is what makes the button work; the alpha change only shows the state.
     */
    private void enableCall() {
        btndialerCall.setOnClickListener(this);
        btndialerCall.setAlpha(1.0f);
    }

    private void disableCall() {
        // Removing the listener makes taps on the dimmed button do nothing, not just look
        // disabled.
        btndialerCall.setOnClickListener(null);
        btndialerCall.setAlpha(0.4f);
    }

    /**
     * Opens the system insert-contact screen with the phone field prefilled from the current text.
     */
    public void addContactIntent() {
        final Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, numEditText.getText());
        startActivity(intent);
    }

    /**
     * A null number is ignored. After formatting, a number longer than 15 characters raises an
     * alert, unless the activity is finishing, and stops the call. Numbers with or without "+" go
     * through the same call formatting into num_log, and then the phone permission check takes
     * over.
     */
    public void checkAndInitiateCall(String no) {
        if (no == null)
            return;
        no = CallOBaseUtils.formattedNumber(no);

        final String call_no = no;
        if (call_no.length() > 15) {
            if (!isFinishing())
                mCalloBaseUtils.showCustomAlertDialog("Invalid Contact No", CalloDialerActivity.this);
            return;
        } else if (call_no.contains("+")) {
            num_log = new CallOBaseUtils().getFormattedNumberForCall(call_no);
        } else {
            num_log = new CallOBaseUtils().getFormattedNumberForCall(call_no);
        }

        checkCallPhonePermission();
    }

    /**
     * Picks the service code from preferences by which selection is present, with voice data
     * checked before ambience data. If neither is present, or the stored code is empty, a "can't
     * call" toast ends the attempt. The effect code follows the same order. A null dial string
     * from getNumtoCall shows the invalid-number toast. When no callNotifyUrl is saved, the stored
     * operator message is shown, if there is one, and no call is made.
     */
    public void addNumberAndMAkeCall(String msisdn) {

        String serviceCodeName = "";
        if (CallOUserManager.getInstance().getmCalloVoiceData() != null) {

            serviceCodeName = new CallOSharedPreferences().getValueForKey(CalloDialerActivity.this, "magicVoiceShortCode");
        } else if (CallOUserManager.getInstance().getmCalloAmbianceSoundData() != null) {

            serviceCodeName = new CallOSharedPreferences().getValueForKey(CalloDialerActivity.this, "ambienceShortCode");
        } else {
            serviceCodeName = "";
        }
        if (serviceCodeName == null || serviceCodeName.isEmpty()) {

            Toast.makeText(this, getResources().getString(R.string.cantcall), Toast.LENGTH_LONG).show();
            return;
        }

        CallOBaseUtils callOBaseUtils = new CallOBaseUtils();
        boolean isDTMF = new CallOSharedPreferences().getBoolValueForKey(this, "dtmf");
        // msisdn arrives as num_log, which was already formatted once in checkAndInitiateCall; it
        // is formatted again here before building the dial string.
        String msisdnNo = CallOBaseUtils.formattedNumber(msisdn);

        String effectCode = "";
        if (CallOUserManager.getInstance().getmCalloVoiceData() != null && CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code() != null) {

            effectCode = CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code();
        } else if (CallOUserManager.getInstance().getmCalloAmbianceSoundData() != null && CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code() != null) {

            effectCode = CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code();
        }

        String number_to_call = callOBaseUtils.getNumtoCall(serviceCodeName, msisdnNo, effectCode, isDTMF);

        if (number_to_call != null) {
            String urlSaved = new CallOSharedPreferences().getValueForKey(this, "callNotifyUrl");
            if (urlSaved == null || urlSaved.isEmpty()) {
                String message = new CallOSharedPreferences().getValueForKey(this, "op_no_subs_msg");
                if (message != null && !message.isEmpty()) {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            } else {
                hitConfigCallUrl(number_to_call);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.invalidNo), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Saves the formatted number and the dial string to preferences before the request or call,
     * under "msisdnwithccode" and "numtocall".
     */
    private void hitConfigCallUrl(String number_to_call) {
        new CallOSharedPreferences().setValueForKey(this, num_log, "msisdnwithccode");
        new CallOSharedPreferences().setValueForKey(this, number_to_call, "numtocall");
        String code = "";
        String callName = "";
        // Voice wins only when its short code is non-empty and not the literal text "null".
        if (CallOUserManager.getInstance().getmCalloVoiceData() != null && CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code() != null && !CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code().isEmpty() && !CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code().equalsIgnoreCase("null")) {

            Log.e("CalloDialerActivity::", "voice code-" + CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code());

            code = CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code();
            callName = "voice";
        } else if (CallOUserManager.getInstance().getmCalloAmbianceSoundData() != null) {
            if (CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code() != null && !CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code().isEmpty() && CallOUserManager.getInstance().getmCalloAmbianceSoundData() != null && CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code() != null && !CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code().isEmpty() && !CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code().equalsIgnoreCase("null")) {

                Log.e("CalloDialerActivity::", "ambience code-" + CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code());

                code = CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code();

            }
            callName = "ambience";

        }
        // Online, the config request task gets the call details. Offline, the request is skipped
        // and the call is dialed straight from the built dial string.
        if (new CallOBaseUtils().isInternetOn()) {
            new HitCallConfigUrl(CalloDialerActivity.this, callName, num_log, code, number_to_call, num_log).execute();
        } else {
            CallOBaseUtils.makeCall(number_to_call, num_log, CalloDialerActivity.this);
        }

    }

    /**
     * Back finishes this screen and then opens the contacts tab, which calls finish again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openContactsActivity();
    }

    private void openContactsActivity() {
        startActivity(new Intent(CalloDialerActivity.this, CalloContactsTabActivity.class));
        finish();
    }

    /**
     * Request code that onRequestPermissionsResult matches to resume the call flow.
     */
    private int PERMISSION_REQUEST_CALL_PHONE = 101;

    /**
     * When CALL_PHONE is already granted, the flow goes on at once. When it is not, the request is
     * made and the flow resumes in onRequestPermissionsResult. Until the user sets
     * "dontshowcallhelp", the help alert gets num_log in place of an immediate call.
     */
    public void checkCallPhonePermission() {
        // Check if permission is already granted
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted, request it
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    PERMISSION_REQUEST_CALL_PHONE);
        } else {
            if (!new CallOSharedPreferences().getBoolValueForKey(this, "dontshowcallhelp")) {
                new CallOBaseUtils().openCallHelpAlert(this, num_log);

            } else {
                addNumberAndMAkeCall(num_log);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the CALL_PHONE request is handled; a denial or an empty result array, as when the
        // request is interrupted, shows the denied popup.
        if (requestCode == PERMISSION_REQUEST_CALL_PHONE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted, you can initiate an outgoing phone call
                if (!new CallOSharedPreferences().getBoolValueForKey(this, "dontshowcallhelp")) {
                    new CallOBaseUtils().openCallHelpAlert(this, num_log);

                } else {
                    addNumberAndMAkeCall(num_log);
                }
            } else {
                // Permission is denied, notify the user that the required permission is not granted
                showPermissionDeniedPopup();
            }
        }
    }

    /**
     * The popup cannot be dismissed by tapping outside, and its only button sends the user to the
     * app settings screen to grant the permission.
     */
    private void showPermissionDeniedPopup() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_denied)
                .setMessage(R.string.denied_permission_message)
                .setPositiveButton(R.string.go_to, (dialog, which) -> {
                    openAppSettings();
                    dialog.dismiss();
                })
                .setCancelable(false)
                .show();
    }

    private void openAppSettings() {
        // Opens this app's own details page in system settings, where permissions can be changed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
}
