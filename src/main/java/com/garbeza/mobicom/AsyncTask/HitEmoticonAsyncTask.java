/*
 * Sends an emoticon notification to a URL read from shared preferences. The constructor reads the
 * stored number. doInBackground Base64-encodes that number, builds a JSON map with the type and
 * audio path, and calls post, which enqueues an OkHttp call with this task as the callback. The
 * reply arrives later on an OkHttp thread in onResponse, which passes the body to HitConfigParser
 * before checking the status code. doInBackground returns null before any reply exists, so
 * onPostExecute never receives server data.
 */
package com.garbeza.mobicom.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garbeza.mobicom.NetworkRequests.CalloRequestHandler;
import com.garbeza.mobicom.Parser.HitConfigParser;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.garbeza.mobicom.Utils.DebugLogManager;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HitEmoticonAsyncTask extends AsyncTask<String, Integer, String> implements okhttp3.Callback {
    Context mContext;
    String msisdn;
    String audioPath;
    String getResponse;
    String jsonString;
    String type;
    HashMap<String, Object> callconfig_data = new HashMap<>();
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final String TAG = "HitEmoticonAsyncTask::";


    public HitEmoticonAsyncTask(Context con, String type, String audioPath) {
        mContext = con;
        // The number is read once, at construction, under the key "msisdnwithccode";
        // doInBackground later overwrites this field with its Base64 form.
        this.msisdn = new CallOSharedPreferences().getValueForKey(con, "msisdnwithccode");
        this.type = type;
        this.audioPath = audioPath;
    }


    // can use UI thread here
    @Override
    protected void onPreExecute() {
        super.onPreExecute();


    }


    // can use UI thread here
    @Override
    protected void onPostExecute(final String response) {
        super.onPostExecute(response);


    }

    private void post(String url, String json) {

        // The media type carries charset=utf-8, so the JSON text is encoded as UTF-8.
        RequestBody body = RequestBody.create(JSON, json);
        DebugLogManager.getInstance().logsForDebugging(TAG, "Request Url : " + url + "\nRequest body : " + json);
        CallOBaseUtils mCallOBaseUtils = new CallOBaseUtils();

        String device_id = mCallOBaseUtils.getDeviceId();
        String language = mCallOBaseUtils.getDeviceDefaultLang();
        String app_version = mCallOBaseUtils.getAppVersion();
        Request request = new Request.Builder().url(url).post(body).addHeader("Username", "YOUR_API_USERNAME").addHeader("Password", "YOUR_API_PASSWORD").addHeader("Device_type", "android").addHeader("Build_type", "").addHeader("Device_id", device_id).addHeader("App_version", app_version).addHeader("Language", language).build();
        OkHttpClient client = new OkHttpClient();
        // enqueue returns at once and the callbacks run on OkHttp's dispatcher thread, so post
        // finishes before the outcome is known.
        client.newCall(request).enqueue(this);
        getResponse = "hh";
    }


    @Override
    public void onFailure(Call call, IOException e) {

        DebugLogManager.getInstance().logsForError(TAG, "request failed");
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        // The body is read once here and handed to the parser whatever the status code is, so
        // error bodies are parsed too.
        String responseStr = response.body().string();

        HitConfigParser hitConfigParser = new HitConfigParser(mContext);
        hitConfigParser.parseHitConfigResponse(responseStr);

        if (response.code() == 200) {
            Log.e(TAG, "Response Success : " + responseStr);

        } else {
            Log.e(TAG, "Response Failed : " + responseStr);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {



                }
            });
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // The encoded number is sent as "bParty", while "aParty" is always sent as an empty
            // string.
            msisdn = new CallOBaseUtils().convertStringtoBase64(msisdn);
            callconfig_data.put("bParty", msisdn);
            callconfig_data.put("channel", "app");
            callconfig_data.put("voiceid", audioPath);
            callconfig_data.put("type", type);
            callconfig_data.put("aParty", "");
            jsonString = CalloRequestHandler.getInstance().hashmaptoJSON(callconfig_data);
            CallOSharedPreferences callOSharedPreferences = new CallOSharedPreferences();
            String url = callOSharedPreferences.getValueForKey(mContext, "emoticonNotifyUrl");
            post(url, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
