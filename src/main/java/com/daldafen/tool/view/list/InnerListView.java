/*
 * ListView that measures to the full height of all its rows and draws without overscroll or a
 * cache color, for nesting in a scrolling parent.
 */
package com.daldafen.tool.view.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class InnerListView extends ListView {

	public InnerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setupView();
	}

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setupView();
	}


	/**
	 * setOverScrollMode exists from API 9, hence the version check; a transparent cache hint stops
	 * a solid color filling in behind rows while scrolling.
	 */
	@SuppressLint("NewApi")
	private void setupView(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			this.setOverScrollMode(OVER_SCROLL_NEVER);
		}
		this.setCacheColorHint(Color.TRANSPARENT);
	}

	/**
	 * 重写该方法，达到使ListView适应ScrollView的效果
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest 30-bit size with AT_MOST, so the list measures every row instead of clipping
		// to the parent.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
