// Stand-in for the maker's core library (com.dzh.xbqcore): sign-in view model over a local settings file.
package com.dzh.xbqcore.ui.login;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dzh.xbqcore.base.AppExecutors;
import com.dzh.xbqcore.base.BaseViewModel;
import com.dzh.xbqcore.net.common.vo.ApiResponse;
import com.dzh.xbqcore.net.common.vo.LoginData;
import com.dzh.xbqcore.net.common.vo.UserPassword;
import com.dzh.xbqcore.utils.CacheUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Not the real sign-in service: the settings come from xbqcore-signin.properties on the class
 * path; "password" is the one accepted password, every other key is handed out as a config.
 */
public class LoginViewModel extends BaseViewModel {

    public static final String SETTINGS = "xbqcore-signin.properties";

    public MutableLiveData<ApiResponse> configsLiveData = new MutableLiveData<>();
    public MutableLiveData<ApiResponse> loginLiveData = new MutableLiveData<>();

    public void getConfigs() {
        AppExecutors.runDbIO(() -> {
            if (readSettings() != null) {
                configsLiveData.postValue(new ApiResponse(true, "成功"));
            } else {
                configsLiveData.postValue(new ApiResponse(false, "获取配置失败"));
            }
        });
    }

    public void login(String user, String password) {
        AppExecutors.runDbIO(() -> {
            Properties settings = readSettings();
            if (settings == null || TextUtils.isEmpty(user) || password == null
                    || !password.equals(settings.getProperty("password"))) {
                loginLiveData.postValue(new ApiResponse(false, "登录失败"));
                return;
            }
            Map<String, String> configs = new HashMap<>();
            for (String key : settings.stringPropertyNames()) {
                if (!"password".equals(key)) {
                    configs.put(key, settings.getProperty(key).trim());
                }
            }
            CacheUtils.setLogin(new LoginData(userId(user), configs), new UserPassword(user, password));
            loginLiveData.postValue(new ApiResponse(true, "登录成功"));
        });
    }

    /** A stable 9-digit number made from the user name. */
    static String userId(String user) {
        return String.valueOf(100000000 + (user.hashCode() & 0x7fffffff) % 900000000);
    }

    /** The settings file, or null when it cannot be read. */
    static Properties readSettings() {
        try (InputStream in = LoginViewModel.class.getClassLoader().getResourceAsStream(SETTINGS)) {
            if (in == null) {
                return null;
            }
            Properties p = new Properties();
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return p;
        } catch (Exception e) {
            return null;
        }
    }
}
