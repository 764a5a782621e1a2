/*
 * Tests the download manager. Links are queued through the DetailsTest helpers, the engine runs on
 * real time through sleeps, and the main looper is settled afterwards. Rows on the downloading and
 * downloaded pages are then compared with the DownloadInfo type stored in the database. The last
 * test checks DownloadedFragment.videos against files created under BTDownload in external
 * storage.
 */
package com.lorbemex.btdownload;

import static com.lorbemex.btdownload.DetailsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.*;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.lorbemex.btdownload.db.entity.DownloadInfo;
import com.lorbemex.btdownload.start.AppHost;
import com.lorbemex.btdownload.ui.activitys.MainActivity;
import com.lorbemex.btdownload.ui.activitys.download.DownHistoryActivity;
import com.lorbemex.btdownload.ui.fragmengs.download.*;

import java.io.File;
import java.time.Duration;
import java.util.*;

import org.bt.BT;
import org.junit.Test;

public class DownloadTest extends AppTestCase {

    /** The main screen's fragment of that class, or a page nested in one. */
    static Fragment page(MainActivity m, Class<?> page) {
        // Breadth-first search over nested fragments. The index loop reads the list while child
        // fragments are appended to it, so each appended child is visited later. An iterator would
        // throw instead. Returns null when no fragment matches, and list() then fails on it.
        List<Fragment> all = new ArrayList<>(m.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (page.isInstance(all.get(i))) {
                return all.get(i);
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    static RecyclerView list(MainActivity m, Class<?> page) {
        return page(m, page).getView().findViewById(R.id.recyclerview);
    }

    /**
     * Reads the url straight from the adapter's data, so the adapter must be a BaseQuickAdapter
     * holding DownloadInfo items.
     */
    static String url(RecyclerView list, int i) {
        return ((DownloadInfo) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(i)).getUrl();
    }

    /**
     * A url with no stored row makes getType() fail on null.
     */
    static int type(String url) throws Exception {
        return db(() -> repo().findDownloadInfoByUrl(url)).getType();
    }

    static ListView items() {
        return ((AlertDialog) dialog()).getListView();
    }

    /**
     * Clicks every item whose text equals the given text. If none matches, nothing is clicked, but
     * the host still settles.
     */
    static void pick(String text) {
        ListView l = items();
        for (int i = 0; i < l.getCount(); i++) {
            if (text.equals(l.getItemAtPosition(i))) {
                l.performItemClick(null, i, i);
            }
        }
        AppHost.settle();
    }

    /**
     * Creates any missing parent folders; an existing file is left as it is.
     */
    static File file(String path) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "BTDownload/" + path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    /** Rows show progress; tap pauses, resumes, retries; delete; DownloadingActivity, history. */
    @Test
    public void downloading() throws Exception {
        MainActivity m = acceptAndSignIn();
        // Queued first and listed second; the checks below show this task ends with type -1.
        tapLink(open(m, "午夜列车"), 0);
        click(m.findViewById(R.id.navigation_download));
        tapLink(open(m, "星际远航"), 0);
        // The sleep gives the engine's threads real time to run. idleFor then runs main-thread
        // work that falls due within one minute of looper time.
        waitEngine(400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        AppHost.settle();
        RecyclerView list = list(m, DownloadingFragment.class);
        // Row 0 is 星际远航 and row 1 is the other task, so url is the live download and failed is the
        // one that fails.
        String url = url(list, 0), failed = url(list, 1);
        View r = row(list, 0);
        assertEquals("星际远航.1080p.mp4", text(r, R.id.tv_name));
        assertTrue(text(r, R.id.tv_download_size).endsWith("/1.81GB"));
        assertEquals("770.8MB/s", text(r, R.id.tv_down_speed));
        assertTrue(((ProgressBar) r.findViewById(R.id.progressBar)).getProgress() > 0);
        click(r.findViewById(R.id.ll_down));
        // Type 4 goes with the 下载 button and the 已暂停 label; after resuming and running the engine,
        // the type becomes 2.
        assertEquals(4, type(url));
        assertEquals("下载", text(row(list, 0), R.id.tv_down));
        assertEquals("已暂停", text(row(list, 0), R.id.tv_down_speed));
        click(row(list, 0).findViewById(R.id.ll_down));
        assertEquals("正在查找资源", text(row(list, 0), R.id.tv_down_speed));
        waitEngine(400);
        assertEquals(2, type(url));
        AppHost.screenshot(m, "downloading");
        assertEquals(-1, type(failed));
        click(last(list).findViewById(R.id.ll_down));
        // Tapping the failed row's button sets its type back to 0.
        assertEquals(0, type(failed));
        BT.zanting(url); // as the engine's own failure does, so no later tick undoes it
        // The database is marked failed after the engine pause; with that, the row's speed label
        // shows empty.
        db(() -> {
            DownloadInfo i = repo().findDownloadInfoByUrl(url);
            i.setType(-1);
            repo().updataDownloadInfo(i);
            return null;
        });
        assertEquals("", text(row(list, 0), R.id.tv_down_speed));
        click(m.findViewById(R.id.navigation_mine));
        click(m.findViewById(R.id.cv_download));
        Activity a = next();
        r = last(a.findViewById(R.id.recyclerview));
        assertEquals("午夜列车.mp4", text(r, R.id.tv_name));
        // The DownloadingActivity's last row is the 午夜列车 task, so deleting it removes the failed
        // url's row.
        click(r.findViewById(R.id.iv_delete));
        pick("删除任务");
        assertNull(db(() -> repo().findDownloadInfoByUrl(failed)));
        click(find(a, "历史记录"));
        assertTrue(next() instanceof DownHistoryActivity);
    }

    /** Finished row with size; tap opens the file or a picker; delete with files. */
    @Test
    public void downloaded() throws Exception {
        MainActivity m = acceptAndSignIn();
        tapLink(open(m, "星际远航"), 0);
        // Polls up to 40 times at 100 ms each, about 4 s, until a finished row exists. If none
        // appears, the loop ends without failing and the assertions below decide the result.
        for (int i = 0; i < 40 && db(() -> repo().findDownloaded().isEmpty()); i++) {
            waitEngine(100);
        }
        click(m.findViewById(R.id.navigation_download));
        Fragment pager = page(m, DownloadPagerFragment.class);
        // Detaching and reattaching rebuilds the pager fragment's view.
        m.getSupportFragmentManager().beginTransaction().detach(pager).commitNow();
        m.getSupportFragmentManager().beginTransaction().attach(pager).commitNow();
        // Tab 1 is the downloaded page.
        click(((TabLayout) m.findViewById(R.id.tabs)).getTabAt(1).view);
        RecyclerView list = list(m, DownloadedFragment.class);
        assertTrue(list.isAttachedToWindow());
        AppHost.screenshot(m, "downloaded");
        assertEquals("星际远航.1080p.mp4", text(row(list, 0), R.id.tv_name));
        assertEquals("1.8GB", text(row(list, 0), R.id.tv_size));
        // The file is created only after the row exists. With a single match, a tap sends
        // ACTION_VIEW for that file.
        File f = file("星际远航.1080p.mp4");
        click(row(list, 0));
        Intent i = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(f.getPath(), i.getData().getPath());
        // With a matching .srt next to the video, a tap shows a two-item picker instead of opening
        // a file directly.
        File srt = file("星际远航.1080p.mp4.srt");
        click(row(list, 0));
        assertEquals(2, items().getCount());
        pick(srt.getName());
        assertEquals(srt.getPath(), app().getNextStartedActivity().getData().getPath());
        // 删除任务和文件 removes both the row and the file. The list hides once it is empty.
        click(row(list, 0).findViewById(R.id.dele_task));
        pick("删除任务和文件");
        assertEquals(0, rows());
        assertFalse(f.exists());
        assertEquals(View.GONE, list.getVisibility());
    }

    /** videos(): names containing the task's, file target: its folder, only matching folders. */
    @Test
    public void videoMatching() throws Exception {
        // Layout: Star.mkv and notes.txt at the root; Star/Star.part1.mp4 and Star/cover.jpg;
        // Other/Star.mp4.
        File a = file("Star.mkv");
        File b = file("Star/Star.part1.mp4");
        file("Star/cover.jpg");
        file("Other/Star.mp4");
        file("notes.txt");
        DownloadedFragment page = new DownloadedFragment();
        List<File> found = new ArrayList<>();
        // From the root, the results are a and b: cover.jpg does not match the name, and
        // Other/Star.mp4 sits in a folder that does not match.
        page.videos(found, a.getParentFile(), "Star");
        assertEquals(new HashSet<>(Arrays.asList(a, b)), new HashSet<>(found));
        found.clear();
        // A file target is searched from its folder, so it gives the same two results.
        page.videos(found, a, "Star");
        assertEquals(2, found.size());
        found.clear();
        page.videos(found, b.getParentFile(), "Star");
        assertEquals(Arrays.asList(b), found);
        found.clear();
        // A folder that does not exist gives an empty result rather than an error.
        page.videos(found, new File(a.getParentFile(), "gone/BTDownload"), "Star");
        assertTrue(found.isEmpty());
    }
}
