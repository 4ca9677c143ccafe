package com.growingio.android.sdk.circle.heatmap;

import com.growingio.android.sdk.models.HeatMapData;

/**
 * Answer to a heat map request: success flag, the page's data and the server's message.
 */
public class HeatMapResponse {
    private final boolean success;
    private final String message;
    private final HeatMapData[] data;

    public HeatMapResponse(boolean success, String message, HeatMapData[] data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public HeatMapData[] getData() {
        return data;
    }
}
