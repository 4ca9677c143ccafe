/*
 * Lists albums as rows built in code: a square Glide thumbnail of the album's first image,
 * followed by "name (count)". Binding reads the row's children by index, 0 for the image and 1 for
 * the text, so onCreateViewHolder must add them in that order. Clicking a row passes the album's
 * name and item list to the listener registered through setFolderSelectListener; with no listener,
 * clicks do nothing. setFolders replaces the list and redraws every row.
 */
package com.daldafen.image.select.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daldafen.image.R;
import com.daldafen.image.model.ImageInfo;
import com.daldafen.image.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表：每行是相册第一张图的缩略图和“相册名 (张数)”，点一行回调 onFolderSelected。
 */
public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnFolderSelectListener {
        void onFolderSelected(String folderName, List<ImageItem> images);
    }

    private final Context context;
    private final int thumbSize;
    /**
     * The placeholder shows while a thumbnail loads and stays if the load fails.
     */
    private final RequestOptions options = new RequestOptions().centerCrop()
            .placeholder(R.mipmap.image_ic_placeholder).error(R.mipmap.image_ic_placeholder);
    private List<ImageInfo> folders = new ArrayList<>();
    private OnFolderSelectListener folderSelectListener;

    public FolderListAdapter(Context context) {
        this.context = context;
        // 64 dp converted to pixels, e.g. density 3.0 gives 192 px.
        thumbSize = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setFolders(List<ImageInfo> folders) {
        // Keeps the caller's list itself, and getItemCount reads it directly, so the list must not
        // be null.
        this.folders = folders;
        notifyDataSetChanged();
    }

    public void setFolderSelectListener(OnFolderSelectListener folderSelectListener) {
        this.folderSelectListener = folderSelectListener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is an eighth of the thumbnail, 24 px for a 192 px thumb, and the text gets twice
        // that on its left.
        int padding = thumbSize / 8;
        row.setPadding(padding, padding, padding, padding);
        ImageView thumb = new ImageView(context);
        row.addView(thumb, new LinearLayout.LayoutParams(thumbSize, thumbSize));
        TextView name = new TextView(context);
        name.setPadding(padding * 2, 0, 0, 0);
        row.addView(name);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ImageInfo folder = folders.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        ImageView thumb = (ImageView) row.getChildAt(0);
        // An album with no images, such as the all album on a device without photos, shows the
        // placeholder, since get(0) would fail.
        if (folder.getItems().isEmpty()) {
            thumb.setImageResource(R.mipmap.image_ic_placeholder);
        } else {
            // With lists from LocalImageLoader the first item is the newest image in the album.
            Glide.with(context).load(new File(folder.getItems().get(0).getPath())).apply(options).into(thumb);
        }
        ((TextView) row.getChildAt(1)).setText(folder.getName() + " (" + folder.getCount() + ")");
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderSelectListener != null) {
                    folderSelectListener.onFolderSelected(folder.getName(), folder.getItems());
                }
            }
        });
    }
}
