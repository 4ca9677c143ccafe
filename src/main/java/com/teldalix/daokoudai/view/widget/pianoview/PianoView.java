/*
 * Draws a row of thin vertical stripes of random height standing on a horizontal baseline, and can
 * redraw them with new heights on a timer. Construction sets up the paints and posts initMetrics
 * followed by getPianoView, so sizes are read after layout. Until that posted work runs, stripes
 * is empty and onDraw draws only the baseline. startAnimation and stopAnimation manage a
 * self-reposting refreshRunnable on the view's Handler, and detaching from the window stops it.
 */
package com.teldalix.daokoudai.view.widget.pianoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.teldalix.daokoudai.util.ViewUtils;

import java.util.ArrayList;

public class PianoView extends View {
	/**
	 * Stripe spacing in pixels; columnCount is derived from it.
	 */
	private int columnWidth = 20;
	private int columnCount;
	private int top;
	private int bottom;
	private int left;
	private int screenWidth;
	/**
	 * getPianoView rebuilds this in full and onDraw reads it; both run on the main thread, through
	 * post and the Handler.
	 */
	ArrayList<Stripe> stripes = new ArrayList<>();
	private Paint strokePaint = new Paint();
	private Paint baselinePaint = new Paint();
	private Handler handler = new Handler();

	public PianoView(Context context) {
		this(context, null);
	}

	public PianoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
		scheduleInit();
	}

	/**
	 * Posted rather than run inline, so bounds are read after the constructor returns. Inside the
	 * constructor getHeight is still 0.
	 */
	private void scheduleInit() {
		post(new Runnable() {
			@Override
			public void run() {
				initMetrics();
				getPianoView();
			}
		});
	}

	private void initPaints() {
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.parseColor("#1AFFFFFF"));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 2.0F));
		baselinePaint.setColor(Color.parseColor("#66FFFFFF"));
		baselinePaint.setStyle(Paint.Style.STROKE);
		baselinePaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 2.0F));
	}

	private void initMetrics() {
		top = 0;
		bottom = getHeight();
		left = 0;
		Display display = ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		// The stripe row and baseline follow the display width, not the view width; on a 1080 px
		// display, columnCount is 1080 / 20 = 54 stripes.
		screenWidth = point.x;
		columnCount = screenWidth / columnWidth;
	}

	private void getPianoView() {
		stripes.clear();
		int x;
		int stripeTop;
		int stripeBottom;
		for (int i = 0; i < columnCount; i++) {
			x = left + i * columnWidth;
			// Top is 30 dp below the view's top plus a random share of up to 60% of the view
			// height. E.g. with height 300 px at density 2, the top lies between 60 and 240 px,
			// and each stripe runs from there down to bottom.
			stripeTop = (int) (top + ViewUtils.dpToPx(getContext(), 30.0F)
					+ (bottom - top) * 0.6 * Math.random());
			stripeBottom = bottom;
			Stripe stripe = new Stripe(x, stripeTop, stripeBottom);
			stripes.add(stripe);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimation();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < stripes.size(); i++) {
			Stripe stripe = stripes.get(i);
			canvas.drawLine(stripe.x, stripe.top, stripe.x, stripe.bottom,
					strokePaint);
		}
		canvas.drawLine(left, bottom, screenWidth, bottom, baselinePaint);
	}

	private class Stripe {
		private final int x;
		private final int top;
		private final int bottom;

		public Stripe(int x, int top, int bottom) {
			this.x = x;
			this.top = top;
			this.bottom = bottom;
		}
	}

	public void startAnimation() {
		// Removing any pending run first keeps a single chain of refreshes, so repeated calls
		// don't speed up the redraw rate.
		stopAnimation();
		handler.postDelayed(refreshRunnable, 100);
	}

	public void stopAnimation() {
		handler.removeCallbacks(refreshRunnable);
	}

	Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			getPianoView();
			postInvalidate();
			// Reposting itself repeats the refresh every 600 ms until stopAnimation removes it.
			handler.postDelayed(refreshRunnable, 600);
		}
	};
}
