/*
 * Custom title bar that reads its background color, title, side texts and side images from XML
 * attributes, keeps them in fields and shows them on three inflated TextViews. Both constructors
 * run init, which parses the attributes, inflates the layout into this view, finds the left,
 * middle and right views and calls refreshViews. Each setter changes one field and then calls
 * refreshViews, which rewrites every child from all the fields.
 */
package com.daldafen.tool.view.bar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.tool.R;

public class ActionBar extends RelativeLayout {

	private Context context;
	private Resources resources;

	private int barColor;
	private String title;
	private String leftText;
	private String rightText;
	private Drawable leftImg;
	private Drawable rightImg;

	private RelativeLayout contentView;
	private TextView leftButton;
	private TextView rightButton;
	private TextView titleView;

	public ActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs) {
		this.context = context;
		resources = context.getResources();

		// 获取自定义属性
		TypedArray attr = context.obtainStyledAttributes(attrs,
				R.styleable.ActionBar);

		// A resource id of 0 means the background attribute is unset or is not a resource
		// reference, so the bar falls back to white; otherwise the id is resolved to a color int.
		if (attr == null
				|| attr.getResourceId(R.styleable.ActionBar_background, 0) == 0) {
			barColor = Color.WHITE;
		} else {
			barColor = resources.getColor(attr.getResourceId(
					R.styleable.ActionBar_background, 0));
		}

		// Missing or empty strings become "" rather than null, and refreshViews treats that as no
		// text.
		if (attr == null || TextUtils.isEmpty(attr.getString(R.styleable.ActionBar_title)))
			title = "";
		else
			title = attr.getString(R.styleable.ActionBar_title);
		if (attr == null || TextUtils.isEmpty(attr.getString(R.styleable.ActionBar_leftText)))
			leftText = "";
		else
			leftText = attr.getString(R.styleable.ActionBar_leftText);
		if (attr == null || TextUtils.isEmpty(attr.getString(R.styleable.ActionBar_rightText)))
			rightText = "";
		else
			rightText = attr.getString(R.styleable.ActionBar_rightText);
		// An unset image stays null, so a side with neither text nor image ends up hidden.
		if (attr == null || attr.getResourceId(R.styleable.ActionBar_leftImg, 0) == 0)
			leftImg = null;
		else
			leftImg = resources.getDrawable(attr.getResourceId(
					R.styleable.ActionBar_leftImg, 0));
		if (attr == null || attr.getResourceId(R.styleable.ActionBar_rightImg, 0) == 0)
			rightImg = null;
		else
			rightImg = resources.getDrawable(attr.getResourceId(
					R.styleable.ActionBar_rightImg, 0));

		// Recycle only after every attribute has been read, because the TypedArray must not be
		// used afterwards.
		if (attr != null)
			attr.recycle();
		// In the layout editor preview init stops here, so the child views are never inflated and
		// their fields stay null.
		if (isInEditMode()) {
			return;
		}

		// to inflate self views
		contentView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.tool_bar_action_under_status_v1, this);
		// Inflating with this as the root attaches the layout's children to the bar and returns
		// the bar itself, so contentView is this view.
		leftButton = (TextView) contentView.findViewById(R.id.actionbar_left);
		titleView = (TextView) contentView.findViewById(R.id.actionbar_middle);
		rightButton = (TextView) contentView.findViewById(R.id.actionbar_right);

		refreshViews();
	}

	public int getBackGround() {
		return barColor;
	}

	public TextView getBtnLeft() {
		return leftButton;
	}

	public TextView getBtnRight() {
		return rightButton;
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

	public String getTitle() {
		return title;
	}

	public TextView getTvTitle() {
		return titleView;
	}

	/**
	 * Takes a color int, not a resource id, since refreshViews passes it straight to
	 * setBackgroundColor.
	 */
	public void setBackGround(int color) {
		barColor = color;
		refreshViews();
	}

	public void setLeftImg(Drawable img) {
		leftImg = img;
		refreshViews();
	}

	public void setLeftText(String text) {
		leftText = text;
		refreshViews();
	}

	public void setRightImg(Drawable img) {
		rightImg = img;
		refreshViews();
	}

	public void setRightText(String text) {
		rightText = text;
		refreshViews();
	}

	/**
	 * 设置标题文字
	 * 
	 * @param title
	 *            标题文字
	 */
	public void setTitle(String title) {
		this.title = title;
		refreshViews();
	}

	/** 返回ActionBar布局的父布局 */
	@Override
	public RelativeLayout getRootView() {
		return contentView;
	}

	/**
	 * Example: with leftText "" and leftImg null the left button is GONE; after
	 * setLeftText("Back") it becomes VISIBLE and shows Back.
	 */
	private void refreshViews() {

		if (TextUtils.isEmpty(leftText) && leftImg == null) {
			leftButton.setVisibility(View.GONE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(rightText) && rightImg == null) {
			rightButton.setVisibility(View.GONE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
		}

		contentView.setBackgroundColor(barColor);
		titleView.setText(title);

		leftButton.setText(leftText);
		rightButton.setText(rightText);
		// The left image fills the left drawable slot and the right image the right slot, each at
		// its intrinsic size, and null clears a slot.
		leftButton.setCompoundDrawablesWithIntrinsicBounds(leftImg, null, null,
				null);
		rightButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
				rightImg, null);
	}
}
