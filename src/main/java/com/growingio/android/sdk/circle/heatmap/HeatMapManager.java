/*
 * Singleton that drives the heat-map overlay; addHeatMapView must run first, because it creates
 * the full-screen overlay window and the traveler bound to it. Enabling calls start, which clears
 * old nodes, requests heat data for the current page and posts a refresh. The callback feeds the
 * response to updateData, which gives it to both the traveler (to match views) and the view (to
 * scale the spots). show, hide and refresh start or stop the traveler's periodic scan as the view
 * is shown or hidden.
 */
package com.growingio.android.sdk.circle.heatmap;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.growingio.android.sdk.api.HeatMapApi;
import com.growingio.android.sdk.circle.CircleWindowConfig;
import com.growingio.android.sdk.collection.AppState;
import com.growingio.android.sdk.models.HeatMapData;
import com.growingio.android.sdk.models.ViewNode;
import com.growingio.android.sdk.models.ViewTraveler;
import com.growingio.android.sdk.utils.HandlerUtil;

public class HeatMapManager {
    /**
     * 是否启用
     */
    boolean enabled = false;
    /**
     * 视图是否已经创建
     */
    private boolean viewCreated = false;
    private static HeatMapManager instance;
    private static final Object lock = new Object();
    private HeatMapView heatMapView;
    private HeatMapNodeTraveler traveler;

    private HeatMapManager() {
    }

    ViewTraveler nodeVisitor = new ViewTraveler() {
        @Override
        public void visit(ViewNode node) {
        }
    };

    final Activity getActivity() {
        return AppState.getInstance().getForegroundActivity();
    }

    /**
     * Runs on the handler; the empty array also makes the traveler schedule a scan, and with no
     * configs that scan matches no new views.
     */
    private void postRefresh() {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                traveler.setConfigs(new HeatMapData[0]);
            }
        });
    }

    /**
     * 显示视图
     */
    public void show() {
        heatMapView.show();
        traveler.schedule();
    }

    /**
     * 隐藏视图
     */
    public void hide() {
        heatMapView.hide();
        if (traveler != null) {
            traveler.cancel();
        }
    }

    /**
     * 刷新视图
     */
    public void refresh() {
        // No scan is scheduled while disabled.
        if (!enabled) return;

        traveler.schedule();
    }

    public void start() {
        // Old nodes and configs are cleared before the request, so matches from the previous page
        // are not mixed with data for the new one.
        heatMapView.clearNodes();
        traveler.reset();

        String pageName = AppState.getInstance().getPageName();

        // The page name is captured now so updateData can ignore a response for a page that is no
        // longer current.
        HeatMapApi.requestHeatMap(pageName, new HeatMapDataCallback(this, pageName));

        postRefresh();
    }

    public static HeatMapManager getInstance() {
        // Creation happens inside the lock, so concurrent first calls share one instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new HeatMapManager();
            }
        }
        return instance;
    }

    /**
     * 是否可用
     * @return boolean
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 添加热图视图
     */
    @SuppressLint("RtlHardcoded")
    @TargetApi(8)
    public void addHeatMapView() {
        // The viewCreated guard means repeated calls add only one overlay window and one traveler.
        if (viewCreated) return;
        //创建视图
        heatMapView = new HeatMapView(AppState.getInstance().getContext());
        // Full-screen and translucent, and flagged not touchable and not focusable, so the overlay
        // draws above the app while input passes through to it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, CircleWindowConfig.windowType, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.setTitle("HeatMapView");
        //将热图视图添加到主界面
        ((WindowManager) AppState.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE)).addView(heatMapView, params);
        // Starts hidden; show makes it visible.
        heatMapView.setVisibility(View.GONE);
        //创建热图遍历器
        traveler = new HeatMapNodeTraveler(this.heatMapView);
        viewCreated = true;
    }

    /**
     * 更新是否开启
     * @param enabled boolean
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Enabling starts a fresh request; disabling only posts an empty config set and neither
        // hides the view nor cancels the traveler.
        if (enabled) {
            start();
        } else {
            postRefresh();
        }
    }

    /**
     * Update data.
     *
     * @param configs  config for current page.
     * @param pageName page to update for.
     */
    final void updateData(HeatMapData[] configs, String pageName) {
        String currentPageName = AppState.getInstance().getPageName();
        // Data for any page other than the current one is dropped; a reply for page A that arrives
        // after the user has moved to page B changes nothing.
        if (currentPageName.equals(pageName)) {
            this.traveler.setConfigs(configs);
            this.heatMapView.setConfigs(configs);
        }
    }

    /**
     * Show Toast message.
     *
     * @param message to show.
     */
    void showToast(String message) {
        Toast.makeText(AppState.getInstance().getForegroundActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
