/*
 * Gathers the helpers the screens share. A magic call takes three steps. getFormattedNumberForCall
 * puts the callee in international form, using the operator's callingCode and msisdnLength from
 * shared preferences. getNumtoCall then adds the service short code and the effect code, and
 * makeCall dials the result and writes a call-history row. openCallHelpAlert may come before these
 * and hands control back to the screen's addNumberAndMAkeCall. The dialogs, toolbar colour, font
 * cache, keyboard, animation and device facts stand alone, mostly reading CalloApp's context or
 * the preferences.
 */
package com.garbeza.mobicom.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.garbeza.mobicom.Activities.CalloContactsTabActivity;
import com.garbeza.mobicom.Activities.CalloDialerActivity;
import com.garbeza.mobicom.BuildConfig;
import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.Helper.CalloContactManager;
import com.garbeza.mobicom.Model.CalloCallHistoryData;
import com.garbeza.mobicom.R;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Helpers shared by the screens: the dial string of a magic call, placing and logging the call,
 * the app's dialogs, and facts about the device.
 */
public class CallOBaseUtils {

    /**
     * Shared by all instances and never cleared, so each font asset is read once per process; it
     * is a plain HashMap without locking.
     */
    private static final HashMap<String, Typeface> typefaces = new HashMap<>();

    /**
     * The number as dialled: spaces and separators such as "-", "(", ")" and "." removed.
     */
    public static String formattedNumber(String number) {
        // Example: "+976 (99) 11-22.33" becomes "+97699112233". A leading "+" survives, and
        // getFormattedNumberForCall relies on it.
        return number.replaceAll("[\\s\\-().]", "");
    }

    /**
     * The callee's number in the international form the service expects, without "+": a local
     * number of the operator's msisdnLength digits (a trunk "0" removed) gets the operator's
     * callingCode in front; "+" and "00" prefixes are dropped.
     */
    public String getFormattedNumberForCall(String number) {
        // Example with callingCode "+976" and msisdnLength "8": "099112233" loses its 0, leaving
        // "99112233", which has 8 digits and becomes "97699112233". "+97699112233" and
        // "0097699112233" reach the same result through the prefix rules.
        String msisdn = formattedNumber(number);
        if (msisdn.startsWith("+")) {
            return msisdn.substring(1);
        }
        // "00" is checked before the trunk zero is removed, so such a number is never treated as
        // local.
        if (msisdn.startsWith("00")) {
            return msisdn.substring(2);
        }
        Context context = CalloApp.getContext();
        CallOSharedPreferences preferences = new CallOSharedPreferences();
        String callingCode = preferences.getValueForKey(context, "callingCode");
        String msisdnLength = preferences.getValueForKey(context, "msisdnLength");
        // Since "00" was handled above, at most one leading zero is left to remove here.
        String local = msisdn.replaceFirst("^0+", "");
        // Integer.parseInt throws NumberFormatException if the stored msisdnLength is not a
        // number. When either preference is missing or the length differs, the cleaned number is
        // returned with its trunk 0 kept.
        if (callingCode != null && msisdnLength != null && local.length() == Integer.parseInt(msisdnLength.trim())) {
            // The "+" is stripped from the stored code so the result holds digits only, as
            // getNumtoCall requires.
            return callingCode.replace("+", "").trim() + local;
        }
        return msisdn;
    }

    /**
     * The number the phone dials to reach the operator's magic-call service: the service short
     * code, then the effect code and the callee's msisdn. Plain form: digits one after the other
     * ("1300" + "11" + "97699112233"). DTMF form: the short code is dialled and the effect code
     * and msisdn follow as tones after pauses, each closed by "#" ("1300,11#,97699112233#").
     * Null when there is no short code or the msisdn is not only digits.
     */
    public String getNumtoCall(String shortCode, String msisdn, String effectCode, boolean isDTMF) {
        // A null or empty short code, or an msisdn with any non-digit such as a leftover "+",
        // gives null. Callers must check for it before makeCall, which calls replace on the
        // number.
        if (shortCode == null || shortCode.isEmpty() || msisdn == null || !msisdn.matches("[0-9]+")) {
            return null;
        }
        // A null effect code is dropped, so the plain form becomes short code plus msisdn and the
        // DTMF form becomes "1300,#,97699112233#".
        String code = effectCode == null ? "" : effectCode;
        if (isDTMF) {
            // Each comma is a dial pause, so the tones are sent only after the short code has
            // connected.
            return shortCode + "," + code + "#," + msisdn + "#";
        }
        return shortCode + code + msisdn;
    }

    /**
     * Explains the call before it is placed. Continue calls the screen's addNumberAndMAkeCall;
     * a ticked "don't show again" stores dontshowcallhelp, so the screens call at once next time.
     */
    public void openCallHelpAlert(final Activity activity, final String msisdn) {
        // Created per dialog and read inside the button handler, so its state is the one at the
        // moment Continue is pressed.
        final CheckBox dontShow = new CheckBox(activity);
        dontShow.setText(R.string.dont_show_again);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.call_help_title)
                .setMessage(R.string.call_help_message)
                .setView(dontShow)
                .setPositiveButton(R.string.call, (dialog, which) -> {
                    if (dontShow.isChecked()) {
                        // Stored with the activity as context before the dialog closes; leaving
                        // the box unticked keeps the setting as it was.
                        new CallOSharedPreferences().setBoolValueForKey(activity, true, "dontshowcallhelp");
                    }
                    dialog.dismiss();
                    // Any other activity gets only the dismiss, and no call is placed.
                    if (activity instanceof CalloContactsTabActivity) {
                        ((CalloContactsTabActivity) activity).addNumberAndMAkeCall(msisdn);
                    } else if (activity instanceof CalloDialerActivity) {
                        ((CalloDialerActivity) activity).addNumberAndMAkeCall(msisdn);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Dials numToCall ("#" encoded, as a tel: URI needs) and adds the call to the history under
     * numLog, with the contact's name when the number is in the contacts.
     */
    public static void makeCall(String numToCall, String numLog, Context context) {
        // Uri.encode turns "#" into "%23"; left raw, everything after the first "#" would be read
        // as a URI fragment and dropped from the dialled number. ACTION_CALL dials at once and
        // needs the CALL_PHONE permission, without which startActivity throws SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + numToCall.replace("#", Uri.encode("#"))));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        // One Date supplies the id, the timestamp and both display strings, so they always agree.
        Date now = new Date();
        CalloCallHistoryData call = new CalloCallHistoryData();
        call.setTimeStamp(String.valueOf(now.getTime()));
        // The millisecond timestamp also serves as the log id, so two calls logged within the same
        // millisecond get the same id.
        call.setCallLogId(call.getTimeStamp());
        // numLog is stored rather than numToCall, so the history can hold a number other than the
        // dial string with its service codes.
        call.setMsisdn(numLog);
        call.setUserName(CalloContactManager.getInstance().getContactbyNumber(numLog));
        // Duration is 0 because the row is written as the call starts; nothing here updates it
        // later.
        call.setDuration("0");
        // Formatted in the device locale, so month names differ by language.
        call.setCreatedDate(new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(now));
        call.setCallTime(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
        new DatabaseCommands(context).insert_into_call_history(call);
    }

    public void showCustomAlertDialog(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Tells the user the service is not offered to them, with the server's reason when it gave
     * one.
     */
    public void showNotAvailForOperatorDialog(Context context, String reason) {
        // setCancelable(false) stops the back key and outside taps from closing the dialog, so
        // only OK does; a null or empty reason falls back to the app's own text.
        new AlertDialog.Builder(context)
                .setTitle(R.string.not_available_title)
                .setMessage(reason == null || reason.isEmpty() ? context.getString(R.string.not_available_message) : reason)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public void showCustomAlert(Activity activity, String message, String buttonText) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(buttonText, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The operator's colorCode from appData, else the app colour.
     */
    public void setToolbarColor(Toolbar toolbar, Activity activity) {
        String colorCode = new CallOSharedPreferences().getValueForKey(activity, "colorCode");
        if (colorCode != null && !colorCode.isEmpty()) {
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
            // IllegalArgumentException on anything else, including a malformed stored colorCode.
            toolbar.setBackgroundColor(Color.parseColor(colorCode));
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.mobicom_color));
        }
    }

    /**
     * Sets the font assets/fonts/&lt;name&gt;.ttf; each font file is read once.
     */
    public void setMagicCallTypeface(String name, TextView textView) {
        Typeface typeface = typefaces.get(name);
        // On a cache miss the file is loaded and kept, so later calls with the same name reuse the
        // same Typeface.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/" + name + ".ttf");
            typefaces.put(name, typeface);
        }
        textView.setTypeface(typeface);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * A short pulse on the tapped icon.
     */
    public void animateIcon(ImageView icon, Context context) {
        // Scales to 120% around the icon's centre, which is 0.5 of its own width and height.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 150 ms up, then one reversed repeat brings it back down: about 300 ms in all, ending at
        // normal size.
        pulse.setDuration(150);
        pulse.setRepeatCount(1);
        pulse.setRepeatMode(Animation.REVERSE);
        icon.startAnimation(pulse);
    }

    public boolean isInternetOn() {
        ConnectivityManager manager = (ConnectivityManager) CalloApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, as in flight mode, and that reads as offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * The device's ANDROID_ID, kept under CalloConstants.DEVICE_ID; a random id where the
     * platform gives none.
     */
    public String getDeviceId() {
        Context context = CalloApp.getContext();
        CallOSharedPreferences preferences = new CallOSharedPreferences();
        String deviceId = preferences.getValueForKey(context, CalloConstants.DEVICE_ID);
        // Only the first call reads the platform value; later calls return the stored one, so the
        // id stays fixed for as long as the preference is kept.
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null) {
                // The random fallback is stored as well, so it too stays the same across calls.
                deviceId = UUID.randomUUID().toString();
            }
            preferences.setValueForKey(context, deviceId, CalloConstants.DEVICE_ID);
        }
        return deviceId;
    }

    public String getDeviceDefaultLang() {
        // A language code such as "en"; post sends it as the Language header.
        return Locale.getDefault().getLanguage();
    }

    public String getAppVersion() {
        // Sent as the App_version header by CalloRequestHandler.post.
        return BuildConfig.VERSION_NAME;
    }

    public String convertStringtoBase64(String text) {
        // Encodes the UTF-8 bytes with NO_WRAP, so the result has no line breaks; "abc" becomes
        // "YWJj".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
