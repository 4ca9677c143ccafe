/*
 * Popup holding a vertical RecyclerView backed by a FolderListAdapter; both setters only forward
 * to that adapter. It fills the parent's width, and its height is fixed at construction from the
 * screen height.
 */
package com.daldafen.image.select.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.daldafen.image.model.ImageInfo;

import java.util.List;

/**
 * 选择相册的下拉框，高度为屏幕的六成，点外面关闭。
 */
public class FolderPopupWindow extends PopupWindow {

    private final FolderListAdapter adapter;

    public FolderPopupWindow(Activity activity) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FolderListAdapter(activity);
        list.setAdapter(adapter);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Sixty percent of the screen height in pixels, e.g. 1920 becomes 1152.
        setHeight((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f));
        // A background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setFolders(List<ImageInfo> folders) {
        adapter.setFolders(folders);
    }

    public void setFolderSelectListener(FolderListAdapter.OnFolderSelectListener listener) {
        adapter.setFolderSelectListener(listener);
    }
}
