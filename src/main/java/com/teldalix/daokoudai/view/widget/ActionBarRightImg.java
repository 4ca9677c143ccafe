/*
 * A variant title bar whose right side is an ImageView showing only an icon, with no right-hand
 * text. Attributes are read from the same ActionBar styleable, by the same indices as the text
 * version. They go into fields that updateViews copies onto the inflated left button, title and
 * right image. Each setter changes one field and reruns updateViews.
 */
package com.teldalix.daokoudai.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalix.daokoudai.R;

/**
 * 标题栏控件
 */

public class ActionBarRightImg extends RelativeLayout {
    private int backgroundColor;
    private String title;
    private String leftText;
    private Drawable leftImg;
    private Drawable rightImg;
    private TextView tvTitle;
    private TextView btnLeft;
    private ImageView imgRight;
    private RelativeLayout rootLayout;
    private Context context;
    private Resources resources;

    /**
     * Only the XML-inflation constructors exist, so this bar cannot be created from code with just
     * a Context.
     */
    public ActionBarRightImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ActionBarRightImg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }
    public void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        resources = this.context.getResources();
        // Reuses the ActionBar styleable. Index 28, which ActionBar reads as its right text, is
        // not read here because this bar has no right text.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        // A missing or literal color value gives opaque white, the same as in ActionBar.
        if (ta == null || ta.getResourceId(0, 0) == 0) {
            backgroundColor = 0xFFFFFFFF;
        } else {
            backgroundColor = resources.getColor(ta.getResourceId(0, 0));
        }
        if (ta == null || TextUtils.isEmpty(ta.getString(31))) {
            title = "";
        } else {
            title = ta.getString(31);
        }

        if (ta == null || TextUtils.isEmpty(ta.getString(21))) {
            leftText = "";
        } else {
            leftText = ta.getString(21);
        }

        if (ta == null || ta.getResourceId(20, 0) == 0) {
            leftImg = null;
        } else {
            leftImg = resources.getDrawable(ta.getResourceId(20, 0));
        }

        // Index 27 feeds the right ImageView. When it is absent, the image becomes null but the
        // ImageView itself stays visible.
        if (ta == null || ta.getResourceId(27, 0) == 0) {
            rightImg = null;
        } else {
            rightImg = resources.getDrawable(ta.getResourceId(27, 0));
        }

        if (ta != null) {
            ta.recycle();
        }

        //初始化布局
        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_action_bar_right_img, this);
        //if is in preview mode
        if (isInEditMode()) {
            // Unlike ActionBar, this class inflates the layout before this check. The editor
            // preview therefore shows the layout's own content, though the attribute values are
            // not applied to it.
            return;
        }

        //左边按钮
        btnLeft = (TextView) rootLayout.findViewById(R.id.edu_action_btn_left);
        //标题
        tvTitle = (TextView) rootLayout.findViewById(R.id.edu_action_tv_title);
        //右边按钮
        imgRight = (ImageView) rootLayout.findViewById(R.id.edu_action_img_right);

        updateViews();
    }

    public int getBackGround() {
        return backgroundColor;
    }

    public TextView getBtnLeft() {
        return btnLeft;
    }

    public ImageView getImgRight() {
        return imgRight;
    }

    public Drawable getLeftImg() {
        return leftImg;
    }

    public String getLeftText() {
        return leftText;
    }

    public Drawable getRightImg() {
        return rightImg;
    }

    /**
     * inflate with a non-null parent returns that parent, so this override returns this bar itself
     * rather than the window's top view.
     */
    @Override
    public RelativeLayout getRootView() {
        return rootLayout;
    }

    public String getTitle() {
        return title;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setBackGround(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        updateViews();
    }

    public void setLeftImg(Drawable leftImg) {
        this.leftImg = leftImg;
        updateViews();
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        updateViews();
    }

    public void setRightImg(Drawable rightImg) {
        this.rightImg = rightImg;
        updateViews();
    }

    public void setTitle(String title) {
        this.title = title;
        updateViews();
    }

    /**
     * Only the left button is hidden when it has neither text nor icon. The right image's
     * visibility comes from the layout and is never changed here, and a null rightImg just empties
     * the ImageView.
     */
    private void updateViews() {
        if (TextUtils.isEmpty(leftText) && leftImg == null) {
            btnLeft.setVisibility(View.GONE);
        } else {
            btnLeft.setVisibility(View.VISIBLE);
        }

        rootLayout.setBackgroundColor(backgroundColor);

        tvTitle.setText(title);
        btnLeft.setText(leftText);

        btnLeft.setCompoundDrawablesWithIntrinsicBounds(leftImg, null, null, null);
        imgRight.setImageDrawable(rightImg);

    }
}
