/*
 * Header adapter that swaps between two GIFs and a status line as the list moves through pulling,
 * release-ready, refreshing and complete. createView must run before any callback, since it binds
 * the three views the callbacks update.
 */
package com.teldalix.daokoudai.view.widget.refresh;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldafen.image.gif.GifView;
import com.daldafen.list.loadlatest.ultimate.BaseHeaderAdapter;
import com.teldalix.daokoudai.R;

public class PullRefreshHeader extends BaseHeaderAdapter{
	private GifView pullGif;
	private GifView refreshGif;
	private TextView statusText;
	
	public PullRefreshHeader(Context context) {
		super(context);
	}

	@Override
	public View createView() {
		// inflater comes from BaseHeaderAdapter.
		View view = inflater.inflate(R.layout.gifview, null, false);
		pullGif = (GifView) view.findViewById(R.id.gif_pull);
		refreshGif = (GifView) view.findViewById(R.id.gif_refresh);
		statusText = (TextView) view.findViewById(R.id.effect_tips);
		pullGif.setMovieResource(R.raw.pull_refresh);
		refreshGif.setMovieResource(R.raw.loading);
		// Only the pull GIF shows at first; onRefreshing and onPulling switch which GIF is visible
		// and playing.
		refreshGif.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onReleaseToRefresh(int process) {
		statusText.setText("松开刷新数据");
	}

	@Override
	public void onRefreshing() {
		statusText.setText("正在刷新...");
		pullGif.setVisibility(View.GONE);
		refreshGif.setVisibility(View.VISIBLE);
		pullGif.setPaused(true);
		refreshGif.setPaused(false);
	}

	@Override
	public void onPulling(int process) {
		statusText.setText("下拉刷新");
		pullGif.setVisibility(View.VISIBLE);
		refreshGif.setVisibility(View.GONE);
		pullGif.setPaused(false);
		refreshGif.setPaused(true);
	}

	@Override
	public void onRefreshComplete(boolean isSuccess) {
		// Only the refresh GIF is hidden here. The pull GIF stays hidden from onRefreshing until
		// the next onPulling shows it again.
		statusText.setText(isSuccess ? "加载完成" : "加载失败");
		refreshGif.setVisibility(View.GONE);
		refreshGif.setPaused(true);
	}

}
