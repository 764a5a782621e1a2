/*
 * Tests the main screen. The bottom bar shows one tab fragment at a time in main_container. The
 * popular grid draws from MovieInterFactory's movie source. Every entry on the Mine tab leads to
 * its screen, web page or clipboard copy. Each test starts from acceptAndSignIn and checks the
 * result through the activities that follow.
 */
package com.lorbemex.btdownload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dzh.xbqcore.utils.CacheUtils;
import com.lorbemex.btdownload.start.AppHost;
import com.lorbemex.btdownload.ui.activitys.MainActivity;
import com.lorbemex.btdownload.ui.activitys.WebActivity;
import com.lorbemex.btdownload.ui.activitys.download.DownloadingActivity;
import com.lorbemex.btdownload.ui.activitys.faq.FaqActivity;
import com.lorbemex.btdownload.ui.activitys.favorite.FavoriteActivity;
import com.lorbemex.btdownload.ui.activitys.search.MovieDetailsActivity;
import com.lorbemex.btdownload.ui.fragmengs.download.DownloadPagerFragment;
import com.lorbemex.btdownload.ui.fragmengs.ftpserver.FtpServerFragment;
import com.lorbemex.btdownload.ui.fragmengs.mine.MineFragment;
import com.lorbemex.btdownload.ui.fragmengs.search.SearchFragment;
import com.lorbemex.btmovieiter.Movie;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainTabsTest extends AppTestCase {

    /**
     * Returns the single non-hidden fragment in main_container, or null if none is shown; a second
     * visible one fails the test.
     */
    private static Fragment shown(MainActivity m) {
        Fragment shown = null;
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_container && !f.isHidden()) {
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The loaded URL only has to contain the given fragment, not equal it.
     */
    private static void web(String title, String url) {
        Activity web = next();
        assertTrue(web instanceof WebActivity);
        assertEquals(title, web.getTitle().toString());
        String loaded = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains(url));
    }

    /** The bottom bar switches the four tabs and titles; back moves the task back with a toast. */
    @Test
    public void tabs() throws Exception {
        MainActivity m = acceptAndSignIn();
        assertTrue(shown(m) instanceof SearchFragment);
        // Parallel arrays, ending on home, so the loop returns to the tab the screen started on.
        int[] ids = {R.id.navigation_download, R.id.navigation_ftp, R.id.navigation_mine, R.id.navigation_home};
        Class<?>[] tabs = {DownloadPagerFragment.class, FtpServerFragment.class, MineFragment.class, SearchFragment.class};
        String[] titles = {"下载", "FTP", "我的", "搜索"};
        for (int i = 0; i < 4; i++) {
            click(m.findViewById(ids[i]));
            assertEquals(tabs[i], shown(m).getClass());
            assertEquals(titles[i], m.getTitle().toString());
        }
        AppHost.screenshot(m, "tabs");
        // Back shows 后台运行 and does not finish the activity.
        m.onBackPressed();
        assertEquals("后台运行", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
    }

    /** Popular movies from the movie source in two columns; a tap opens that movie's details. */
    @Test
    public void popular() throws Exception {
        MainActivity m = acceptAndSignIn();
        RecyclerView rv = m.findViewById(R.id.recycler_view);
        List<String> source = new ArrayList<>();
        // Names straight from the movie source, so the grid text can be checked against them.
        for (Movie movie : MovieInterFactory.getMovieInter().getFindList()) {
            source.add(movie.getName());
        }
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(8, rv.getAdapter().getItemCount());
        // The same top and non-overlapping left and right edges place rows 0 and 1 side by side in
        // the two columns.
        assertEquals(row(rv, 0).getTop(), row(rv, 1).getTop());
        assertTrue(row(rv, 0).getRight() <= row(rv, 1).getLeft());
        String name = ((TextView) row(rv, 1).findViewById(R.id.tv_movie_name)).getText().toString();
        assertTrue(name, source.contains(name));
        AppHost.screenshot(m, "popular");
        click(row(rv, 1));
        Activity details = next();
        assertTrue(details instanceof MovieDetailsActivity);
        // The details screen's title is the tapped movie's name.
        assertEquals(name, details.getTitle().toString());
    }

    /** Mine tab, with the FAQ and the web pages: every entry leads where it says. */
    @Test
    public void mine() throws Exception {
        MainActivity m = acceptAndSignIn();
        click(m.findViewById(R.id.navigation_mine));
        assertEquals("版本号: V1", text(m, R.id.tv_app_version));
        assertEquals("用户id:" + CacheUtils.getLoginData().getUserId(), text(m, R.id.tv_id));
        AppHost.screenshot(m, "mine");
        click(m.findViewById(R.id.cv_faq));
        Activity faq = next();
        assertTrue(faq instanceof FaqActivity);
        RecyclerView rv = faq.findViewById(R.id.recyclerview);
        // The FAQ list has five questions.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("什么是磁力链接?", ((TextView) row(rv, 0).findViewById(R.id.tv_q)).getText().toString());
        AppHost.screenshot(faq, "faq");
        click(m.findViewById(R.id.cv_zhengce));
        // The privacy page URL carries the app name as a query value.
        web("隐私政策", "an=" + m.getString(R.string.app_name) + "&cn=lorbemex");
        click(m.findViewById(R.id.cv_xieyi));
        web("用户协议", "file:///android_asset/disclaimer.html");
        // The 客服 entry copies a contact address to the clipboard instead of opening a screen.
        click(m.findViewById(R.id.cv_kefu));
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@mail.example", cm.getPrimaryClip().getItemAt(0).getText().toString());
        click(m.findViewById(R.id.cv_favorite));
        assertTrue(next() instanceof FavoriteActivity);
        click(m.findViewById(R.id.cv_download));
        assertTrue(next() instanceof DownloadingActivity);
    }
}
