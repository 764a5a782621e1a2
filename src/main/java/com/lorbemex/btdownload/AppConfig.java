/*
 * Static app settings: the external download folder name, a fixed paid-app flag, and the logged-in
 * user's id.
 */
package com.lorbemex.btdownload;

import com.dzh.xbqcore.net.common.vo.LoginData;
import com.dzh.xbqcore.utils.CacheUtils;

public class AppConfig {

    // 下载目录（外部存储下）
    public static final String DOWNLOAD_DIR = "BTDownload";

    // 收费应用
    public static boolean isToll() {
        return true;
    }

    public static String getUid() {
        LoginData loginData = CacheUtils.getLoginData();
        // Without cached login data the uid is an empty string, not null.
        return loginData == null ? "" : loginData.getUserId();
    }
}
