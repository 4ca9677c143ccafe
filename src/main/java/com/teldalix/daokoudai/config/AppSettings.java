/*
 * Static getters and setters that keep app and account state in one shared preferences file
 * through PrefsHelper, with AppRoot.getInstance() as the context in every call. Each key is a
 * string literal written inline, so a getter and its setter must use the same literal and the same
 * value type. Each getter supplies its own default for a key that was never saved. The one
 * exception is cachedFlag, which lives only in memory. addAccountNum and getAccountNum together
 * keep a short comma-joined history of account numbers under a single key.
 */
package com.teldalix.daokoudai.config;

import com.teldalix.daokoudai.control.app.AppRoot;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 保存APP配置相关数据.
 */
public class AppSettings {

    /**
     * Held only in this static field and never written to preferences, so it starts false in every
     * new process and is shared by all callers in that process.
     */
    private static boolean cachedFlag;

    public static String getLoginName() {
        return PrefsHelper.getString(AppRoot.getInstance(), "loginName", null);
    }

    public static void setLoginName(String loginName) {
        // A null name is ignored and the previously saved name stays, so this setter cannot clear
        // the entry.
        if (loginName != null) {
            PrefsHelper.saveString(AppRoot.getInstance(), "loginName", loginName);
        }
    }

    public static boolean isAccountRisk() {
        return PrefsHelper.getBoolean(AppRoot.getInstance(), "account_risk", false);
    }

    public static void setAccountRisk(boolean risk) {
        PrefsHelper.saveBoolean(AppRoot.getInstance(), "account_risk", risk);
    }

    public static boolean isAccountPrivate() {
        return PrefsHelper.getBoolean(AppRoot.getInstance(), "account_private", false);
    }

    public static void setAccountPrivate(boolean risk) {
        PrefsHelper.saveBoolean(AppRoot.getInstance(), "account_private", risk);
    }

    public static void setCachedFlag(boolean flag) {
        cachedFlag = flag;
    }

    public static boolean isCachedFlag() {
        return cachedFlag;
    }

    public static void setAccountDialog(boolean flag) {
        PrefsHelper.saveBoolean(AppRoot.getInstance(), "account_dialog", flag);
    }

    public static void setChangeStatus(boolean status) {
        PrefsHelper.saveBoolean(AppRoot.getInstance(), "change_status", status);
    }

    public static boolean isChangeStatus() {
        return PrefsHelper.getBoolean(AppRoot.getInstance(), "change_status", false);
    }


    public static void setPrivacyStatus(boolean status) {
        PrefsHelper.saveBoolean(AppRoot.getInstance(), "privacy_status", status);
    }

    public static boolean isPrivacyStatus() {
        return PrefsHelper.getBoolean(AppRoot.getInstance(), "privacy_status", false);
    }

    public static void setFingerStatus(boolean status) {
        PrefsHelper.saveBoolean(AppRoot.getInstance(), "finger_status", status);
    }

    public static boolean isFingerStatus() {
        return PrefsHelper.getBoolean(AppRoot.getInstance(), "finger_status", false);
    }

    public static String getInvestRisk() {
        // Defaults to the empty string, which is also the value clearInvestRisk writes, so a
        // cleared entry and one never saved read the same.
        return PrefsHelper.getString(AppRoot.getInstance(), "invest_risk", "");
    }

    public static void clearInvestRisk() {
        PrefsHelper.saveString(AppRoot.getInstance(), "invest_risk", "");
    }

    public static void saveInvestRiskDate() {
        // Formats the current time as year-month-day in the device's default time zone, so the
        // stored day follows the device clock and zone setting.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        PrefsHelper.saveString(AppRoot.getInstance(), "invest_risk",
                simpleDateFormat.format(new Date(System.currentTimeMillis())));
    }

    public static void setTimeChange(boolean time_change) {
        PrefsHelper.saveBoolean(AppRoot.getInstance(), "time_change", time_change);
    }

    public static boolean isTimeChange() {
        return PrefsHelper.getBoolean(AppRoot.getInstance(), "time_change", false);
    }

    public static void setAppTestTime(String time) {
        PrefsHelper.saveString(AppRoot.getInstance(), "app_test_time", time);
    }

    public static String getAppTestTime() {
        return PrefsHelper.getString(AppRoot.getInstance(), "app_test_time", null);
    }

    public static String getAvatarUri() {
        return PrefsHelper.getString(AppRoot.getInstance(), "avatar_uri", null);
    }

    public static void setAvatarUri(String avatar_uri) {
        PrefsHelper.saveString(AppRoot.getInstance(), "avatar_uri", avatar_uri);
    }

    public static void setAppVersion(long version) {
        // Stored as a long; getAppVersion reads it back with a default of 0 when nothing was
        // saved.
        PrefsHelper.saveLong(AppRoot.getInstance(), "app_version", version);
    }

    public static long getAppVersion() {
        return PrefsHelper.getLong(AppRoot.getInstance(), "app_version", 0);
    }

    public static void setGesturePass(String pass) {
        // A null pass removes the key instead of saving it, so getGesturePass then falls back to
        // its null default.
        if (pass != null) {
            PrefsHelper.saveString(AppRoot.getInstance(), "gesturePass", pass);
        } else {
            PrefsHelper.remove(AppRoot.getInstance(), "gesturePass");
        }
    }

    public static String getGesturePass() {
        return PrefsHelper.getString(AppRoot.getInstance(), "gesturePass", null);
    }

    public static int getGesturePassTimes() {
        // Stored as a long by setGesturePassTimes and narrowed back to int here; when nothing is
        // saved the count starts at 5.
        return (int) PrefsHelper.getLong(AppRoot.getInstance(), "gesturePassTimes", 5);
    }

    public static void setGesturePassTimes(int times) {
        PrefsHelper.saveLong(AppRoot.getInstance(), "gesturePassTimes", times);
    }

    public static void addAccountNum(String accountNum) {
        // Starts from the stored comma-joined list, which reads as "0" when nothing was saved, and
        // appends the new number after a comma before the whole string is split again.
        String oldList = getAccountNum();
        StringBuilder builder = new StringBuilder(oldList);
        builder.append("," + accountNum);
        // Duplicates are skipped rather than moved to the end, so re-adding a number that is
        // already kept neither refreshes its position nor evicts anything.
        LinkedList<String> linkedList = new LinkedList<String>();
        int offset = 0;
        // With nothing saved the string is "0,A", giving items 0 and A, saved as ",0,A". The next
        // call with B splits ",0,A,B" into an empty item, 0, A and B. The empty item fills the
        // first slot and is then evicted by B, leaving 0, A, B. A number that itself contains a
        // comma becomes separate items here.
        String[] items = builder.toString().split(",");
        while (offset < items.length) {
            //先填满三个
            if (linkedList.size() < 3 && !linkedList.contains(items[offset])) {
                linkedList.offer(items[offset]);
                //满三个时 取出第一个 并存储新的
            } else if (linkedList.size() > 2 && !linkedList.contains(items[offset])) {
                linkedList.poll();
                linkedList.offer(items[offset]);
            }
            offset++;
        }
        // Each kept item is written with a leading comma, so a stored list such as ",A,B,C" begins
        // with a comma and the next split yields an empty first item.
        StringBuilder newBuilder = new StringBuilder();
        Iterator<String> iterator = linkedList.iterator();
        while (iterator.hasNext()) {
            newBuilder.append("," + iterator.next());
        }

        PrefsHelper.saveString(AppRoot.getInstance(), "account_num", newBuilder.toString());
    }

    public static String getAccountNum() {
        // Defaults to "0", which addAccountNum then treats as an ordinary first entry.
        return PrefsHelper.getString(AppRoot.getInstance(), "account_num", "0");
    }

    public static void setImageUrl(String url) {
        PrefsHelper.saveString(AppRoot.getInstance(), "image_url", url);
    }

    public static String getImageUrl() {
        return PrefsHelper.getString(AppRoot.getInstance(), "image_url", "");
    }

    public static void setUserBirthday(String birthday) {
        PrefsHelper.saveString(AppRoot.getInstance(), "user_birthday", birthday);
    }

    public static String getUserBirthday() {
        return PrefsHelper.getString(AppRoot.getInstance(), "user_birthday", null);
    }

    public static void setAvatarUrl(String url) {
        PrefsHelper.saveString(AppRoot.getInstance(), "avatar_url", url);
    }

    public static String getAvatarUrl() {
        return PrefsHelper.getString(AppRoot.getInstance(), "avatar_url", "");
    }

    public static void setOpenHaoke(boolean isOpen) {
        PrefsHelper.saveBoolean(AppRoot.getInstance(), "open_haoke", isOpen);
    }

    public static boolean isOpenHaoke() {
        return PrefsHelper.getBoolean(AppRoot.getInstance(), "open_haoke", false);
    }

    public static void setAuthTemp(boolean temp) {
        PrefsHelper.saveBoolean(AppRoot.getInstance(), "is_auth_temp", temp);
    }

    public static boolean isAuthTemp() {
        return PrefsHelper.getBoolean(AppRoot.getInstance(), "is_auth_temp", false);
    }

    public static void setHomeContent(String content) {
        PrefsHelper.saveString(AppRoot.getInstance(), "home_content", content);
    }

    public static String getHomeContent() {
        return PrefsHelper.getString(AppRoot.getInstance(), "home_content", null);
    }

    public static void setHomeContentPerson(String content) {
        PrefsHelper.saveString(AppRoot.getInstance(), "home_content_person", content);
    }

    public static void setHomeVersionPerson(String personalModule) {
        PrefsHelper.saveString(AppRoot.getInstance(), "home_version_person", personalModule);
    }

    public static void setHomeVersion(String version) {
        PrefsHelper.saveString(AppRoot.getInstance(), "home_version", version);
    }

    public static String getHomeVersion() {
        return PrefsHelper.getString(AppRoot.getInstance(), "home_version", null);
    }


    public static void setUpdateMark(int updateMark) {
        // Saved as a long, so it must be read with getLong; getUpdateMark narrows it back to int.
        PrefsHelper.saveLong(AppRoot.getInstance(), "update_mark", updateMark);
    }

    public static int getUpdateMark() {
        return (int) PrefsHelper.getLong(AppRoot.getInstance(), "update_mark", 0);
    }

    public static void setMarketMark(int marketMark) {
        PrefsHelper.saveLong(AppRoot.getInstance(), "market_mark", marketMark);
    }


    public static void setAppBackgroundTime(long time) {
        PrefsHelper.saveLong(AppRoot.getInstance(), "app_background_time", time);
    }

    public static long getAppBackgroundTime() {
        return PrefsHelper.getLong(AppRoot.getInstance(), "app_background_time", 0);
    }

    public static long getAdjustedTime() {
        // Subtracts the saved offset from the device clock. With no offset saved, the default 0
        // leaves plain System.currentTimeMillis(). For example, a device time of 10000 with an
        // offset of 1500 gives 8500.
        return System.currentTimeMillis() - getTimeOffset();
    }

    public static long getTimeOffset() {
        return PrefsHelper.getLong(AppRoot.getInstance(), "timeOffset", 0);
    }

    public static void setUserRiskNoTip(boolean risk) {
        PrefsHelper.saveBoolean(AppRoot.getInstance(), "is_user_risk_no_tip", risk);
    }

    public static void setDkdMarket(String microdInfo) {
        PrefsHelper.saveString(AppRoot.getInstance(), "dkd_market", microdInfo);
    }

    public static void setLauncher(boolean b) {
        PrefsHelper.saveBoolean(AppRoot.getInstance(), "launcher",b);
    }

    public static void setWxPrepayId(String wxPrepayId) {
        PrefsHelper.saveString(AppRoot.getInstance(), "wx_prepay_id",wxPrepayId);
    }

    public static String getWxPrepayId() {
        return PrefsHelper.getString(AppRoot.getInstance(), "wx_prepay_id", "");
    }

    public static void setLastFVerifyCodeTime(long time) {
        PrefsHelper.saveLong(AppRoot.getInstance(), "LastFVerifyCodeTime",time);
    }

    public static long getLastFVerifyCodeTime() {
        // Defaults to 0L, the epoch, when no time has been saved.
        return PrefsHelper.getLong(AppRoot.getInstance(), "LastFVerifyCodeTime",0L);
    }

    public static void setForceLogout(boolean forceLogout) {
        PrefsHelper.saveBoolean(AppRoot.getInstance(), "force_logout", forceLogout);
    }

    public static boolean isForceLogout() {
        return PrefsHelper.getBoolean(AppRoot.getInstance(), "force_logout", false);
    }
}
