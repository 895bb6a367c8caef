/*
 * Turns a HashMap into JSON text, sends it as a POST with the app's fixed headers, and leaves the
 * reply to the caller's OkHttp Callback; it also starts file downloads through DownloadAsyncTask.
 * Callers build the body with hashmaptoJSON and pass it to post together with the device id.
 * Neither post nor downloadFile waits for its result.
 */
package com.garbeza.mobicom.NetworkRequests;

import com.garbeza.mobicom.AsyncTask.DownloadAsyncTask;
import com.garbeza.mobicom.Helper.CalloDownloadManager;
import com.garbeza.mobicom.Utils.CallOBaseUtils;

import java.util.HashMap;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Shared helpers of the request tasks: the JSON body, a POST with the app's headers, and file
 * downloads.
 */
public class CalloRequestHandler {

    /**
     * Every posted body is labelled as UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static CalloRequestHandler instance;

    /**
     * The instance is created on first use; synchronized so two threads that call at once still
     * get one instance.
     */
    public static synchronized CalloRequestHandler getInstance() {
        if (instance == null) {
            instance = new CalloRequestHandler();
        }
        return instance;
    }

    /**
     * Map keys become JSON names, and the result is compact JSON text ready for post.
     */
    public String hashmaptoJSON(HashMap<String, Object> data) {
        return new JSONObject(data).toString();
    }

    /**
     * Sends json to url; the reply goes to callback, on an OkHttp thread.
     */
    public void post(String url, String deviceId, String json, Callback callback) {
        CallOBaseUtils callOBaseUtils = new CallOBaseUtils();
        // Every request carries the same header set: the API account, the platform, an empty
        // Build_type, the caller's device id, the app version name and the device's language code,
        // such as "en".
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json))
                .addHeader("Username", "YOUR_API_USERNAME").addHeader("Password", "YOUR_API_PASSWORD")
                .addHeader("Device_type", "android").addHeader("Build_type", "").addHeader("Device_id", deviceId)
                .addHeader("App_version", callOBaseUtils.getAppVersion()).addHeader("Language", callOBaseUtils.getDeviceDefaultLang())
                .build();
        // A new client is built for each call. enqueue returns at once, and the callback runs
        // later on an OkHttp thread, so it must hand any view work to the main thread.
        new OkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Saves the file under CallOFileManager's folder for destination ("image", "sound" or any
     * other for the .MagicCall folder itself) as fileName + extension.
     */
    public void downloadFile(String url, String destination, String extension, String fileName, CalloDownloadManager.OnDownloadFinished onDownloadFinished) {
        // execute starts the task and returns before the download ends; the first argument is
        // passed as null.
        new DownloadAsyncTask(null, url, fileName, extension, destination, onDownloadFinished).execute();
    }
}
