/*
 * Covers the app's stored state. This includes the movie plug-in jar in the files directory, the
 * download DAO's state queries, and the config.data key-value file behind the free-trial counters.
 * It also covers SPUtils preferences and favourites. Download rows come from ServicesTest's add
 * helper. Cached static fields are cleared by reflection to force a fresh read from disk.
 */
package com.lorbemex.btdownload;

import static com.lorbemex.btdownload.ServicesTest.*;
import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbemex.btdownload.db.entity.*;
import com.lorbemex.btdownload.start.AppHost;
import com.lorbemex.btdownload.ui.activitys.MainActivity;
import com.lorbemex.btdownload.utils.*;
import com.lorbemex.btmovieiter.MovieInter;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StorageTest extends AppTestCase {

    /**
     * Appends each type followed by a space, so rows of types 5 and 0 give "5 0 ".
     */
    private static String types(List<DownloadInfo> rows) {
        return rows.stream().map(i -> i.getType() + " ").reduce("", String::concat);
    }

    /** The plug-in jar is fetched when missing, loaded once, fills the popular grid. */
    @Test
    public void pluginFetchedAfterSignIn() throws Exception {
        MainActivity main = acceptAndSignIn();
        File jar = new File(main.getFilesDir(), "plugin/movie-plugin.jar");
        // The copy fetched after sign-in must be byte-identical to the jar the plug-in server
        // serves.
        byte[] served = Files.readAllBytes(new File("target/movie-plugin.jar").toPath());
        assertArrayEquals(served, Files.readAllBytes(jar.toPath()));
        // The popular grid's eight items come from the loaded plug-in.
        assertEquals(8, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        AppHost.screenshot(main, "plugin");
        jar.setWritable(true);
        // A jar that already exists, even a one-byte one, is not fetched again, so its length
        // stays 1.
        Files.write(jar.toPath(), new byte[1]);
        MovieInterFactory.downloadJarIfNeed();
        assertEquals(1, jar.length());
        // Deleting the jar and clearing the cached movieInter makes the next getMovieInter fetch
        // and load it again.
        jar.delete();
        set(MovieInterFactory.class, null, "movieInter", null);
        // The barrier releases both threads together, so both call getMovieInter at once and must
        // get one shared instance.
        CyclicBarrier go = new CyclicBarrier(2);
        Callable<MovieInter> load = () -> {
            go.await();
            return MovieInterFactory.getMovieInter();
        };
        ExecutorService two = Executors.newFixedThreadPool(2);
        Future<MovieInter> x = two.submit(load), y = two.submit(load);
        assertNotNull(x.get());
        assertSame(x.get(), y.get());
        // After the concurrent load, the jar on disk matches the served bytes again.
        assertArrayEquals(served, Files.readAllBytes(jar.toPath()));
    }

    /** The DAO state sets, newest first. */
    @Test
    public void daoStateSets() throws Exception {
        // Rows go in this order, so newest first puts type 5 at the head.
        for (int t : new int[]{0, -1, 2, 1, 4, 9999, -2, 5}) {
            add("" + t, t, null);
        }
        // findDownloading returns every inserted type except 1 and 9999, newest first.
        assertEquals("5 -2 4 2 -1 0 ", types(db(() -> repo().findDownloading())));
        // Only 9999 counts as downloaded, so type 1 is in neither set.
        assertEquals("9999 ", types(db(() -> repo().findDownloaded())));
    }

    /** config.data lines survive a restart, bad ones give the default; trials per feature. */
    @Test
    public void configFileAndTrials() throws Exception {
        acceptAndSignIn();
        LocalFileConfigUtils c = LocalFileConfigUtils.getInstance();
        FreeTrialsUtils.increaseUserTrialCount("search");
        // Each increment returns the new count, so the second gives 2; "download" stays 0 because
        // counts are kept per feature.
        assertEquals(2, FreeTrialsUtils.increaseUserTrialCount("search"));
        assertEquals(0, FreeTrialsUtils.getUserTrialCount("download"));
        File file = new File(PathUtils.getPackageDir(), "config.data");
        // Only the changed counter is written, as one key=value line.
        assertEquals("search_trial_count=2\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        set(LocalFileConfigUtils.class, c, "map", null);
        assertEquals(2, FreeTrialsUtils.getUserTrialCount("search"));
        Files.write(file.toPath(), " a = 1 \nb=x=y\nn=abc\n".getBytes());
        set(LocalFileConfigUtils.class, c, "map", null);
        // Spaces around key and value are trimmed, so " a = 1 " gives 1.
        assertEquals(1, c.getConfigInt("a", 0));
        // A line with a second '=' is not taken, so b falls back to the default "d".
        assertEquals("d", c.getConfig("b", "d"));
        // "abc" is not an int, so getConfigInt returns the default 7.
        assertEquals(7, c.getConfigInt("n", 7));
    }

    /** SPUtils typed by value/default; favourites equal by name. */
    @Test
    public void prefsAndFavourites() throws Exception {
        // One value of each stored type, each paired with a default of the same type.
        Object[] values = {true, 5, 6L, 1.5f, "s"}, defaults = {false, 0, 0L, 0f, "d"};
        for (int i = 0; i < values.length; i++) {
            SPUtils.setParam("k" + i, values[i]);
            // Each value is stored in the share_data preferences with its own type; for example,
            // 6L comes back as a Long.
            assertEquals(values[i], RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).getAll().get("k" + i));
            assertEquals(values[i], SPUtils.getParam("k" + i, defaults[i]));
            // A missing key returns the default given.
            assertEquals(defaults[i], SPUtils.getParam("none", defaults[i]));
        }
        // probe has only its name set, so contains relies on FavoriteInfo equality by name.
        FavoriteInfo saved = new FavoriteInfo(), probe = new FavoriteInfo();
        saved.setName("星际远航");
        saved.setDetailUrl("catalogue://movie/1");
        db(() -> repo().addFavorite(saved));
        probe.setName("星际远航");
        List<FavoriteInfo> all = db(() -> repo().findAllFavorite());
        assertTrue(all.contains(probe));
        probe.setName("星际迷途");
        assertFalse(all.contains(probe));
    }
}
