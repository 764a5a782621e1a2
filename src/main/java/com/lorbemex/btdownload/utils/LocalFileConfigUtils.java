/*
 * Keeps a string key/value map that is loaded lazily from config.data in the package directory and
 * written back in full after every setConfig. Each accessor calls ensureGet first, so the file is
 * read once per process on first use. The typed getters parse the stored string and fall back to
 * the default.
 */
package com.lorbemex.btdownload.utils;

import android.util.Log;

import com.dzh.xbqcore.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LocalFileConfigUtils {

    static LocalFileConfigUtils _instance = new LocalFileConfigUtils();

    public static LocalFileConfigUtils getInstance() {
        return _instance;
    }

    /**
     * Null until ensureGet runs; getConfigs hands out this same map.
     */
    private Map<String, String> map = null;

    public Map<String, String> getConfigs() {
        ensureGet();
        return map;
    }

    private synchronized void ensureGet() {
        if (map == null) {
            map = new HashMap<String, String>();
            File packageDir = PathUtils.getPackageDir();
            File configFile = new File(packageDir, "config.data");
            if (configFile.exists()) {
                String dataStr = FileUtils.readString(configFile.getAbsolutePath());
                String[] lines = dataStr.split("\n");
                if (lines != null && lines.length > 0) {
                    for (String one : lines) {
                        if (one != null && one.length() > 0) {
                            // Only lines with exactly one '=' are kept. Because split drops
                            // trailing empty strings, a line such as "k=" gives one element and is
                            // skipped, and so is any line whose value contains '='.
                            String[] arr = one.split("=");
                            if (arr != null && arr.length == 2) {
                                String k = arr[0];
                                String v = arr[1];
                                map.put(k.trim(), v.trim());
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Rewrites the whole file from the map, one key=value line per entry in HashMap iteration
     * order, after deleting the old file.
     */
    private synchronized void saveFile() {

        File packageDir = PathUtils.getPackageDir();
        File configFile = new File(packageDir, "config.data");

        StringBuilder s = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            s.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        FileUtils.deleteFile(configFile);
        FileUtils.writeString(configFile, s.toString());

    }

    private LocalFileConfigUtils() {
    }

    public void setConfig(String key, String value) {
        ensureGet();
        map.put(key, value);
        saveFile();
    }

    public String getConfig(String key, String def) {
        ensureGet();
        if (map.containsKey(key)) {
            return map.get(key);
        } else {
            return def;
        }
    }

    /**
     * A missing key parses the default's own string form. A stored value that does not parse, such
     * as "abc", is logged and the default is returned. The long and double getters follow the same
     * pattern.
     */
    public int getConfigInt(String key, int def) {
        try {
            int max = Integer.valueOf(getConfig(key, String.valueOf(def)));
            return max;
        } catch (Exception e) {
            Log.e("lhp", e.getMessage(), e);
            return def;
        }
    }

    public long getConfigLong(String key, long def) {
        try {
            long max = Long.valueOf(getConfig(key, String.valueOf(def)));
            return max;
        } catch (Exception e) {
            Log.e("lhp", e.getMessage(), e);
            return def;
        }
    }

    public double getConfigDouble(String key, double def) {
        try {
            double max = Double.valueOf(getConfig(key, String.valueOf(def)));
            return max;
        } catch (Exception e) {
            Log.e("lhp", e.getMessage(), e);
            return def;
        }
    }

    /**
     * Boolean.valueOf does not throw: any stored text other than "true", ignoring case, reads as
     * false.
     */
    public boolean getConfigBoolean(String key, boolean def) {
        try {
            boolean bool = Boolean.valueOf(getConfig(key, String.valueOf(def)));
            return bool;
        } catch (Exception e) {
            Log.e("lhp", e.getMessage(), e);
            return def;
        }
    }

}
