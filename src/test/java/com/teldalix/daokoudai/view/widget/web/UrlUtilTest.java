/*
 * One test checks UrlUtil's buildUrl and formatUrl against fixed inputs and outputs.
 */
package com.teldalix.daokoudai.view.widget.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Links opened in the in-app browser say they come from the Android app. */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest {

    @Test
    public void appAndroidJoinsTheQueryOnce() {
        assertEquals("https://m.example.cn/invite?app=android", UrlUtil.buildUrl("https://m.example.cn/invite"));
        // When the URL already has a query, the marker is added after &.
        assertEquals("https://m.example.cn/notice?id=3&app=android", UrlUtil.formatUrl("https://m.example.cn/notice?id=3"));
        // A URL that already carries app=android comes back unchanged.
        assertEquals("https://m.example.cn/notice/list?app=android", UrlUtil.buildUrl("https://m.example.cn/notice/list?app=android"));
        // The marker goes before the # fragment.
        assertEquals("https://m.example.cn/act?app=android#/rule", UrlUtil.buildUrl("https://m.example.cn/act#/rule"));
        // Empty input stays empty.
        assertEquals("", UrlUtil.buildUrl(""));
    }
}
