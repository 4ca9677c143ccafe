/*
 * Builds and updates a row of dot views that marks the current item, and keeps the caller's
 * indicatorList in step with the dots added to parent. The add and reset methods create itemCount
 * dots with the given background resource and a square size, and select only the dot at
 * currentSelected. selectIndicator later moves the selection by setting each dot's selected state.
 */
package com.daldafen.image.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class IndicatorHelper {

    public static void addIndicatorDots(Context context, List<View> indicatorList, int itemCount, LinearLayout parent,
                                        int currentSelected, int background, int size) {
        // A count of 0 or 1, or one above 20, draws nothing and leaves both the list and parent
        // untouched.
        if (itemCount <= 1 || itemCount > 20) {
            return;
        }

        // Only the list is cleared here, and views already in parent stay, so each call appends
        // another row of dots.
        indicatorList.clear();

        for (int i = 0; i < itemCount; i++) {
            View view = new View(context);
            view.setBackgroundResource(background);
            view.setSelected(i == currentSelected);
            // size is a dimension resource id resolved to pixels for both sides, and each dot gets
            // a 10-pixel left margin, so three 8px dots span 3×(10+8)=54px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(size), context.getResources().getDimensionPixelSize(size));
            params.setMargins(10, 0, 0, 0);
            parent.addView(view, params);
            indicatorList.add(view);
        }
    }

    public static void resetIndicatorDots(Context context, List<View> indicatorList, int itemCount, LinearLayout parent,
                                          int currentSelected, int background, int size) {
        if (itemCount <= 1 || itemCount > 20) {
            return;
        }

        indicatorList.clear();
        // Every existing child of parent is removed first, so afterwards the row holds exactly
        // itemCount dots.
        parent.removeAllViews();
        for (int i = 0; i < itemCount; i++) {
            View view = new View(context);
            view.setBackgroundResource(background);
            view.setSelected(i == currentSelected);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(size), context.getResources().getDimensionPixelSize(size));
            params.setMargins(10, 0, 0, 0);
            parent.addView(view, params);
            indicatorList.add(view);
        }
    }

    public static void selectIndicator(List<View> indicatorList, int selectedIndex) {
        // Null and single-element lists are skipped, and an out-of-range selectedIndex leaves
        // every dot unselected.
        if (indicatorList != null && indicatorList.size() > 1) {
            for (int j = 0; j < indicatorList.size(); j++) {
                indicatorList.get(j).setSelected((j == selectedIndex));
            }
        }
    }

}
