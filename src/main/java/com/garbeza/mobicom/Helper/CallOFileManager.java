/*
 * Resolves and creates the app's media folders, using shared external storage when it is mounted
 * and the app's private files directory otherwise, and looks up files across the same two roots.
 * It also copies a URL's content to a local file and deletes a file or whole directory tree. The
 * class keeps no state, so its methods can be called in any order on any instance.
 */
package com.garbeza.mobicom.Helper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.garbeza.mobicom.Utils.CalloApp;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class CallOFileManager {

    public void createDirectory() {

    }

    /**
     * The path is the storage root plus a subfolder chosen by type: "image" gives
     * .MagicCall/Images, "sound" gives .MagicCall/Sounds, and any other value gives .MagicCall
     * itself. Missing folders are created along with their parents. If anything in the block
     * throws, such as a null type, the method returns the string "removed" instead of a path.
     */
    public String createProjectFolderInSdCard(Context context,String type) {

        String folderPath = null;
        File downloadsDir = null;

        // A context is only needed on the fallback branch, where it supplies the private files
        // directory.
        if (context == null) {
            context = CalloApp.getContext();
        }
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                if (type.contentEquals("image")) {
                    folderPath = Environment.getExternalStorageDirectory().toString()+ "/.MagicCall/Images";
                }
                else if (type.contentEquals("sound")) {
                    folderPath = Environment.getExternalStorageDirectory().toString() + "/.MagicCall/Sounds";
                }
                else
                {
                    folderPath = Environment.getExternalStorageDirectory().toString() + "/.MagicCall";
                }

                downloadsDir = new File(folderPath);
                if (!downloadsDir.exists()) {
                    downloadsDir.mkdirs();
                }
            } else {
                if (type.contentEquals("image")) {
                    folderPath = context.getFilesDir().toString() + "/.MagicCall/Images";
                }
                else if (type.contentEquals("sound")) {
                    folderPath = context.getFilesDir().toString() + "/.MagicCall/Sounds";
                }
                else
                {
                    folderPath = context.getFilesDir().toString() + "/.MagicCall";
                }

                downloadsDir = new File(folderPath);
                if (!downloadsDir.exists()) {
                    downloadsDir.mkdirs();
                }
            }

        } catch(Exception exception) {
            Log.w("CalloFileManager","Failed to read external storage state; assuming REMOVED: "+exception.getStackTrace());
            return "removed";
        }

        return downloadsDir.toString();
    }

    public String getFolderPath(Context context) {
        String path = context.getFilesDir()+"/Callo";
        return path;
    }




    public String getSoundFilePath(String name) {
        File file = new File(name);

        return file.getAbsolutePath();
    }

    public String getImageFilePath(String name) {
        File file = new File(name);

        return file.getAbsolutePath();
    }


    /**
     * Checks the private files directory first, then the external storage root, each as
     * folder/fileName. Returns the first file that exists, or null when neither exists or external
     * storage is not mounted.
     */
    public File isFileExist(Context context,String fileName,String folder) {

        String folderPath;
        File file;
        folderPath = context.getFilesDir().getAbsolutePath()+"/"+folder+"/"+fileName;
        file = new File(folderPath);
        if(file.exists()) {
            return file;
        } else {
            File external = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                folderPath = Environment.getExternalStorageDirectory().toString()+ "/"+folder+"/"+fileName;
                external = new File(folderPath);
            }
            if(external != null && external.exists()) {
                return external;
            } else {
                return null;
            }
        }
    }

    /**
     * sourcePath is parsed as a URL, so it needs a scheme such as file: or http:. A malformed URL
     * or a copy failure is printed, and the method returns normally in every case.
     */
    public void copyFile(String targetPath , String sourcePath) {

        File file = new File(targetPath);

        try {
            FileUtils.copyURLToFile(new URL(sourcePath), file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes depth-first so each directory is emptied before its own delete call. listFiles gives
     * null for a plain file, so the null check reduces that case to a single delete.
     */
    public void deleteDirectory(File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (fileOrDirectory.isDirectory() && children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        fileOrDirectory.delete();
    }
}
