package com.lorbemex.btdownload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.net.*;
import android.net.wifi.*;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorbemex.btdownload.start.AppHost;
import com.lorbemex.btdownload.ui.activitys.MainActivity;

import java.io.File;
import java.net.*;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

public class FtpTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until open() runs, so the After hook does nothing for a test that never opened
     * the screen.
     */
    private MainActivity main;

    @After
    public void stopServer() throws Exception {
        if (main != null) {
            wifi(false);
        }
    }

    private void open(boolean wifi) throws Exception {
        wifi(wifi);
        main = acceptAndSignIn();
        tap(R.id.navigation_ftp);
    }

    /**
     * Sets the enabled flag, a connection with SSID home on the loopback address, and a
     * connected-or-not Wi-Fi network info. It then broadcasts the resulting Wi-Fi state so the
     * screen re-checks.
     */
    private void wifi(boolean on) throws Exception {
        WifiManager wm = app.getSystemService(WifiManager.class);
        wm.setWifiEnabled(on);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wm).setConnectionInfo(info);
        // Arguments: no detailed state, type Wi-Fi, subtype 0, available, and connected exactly
        // when on is true.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, on));
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, wm.getWifiState()));
        AppHost.settle();
    }

    private void tap(int id) {
        click(main.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Any exception while connecting, not only a refusal, counts as not serving.
     */
    private static boolean serving() {
        try (Socket s = new Socket("127.0.0.1", 2121)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** On Wi-Fi the button starts/stops the FTP server on 2121; the address copies. */
    @Test
    public void ftpServerOnWifi() throws Exception {
        open(true);
        // Placed at the storage root, the directory the FTP listing below is expected to include.
        new File(Environment.getExternalStorageDirectory(), "shared.txt").createNewFile();
        tap(R.id.btn_start_stop);
        assertEquals("停止FTP服务", text(R.id.btn_start_stop));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_ftp).getVisibility());
        // The address comes from the shadowed Wi-Fi info's loopback address.
        assertEquals("ftp://127.0.0.1:2121", text(R.id.tv_sdcard_dir));
        assertTrue(text(R.id.tv_download_dir).endsWith("/BTDownload"));
        assertEquals("home", text(R.id.tv_wifi_name));
        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", 2121);
        assertTrue(client.login("anonymous", "a@b.c"));
        // In passive mode the client opens the data connection for listNames.
        client.enterLocalPassiveMode();
        assertTrue(String.join("/", client.listNames()).contains("shared.txt"));
        client.disconnect();
        AppHost.screenshot(main, "ftp");
        tap(R.id.ll_download_dir);
        assertEquals(text(R.id.tv_download_dir), app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        tap(R.id.btn_start_stop);
        assertEquals("启动FTP服务", text(R.id.btn_start_stop));
        assertFalse(serving());
    }

    /** Off Wi-Fi a dialog leads to Wi-Fi settings; Wi-Fi broadcasts re-check. */
    @Test
    public void offWifiAndWifiChanges() throws Exception {
        open(false);
        tap(R.id.btn_start_stop);
        AlertDialog d = (AlertDialog) dialog();
        assertEquals("启动FTP服务需要连接WiFi", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Wi-Fi coming on starts the server without another tap, and Wi-Fi going off stops it.
        wifi(true);
        assertEquals("home", text(R.id.tv_wifi_name));
        assertTrue(serving());
        wifi(false);
        assertEquals("未连接", text(R.id.tv_wifi_name));
        assertFalse(serving());
    }

    /** A busy port leaves the server off; a destroyed screen stops its server. */
    @Test
    public void busyPortAndDestroyedScreen() throws Exception {
        open(true);
        // Holding 2121 makes the start fail: the label and card stay unchanged. The port is freed
        // when the try block closes, so the next tap succeeds.
        try (ServerSocket busy = new ServerSocket(2121)) {
            tap(R.id.btn_start_stop);
            assertEquals("启动FTP服务", text(R.id.btn_start_stop));
            assertEquals(View.GONE, main.findViewById(R.id.cv_ftp).getVisibility());
        }
        tap(R.id.btn_start_stop);
        assertTrue(serving());
        // Recreating destroys the activity, and the server it started stops with it.
        main.recreate();
        AppHost.settle();
        assertFalse(serving());
    }
}
