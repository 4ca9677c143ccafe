/*
 * Shows or hides a view with an animation only when its on-screen state differs from the request.
 */
package com.teldalix.daokoudai.animation;

import android.view.View;
import android.view.animation.Animation;

public class ViewAnimationHelper {

  public static void showWithAnimation(View view, Animation animation) {
    if (!view.isShown()) {
      // Clearing first cancels a running animation so the new one starts over; isShown also
      // requires every ancestor to be visible.
      view.clearAnimation();
      view.startAnimation(animation);
      view.setVisibility(View.VISIBLE);
    }
  }


  public static void hideWithAnimation(View view, Animation animation) {
    if (view.isShown()) {
      view.clearAnimation();
      view.startAnimation(animation);
      view.setVisibility(View.GONE);
    }

  }

}
