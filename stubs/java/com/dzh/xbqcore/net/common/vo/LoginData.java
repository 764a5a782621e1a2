// Stand-in for the maker's core library (com.dzh.xbqcore): what a sign-in returns (user id and configs).
package com.dzh.xbqcore.net.common.vo;

import java.util.HashMap;
import java.util.Map;

public class LoginData {

    private String userId;
    private Map<String, String> configs = new HashMap<>();

    LoginData() {
    }

    public LoginData(String userId, Map<String, String> configs) {
        this.userId = userId;
        if (configs != null) {
            this.configs.putAll(configs);
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getConfig(String key, String def) {
        String v = configs == null ? null : configs.get(key);
        return v == null ? def : v;
    }

    public int getConfigInt(String key, int def) {
        try {
            return Integer.parseInt(getConfig(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
