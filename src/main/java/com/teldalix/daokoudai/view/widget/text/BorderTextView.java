package com.teldalix.daokoudai.view.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.teldalix.daokoudai.R;

public class BorderTextView extends android.support.v7.widget.AppCompatTextView {

	public BorderTextView(Context context) {
		super(context);
	}

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The border has a gap in the top edge from 1/4 to 3/4 of the width, e.g. 50 to 150 px on a
	 * 200 px view. The 4 px stroke is centred on each edge, so half of it falls outside.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
        //draw the border, leaving a gap in the middle of the top edge
        Paint paint = new Paint();

        paint.setStrokeWidth(4);
        paint.setColor(getResources().getColor(R.color.myorder_item_line));
        //left
        canvas.drawLine(0, 0,0, getHeight(), paint);
		//bottom
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
		//right
		canvas.drawLine(getWidth(), 0,getWidth(), getHeight(), paint);
		//top, left part
		canvas.drawLine(0, 0, getWidth() / 4, 0, paint);
		//top, right part
		canvas.drawLine(getWidth()  * 3/ 4, 0, getWidth(), 0, paint);



		// Text is drawn after the border so it sits on top.
		super.onDraw(canvas);
	}
}
