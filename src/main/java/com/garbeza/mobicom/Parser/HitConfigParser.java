/*
 * Reads a notification reply with the generic parser, logs its status and message for debugging,
 * and hands the result back unchanged.
 */
package com.garbeza.mobicom.Parser;

import android.content.Context;

import com.garbeza.mobicom.Model.CalloResponse;
import com.garbeza.mobicom.Utils.DebugLogManager;

/**
 * Reads the server's reply to a call or emoticon notification. Any text is accepted: a reply that
 * is not JSON reads as FAILED.
 */
public class HitConfigParser {

    private final Context context;

    public HitConfigParser(Context context) {
        this.context = context;
    }

    public CalloResponse parseHitConfigResponse(String response) {
        CalloResponse calloResponse = new CalloGenericResposeParser().parseJSONResponse(response);
        // A missing message is logged as "null" through string concatenation.
        DebugLogManager.getInstance().logsForDebugging("HitConfigParser", calloResponse.getStatus() + " " + calloResponse.getMessage());
        return calloResponse;
    }
}
