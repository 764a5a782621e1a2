/*
 * Drives the movie detail screen the way a user would: sign in, search, open the first result,
 * then tap its links or toolbar. Each helper clicks and then settles the host, so the views,
 * toasts, started services and activities can be checked right after. Database checks go through
 * db(), which runs Room on its own thread. DownloadTest reuses these static helpers through a
 * static import.
 */
package com.lorbemex.btdownload;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dzh.xbqcore.ui.pay.PayActivity;
import com.dzh.xbqcore.utils.CacheUtils;
import com.lorbemex.btdownload.notice.service.TimeoutService;
import com.lorbemex.btdownload.start.AppHost;
import com.lorbemex.btdownload.ui.activitys.MainActivity;
import com.lorbemex.btdownload.ui.viewmodel.DownloadViewModel;
import com.lorbemex.btdownload.utils.FreeTrialsUtils;
import com.lorbemex.btdownload.utils.Navigations;
import com.lorbemex.btmovieiter.Movie;
import com.lorbemex.btmovieiter.MovieDetail;

import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

public class DetailsTest extends AppTestCase {

    /**
     * Searches for key, taps row 0 of the results list and returns the activity that the tap
     * starts.
     */
    static Activity open(MainActivity m, String key) {
        click(row(search(m, key).findViewById(R.id.recyclerview), 0));
        return next();
    }

    /**
     * Takes either a View or an Activity; any other argument fails the Activity cast.
     */
    static String text(Object o, int id) {
        View v = o instanceof View ? ((View) o).findViewById(id) : ((Activity) o).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Matches views whose text contains the given text, ignoring case. When both 收藏 and 取消收藏 are
     * on screen, the first one in view-tree order is returned. If nothing matches, get(0) throws.
     */
    static View find(Activity a, String text) {
        ArrayList<View> out = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out.get(0);
    }


    /**
     * Counts both the downloading and the downloaded rows, so a task moving between the two states
     * keeps the total unchanged.
     */
    static int rows() throws Exception {
        return db(() -> repo().findDownloading().size() + repo().findDownloaded().size());
    }

    /**
     * An empty adapter gives position -1, for which row() finds no view holder.
     */
    static View last(RecyclerView list) {
        return row(list, list.getAdapter().getItemCount() - 1);
    }

    static void tapLink(Activity d, int i) {
        click(row(d.findViewById(R.id.recyclerview), i));
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Poster, info, synopsis, links; no links: prompt; no synopsis: card hidden. */
    @Test
    public void details() throws Exception {
        MainActivity m = acceptAndSignIn();
        Activity d = open(m, "星际远航");
        AppHost.screenshot(d, "details");
        assertNotNull(((ImageView) d.findViewById(R.id.iv_movie_icon)).getDrawable());
        assertEquals("星际远航", text(d, R.id.tv_movie_name));
        // Each info line is prefixed by a newline, which is why the text starts with "\n".
        assertEquals("\n译　　名　Star Voyage\n片　　长　132分钟\n导　　演　林远\n编　　剧　林远 / 周晴", text(d, R.id.tv_info));
        assertEquals("一艘远航飞船在银河边缘失去联络，船员们必须在燃料耗尽前找到回家的航线。", text(d, R.id.tv_introduction));
        assertEquals("星际远航.720p.mp4", text(last(d.findViewById(R.id.recyclerview)), R.id.tv_name));
        assertEquals(View.GONE, d.findViewById(R.id.tv_download_prompt).getVisibility());
        // This movie has no links, so the "no links" prompt shows.
        d = open(m, "古城往事");
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_download_prompt).getVisibility());
        // This movie has no synopsis, so the whole synopsis card is hidden rather than left empty.
        d = open(m, "雪山飞行");
        assertEquals(View.GONE, d.findViewById(R.id.cv_introduction).getVisibility());
        // A blank Movie opened directly still renders, and the info falls back to 暂无简介.
        Navigations.goActMovieDetails(new Movie());
        assertEquals("暂无简介", text(next(), R.id.tv_info));
    }

    /** Detail rules: first info line, ◎ runs; long synopsis kept, heading takes next line, last wins; no infos. */
    @Test
    public void detailParsing() throws Exception {
        Activity d = open(acceptAndSignIn(), "星际远航");
        // Scoping the provider to the activity returns the same ViewModel the screen observes, so
        // setValue below re-renders the screen directly.
        DownloadViewModel vm = new ViewModelProvider((FragmentActivity) d).get(DownloadViewModel.class);
        MovieDetail detail = new MovieDetail();
        // Only the first info line feeds tv_info. Its ◎ runs are split and the empty run between
        // ◎◎ is dropped, giving "\n导演 A\n编剧 B", so the 片长 line does not appear. The trimmed line
        // carrying 简介： becomes the whole synopsis.
        detail.setInfos(Arrays.asList("◎导演 A◎◎编剧 B", "◎片长 90分钟", " 简介：一二三四五六七八九十 "));
        vm.findMovieDetailsLiveData.setValue(detail);
        assertEquals("\n导演 A\n编剧 B", text(d, R.id.tv_info));
        assertEquals("简介：一二三四五六七八九十", text(d, R.id.tv_introduction));
        // A heading line makes the line after it the synopsis. The later ◎简介 heading overrides the
        // first one, giving 第二段. The trailing bare 简介, with no following line, leaves that result
        // in place.
        detail.setInfos(Arrays.asList("◎简　　介", " 第一段 ", "◎简介", "第二段", "简介"));
        vm.findMovieDetailsLiveData.setValue(detail);
        assertEquals("第二段", text(d, R.id.tv_introduction));
        // An empty info list makes tv_info fall back to 暂无简介, and the prompt shows.
        detail.setInfos(new ArrayList<>());
        vm.findMovieDetailsLiveData.setValue(detail);
        assertEquals("暂无简介", text(d, R.id.tv_info));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_download_prompt).getVisibility());
    }

    /** A link is queued once with a timeout watch; storage refused queues nothing. */
    @Test
    public void queue() throws Exception {
        Activity d = open(acceptAndSignIn(), "星际远航");
        tapLink(d, 0);
        AppHost.screenshot(d, "queued");
        assertEquals("任务加入下载队列，可到下载管理查看", toast());
        // Queueing starts TimeoutService with the task's url as an extra; that url is then used to
        // find the stored row.
        Intent s = app().getNextStartedService();
        assertEquals(TimeoutService.class.getName(), s.getComponent().getClassName());
        String url = s.getStringExtra("url");
        // The url is checked by a fragment of it only, not in full.
        assertTrue(url.contains("0410c402"));
        assertEquals("星际远航.1080p.mp4", db(() -> repo().findDownloadInfoByUrl(url)).getName());
        // Tapping the same link again gives the 已加入 toast and stores no second row.
        tapLink(d, 0);
        assertEquals("任务已加入下载队列，可到下载管理查看", toast());
        assertEquals(1, rows());
        app().denyPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        tapLink(d, 1);
        // The app asks for storage permission; the test answers the request itself with -1
        // (PERMISSION_DENIED) for both permissions, then settles so the result is handled.
        ShadowActivity.PermissionsRequest r = shadowOf(d).getLastRequestedPermission();
        d.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{-1, -1});
        AppHost.settle();
        assertEquals("请先开启软件存储权限", toast());
        assertEquals(1, rows());
    }

    /** downloadMovie: a trial is used, none left: pay screen, paid: no count. */
    @Test
    public void downloadGate() throws Exception {
        MainActivity m = acceptAndSignIn();
        Activity d = open(m, "星际远航");
        tapLink(d, 0);
        // Each queued link in this test uses one free trial, counted under "download".
        assertEquals(1, FreeTrialsUtils.getUserTrialCount("download"));
        tapLink(d, 1);
        d = open(m, "星际迷途");
        // This is the third queued link, and it uses the third trial.
        tapLink(d, 0);
        // The fourth tap opens PayActivity instead of queueing, which is why the row count stays
        // at 3.
        tapLink(d, 1);
        assertEquals(PayActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, rows());
        // Once paid, the tap queues a fourth row, and the trial count stays at 3.
        CacheUtils.setPaidForTest(true);
        tapLink(d, 1);
        assertEquals(4, rows());
        assertEquals(3, FreeTrialsUtils.getUserTrialCount("download"));
    }

    /** Toolbar toggles the favourite; mine's list shows, opens, deletes it. */
    @Test
    public void favourites() throws Exception {
        MainActivity m = acceptAndSignIn();
        Activity d = open(m, "星际远航");
        // Before the movie is favourited, only the 收藏 item exists, so find() cannot match 取消收藏.
        click(find(d, "收藏"));
        assertEquals("收藏成功", toast());
        assertNotNull(find(d, "取消收藏"));
        click(m.findViewById(R.id.navigation_mine));
        click(m.findViewById(R.id.cv_favorite));
        Activity fa = next();
        AppHost.screenshot(fa, "favourites");
        RecyclerView list = fa.findViewById(R.id.recyclerview);
        assertEquals("星际远航", text(row(list, 0), R.id.tv_movie_name));
        click(row(list, 0));
        d = next();
        // The favourites list is still alive behind this detail screen; the assertions below show
        // that its empty view follows the change without reopening the list.
        click(find(d, "取消收藏"));
        assertEquals("取消收藏成功", toast());
        View empty = fa.findViewById(R.id.rl_empty_data);
        assertEquals(View.VISIBLE, empty.getVisibility());
        click(find(d, "收藏"));
        assertEquals(View.GONE, empty.getVisibility());
        // Deleting goes through select mode: the row is selected first, then tv_delete removes it.
        click(fa.findViewById(R.id.tv_select));
        click(row(list, 0));
        click(fa.findViewById(R.id.tv_delete));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
