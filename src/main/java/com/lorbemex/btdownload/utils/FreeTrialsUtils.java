/*
 * Reads the free-trial limit from the login configuration and keeps a per-feature usage counter in
 * LocalFileConfigUtils under the feature name plus "_trial_count", so "search" is stored as
 * search_trial_count; both values default to 0.
 */
package com.lorbemex.btdownload.utils;

import com.dzh.xbqcore.utils.CacheUtils;

public class FreeTrialsUtils {

    /**
     * 免费试用次数
     */
    public static int getFreeTrials() {
        int v = CacheUtils.getLoginData().getConfigInt("free_trials", 0);
        return v;
    }

    public static int getUserTrialCount(String fearure) {
        String k = fearure + "_trial_count";
        int t = LocalFileConfigUtils.getInstance().getConfigInt(k, 0);
        return t;
    }

    public static int increaseUserTrialCount(String fearure) {
        String k = fearure + "_trial_count";
        int t = getUserTrialCount(fearure);
        t++;
        LocalFileConfigUtils.getInstance().setConfig(k, String.valueOf(t));
        return t;
    }

}
