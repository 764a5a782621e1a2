/*
 * Reads the Wi-Fi IPv4 address from WifiManager and turns the packed int into an InetAddress.
 */
package com.lorbemex.btdownload.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

public class IpUtils {

    /**
     * Wi-Fi 的 IPv4 地址，未连接时返回 null。
     */
    public static InetAddress inetAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        // Missing connection info and an address of 0 both count as not connected.
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return null;
        }
        // getIpAddress 为小端序
        byte[] bytes = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        // With the byte order above, ip 0x0100A8C0 yields C0 A8 00 01, which is 192.168.0.1.
        try {
            return InetAddress.getByAddress(bytes);
        } catch (Exception e) {
            return null;
        }
    }
}
