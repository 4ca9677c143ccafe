/*
 * Builds and shows PopupWindows that close when touched outside. The create methods make a popup
 * that is either full width or a ratio of the screen width, with a transparent background and a
 * touch interceptor that dismisses on ACTION_OUTSIDE. The show methods set the content view and
 * drop the popup below an anchor. One centers it horizontally on the screen; the other stretches a
 * button to fill the space below the anchor.
 */
package com.daldafen.tool.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.tool.util.DisplayUtils;

public class PopupHelper {
	public static PopupWindow createPopup(final Context context) {
		final PopupWindow popup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.update();
		popup.setOutsideTouchable(true);
		popup.setTouchable(true);
		popup.setFocusable(true);
		// Transparent background so only the content view is visible.
		popup.setBackgroundDrawable(new ColorDrawable(0x0));
		popup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The outside touch is consumed and dismisses the popup instead of being passed
				// on.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popup.dismiss();
					return true;
				}
				return false;
			}

		});
		return popup;
	}
	
	public static PopupWindow createPopupWithWidthRatio(final Context context, float ratio) {
		int screenWidth = DisplayUtils.getScreenWidth(context);
		
		// Width is truncated to whole pixels: ratio 0.8 on a 1080-pixel screen gives 864.
		final PopupWindow popup = new PopupWindow((int) (screenWidth * ratio),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.update();
		popup.setOutsideTouchable(true);
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0x0));
		popup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popup.dismiss();
					return true;
				}
				return false;
			}

		});
		return popup;
	}
	
	public static void showPopupCentered(Activity activity, PopupWindow popup, View parent, View anchor, float widthRatio) {
		if (popup != null) {
			int screenWidth = DisplayUtils.getScreenWidth(activity);
			popup.setContentView(parent);
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			int anchorX = location[0];
			// The x offset is relative to the anchor's left edge, so the anchor's screen x is
			// subtracted. With a 1080-pixel screen, ratio 0.8 and the anchor at x 200: (1080 -
			// 864) / 2 - 200 = -92, which puts the popup's left edge at 108 on screen. widthRatio
			// should match the ratio used to create the popup.
			PopupWindowCompat.showAsDropDown(popup, anchor,
					(screenWidth - (int) (screenWidth * widthRatio)) / 2 - anchorX, 0,
					Gravity.START);
		}
	}
	
	public static void showPopupWithButton(final Activity activity, final PopupWindow popup, View parent, View anchor, View anchorBottom, TextView button) {
		if (popup != null) {
			int screenWidth = DisplayUtils.getScreenWidth(activity);
			int screenHeight = DisplayUtils.getScreenHeight(activity);
			popup.setContentView(parent);
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			int anchorX = location[0];
			int anchorY = location[1];
			int anchorHeight = anchor.getMeasuredHeight();
			int anchorBottomHeight = anchorBottom.getMeasuredHeight();
			// The button gets the height that remains below the anchor, minus anchorBottom's
			// height. Screen height 1920, anchor y 300 and height 100, and anchorBottom 150 give
			// 1370. Both views must already be measured, or their heights read as 0.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, 
					screenHeight - anchorY - anchorHeight - anchorBottomHeight);
			button.setLayoutParams(params);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Tapping the stretched button closes the popup.
					popup.dismiss();
				}

			});
			PopupWindowCompat.showAsDropDown(popup, anchor,
					0, 0,
					Gravity.START);
		}
	}
	
	public static void dismissPopup(PopupWindow popup) {
		if (popup != null) {
			popup.dismiss();
		}
	}
}
