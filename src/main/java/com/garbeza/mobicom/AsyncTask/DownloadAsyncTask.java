/*
 * Downloads one URL on a background thread into a file named file_name plus file_extension, inside
 * the folder that CallOFileManager creates for fileType. It then reports the result to the
 * OnDownloadFinished callback on the main thread. Any exception while connecting, creating the
 * folder or copying marks the task as failed through errorResponse. onPostExecute checks that
 * field to choose between a success call, which carries the saved path and source URL, and a
 * failure call with nulls.
 */
package com.garbeza.mobicom.AsyncTask;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.garbeza.mobicom.Helper.CallOFileManager;
import com.garbeza.mobicom.Helper.CalloDownloadManager;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadAsyncTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = DownloadAsyncTask.class.getSimpleName();
    private final String Url;
    private final String file_name;
    private final String file_extension;
    private final Activity activity;
    private final String fileType;
    private final CalloDownloadManager.OnDownloadFinished onDownloadFinished;
    /**
     * Starts as a single space, so the success branch runs unless the catch block sets
     * "fileNotFound".
     */
    private String errorResponse = " ";
    private CallOFileManager callOFileManager;
    private String rootDir;


    public DownloadAsyncTask(Activity activity, String Url, String file_name, String file_extension, String fileType, CalloDownloadManager.OnDownloadFinished onDownloadFinished) {
        this.activity = activity;
        this.Url = Url;
        this.file_extension = file_extension;
        this.file_name = file_name;
        this.onDownloadFinished = onDownloadFinished;
        this.fileType = fileType;
        callOFileManager = new CallOFileManager();
    }

    @Override
    protected String doInBackground(String... params) {

        try {

            URL url = new URL(Url);

            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();

            InputStream inputStream = new BufferedInputStream(url.openStream());

            // The folder is created only after the input stream has opened, so an unreachable URL
            // fails before any folder or file is made.
            rootDir = callOFileManager.createProjectFolderInSdCard(activity, fileType);

            OutputStream outputStream = new FileOutputStream(rootDir + "/" + file_name + file_extension);

            Log.e(TAG, "downloaded file saved at =" + rootDir + "/" + file_name + file_extension);


            // Copies 1024 bytes at a time until read returns -1 at the end of the stream.
            byte data[] = new byte[1024];

            int length;

            while ((length = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, length);
            }

            outputStream.flush();

            outputStream.close();

            inputStream.close();

        } catch (Exception e) {

            errorResponse = "fileNotFound";
            e.printStackTrace();
        }


        // The task result is always null, and the outcome travels in errorResponse and rootDir
        // instead.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {

        super.onPostExecute(s);

        // With no callback, the download still runs but nothing is reported.
        if (onDownloadFinished != null) {

            if (!errorResponse.contentEquals("fileNotFound"))
                onDownloadFinished.onDownloadFinished(true, rootDir + "/" + file_name + file_extension, Url);

            else
                onDownloadFinished.onDownloadFinished(false, null, null);
        }
    }


}
