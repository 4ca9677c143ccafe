/*
 * A title bar with a left button, a title and a right button, inflated into this RelativeLayout.
 * The constructors read the background color, title, button texts and button icons from XML
 * attributes into fields. They then inflate the layout and copy those fields onto the child views.
 * Each setter changes one field and calls updateViews again, so the fields always decide what is
 * shown. The getters return either the fields or the child views.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalix.daokoudai.R;

/**
 * 标题栏控件
 */

public class ActionBar extends RelativeLayout {
    /**
     * ARGB color applied to the root through updateViews. It is opaque white when no color
     * resource is given.
     */
    private int backgroundColor;
    private String title;
    private String leftText;
    private String rightText;
    private Drawable leftImg;
    private Drawable rightImg;
    /**
     * These child views are found in the inflated layout. They stay null in the layout editor,
     * because initAttributes returns before inflating there.
     */
    private TextView tvTitle;
    private TextView btnLeft;
    private TextView btnRight;
    private RelativeLayout rootLayout;
    private Context context;
    private Resources resources;

    public ActionBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Called from every constructor. It reads six attributes by index from the ActionBar
     * styleable. An attribute that is missing, empty or a zero resource id falls back to its
     * default: white, empty text or no icon. Texts default to "" so that updateViews can test them
     * with TextUtils.isEmpty.
     */
    public void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        resources = this.context.getResources();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        // Index 0 must be a reference to a color resource. A literal color value has no resource
        // id, so it is treated as absent and white is used.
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

        if (ta == null || TextUtils.isEmpty(ta.getString(28))) {
            rightText = "";
        } else {
            rightText = ta.getString(28);
        }

        // The icons at indices 20 and 27 are loaded as drawables. Later, a null icon together with
        // empty text hides that side's button.
        if (ta == null || ta.getResourceId(20, 0) == 0) {
            leftImg = null;
        } else {
            leftImg = resources.getDrawable(ta.getResourceId(20, 0));
        }

        if (ta == null || ta.getResourceId(27, 0) == 0) {
            rightImg = null;
        } else {
            rightImg = resources.getDrawable(ta.getResourceId(27, 0));
        }

        // The TypedArray is recycled only after every value has been copied into a field, so it
        // must not be read past this point.
        if (ta != null) {
            ta.recycle();
        }

        //if is in preview mode
        if (isInEditMode()) {
            return;
        }

        //初始化布局
        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_action_bar, this);
        //左边按钮
        btnLeft = (TextView) rootLayout.findViewById(R.id.edu_action_btn_left);
        //标题
        tvTitle = (TextView) rootLayout.findViewById(R.id.edu_action_tv_title);
        //右边按钮
        btnRight = (TextView) rootLayout.findViewById(R.id.edu_action_btn_right);

        updateViews();
    }

    public int getBackGround() {
        return backgroundColor;
    }

    public TextView getBtnLeft() {
        return btnLeft;
    }

    public TextView getBtnRight() {
        return btnRight;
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

    public String getRightText() {
        return rightText;
    }

    /**
     * Overrides View.getRootView. rootLayout holds what inflate returned, and with a non-null
     * parent that is the parent itself, this ActionBar. It is not the top of the window's
     * hierarchy.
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

    /**
     * Each setter stores its value and then reapplies every field to the child views through
     * updateViews.
     */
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

    public void setRightText(String rightText) {
        this.rightText = rightText;
        updateViews();
    }

    public void setTitle(String title) {
        this.title = title;
        updateViews();
    }

    /**
     * A side button is hidden only when it has neither text nor icon, so an icon-only button stays
     * visible. The method then copies the background, title, texts and icons onto the views. The
     * left icon is placed before its text and the right icon after its text, each at its intrinsic
     * size.
     */
    private void updateViews() {
        if (TextUtils.isEmpty(leftText) && leftImg == null) {
            btnLeft.setVisibility(View.GONE);
        } else {
            btnLeft.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(rightText) && rightImg == null) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setVisibility(View.VISIBLE);
        }

        rootLayout.setBackgroundColor(backgroundColor);
        tvTitle.setText(title);
        btnLeft.setText(leftText);
        btnRight.setText(rightText);
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(leftImg, null, null, null);
        btnRight.setCompoundDrawablesWithIntrinsicBounds(null, null, rightImg, null);
    }

}
