/*
 * Sends ApiRequest objects through RequestManager to the stub API and records the callback events
 * in order. A successful response reaches onSuccess on the main looper between start and finish. A
 * refused request with an error code and message is reported through onError with the message. A
 * callback that leaves onError to its default gets the shared handling instead, which opens an
 * upgrade notice or shows a toast depending on the message. Each test adds its own endpoints to
 * ApiEndpoints.ALL.
 */
package com.teldalix.daokoudai.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.os.Looper;

import com.daldafen.gain.RequestManager;
import com.daldafen.gain.error.RequestError;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.api.ApiEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /**
     * The recorder callbacks append to this list, and each test reads it after idleUntil, so one
     * list shows the order of start, result and finish.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ApiStub.server();
    }

    private ApiErrorCallback recorder() {
        return new ApiErrorCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSuccess(String s) {
                // Success must be delivered on the main looper, not on a background thread.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                events.add("success " + s);
            }

            @Override
            public void onError(RequestError error) {
                events.add("error " + error.getMessage());
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
    }

    @Test
    public void bannerListComesBackOnTheMainThread() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("bannerType", "ACINITPAGE");
        RequestManager.addRequest(new ApiRequest(Urls.API_V2_BASE + "getBannerList", map, recorder()), "test");
        ApiStub.idleUntil(() -> events.contains("finish"));

        assertEquals("start", events.get(0));
        // The success entry carries the raw response body after its prefix.
        JSONObject body = new JSONObject(events.get(1).substring("success ".length()));
        assertEquals("ACINITPAGE", body.getJSONArray("list").getJSONObject(0).getString("type"));
        assertEquals("finish", events.get(2));
    }

    @Test
    public void resCodeNotEndingIn0000IsAnErrorWithResMsg() throws Exception {
        // The stub endpoint always refuses, with an error code that does not end in 0000 and a
        // message that should reach onError.
        ApiEndpoints.ALL.put("refused", (params, state) -> {
            throw new ApiEndpoints.ApiError("E1230001", "余额不足");
        });
        RequestManager.addRequest(new ApiRequest(Urls.API_V2_BASE + "refused", new HashMap<>(), recorder()), "test");
        ApiStub.idleUntil(() -> events.contains("finish"));

        assertEquals("[start, error 余额不足, finish]", events.toString());
    }

    /** The shared error handling of every request: the upgrade notice, error_ strings, the server's text. */
    @Test
    public void serverErrorsOpenTheUpgradeNoticeOrShowTheirText() throws Exception {
        // A one-element array lets the endpoint lambda send whichever message is set before each
        // request.
        String[] message = {"websiteupgrade_upgrade.lendapp.test"};
        ApiEndpoints.ALL.put("refused", (params, state) -> {
            throw new ApiEndpoints.ApiError("E1230002", message[0]);
        });
        // Only onSuccess and onFinish are overridden here, so errors go to the default handling in
        // ApiErrorCallback.
        ApiErrorCallback shared = new ApiErrorCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
        RequestManager.addRequest(new ApiRequest(Urls.API_V2_BASE + "refused", new HashMap<>(), shared), "test");
        ApiStub.idleUntil(() -> events.contains("finish"));
        Intent notice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), notice.getComponent().getClassName());
        // The part of the message after websiteupgrade_ becomes the host of an http URL, which
        // opens with the notice title.
        assertEquals("http://upgrade.lendapp.test", notice.getStringExtra("url"));
        assertEquals("网站升级公告", notice.getStringExtra("title"));

        // The message network is replaced by a fixed connection-failure toast rather than shown as
        // sent.
        message[0] = "network";
        events.clear();
        RequestManager.addRequest(new ApiRequest(Urls.API_V2_BASE + "refused", new HashMap<>(), shared), "test");
        Screens.toastSays("网络连接失败，请检查网络后重试");
        // Any other message is shown as a toast unchanged, and no page is opened.
        message[0] = "余额不足";
        RequestManager.addRequest(new ApiRequest(Urls.API_V2_BASE + "refused", new HashMap<>(), shared), "test");
        Screens.toastSays("余额不足");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
