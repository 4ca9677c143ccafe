package com.teldalix.daokoudai.view.widget.web;

import android.text.TextUtils;

/**
 * URLs for the in-app browser.
 */
public class UrlUtil {

    /**
     * Marks a page URL as opened from the Android app (app=android), as the platform's own page
     * URLs are written: once, in the query, before any #fragment.
     */
    public static String buildUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("app=android")) {
            return url;
        }
        int hash = url.indexOf('#');
        String page = hash < 0 ? url : url.substring(0, hash);
        return page + (page.contains("?") ? "&" : "?") + "app=android" + (hash < 0 ? "" : url.substring(hash));
    }

    public static String formatUrl(String url) {
        return buildUrl(url);
    }

    /**
     * A javascript: URL that hides every element matching the CSS selector, for WebView.loadUrl.
     */
    public static String buildHideElementsUrl(String selector) {
        return "javascript:(function(){var e=document.querySelectorAll('"
                + String.valueOf(selector).replace("\\", "\\\\").replace("'", "\\'")
                + "');for(var i=0;i<e.length;i++){e[i].style.display='none';}})()";
    }

    public static String buildHideScript(String selector) {
        return buildHideElementsUrl(selector);
    }
}
