/*
 * Runs an embedded Apache FtpServer on port 2121 that serves the external storage root to an
 * anonymous user, and allows it only while Wi-Fi is connected. The start/stop button first checks
 * Wi-Fi; without it, the user can open Wi-Fi settings, and autoStart makes the next checkState
 * start the server. checkState runs from onResume and from the receiver on each Wi-Fi state
 * broadcast. It syncs the button label with ftpServer and stops the server when Wi-Fi is gone. The
 * receiver is registered in onCreate and removed in onDestroy, which also stops the server.
 */
package com.lorbemex.btdownload.ui.fragmengs.ftpserver;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dzh.xbqcore.base.BaseFragment;
import com.dzh.xbqcore.base.BaseViewModel;
import com.lorbemex.btdownload.AppConfig;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.databinding.FragmentFtpServerBinding;
import com.lorbemex.btdownload.utils.IpUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.InetAddress;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

public class FtpServerFragment extends BaseFragment<FragmentFtpServerBinding, BaseViewModel> {

    /**
     * Non-null means a server was created; it is cleared after a successful stop or a failed
     * start, and the button label is kept in step with it.
     */
    FtpServer ftpServer = null;
    /**
     * Set when the user is sent to Wi-Fi settings. The next checkState call that finds Wi-Fi
     * connected consumes it once and clears it, whether that call comes from onResume or a
     * broadcast.
     */
    boolean autoStart = false;

    private NetworkConnectChangedReceiver networkConnectChangedReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so Wi-Fi changes are still handled while the
        // fragment is paused.
        registerNetworkConnectChangeReceiver();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ftp_server;
    }

    @Override
    protected void initObservers() {

    }

    @Override
    protected void initView() {
        // The address card stays hidden until startFtpServer succeeds; stopFtpServer hides it
        // again.
        viewBinding.cvFtp.setVisibility(View.GONE);
        viewBinding.btnStartStop.setOnClickListener(v -> {
            if (!isWifiEnabled()) {
                new AlertDialog.Builder(getContext())
                        .setTitle("温馨提示")
                        .setMessage("启动FTP服务需要连接WiFi")
                        .setPositiveButton("连接WiFi", (dialog, which) -> {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            // Lets checkState start the server without a second tap once the user
                            // returns with Wi-Fi connected.
                            autoStart = true;
                        })
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
            } else {
                // The label text is the only start/stop state the click reads, so every path that
                // changes ftpServer must also set this exact text.
                if ("启动FTP服务".equals(viewBinding.btnStartStop.getText().toString())) {
                    startFtpServer();
                } else {
                    stopFtpServer();
                }
            }
        });
        viewBinding.llDownloadDir.setOnClickListener(v ->
                copyToClipboard(viewBinding.tvDownloadDir.getText().toString()));
        viewBinding.llSdcardDir.setOnClickListener(v ->
                copyToClipboard(viewBinding.tvSdcardDir.getText().toString()));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs after returning from Wi-Fi settings, which is also where a pending autoStart is
        // consumed.
        checkState();
    }

    private void checkState() {
        if (isWifiEnabled()) {
            viewBinding.tvWifiName.setText(wifiName());
            if (ftpServer != null) {
                viewBinding.btnStartStop.setText("停止FTP服务");
            } else {
                viewBinding.btnStartStop.setText("启动FTP服务");
            }
            if (autoStart) {
                startFtpServer();
                autoStart = false;
            }
        } else {
            viewBinding.tvWifiName.setText("未连接");
            // Also runs when no server exists; it then only resets the button and hides the card.
            stopFtpServer();
        }
    }

    /**
     * Stops and forgets the server, then resets the UI even if stop threw, in which case ftpServer
     * keeps its reference.
     */
    private void stopFtpServer() {
        if (ftpServer != null) {
            try {
                ftpServer.stop();
                ftpServer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        viewBinding.btnStartStop.setText("启动FTP服务");
        viewBinding.cvFtp.setVisibility(View.GONE);
    }

    /**
     * When a server already exists, only the UI is refreshed. Otherwise it configures anonymous
     * login, adds one user named anonymous whose home is the storage root, and adds a single
     * listener named default on port 2121.
     */
    private void startFtpServer() {
        if (ftpServer == null) {
            File rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

            FtpServerFactory serverFactory = new FtpServerFactory();
            ConnectionConfigFactory connectionConfig = new ConnectionConfigFactory();
            connectionConfig.setAnonymousLoginEnabled(true);
            serverFactory.setConnectionConfig(connectionConfig.createConnectionConfig());
            ListenerFactory factory = new ListenerFactory();
            factory.setPort(2121);
            BaseUser anonymousUser = new BaseUser();
            anonymousUser.setName("anonymous");
            anonymousUser.setHomeDirectory(rootDir.getAbsolutePath());
            try {
                // A failed save is only logged, and the server is still created and started.
                serverFactory.getUserManager().save(anonymousUser);
            } catch (FtpException e) {
                e.printStackTrace();
            }
            serverFactory.addListener("default", factory.createListener());
            ftpServer = serverFactory.createServer();
            try {
                ftpServer.start();
            } catch (Exception e) {
                // e.g. the port is in use: nothing listens, so the screen stays stopped.
                e.printStackTrace();
                ftpServer = null;
                Toast.makeText(getContext(), "FTP服务启动失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        viewBinding.btnStartStop.setText("停止FTP服务");
        viewBinding.cvFtp.setVisibility(View.VISIBLE);
        InetAddress ipAddress = getWifiIp();
        if (ipAddress != null) {
            String ftpHost = "ftp://" + ipAddress.getHostAddress() + ":2121";
            String fullDwDir = ftpHost + "/" + AppConfig.DOWNLOAD_DIR;
            viewBinding.tvDownloadDir.setText(fullDwDir);
            viewBinding.tvSdcardDir.setText(ftpHost);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkConnectChangeReceiver();
        // Stopping here keeps the listener from outliving the fragment.
        stopFtpServer();
    }

    /**
     * Returns null when detached or without connection info. Otherwise it drops the first and last
     * character of SSIDs longer than two, so "Home" with quotes becomes Home, and shorter values
     * pass through unchanged.
     */
    private String wifiName() {
        if (getContext() == null) {
            return null;
        }
        String wifiName = null;
        WifiManager wifiMgr = (WifiManager) getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        wifiMgr.getWifiState();
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if (wifiInfo != null) {
            wifiName = wifiInfo.getSSID();
        }
        // SSID is reported wrapped in quotes
        if (wifiName != null && wifiName.length() > 2) {
            wifiName = wifiName.substring(1, wifiName.length() - 1);
        }
        return wifiName;
    }

    /**
     * True only when the Wi-Fi radio is enabled and the Wi-Fi network reports connected; an
     * enabled radio with no association gives false.
     */
    private boolean isWifiEnabled() {
        if (getContext() == null) {
            return false;
        }
        Context context = getContext();
        WifiManager wifimanager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifimanager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            return false;
        } else {
            ConnectivityManager mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return info.isConnected();
        }
    }

    private InetAddress getWifiIp() {
        if (getContext() == null) {
            return null;
        }
        return IpUtils.inetAddress(getContext().getApplicationContext());
    }

    private void copyToClipboard(String text) {
        if (getContext() == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", text));
        Toast.makeText(getContext(), "已复制: " + text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 注册网络连接变化监听器
     */
    private void registerNetworkConnectChangeReceiver() {
        // When not yet attached, no receiver is registered and the field stays null, which the
        // unregister check tolerates.
        if (getActivity() == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        // Only radio on/off transitions are delivered; joining or leaving a network with the radio
        // on sends none of these.
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        networkConnectChangedReceiver = new NetworkConnectChangedReceiver(this);
        getActivity().registerReceiver(networkConnectChangedReceiver, filter);
    }

    /**
     * 取消网络连接变化监听器
     */
    private void unregisterNetworkConnectChangeReceiver() {
        if (getActivity() != null && networkConnectChangedReceiver != null) {
            getActivity().unregisterReceiver(networkConnectChangedReceiver);
        }
    }

    class NetworkConnectChangedReceiver extends BroadcastReceiver {

        /**
         * Held weakly so the registered receiver does not keep the fragment reachable; onReceive
         * stops early once it is cleared.
         */
        WeakReference<FtpServerFragment> weakReference;

        public NetworkConnectChangedReceiver(FtpServerFragment reference) {
            this.weakReference = new WeakReference<>(reference);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            Log.i("bt", "actioin:" + action);
            Log.i("bt", "==>" + printBundle(extras) + "");
            if (weakReference.get() == null) {
                return;
            }
            // WIFI开关
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra yields -1, which matches no case, so checkState does not run.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                Log.i("bt", "WIFI状态 wifiState:" + wifiState);
                // Every listed state runs the same checkState; only the log text differs. During
                // ENABLING or DISABLING isWifiEnabled is false, so the server stops.
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        Log.i("bt", "WIFI状态 wifiState:WIFI_STATE_DISABLED");
                        weakReference.get().checkState();
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        Log.i("bt", "WIFI状态 wifiState:WIFI_STATE_DISABLING");
                        weakReference.get().checkState();
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        Log.i("bt", "WIFI状态 wifiState:WIFI_STATE_ENABLED");
                        weakReference.get().checkState();
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        Log.i("bt", "WIFI状态 wifiState:WIFI_STATE_ENABLING");
                        weakReference.get().checkState();
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        Log.i("bt", "WIFI状态 wifiState:WIFI_STATE_UNKNOWN");
                        weakReference.get().checkState();
                        break;
                }
            }
        }

        /**
         * 键值对形式打印Bundle中的所有信息，用于调试查看
         */
        private String printBundle(Bundle bundle) {
            StringBuilder sb = new StringBuilder();
            // The Wi-Fi state extra is read as an int so it prints as its number; other values
            // print through their toString.
            for (String key : bundle.keySet()) {
                if (key.equals(WifiManager.EXTRA_WIFI_STATE)) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                } else {
                    sb.append("\nkey:" + key + ", value:" + bundle.get(key));
                }
            }
            return sb.toString();
        }
    }
}
