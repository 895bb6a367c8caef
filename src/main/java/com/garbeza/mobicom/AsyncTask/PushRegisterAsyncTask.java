/*
 * Registers a push token with the server. doInBackground wraps the token in JSON and passes it,
 * the device id and this task as the callback to CalloRequestHandler.post. On a 200 reply,
 * onResponse marks the token as sent in shared preferences and keeps the body in getResponse; 401
 * and other codes change nothing.
 */
package com.garbeza.mobicom.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.garbeza.mobicom.NetworkRequests.CalloRequestHandler;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.garbeza.mobicom.Utils.DebugLogManager;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PushRegisterAsyncTask extends AsyncTask<String, Integer, String> implements okhttp3.Callback{
    Context mContext;
    Exception exception;
    String getResponse;
    String jsonString;
    HashMap<String, Object> push_data = new HashMap<>();
    String pushToken;

    public PushRegisterAsyncTask(Context con, String pushToken) {
        mContext = con;
        this.pushToken = pushToken;
    }

    @Override
    protected String doInBackground(String... params) {
        try {

            push_data.put("push_token", pushToken);

            CallOBaseUtils mCallOBaseUtils = new CallOBaseUtils();
            String device_id = mCallOBaseUtils.getDeviceId();

            jsonString = CalloRequestHandler.getInstance().hashmaptoJSON(push_data);


            CalloRequestHandler.getInstance().post("https://api.example/ivrapp/api.php?endpoint=pushRegister", device_id, jsonString, this);
            DebugLogManager.getInstance().logsForDebugging("PushRegisterAsyncTask::jsonString", jsonString);
            // Returns whatever getResponse holds at this moment; only onResponse sets it, so it
            // stays null until a 200 reply has been handled.
            return getResponse;
        } catch (Exception e1) {
            // The exception is kept in a field and "" is returned, so a caller can tell a build
            // failure from a plain null result.
            exception = e1;
            return "";
        }

    }

    @Override
    public void onFailure(Call call, IOException e) {
        DebugLogManager.getInstance().logsForDebugging("PushRegisterAsyncTask::","onFailure");
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        DebugLogManager.getInstance().logsForDebugging("PushRegisterAsyncTask::","onResponse::"+response.code());
        // A 401 is handled like any other non-200 code: nothing is stored and the token is not
        // marked as sent.
        if (response.code() == 401) {

        } else {
            if (response.code() == 200) {
                CallOSharedPreferences callOSharedPreferences=new CallOSharedPreferences();
                callOSharedPreferences.setIsDeviceTokenSent(mContext,true);
                getResponse=response.body().string();
            }
        }
        response.close();
    }
}
