/*
 * Cycles through a string array inside a TextSwitcher, sliding each new string into place every
 * three seconds. A background thread sleeps and posts message 199 to a handler. The handler
 * restores the slide animations, advances the index and shows the next string. Callers hand over
 * strings with setTexts, then call startScrolling. stopScrolling clears the flag and the thread
 * reference, so the loop ends after its current sleep.
 */
package com.teldalix.daokoudai.view.widget.text;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.teldalix.daokoudai.R;

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	private int textIndex = 0;
	private Context context;
	private String[] texts;
	private SlideAnimation inAnimation;
	private SlideAnimation outAnimation;
	private Thread scrollThread;
	private boolean running = true;
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates the view, which lets setText touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 199) {
				resetAnimations();
				textIndex++;
				// The index is raised before display, so the first tick after startScrolling shows
				// texts[1]; with three texts, index 4 wraps to texts[1].
				if (texts != null && texts.length > 0) {
					setText(texts[textIndex % texts.length]);
				}
			}
		}
	};

	public AutoVerticalScrollTextView(Context context) {
		this(context, null);
	}

	@Override
	public View makeView() {
		// setFactory calls this to build the switcher's child views, each single-line, centred and
		// cut with an ellipsis at the end.
		TextView t = new TextView(context);
		t.setLayoutParams(new TextSwitcher.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		t.setGravity(Gravity.CENTER);
		t.setTextSize(14);
		t.setSingleLine(true);
		t.setGravity(Gravity.CENTER);
		t.setEllipsize(TextUtils.TruncateAt.END);
		t.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
		return t;
	}

	// 外部设置值的接口，字符串数组
	public void setTexts(String[] texts) {
		this.texts = texts;
	}

	public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be stored before setup, because setFactory calls makeView at once and
		// makeView reads this field.
		this.context = context;
		setup();
	}

	private SlideAnimation createAnimation(boolean in, boolean fromTop) {
		SlideAnimation animation = new SlideAnimation(in, fromTop);
		animation.setDuration(1200);
		animation.setFillAfter(false);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	private void setup() {
		setFactory(this);
		inAnimation = createAnimation(true, true);
		// Both animations use the same direction, so the incoming and outgoing views slide
		// together in one direction.
		outAnimation = createAnimation(false, true);
		setInAnimation(inAnimation);
		setOutAnimation(outAnimation);
	}

	public void startScrolling() {
		textIndex = 0;
		// The guard stops a second thread from starting while one exists; the index is reset
		// either way.
		if (null == scrollThread) {
			running = true;
			scrollThread = new Thread() {
				@Override
				public void run() {
					// After stopScrolling and then startScrolling within one sleep, running is
					// true again, but the old thread sees a different scrollThread and exits.
					while (running && scrollThread == this) {
						SystemClock.sleep(3000);
						handler.sendEmptyMessage(199);
					}
				}
			};
			scrollThread.start();
		}
	}

	/**
	 * The thread is not interrupted; a thread mid-sleep still posts one more message when it
	 * wakes, before the loop check ends it.
	 */
	public void stopScrolling() {
		running = false;
		scrollThread = null;
	}

	/**
	 * Reinstalls this view's own animations if other code replaced them, and runs before every
	 * switch.
	 */
	public void resetAnimations() {
		if (getInAnimation() != inAnimation)
			setInAnimation(inAnimation);
		if (getOutAnimation() != outAnimation)
			setOutAnimation(outAnimation);

	}

	class SlideAnimation extends Animation {
		private final boolean in;
		private final boolean forward;
		private Camera camera;
		private float centerX;
		private float centerY;

		public SlideAnimation(boolean in, boolean forward) {
			this.in = in;
			this.forward = forward;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation transformation) {
			float centerX = this.centerX;
			float centerY = this.centerY;
			Camera camera = this.camera;
			final Matrix matrix = transformation.getMatrix();
			camera.save();
			final int dir = (forward ? 1 : -1); // Change direction according to forward property
			// With height 60 at interpolatedTime 0.5, the incoming view is offset by 60 × (0.5 −
			// 1) = −30 and the outgoing view by +30. The incoming view reaches 0 at t=1.
			if (in)
				camera.translate(0, dir * centerY * (interpolatedTime - 1.0f), 0);
			else
				camera.translate(0, dir * centerY * (interpolatedTime), 0);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			camera = new Camera();
			// centerY holds the switcher's full height, so each slide covers one whole height, not
			// half.
			centerY = AutoVerticalScrollTextView.this.getHeight();
			centerX = AutoVerticalScrollTextView.this.getWidth();
		}
	}
}
