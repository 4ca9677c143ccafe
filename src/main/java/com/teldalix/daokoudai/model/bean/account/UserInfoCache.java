/*
 * Keeps the logged-in UserSession as a process-wide singleton built on ExpiringCache and mirrors
 * it to user.txt in the app files directory. The constructor reloads a saved session through
 * loadStoredValue. saveUser stores a new session, resets many per-user AppSettings, writes the
 * file and publishes the value. scheduleExpiry reverses this by clearing the value, the settings
 * and the file. fetchValue does nothing, so the session changes only through these methods.
 */
package com.teldalix.daokoudai.model.bean.account;

import com.teldalix.daokoudai.file.StreamUtils;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.common.manager.cache.ExpiringCache;
import com.teldalix.daokoudai.common.manager.cache.LoadCallback;
import com.teldalix.daokoudai.control.app.AppRoot;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class UserInfoCache extends ExpiringCache<UserSession> {

    /**
     * scheduleExpiry resets this to null, so the next getInstance call builds a fresh cache, which
     * finds user.txt already deleted.
     */
    private static UserInfoCache instance;
    private File userFile;

    /**
     * Reads user.txt synchronously, so the getInstance call that creates the cache does file I/O
     * on the calling thread.
     */
    private UserInfoCache() {
        userFile = new File(AppRoot.getInstance().getFilesDir(), "user.txt");

        TimedValue<UserSession> timedValue = loadStoredValue();
        if (timedValue != null) {
            setValue(timedValue.getValue());
            setExpiry(timedValue.getExpiry());
        }
    }

    /**
     * Double-checked locking: only the first caller takes the lock and constructs the cache, and
     * later calls skip the lock.
     */
    public static UserInfoCache getInstance() {
        if (instance == null) {
            synchronized (UserInfoCache.class) {
                if (instance == null) {
                    instance = new UserInfoCache();
                }
            }
        }
        return instance;
    }

    /**
     * 当前登录用户的会话, 未登录时为 null。各页面用了不同的方法名, 都返回 getValue()。
     */
    public UserSession getUser() {
        return getValue();
    }

    public UserSession getUserInfo() {
        return getValue();
    }

    public UserSession getLoginUser() {
        return getValue();
    }

    public UserSession getLoginInfo() {
        return getValue();
    }

    public UserSession getState() {
        return getValue();
    }

    public UserSession getUserSession() {
        return getValue();
    }

    /**
     * 当前会话的 token, 未登录时为 null
     */
    public String getToken() {
        // Null-safe shortcut to the session token.
        return getValue() == null ? null : getValue().getToken();
    }

    /**
     * Writes the current session as JSON over the file contents and does nothing when no session
     * is set. Only FileNotFoundException is caught here.
     */
    private void persistUser() {
        if (getValue() != null) {
            FileOutputStream fos = null;
            try {
                String json = getValue().toJsonString();
                fos = new FileOutputStream(userFile);
                StreamUtils.writeString(json, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null session is ignored. The per-user settings are reset before the session is stored, so
     * a new user starts without the previous user's gesture password, home content or flags; the
     * birthday setting is taken from the session's ID card segment. setValue must run before
     * persistUser, because persistUser serializes getValue().
     */
    public void saveUser(UserSession session) {
        if (session != null) {
            AppSettings.setAuthTemp(false);
            AppSettings.setUserRiskNoTip(false);
            AppSettings.setGesturePass("");//用户切换，置空手势密码
            AppSettings.setUserBirthday(session.getIdCardSegment());
            AppSettings.setDkdMarket("");
            AppSettings.clearInvestRisk();
            AppSettings.setHomeVersion("");
            AppSettings.setHomeContent("");
            AppSettings.setHomeVersionPerson("");
            AppSettings.setHomeContentPerson("");
            AppSettings.setTimeChange(false);
            AppSettings.setAccountPrivate(false);
            AppSettings.setFingerStatus(false);
            setValue(session);
            persistUser();
            publishValue(getValue());
        }
    }

    @Override
    protected TimedValue<UserSession> loadStoredValue() {
        if (userFile.isFile()) {
            try {
                FileInputStream fis = new FileInputStream(userFile);
                String data = StreamUtils.readString(fis, "UTF-8");
                JSONObject json = new JSONObject(data);

                UserSession session = UserSession.parse(json);
                if (session != null) {
                    return new TimedValue<>(session, 0L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void fetchValue(LoadCallback loadCallback) {
    }

    /**
     * 清除本地保存的用户信息
     */
    public void scheduleExpiry() {
        setValue(null);
        AppSettings.setAvatarUrl("");
        AppSettings.setAvatarUri("");
        AppSettings.setAuthTemp(false);
        AppSettings.setUserRiskNoTip(false);
        AppSettings.setGesturePass("");
        AppSettings.setUserBirthday("");
        AppSettings.setDkdMarket("");
        AppSettings.clearInvestRisk();
        AppSettings.setHomeVersion("");
        AppSettings.setHomeContent("");
        AppSettings.setHomeVersionPerson("");
        AppSettings.setHomeContentPerson("");
        AppSettings.setMarketMark(0);
        AppSettings.setFingerStatus(false);
        userFile.delete();
        instance = null;
        AppSettings.setAccountDialog(false);
        AppSettings.setTimeChange(false);
        AppSettings.setAccountPrivate(false);
    }

    /**
     * Requires a current session: with none, getValue() is null and this throws
     * NullPointerException. The status is written through setName, then the session is saved and
     * published again.
     */
    public void updateLmActivateStatus(String status) {
        getValue().setName(status);
        persistUser();
        publishValue(getValue());
    }
}
