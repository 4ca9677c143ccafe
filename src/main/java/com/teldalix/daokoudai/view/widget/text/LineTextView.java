/*
 * TextView that draws a one-dp line in the item_line colour across itself, on top of its text.
 */
package com.teldalix.daokoudai.view.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.teldalix.daokoudai.R;
import com.daldafen.tool.util.DisplayUtils;

public class LineTextView extends android.support.v7.widget.AppCompatTextView {
	private Paint linePaint;//定义个画笔

	public LineTextView(Context context) {
		super(context);
		initPaint(context);
	}

	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	private void initPaint(Context context) {//画笔的基本设置
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(getResources().getColor(R.color.item_line));
		linePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 1.0F));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The text is drawn first, so the line lies over it rather than under it.
		super.onDraw(canvas);
		int width = this.getWidth(); //获取组件的宽度
		int height = this.getHeight(); //获取组件的高度
		int paddingLeft = 0;
		int paddingTop = 0;
		// Both paddings are zero, so the line runs from the top-left corner to the bottom-right
		// corner, a diagonal across the whole view that ignores text padding.
		canvas.drawLine(paddingLeft, paddingTop, paddingLeft + width, height + paddingTop, linePaint);
	}
}
