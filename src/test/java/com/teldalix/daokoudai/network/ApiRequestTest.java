package com.teldalix.daokoudai.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.daldafen.gain.RequestManager;
import com.daldafen.gain.error.RequestError;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.analytics.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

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
        JSONObject body = new JSONObject(events.get(1).substring("success ".length()));
        assertEquals("ACINITPAGE", body.getJSONArray("list").getJSONObject(0).getString("type"));
        assertEquals("finish", events.get(2));
    }

    @Test
    public void resCodeNotEndingIn0000IsAnErrorWithResMsg() throws Exception {
        ApiEndpoints.ALL.put("refused", (params, state) -> {
            throw new ApiEndpoints.ApiError("E1230001", "余额不足");
        });
        RequestManager.addRequest(new ApiRequest(Urls.API_V2_BASE + "refused", new HashMap<>(), recorder()), "test");
        ApiStub.idleUntil(() -> events.contains("finish"));

        assertEquals("[start, error 余额不足, finish]", events.toString());
    }
}
