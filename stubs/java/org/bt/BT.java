// Stand-in for the native BitTorrent engine (org.bt.BT): simulates magnet downloads, writes nothing to disk.
package org.bt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports through the callback: 0 when a task starts parsing; -1 "解析失败" for a link without
 * "xt=urn:btih:"; a link without xl= (unknown size) never gets past parsing; otherwise 2
 * "percent-bytesPerSecond-bytesDone" every 300 ms in 8 steps (12.5, 25, ... 100), then 1 "100"
 * and 9999 "". Every task ticks on its own daemon thread.
 */
public class BT {

    public interface Huidiao {
        void onHuidiao(String url, int state, String message);
    }

    private static final int STEPS = 8;
    private static final long TICK_MS = 300;

    private static volatile Huidiao huidiao;
    private static final Map<String, Task> tasks = new HashMap<>();

    private static class Task {
        final String url;
        int step;
        // Bumped on every start, pause and delete: an older thread sees the change and stops.
        int generation;

        Task(String url) {
            this.url = url;
        }
    }

    public static void shezhiXiazaiHuidiao(Huidiao callback) {
        huidiao = callback;
    }

    /** Starts a task; for a known url it restarts the reports from the task's progress. */
    public static void xiazaiCili(String url, String savePath) {
        if (url == null) {
            return;
        }
        synchronized (BT.class) {
            Task task = tasks.get(url);
            if (task == null) {
                task = new Task(url);
                tasks.put(url, task);
            }
            start(task, true);
        }
    }

    /** Pauses: no more reports, the task is kept. */
    public static void zanting(String url) {
        synchronized (BT.class) {
            Task task = tasks.get(url);
            if (task != null) {
                task.generation++;
            }
        }
    }

    /** Goes on from where the task was; unknown url: nothing. */
    public static void huifu(String url) {
        synchronized (BT.class) {
            Task task = tasks.get(url);
            if (task != null) {
                start(task, false);
            }
        }
    }

    /** Forgets the task (there are never files to delete). */
    public static void shanchu(String url, boolean withFiles) {
        synchronized (BT.class) {
            Task task = tasks.remove(url);
            if (task != null) {
                task.generation++;
            }
        }
    }

    /** Size in bytes from the magnet's xl=, 0 when absent. */
    public static long wenjianDaxiao(String url) {
        try {
            return Long.parseLong(param(url, "xl"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Name from the magnet's dn=, else its btih hash, else "". */
    public static String mingzi(String url) {
        String name = param(url, "dn");
        if (name.isEmpty()) {
            String xt = param(url, "xt");
            int i = xt.lastIndexOf(':');
            name = i >= 0 ? xt.substring(i + 1) : "";
        }
        return name;
    }

    private static void start(Task task, boolean announce) {
        int generation = ++task.generation;
        Thread thread = new Thread(() -> run(task, generation, announce), "bt-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private static void run(Task task, int generation, boolean announce) {
        String url = task.url;
        if (!url.contains("xt=urn:btih:")) {
            report(task, generation, -1, "解析失败");
            return;
        }
        if (announce && !report(task, generation, 0, "")) {
            return;
        }
        long size = wenjianDaxiao(url);
        if (size <= 0) {
            return; // no metadata ever arrives: the task stays parsing
        }
        long speed = size / STEPS * 1000 / TICK_MS;
        while (true) {
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (BT.class) {
                if (!alive(task, generation)) {
                    return;
                }
                if (task.step < STEPS) {
                    task.step++;
                    double percent = task.step * 100.0 / STEPS;
                    String p = percent == Math.floor(percent) ? String.valueOf((long) percent) : String.valueOf(percent);
                    send(url, 2, p + "-" + speed + "-" + (size * task.step / STEPS));
                } else {
                    send(url, 1, "100");
                    send(url, 9999, "");
                    return;
                }
            }
        }
    }

    /** Reports unless the task was paused, restarted or deleted meanwhile. */
    private static boolean report(Task task, int generation, int state, String message) {
        synchronized (BT.class) {
            if (!alive(task, generation)) {
                return false;
            }
            send(task.url, state, message);
            return true;
        }
    }

    private static boolean alive(Task task, int generation) {
        return task.generation == generation && tasks.get(task.url) == task;
    }

    private static void send(String url, int state, String message) {
        Huidiao callback = huidiao;
        if (callback != null) {
            callback.onHuidiao(url, state, message);
        }
    }

    /** The URL-decoded value of a magnet parameter, "" when absent. */
    private static String param(String url, String key) {
        if (url == null || url.indexOf('?') < 0) {
            return "";
        }
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            if (pair.startsWith(key + "=")) {
                try {
                    return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    return pair.substring(key.length() + 1);
                }
            }
        }
        return "";
    }
}
