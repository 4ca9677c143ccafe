// Stand-in for the GrowingIO agent (not served): HeatMapApi; there is no heat-map server, so every request reports failure (null).
package com.growingio.android.sdk.api;

import com.growingio.android.sdk.circle.heatmap.HeatMapResponse;
import com.growingio.android.sdk.utils.HandlerUtil;

public class HeatMapApi {

    public interface Callback {
        void onDataLoaded(HeatMapResponse response);
    }

    public static void requestHeatMap(String pageName, final Callback callback) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                callback.onDataLoaded(null);
            }
        });
    }
}
