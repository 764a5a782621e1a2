/*
 * Builds file locations in two places: a folder named after the app package in external storage,
 * and a temp folder in the app's external files directory. Directories are created as needed, and
 * new file names come from newFileName.
 */
package com.lorbemex.btdownload.utils;

import android.content.Context;
import android.os.Environment;

import com.dzh.xbqcore.utils.PublicUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PathUtils {

    public static File getPackageDir() {
        File dirRoot = new File(Environment.getExternalStorageDirectory(), PublicUtils.getAppPackage());
        if (!dirRoot.exists()) {
            dirRoot.mkdirs();
        }
        return dirRoot;
    }

    /**
     * Joins a 17-digit millisecond timestamp, System.nanoTime() % 1000 without padding, and
     * extName exactly as given, so the caller must include any dot.
     */
    public static String newFileName(String extName) {

        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + String.valueOf(System.nanoTime() % 1000) + extName;

    }

    /**
     * Creates only the parent directories; the returned file itself is not created.
     */
    public static File newPackageDirFile(String packageOffsetDir, String exten) {
        File dir = new File(getPackageDir(), packageOffsetDir + File.separator + newFileName(exten));
        if (!dir.getParentFile().exists()) {
            dir.getParentFile().mkdirs();
        }
        return dir;
    }

    public static File getPackageDir(String offsetDir) {
        File dir = new File(getPackageDir(), offsetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }


    /**
     * Calls mkdirs without checking first, which simply returns false when the folder already
     * exists.
     */
    public static File getTempDir(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        File dir = new File(externalFilesDir, "temp");
        dir.mkdirs();
        return dir;
    }

    public static File newTempFile(Context context, String extName) {

        File externalFilesDir = context.getExternalFilesDir(null);

        File dir = new File(externalFilesDir, "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String fileName = newFileName(extName);
        return new File(dir, fileName);

    }

}
