/*
 * Turns reply text into a CalloResponse, and the FAQ and notification parsers start from its
 * result. The status starts at FAILED and is raised only by a matching status field, so bad JSON,
 * a missing status and any other value all read FAILED.
 */
package com.garbeza.mobicom.Parser;

import com.garbeza.mobicom.Model.CalloResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the status, reason and message of a plain server reply. Anything but status "success" is
 * FAILED.
 */
public class CalloGenericResposeParser {

    public CalloResponse parseJSONResponse(String response) {
        CalloResponse calloResponse = new CalloResponse();
        calloResponse.setStatus(CalloResponse.responseStatus.FAILED);
        try {
            JSONObject jObject = new JSONObject(response);
            // optString avoids an exception when status is missing, and the match ignores case, so
            // "Success" counts too.
            if (jObject.optString("status").equalsIgnoreCase("success")) {
                calloResponse.setStatus(CalloResponse.responseStatus.SUCCESS);
            }
            if (jObject.has("reason")) {
                calloResponse.setReason(jObject.getString("reason"));
            }
            if (jObject.has("message")) {
                calloResponse.setMessage(jObject.getString("message"));
            }
        } catch (JSONException e) {
            // A reason or message read before the failure stays set.
            calloResponse.setError(new Error("Invalid json"));
        }
        return calloResponse;
    }
}
