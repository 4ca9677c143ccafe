// Stand-in for the GrowingIO agent (not served): ViewTreeUtil, walks view trees building xpaths like /DecorView[0]/LinearLayout[1]/Button[0]#ok.
package com.growingio.android.sdk.utils;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.growingio.android.sdk.models.ViewNode;
import com.growingio.android.sdk.models.ViewTraveler;

public class ViewTreeUtil {

    /** Visits every view of every root, parents before children. */
    public static void traverse(View[] roots, ViewTraveler traveler) {
        for (View root : roots) {
            if (root != null) {
                traverse(root, traveler);
            }
        }
    }

    /** Visits view and its descendants (traveler may be null) and returns the node of view itself. */
    public static ViewNode traverse(View view, ViewTraveler traveler) {
        return visit(view, "", 0, -1, false, traveler);
    }

    private static ViewNode visit(View view, String parentXpath, int position, int parentIndex, boolean inList, ViewTraveler traveler) {
        ViewNode node = new ViewNode();
        node.view = view;
        node.index = inList ? position : parentIndex;
        // List items share one xpath ("[-]") and are told apart by index.
        node.xpath = parentXpath + "/" + view.getClass().getSimpleName() + (inList ? "[-]" : "[" + position + "]") + idSuffix(view);
        node.content = content(view);
        if (traveler != null) {
            traveler.visit(node);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean list = group instanceof AdapterView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                int childPosition = list ? ((AdapterView<?>) group).getPositionForView(child) : i;
                visit(child, node.xpath, childPosition, node.index, list, traveler);
            }
        }
        return node;
    }

    private static String idSuffix(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    private static String content(View view) {
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            return ((TextView) view).getText().toString();
        }
        return view.getContentDescription() == null ? "" : view.getContentDescription().toString();
    }
}
