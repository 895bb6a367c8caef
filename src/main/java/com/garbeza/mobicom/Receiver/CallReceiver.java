package com.garbeza.mobicom.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.garbeza.mobicom.Utils.CalloApp;

/**
 * Follows the phone state: CalloApp.isRunningCall is true while a call is off-hook and false once
 * the phone is idle again. The parser skips appData while a call runs.
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // RINGING changes nothing. The flag turns true only when a call is answered or placed, and
        // a ringing call leaves it as it was.
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            CalloApp.isRunningCall = true;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            CalloApp.isRunningCall = false;
        }
    }
}
