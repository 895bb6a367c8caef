/*
 * Reads SIM and network details from the TelephonyManager, reached through the application context
 * that CalloApp holds. Each getter falls back to a fixed value when that context is null, that is,
 * before the application has been created. getMcc and getMnc return fixed values instead whenever
 * CalloApp.isForTesting is true.
 */
package com.garbeza.mobicom.Utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class CallOTelephonyInfo {

    public String getDevice_id() {
        Context context = CalloApp.getContext();
        if (context != null)
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        return "";

    }


    public String getCountryCodeSimISO() {
        Context context = CalloApp.getContext();
        if (context != null)
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        return "";

    }

    public String getCountryCodeNetworkISO() {
        Context context = CalloApp.getContext();
        if (context != null)
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        return "";
    }

    /**
     * The network operator string is the three-digit MCC followed by the MNC. For "31026", getMcc
     * returns "310" and this returns "26". An empty operator string falls through to "00".
     */
    public String getMnc() {
        Context context = CalloApp.getContext();
        final String networkOperator;
        if (context != null) {
            networkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
            if (!TextUtils.isEmpty(networkOperator)) {
                String mnc = networkOperator.substring(3);
                if (CalloApp.isForTesting)
                    return "99";
                return mnc;
            }
        }
        if (CalloApp.isForTesting)
            return "99";
        return "00";
    }

    public String getMcc() {
        Context context = CalloApp.getContext();

        String networkOperator;
        if (context != null) {
            networkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
            if (!TextUtils.isEmpty(networkOperator)) {
                String mcc = networkOperator.substring(0, 3);
                if (CalloApp.isForTesting)
                    return "428";
                return mcc;
            }
        }
        if (CalloApp.isForTesting)
            return "428";
        return "00";
    }


}
