/*
 * Builds a view Intent for a local file path, choosing the MIME type from the file extension.
 */
package com.lorbemex.btdownload.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class OpenFileUtil {

    /**
     * 按扩展名取 MIME 类型的查看 Intent。Android 7+ 的 file:// Uri 依赖
     * BasicApp 中放开的 StrictMode VmPolicy（未配置 FileProvider）。
     */
    public static Intent openFile(String path) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            // Only the text after the last dot counts: "clip.part.MKV" becomes "mkv" before the
            // lookup.
            String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        if (type == null) {
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start this Intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), type);
        return intent;
    }
}
