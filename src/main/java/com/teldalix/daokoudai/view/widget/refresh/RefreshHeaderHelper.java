/*
 * Drives a header view's status text and single GIF through pull, refreshing and finished states.
 * Each createView call inflates a new view and rebinds the fields, so the show methods update the
 * most recently created view. The shown flag makes showPullState set up the GIF once per pull, and
 * showRefreshing clears it for the next one.
 */
package com.teldalix.daokoudai.view.widget.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldafen.image.gif.GifView;
import com.teldalix.daokoudai.R;

public class RefreshHeaderHelper {
	private TextView statusText;
	private GifView gifView;
	private boolean shown;
	private final Context context;
	private boolean randomTips;
	private String[] tips;

	public RefreshHeaderHelper(Context context) {
		this.context = context;
		createView();
	}

	public RefreshHeaderHelper(Context context, boolean randomTips) {
		this.context = context;
		this.randomTips = randomTips;
		createView();
		if (this.randomTips) {
			tips = this.context.getResources()
					.getStringArray(R.array.click_random_tips);
		}
	}

	public View createView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.gifview_color, null);
		gifView = (GifView) view.findViewById(R.id.gif_pull);
		statusText = (TextView) view.findViewById(R.id.effect_tips);
		return view;
	}

	public void showRefreshing() {
		statusText.setText("正在刷新...");
		gifView.setVisibility(View.VISIBLE);
		gifView.setPaused(false);
		shown = false;
	}

	public void showPullState(boolean flag) {
		statusText.setText(flag ? "松开刷新" : "下拉刷新");
		if (!shown) {
			gifView.setVisibility(View.VISIBLE);
			// On the first pull the movie is loaded and left paused.
			if (gifView.getMovie() == null) {
				gifView.setMovieResource(R.raw.pull_refresh_color);
				gifView.setPaused(true);
			} else {
				gifView.a();
			}
			shown = true;
		}
	}

	public void showFinished() {
		if (randomTips) {
			// Math.random() * 10 truncates to an index from 0 to 9, so the tips array must hold at
			// least ten entries; e.g. 0.37 gives index 3.
			int tipIndex = (int) (Math.random() * 10);
			statusText.setText(tips[tipIndex]);
		} else {
			statusText.setText("完成刷新");
		}
		// Pausing and hiding leave the GIF for showPullState to make visible again on the next
		// pull.
		gifView.setPaused(true);
		gifView.setVisibility(View.GONE);
	}
}
