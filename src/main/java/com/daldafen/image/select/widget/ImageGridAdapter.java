/*
 * Picker grid of images, with an optional camera cell at position 0 that shifts every image's
 * adapter position up by one. The selection is a list of ImageItems matched by path, not by
 * identity. toggleSelection adds images up to maxSelectNum, and the listener receives the selected
 * list after each toggle and after setSelected. Cells are built in code: an image view at child 0
 * and, in multi-select mode only, a CheckBox at child 1. Selected images are dimmed with a grey
 * multiply filter.
 */
package com.daldafen.image.select.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daldafen.image.R;
import com.daldafen.image.grid.planb.RatioImageView;
import com.daldafen.image.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择器的图片网格。showCamera 时第一格是拍照。selectMode 为 1 时可多选（右上角勾选框，最多
 * maxSelectNum 张）；多选且不能预览时点图片就是勾选，其余情况点图片交给 onImageClick。
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnImageSelectListener {
        void onSelectionChanged(List<ImageItem> selected);

        void onCameraClick();

        void onImageClick(ImageItem image, int position);
    }

    /**
     * The two view types decide whether onCreateViewHolder builds a camera cell or an image cell.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_IMAGE = 2;

    private final Activity activity;
    private final int maxSelectNum;
    private final boolean multiSelect;
    private final boolean showCamera;
    private final boolean enablePreview;
    private final RequestOptions options = new RequestOptions().centerCrop()
            .placeholder(R.mipmap.image_ic_placeholder).error(R.mipmap.image_ic_placeholder);

    /**
     * setImages and setSelected keep the caller's lists. Toggles add and remove on the selected
     * list in place, so the caller's list changes as well.
     */
    private List<ImageItem> images = new ArrayList<>();
    private List<ImageItem> selected = new ArrayList<>();
    private OnImageSelectListener selectionListener;

    public ImageGridAdapter(Activity activity, int maxSelectNum, int selectMode, boolean showCamera, boolean enablePreview) {
        this.activity = activity;
        this.maxSelectNum = maxSelectNum;
        // Any selectMode other than 1 means single select: no checkbox, and cell clicks go to
        // onImageClick.
        this.multiSelect = selectMode == 1;
        this.showCamera = showCamera;
        this.enablePreview = enablePreview;
    }

    public void setSelectionListener(OnImageSelectListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setSelected(List<ImageItem> selected) {
        this.selected = selected;
        notifyDataSetChanged();
        // Fires the listener at once, so the host can show a restored selection count right away.
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selected);
        }
    }

    public List<ImageItem> getSelected() {
        return selected;
    }

    /** 按路径找，预览页传回来的是新对象 */
    private int indexOfSelected(ImageItem image) {
        // A linear search by path, run once for every bound image cell and every toggle.
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getPath().equals(image.getPath())) {
                return i;
            }
        }
        return -1;
    }

    private void toggleSelection(ImageItem image, int adapterPosition) {
        int index = indexOfSelected(image);
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() < maxSelectNum) {
            selected.add(image);
        }
        notifyItemChanged(adapterPosition);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selected);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The camera cell exists only at position 0, and only when showCamera is true.
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @Override
    public int getItemCount() {
        // With 20 images and the camera on, the grid has 21 cells.
        return images.size() + (showCamera ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(activity);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RatioImageView imageView = new RatioImageView(activity);
        cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The camera cell shows a centred system camera icon on dark grey and never gets a
        // checkbox, so getChildAt(1) is used only on image cells.
        if (viewType == TYPE_CAMERA) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setBackgroundColor(Color.DKGRAY);
            imageView.setImageResource(android.R.drawable.ic_menu_camera);
        } else if (multiSelect) {
            cell.addView(new CheckBox(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        FrameLayout cell = (FrameLayout) holder.itemView;
        if (getItemViewType(position) == TYPE_CAMERA) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionListener != null) {
                        selectionListener.onCameraClick();
                    }
                }
            });
            // The camera cell loads no image and has no selection state.
            return;
        }
        // Converts the adapter position to an index in images: position 5 with the camera on is
        // images[4].
        final int index = showCamera ? position - 1 : position;
        final ImageItem image = images.get(index);
        ImageView imageView = (ImageView) cell.getChildAt(0);
        Glide.with(activity).load(new File(image.getPath())).apply(options).into(imageView);

        // Matching by path treats an equal path as selected, even when it comes in a different
        // ImageItem object.
        boolean isSelected = indexOfSelected(image) >= 0;
        if (isSelected) {
            // Grey multiply darkens the thumbnail; the else branch clears it, because a reused
            // view may still carry the filter.
            imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            imageView.clearColorFilter();
        }
        if (multiSelect) {
            // 点勾选框是勾选/取消，超过上限时重新绑定会把勾去掉
            CheckBox check = (CheckBox) cell.getChildAt(1);
            // Checked state comes from the selected list on every bind, because holders are reused
            // across images.
            check.setChecked(isSelected);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time, so it stays correct after rows
                    // shift.
                    toggleSelection(image, holder.getAdapterPosition());
                }
            });
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-select without preview: tapping anywhere on the cell toggles it. In every
                // other case the host gets the image and its index in images, not the adapter
                // position.
                if (multiSelect && !enablePreview) {
                    toggleSelection(image, holder.getAdapterPosition());
                } else if (selectionListener != null) {
                    selectionListener.onImageClick(image, index);
                }
            }
        });
    }
}
