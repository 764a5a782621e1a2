/*
 * Checks the download service and how it handles the BT engine's progress callbacks, against rows
 * in the download database. Each row is keyed by the magnet prefix M plus a short key. add writes
 * a row, and find and state read it back. state joins type, percentages, speed, sizes and name
 * with "|", so one assertEquals covers them all. The test instance can subscribe to the EventBus,
 * and then each DownloadInfoEvent is recorded as url|state|message in events.
 */
package com.lorbemex.btdownload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import com.lorbemex.btdownload.db.entity.DownloadInfo;
import com.lorbemex.btdownload.notice.event.DownloadInfoEvent;
import com.lorbemex.btdownload.notice.service.*;
import com.lorbemex.btdownload.start.AppHost;
import com.lorbemex.btdownload.ui.activitys.MainActivity;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

import org.bt.BT;
import org.greenrobot.eventbus.*;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ServicesTest extends AppTestCase {

    static final String M = "magnet:?xt=urn:btih:";
    /**
     * A copy-on-write list, so events can be appended from any thread while the test reads the
     * list.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void on(DownloadInfoEvent e) {
        events.add(e.getUrl() + "|" + e.getState() + "|" + e.getMessage());
    }


    /**
     * Looks the row up by its full magnet URL, running the query through db.
     */
    static DownloadInfo find(String key) throws Exception {
        return db(() -> repo().findDownloadInfoByUrl(M + key));
    }

    static String state(String key) throws Exception {
        DownloadInfo i = find(key);
        return i.getType() + "|" + i.getPercentage() + "|" + i.getCheckPercentage() + "|" + i.getSpeed() + "|"
                + i.getDownloadSize() + "|" + i.getTotalSize() + "|" + i.getName();
    }

    /**
     * A null total leaves the size unset, and type is the raw state code that the service and the
     * engine act on.
     */
    static void add(String key, int type, String total) throws Exception {
        DownloadInfo i = new DownloadInfo();
        i.setUrl(M + key);
        i.setType(type);
        i.setName("n");
        i.setTotalSize(total);
        db(() -> repo().addDownloadInfo(i));
    }

    /** The service requeues unfinished rows (5); the engine carries one to 9999. */
    @Test
    public void serviceRequeuesUnfinishedRows() throws Exception {
        // Types 1 and 9999 must stay as they are and get no engine task; every other type, 5
        // included, must be set to 5 and queued in the engine.
        int[] types = {0, -1, 2, 4, -2, 5, 1, 9999};
        for (int t : types) {
            add("" + t, t, null);
        }
        // A link carrying dn and xl parameters; once finished, its row takes name 星际远航.1080p.mp4
        // and total 1939865600 from them.
        String full = "0410c4021b09957eb09b8925810efeafd479d7e9&dn=星际远航.1080p.mp4&xl=1939865600";
        add(full, 4, null);
        MainActivity main = acceptAndSignIn();
        next();
        // The engine's private task map, read by reflection and keyed by full magnet URL.
        Map<?, ?> tasks = (Map<?, ?>) get(BT.class, "tasks");
        for (int t : types) {
            boolean done = t == 1 || t == 9999;
            assertEquals(done ? t : 5, find("" + t).getType());
            assertEquals(!done, tasks.containsKey(M + t));
        }
        waitEngine(3000);
        // Finished means type 9999, percentage 100.0, and download and total size both equal to
        // the xl value 1939865600.
        assertEquals("9999|100.0|100|808277333|1939865600|1939865600|星际远航.1080p.mp4", state(full));
        click(main.findViewById(R.id.navigation_download));
        AppHost.screenshot(main, "requeued");
    }

    /** The engine callback's switch and message parsing. */
    @Test
    public void engineCallbackRules() throws Exception {
        // Starts DownloadService without the UI; the test then calls the engine callback itself.
        AppHost.startService(new Intent(RuntimeEnvironment.getApplication(), DownloadService.class));
        EventBus.getDefault().register(this);
        add("a&xl=1000", 0, "0");
        add("b&xl=1000", 0, "777");
        for (String k : new String[]{"c", "d", "e", "f", "h", "g&dn=F.mkv"}) {
            add(k, 2, null);
        }
        // Takes the engine's callback object so each message can be fed in directly.
        BT.Huidiao h = (BT.Huidiao) get(BT.class, "huidiao");
        // Each entry reads "key state message"; the message may be empty, as in "c 0 ".
        for (String c : ("a&xl=1000 2 45.5-1200-300,b&xl=1000 2 45.5-1200-300,c 2 0-9-9,c 2 12-9,c 0 ,d 1 37.8,e 4 ,"
                + "f 6 ,h -1 ,g&dn=F.mkv 9999 ,x 2 50-1-1").split(",")) {
            // Limit 3 keeps a trailing empty message: "c 0 " splits into "c", "0" and "".
            String[] p = c.split(" ", 3);
            h.onHuidiao(M + p[0], Integer.parseInt(p[1]), p[2]);
        }
        // Lets the database writes and main-looper posts made by the callbacks finish before rows
        // and events are read.
        AppHost.settle();
        // Message "45.5-1200-300" sets percentage 45.5, speed 1200 and download size 300; row a's
        // total "0" becomes the xl value 1000, and its name becomes "a".
        assertEquals("2|45.5|0|1200|300|1000|a", state("a&xl=1000"));
        // Row b already held total 777, so xl=1000 does not replace it, unlike row a whose total
        // was "0".
        assertEquals("2|45.5|0|1200|300|777|b", state("b&xl=1000"));
        // After "0-9-9", "12-9" and state 0, row c keeps type 2 with no speed or sizes stored;
        // state 0 only posts an event with an empty message.
        assertEquals("2|0.0|0|null|null|null|n", state("c"));
        assertTrue(events.contains(M + "c|0|"));
        // State 1 with "37.8" sets type 1 and check percentage 37, with the fraction dropped.
        assertEquals("1|0.0|37|null|null|null|n", state("d"));
        // State 4 sets type 4 and speed "0".
        assertEquals("4|0.0|0|0|null|null|n", state("e"));
        // State 6 puts row f back to type 0, while state -1 sets type -1 on row h.
        assertEquals(0, find("f").getType());
        assertEquals(-1, find("h").getType());
        // State 9999 sets percentage 100, total "0" and the name "F.mkv" taken from the dn
        // parameter.
        assertEquals("9999|100.0|0|null|null|0|F.mkv", state("g&dn=F.mkv"));
        // A URL that has no row posts no event.
        assertFalse(events.toString().contains(M + "x"));
    }

    /** A minute after queuing, a link still parsing fails; a row at 2 is kept. */
    @Test
    public void queuedLinkFailsAfterTimeout() throws Exception {
        MainActivity main = acceptAndSignIn();
        EventBus.getDefault().register(this);
        // Opens the first search result, then its first row, to queue that link from the UI.
        click(row(search(main, "午夜列车").findViewById(R.id.recyclerview), 0));
        click(row(next().findViewById(R.id.recyclerview), 0));
        next();
        add("q", 2, null);
        // The timeout service is started for row q, which is already at type 2.
        AppHost.startService(new Intent(main, TimeoutService.class).putExtra("url", M + "q"));
        String key = "d3a781f7c098042009e8867e2fbb4ab5a4b12c2e&dn=午夜列车.mp4";
        // The link queued from the UI is still at type 0 before the clock moves.
        assertEquals(0, find(key).getType());
        System.gc();
        // Moves the main looper's clock forward 61 seconds, just past the one-minute limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AppHost.settle();
        assertEquals(-1, find(key).getType());
        // The failure is posted with state -1 and the message 解析失败.
        assertTrue(events.contains(M + key + "|-1|解析失败"));
        // Row q, at type 2, is neither failed nor announced.
        assertEquals(2, find("q").getType());
        assertFalse(events.toString().contains(M + "q"));
        click(main.findViewById(R.id.navigation_download));
        AppHost.screenshot(main, "timeout");
    }
}
