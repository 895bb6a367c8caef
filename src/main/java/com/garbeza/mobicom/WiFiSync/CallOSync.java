/*
 * Callback contract with one hook for connecting and one for disconnecting.
 */
package com.garbeza.mobicom.WiFiSync;

import android.content.Context;
import android.content.Intent;

public interface CallOSync {
    public void onConnected(Context context, Intent intent);
    /**
     * Takes no arguments, so implementers receive no Context or Intent here.
     */
    public void onDisconnected();
}
