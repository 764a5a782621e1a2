/*
 * Drives search from the signed-in main screen. A keyword opens the results screen titled with it,
 * an unknown keyword shows the empty view, and an empty keyword only raises a toast. The test also
 * checks the free-trial counter kept for the "search" feature. Each of the first three searches
 * adds one to it. The fourth opens the pay screen without counting. Once the user is marked paid,
 * searches pass without counting.
 */
package com.lorbemex.btdownload;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dzh.xbqcore.ui.pay.PayActivity;
import com.dzh.xbqcore.utils.CacheUtils;
import com.lorbemex.btdownload.start.AppHost;
import com.lorbemex.btdownload.ui.activitys.MainActivity;
import com.lorbemex.btdownload.ui.activitys.search.SearchResultActivity;
import com.lorbemex.btdownload.utils.FreeTrialsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestCase {

    /**
     * Reads the counter under the "search" key, which the purchase gate raises on each counted
     * search.
     */
    private static int trials() {
        return FreeTrialsUtils.getUserTrialCount("search");
    }

    /** Results for a key, the empty view for no match, a toast for an empty key. */
    @Test
    public void search() throws Exception {
        MainActivity m = acceptAndSignIn();
        Activity r = search(m, "星际");
        assertTrue(r instanceof SearchResultActivity);
        assertEquals("星际", r.getTitle().toString());
        // Exactly two result rows are expected for this keyword.
        assertEquals(2, ((RecyclerView) r.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        AppHost.screenshot(r, "results");
        r = search(m, "无此片名");
        assertEquals(View.VISIBLE, r.findViewById(R.id.rl_empty_data).getVisibility());
        // The returned screen is ignored here; the empty keyword is judged only by the latest
        // toast text.
        search(m, "");
        assertEquals("请输入关键词进行搜索", ShadowToast.getTextOfLatestToast());
    }

    /** SearchFragment.search: free trials are counted, none left opens pay, paid users pass uncounted. */
    @Test
    public void purchaseGate() {
        MainActivity m = acceptAndSignIn();
        for (int i = 1; i <= 3; i++) {
            assertTrue(search(m, "深海") instanceof SearchResultActivity);
            assertEquals(i, trials());
        }
        // With three trials used, the fourth search lands on PayActivity and the counter stays at
        // 3, so a refused search is not counted.
        assertTrue(search(m, "深海") instanceof PayActivity);
        assertEquals(3, trials());
        // Marks the user as paid, after which a search must open results and leave the counter at
        // 3.
        CacheUtils.setPaidForTest(true);
        assertTrue(search(m, "深海") instanceof SearchResultActivity);
        assertEquals(3, trials());
    }
}
