/*
 * Tests start-up. On the first launch, the agreement dialog gates saving the flag, starting the
 * SDKs and signing in. A later launch with the flag saved goes straight to the main screen. A
 * refused sign-in offers a retry. restart() imitates a new process by saving the flag and running
 * Application.onCreate again.
 */
package com.lorbemex.btdownload;

import static org.junit.Assert.*;

import android.app.Activity;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dzh.xbqcore.utils.CacheUtils;
import com.dzh.xbqcore.utils.UtilInitial;
import com.lorbemex.btdownload.start.AppHost;
import com.lorbemex.btdownload.ui.activitys.MainActivity;
import com.lorbemex.btdownload.ui.activitys.WebActivity;
import com.lorbemex.btdownload.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestCase {

    /**
     * The default true means a fresh install counts as a first launch until the flag is written.
     */
    private static boolean first() {
        return (boolean) SPUtils.getParam("sp_is_first", true);
    }

    private static void restart() {
        SPUtils.setParam("sp_is_first", false);
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * Writes ANDROID_ID; refusedSignInRetry's sign-in result follows this value.
     */
    private static void deviceId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Agreement dialog, its two links, Cancel closes without saving, OK saves, starts SDKs, signs in. */
    @Test
    public void firstLaunch() throws Exception {
        Activity launch = AppHost.launch();
        TextView text = dialog().findViewById(R.id.dialog_content);
        assertEquals(launch.getString(R.string.dialog_frist_enter), text.getText().toString());
        AppHost.screenshot(launch, "agreement");
        Spanned s = (Spanned) text.getText();
        // Expected pairs of span text and WebActivity title, in the order the spans are checked.
        String[][] links = {{"《用户协议》", "用户协议"}, {"《隐私政策》", "隐私政策"}};
        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(links[i][0], s.subSequence(s.getSpanStart(spans[i]), s.getSpanEnd(spans[i])).toString());
            spans[i].onClick(text);
            Activity web = next();
            assertTrue(web instanceof WebActivity);
            assertEquals(links[i][1], web.getTitle().toString());
        }
        // Cancel finishes the launch screen, leaves the flag unset, starts no SDKs and stores no
        // login.
        click(dialog().findViewById(R.id.tv_cancle));
        assertTrue(launch.isFinishing());
        assertTrue(first());
        assertFalse(UtilInitial.isStarted());
        assertNull(CacheUtils.getLoginData());
        // Accepting in the same process then saves the flag, starts the SDKs and signs in.
        assertNotNull(acceptAndSignIn());
        assertFalse(first());
        assertTrue(UtilInitial.isStarted());
        assertNotNull(CacheUtils.getLoginData());
    }

    /** A restarted process with the flag saved starts the SDKs, shows no dialog and reaches the main screen. */
    @Test
    public void laterLaunch() throws Exception {
        restart();
        assertTrue(UtilInitial.isStarted());
        AppHost.launch();
        assertNull(ShadowDialog.getLatestDialog());
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        AppHost.screenshot(main, "main");
        assertNotNull(CacheUtils.getLoginData());
    }

    /** Error path: a refused sign-in shows the retry button and a toast; the button signs in. */
    @Test
    public void refusedSignInRetry() {
        restart();
        // With the id cleared, sign-in is refused, as the assertions below check.
        deviceId("");
        Activity launch = AppHost.launch();
        assertEquals(View.VISIBLE, launch.findViewById(R.id.ll_login).getVisibility());
        assertEquals("登录失败，请重新打开应用", ShadowToast.getTextOfLatestToast());
        assertNull(CacheUtils.getLoginData());
        // A non-empty id set before tapping retry lets that retry sign in.
        deviceId("5f2b8c1d9e3a7046");
        click(launch.findViewById(R.id.b_login));
        assertTrue(next() instanceof MainActivity);
        assertNotNull(CacheUtils.getLoginData());
    }
}
