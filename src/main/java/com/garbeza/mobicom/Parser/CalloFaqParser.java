/*
 * Turns the FAQ reply into CalloFaqModel objects and writes them to the FAQ table. The generic
 * parser decides the status first, and only a SUCCESS reply is read further. Rows are stored only
 * after every entry has parsed, so one bad entry stores none of them.
 */
package com.garbeza.mobicom.Parser;

import android.content.Context;

import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.Model.CalloFaqModel;
import com.garbeza.mobicom.Model.CalloResponse;
import com.garbeza.mobicom.Utils.CalloConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the FAQ reply, {"status":"success","faqs":[{id, question, answer}]}, and stores the FAQs.
 */
public class CalloFaqParser {

    private final Context context;

    public CalloFaqParser(Context context) {
        this.context = context;
    }

    public CalloResponse parseJSONResponse(String response) {
        CalloResponse calloResponse = new CalloGenericResposeParser().parseJSONResponse(response);
        // A failed status returns before the faqs array is read, so the table is left as it was.
        if (calloResponse.getStatus() != CalloResponse.responseStatus.SUCCESS) {
            return calloResponse;
        }
        try {
            JSONArray jFaqs = new JSONObject(response).getJSONArray("faqs");
            ArrayList<CalloFaqModel> faqs = new ArrayList<>();
            for (int i = 0; i < jFaqs.length(); i++) {
                JSONObject jFaq = jFaqs.getJSONObject(i);
                CalloFaqModel faq = new CalloFaqModel();
                // getString throws on a missing key; that ends the loop and marks the whole reply
                // FAILED.
                faq.setId(jFaq.getString(CalloConstants.FAQ_ID));
                faq.setQuestion(jFaq.getString(CalloConstants.FAQ_QUESTION));
                faq.setAnswer(jFaq.getString(CalloConstants.FAQ_ANSWER));
                faqs.add(faq);
            }
            // Reached only when every entry has parsed; an empty array still calls the insert,
            // with an empty list.
            new DatabaseCommands(context).insert_into_faq_table(faqs);
        } catch (JSONException e) {
            calloResponse.setStatus(CalloResponse.responseStatus.FAILED);
            calloResponse.setError(new Error("Invalid json"));
        }
        return calloResponse;
    }
}
