/*
 * Gives a lazily created single instance whose logsForRelease writes the tag and message through
 * Android's Log at error level, whatever the build type.
 */
package com.garbeza.mobicom.Utils;

import android.util.Log;

public class DebugLogManager {
    private static DebugLogManager instance;

    public static DebugLogManager getInstance(){
        if (instance == null){
            instance = new DebugLogManager();
        }
        return instance;
    }

    public void logsForRelease(String tag,String message){
        Log.e(tag,message);
    }

    public void logsForDebugging(String tag,String message){

    }

    public void logsForError(String tag,String message){

    }
}
