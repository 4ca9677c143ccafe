/*
 * Walks every window's view tree and matches views against the heat-map configs by xpath and
 * index, collecting a HeatMapItem for each match and handing the list to HeatMapView. setConfigs
 * or schedule posts a scan after a short delay, and each scan then reposts itself every second
 * until cancel runs. A map from view to item survives between scans until reset, so a previously
 * matched view can reuse its item and its ImageView.
 */
package com.growingio.android.sdk.circle.heatmap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.growingio.android.sdk.collection.GConfig;
import com.growingio.android.sdk.models.HeatMapData;
import com.growingio.android.sdk.models.ViewNode;
import com.growingio.android.sdk.models.ViewTraveler;
import com.growingio.android.sdk.utils.HandlerUtil;
import com.growingio.android.sdk.utils.ViewTreeUtil;
import com.growingio.android.sdk.utils.ViewUtil;
import com.growingio.android.sdk.utils.WindowHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Heat map node traveler class.
 */
public class HeatMapNodeTraveler extends ViewTraveler {
    private final String tag = "GIO.HeatMapNodeTraveler";
    private HeatMapData[] configs;
    private HeatMapView heatMapView;
    /**
     * Items found in the current scan; cleared when the scan starts and copied into the view when
     * it ends.
     */
    private ArrayList<HeatMapItem> nodes;
    /**
     * Cleared only by reset, so items and their image views persist across scans.
     */
    private HashMap<View, HeatMapItem> nodeMap;
    private int nodeCount;
    /**
     * True from schedule until the posted scan runs or cancel clears it, so repeated schedule
     * calls collapse into one pending scan.
     */
    private boolean scheduled = false;
    /**
     * Milliseconds between periodic scans; delay is the wait before a scan requested through
     * schedule.
     */
    private final int interval = 1000;
    private final int delay = 50;

    /**
     * Instantiates a new Heat map node traveler.
     *
     * @param heatMapView the heat map view
     */
    public HeatMapNodeTraveler(HeatMapView heatMapView) {
        this.heatMapView = heatMapView;
        this.nodes = new ArrayList<HeatMapItem>();
        this.nodeMap = new HashMap<View, HeatMapItem>();
    }

    /**
     * Refresh nodes.
     */
    final void refreshNodes() {
        this.nodes.clear();
        ViewTreeUtil.traverse(WindowHelper.getWindowRootViews(), this);
        this.heatMapView.setItems(this.nodes);
        // Clearing the flag before reposting lets a later schedule call replace this 1000 ms wait
        // with the 50 ms one.
        this.scheduled = false;
        HandlerUtil.postDelayed(this.refreshTask, (long) this.interval);
    }

    private Runnable refreshTask = new Runnable() {
        public void run() {
            refreshNodes();
        }
    };

    /**
     * Cancel.
     */
    public void cancel() {
        this.scheduled = false;
        HandlerUtil.removeCallbacks(this.refreshTask);
    }

    /**
     * Schedule.
     */
    public void schedule() {
        if (!this.scheduled) {
            this.scheduled = true;

            // Removing first keeps a single pending task, so a scan waiting on the interval is
            // brought forward to the short delay.
            HandlerUtil.removeCallbacks(this.refreshTask);
            HandlerUtil.postDelayed(this.refreshTask, (long) this.delay);
        }
    }

    /**
     * Sets configs.
     *
     * @param configs the config
     */
    public void setConfigs(HeatMapData[] configs) {
        // A null array is ignored and the previous configs stay in place.
        if (configs == null) return;
        this.configs = configs;
        this.nodeCount = configs.length;
        this.schedule();
    }

    /**
     * Visit.
     *
     * @param node the node
     */
    @Override
    public void visit(ViewNode node) {
        this.visitNode(node);
    }

    private void addNode(ViewNode node, HeatMapData.Item result) {
        HeatMapItem item = new HeatMapItem(node, result);
        this.nodes.add(item);
        this.nodeMap.put(node.view, item);
    }

    private void visitNode(ViewNode node) {
        if (!ViewUtil.isViewVisible(node.view)) {
            return;
        }
        // A non-indexed view already in the map is reused without matching configs again.
        HeatMapItem item = findNode(node, null);
        if (item != null) {
            addItem(item);
            return;
        }
        // Spinners and radio groups are matched through the child whose content equals the
        // config's content, not through the group itself.
        boolean selectionWidget = isSelectionWidget(node.view);
        for (int i = 0; i < this.nodeCount; i++) {
            HeatMapData config = this.configs[i];
            if (!matches(node, config)) {
                continue;
            }
            if (selectionWidget) {
                ViewNode child = findChildMatch(node, config);
                if (child == null) {
                    // If no child has the config's content, the next config is tried for this
                    // widget.
                    continue;
                }
                // For a selection widget matchNode returns false, so the loop continues and other
                // configs can add items for other children.
                if (matchNode(child, config, true)) {
                    break;
                }
            } else {
                // For other views, the first config that yields an item ends the loop.
                if (matchNode(node, config, false)) {
                    break;
                }
            }
        }
    }

    /**
     * Reset.
     */
    public void reset() {
        // Clears the view map as well, so items from the previous page are not reused.
        this.nodeMap.clear();
        this.configs = new HeatMapData[0];
        this.nodeCount = 0;
        this.cancel();
    }

    private boolean isIndexed(ViewNode node) {
        return node.index != -1;
    }

    private ViewNode findChildMatch(ViewNode parent, HeatMapData config) {
        ViewGroup group = (ViewGroup) parent.view;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            // A null traveler just builds the child's ViewNode, whose content is then compared
            // with the config's content.
            ViewNode child = ViewTreeUtil.traverse(group.getChildAt(i), (ViewTraveler) null);
            if (child.content.equals(config.getContent())) {
                return child;
            }
        }
        return null;
    }

    private boolean matchNode(ViewNode node, HeatMapData config, boolean indexed) {
        HeatMapData.Item result = pickValue(node, config.getItems());
        if (result == null) {
            return false;
        }
        HeatMapItem item = findNode(node, result);
        if (item == null) {
            addNode(node, result);
        } else {
            addItem(item);
        }
        // Returns true for a non-indexed match to stop the config loop; indexed matches return
        // false so further configs are tried.
        return !indexed;
    }

    private HeatMapItem findNode(ViewNode node, HeatMapData.Item result) {
        // With no result, only non-indexed views are looked up; with a result, only indexed ones
        // are, and the item is kept only if its rank equals the result's index. An indexed view
        // stored with rank 2 against a result of index 3 gives null, so a new item is added.
        boolean indexed = isIndexed(node);
        HeatMapItem item = null;
        if (result == null) {
            if (!indexed) {
                item = this.nodeMap.get(node.view);
            }
        } else if (indexed) {
            item = this.nodeMap.get(node.view);
            if (item != null && item.rank != result.getIndex()) {
                item = null;
            }
        }
        return item;
    }

    private void addItem(HeatMapItem item) {
        item.recycle();
        this.nodes.add(item);
    }

    private boolean matches(ViewNode node, HeatMapData config) {
        String selector = config.getXpath();
        // A selector starting with "#" matches any xpath that ends with it, and only when
        // GConfig.USE_ID is set; any other selector must equal the xpath exactly.
        if (selector.startsWith("#")) {
            if (!GConfig.USE_ID) {
                return false;
            }
            if (!node.xpath.endsWith(selector)) {
                return false;
            }
        } else if (!selector.equals(node.xpath)) {
            return false;
        }
        return true;
    }

    private boolean isSelectionWidget(View view) {
        return (view instanceof Spinner) || (view instanceof RadioGroup);
    }

    private HeatMapData.Item pickValue(ViewNode node, HeatMapData.Item[] values) {
        int count = values.length;
        // A single value applies to a non-indexed node; otherwise the value whose index equals the
        // node's index wins. Values with indexes 0 and 1 against a node with index 1 return the
        // second, while a non-indexed node (index -1) with those two values gets null.
        if (count == 1 && !isIndexed(node)) {
            return values[0];
        }
        for (int i = 0; i < count; i++) {
            HeatMapData.Item value = values[i];
            if (value.getIndex() == node.index) {
                return value;
            }
        }
        return null;
    }
}
