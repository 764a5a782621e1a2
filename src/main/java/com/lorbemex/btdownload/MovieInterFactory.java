/*
 * Provides one shared movie-source plugin. When the jar is absent, it downloads it from a URL in
 * the login config into private storage. It then loads a configured class from the jar with
 * DexClassLoader and caches the instance. Both public methods are synchronized on the class, so a
 * download and a load never overlap. getMovieInter calls downloadJarIfNeed itself, so callers need
 * no call order. Failures are only logged, and a null result leaves the cache empty so the next
 * call tries again.
 */
package com.lorbemex.btdownload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dzh.xbqcore.utils.CacheUtils;
import com.lorbemex.btmovieiter.MovieInter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import dalvik.system.DexClassLoader;

/**
 * 影视源插件：jar 不在时下载，用 DexClassLoader 加载一次，所有调用者共用一个实例。
 */
public class MovieInterFactory {

    private static final String TAG = "MovieInterFactory";
    private static Context context;
    /**
     * Cached plugin instance, written only after a successful load.
     */
    private static MovieInter movieInter;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static Context context() {
        return context != null ? context : BasicApp.getContext();
    }

    private static File jarFile() {
        return new File(new File(context().getFilesDir(), "plugin"), "movie-plugin.jar");
    }

    public static synchronized void downloadJarIfNeed() {
        File jar = jarFile();
        if (jar.exists()) {
            return;
        }
        HttpURLConnection conn = null;
        // Bytes go to a sibling .tmp file first, so a partial download never appears under the jar
        // name that exists() checks.
        File tmp = new File(jar.getParentFile(), jar.getName() + ".tmp");
        try {
            String url = CacheUtils.getLoginData().getConfig("movie_plugin_url", "");
            if (TextUtils.isEmpty(url)) {
                Log.e(TAG, "no movie_plugin_url");
                return;
            }
            jar.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download jar failed: " + conn.getResponseCode());
                return;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            // The file is renamed into place only after the whole body is written; if the rename
            // fails, the finally block removes the temporary file and no jar exists.
            if (tmp.renameTo(jar)) {
                jar.setReadOnly(); // Android 14 起动态加载的 dex 必须只读
            }
        } catch (Exception e) {
            Log.e(TAG, "download jar failed", e);
        } finally {
            tmp.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 失败时返回 null，调用者需处理。
     */
    public static synchronized MovieInter getMovieInter() {
        if (movieInter != null) {
            return movieInter;
        }
        try {
            File jar = jarFile();
            // The download runs on the caller's thread; the view models call this from
            // AppExecutors.runDbIO.
            if (!jar.exists()) {
                downloadJarIfNeed();
            }
            if (!jar.exists()) {
                return null;
            }
            String className = CacheUtils.getLoginData().getConfig("movie_plugin_class", "");
            String optimizedDir = context().getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
            // The parent is this class's loader, so the plugin's MovieInter type resolves to the
            // same class the cast below uses.
            DexClassLoader loader = new DexClassLoader(jar.getAbsolutePath(), optimizedDir, null,
                    MovieInterFactory.class.getClassLoader());
            // An empty or wrong class name, or a class not implementing MovieInter, throws here
            // and is caught, leaving movieInter null.
            movieInter = (MovieInter) loader.loadClass(className).newInstance();
        } catch (Throwable e) {
            Log.e(TAG, "load movie plugin failed", e);
        }
        return movieInter;
    }
}
