/*
 * Casts findViewById results to whatever View type the call site expects, for views, activities
 * and dialogs. findViewCached adds a per-parent lookup cache kept in the parent's tag. The other
 * methods are other names that forward to findView or findViewCached.
 */
package com.teldalix.daokoudai.util;

import android.app.Activity;
import android.app.Dialog;
import android.util.SparseArray;
import android.view.View;

/**
 * findViewById 的泛型封装, 返回类型由调用处决定
 */
@SuppressWarnings("unchecked")
public class ViewFinder {

    public static <T extends View> T findView(View parent, int id) {
        // The cast is unchecked, so a wrong expected type fails at the call site with
        // ClassCastException, not here.
        return (T) parent.findViewById(id);
    }

    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T findView(Dialog dialog, int id) {
        return (T) dialog.findViewById(id);
    }

    /**
     * 查找结果缓存在 parent 的 tag(SparseArray)中, 适合列表项复用的 convertView.
     * parent 已有其他 tag 时不缓存.
     */
    public static <T extends View> T findViewCached(View parent, int id) {
        Object tag = parent.getTag();
        if (tag == null) {
            tag = new SparseArray<View>();
            parent.setTag(tag);
        } else if (!(tag instanceof SparseArray)) {
            // Another tag leaves no place for the cache, so each such call does a plain lookup.
            return findView(parent, id);
        }
        SparseArray<View> views = (SparseArray<View>) tag;
        View view = views.get(id);
        if (view == null) {
            // A missing id stores null, and get returns null for it next time, so a miss is looked
            // up again on every call.
            view = parent.findViewById(id);
            views.put(id, view);
        }
        // A hit stays cached for as long as the parent keeps this tag, so a child removed or
        // replaced later is still returned from the cache.
        return (T) view;
    }

    public static <T extends View> T find(View parent, int id) {
        return findView(parent, id);
    }

    public static <T extends View> T findViewAs(View parent, int id) {
        return findView(parent, id);
    }

    public static <T extends View> T findViewDirect(View parent, int id) {
        return findView(parent, id);
    }

    public static <T extends View> T get(View parent, int id) {
        return findViewCached(parent, id);
    }

    public static <T extends View> T findActivityView(Activity activity, int id) {
        return findView(activity, id);
    }

    public static <T extends View> T findDialogView(Dialog dialog, int id) {
        return findView(dialog, id);
    }
}
