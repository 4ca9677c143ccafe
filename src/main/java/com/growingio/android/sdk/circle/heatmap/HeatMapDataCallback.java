/*
 * Receives the heat-map data response for one page and passes it to HeatMapManager: a null or
 * failed response shows a toast, and a successful one is handed to updateData.
 */
package com.growingio.android.sdk.circle.heatmap;

import com.growingio.android.sdk.api.HeatMapApi;

class HeatMapDataCallback implements HeatMapApi.Callback {
    final HeatMapManager manager;
    final String pageName;

    HeatMapDataCallback(HeatMapManager manager, String pageName) {
        this.manager = manager;
        this.pageName = pageName;
    }

    @Override
    public void onDataLoaded(HeatMapResponse allConfig) {
        if (allConfig == null) {
            this.manager.showToast("请求热图数据失败");
        } else if (allConfig.isSuccess()) {
            // The page name captured at request time lets the manager drop data that arrives after
            // the user has left that page.
            this.manager.updateData(allConfig.getData(), this.pageName);
        } else {
            this.manager.showToast("请求热图数据失败:" + allConfig.getMessage());
        }
    }
}
