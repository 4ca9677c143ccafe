/*
 * Broadcast receiver that keeps a running total of manual clock shifts in preferences and raises
 * the time-change flag in AppSettings.
 */
package com.teldalix.daokoudai.control.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.config.PrefsHelper;

/**
 * 系统时间/时区/日期改变的广播: 标记时间已改变(页面据此刷新倒计时), 并累计用户把时钟拨动的量,
 * 存为 AppSettings.getTimeOffset() 读取的 "timeOffset", 使 getAdjustedTime() 得到未被拨动的时间
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    /**
     * 墙上时钟减去开机时长, 只有拨动时钟时才会变化
     */
    private long clockBase = System.currentTimeMillis() - SystemClock.elapsedRealtime();

    @Override
    public void onReceive(Context context, Intent intent) {
        long base = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        // Example: setting the clock forward by 60000 ms raises currentTimeMillis but not
        // elapsedRealtime, so base minus clockBase adds 60000 to the stored offset.
        PrefsHelper.saveLong(context, "timeOffset", AppSettings.getTimeOffset() + (base - clockBase));
        // The new baseline makes the next broadcast count only further shifts.
        clockBase = base;
        AppSettings.setTimeChange(true);
    }
}
