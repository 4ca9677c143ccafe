/*
 * Shows one image on a preview page and lets the user pinch-zoom it. Paths starting with "http"
 * are loaded through Glide with a tenth-size thumbnail first, plus an optional small preview and a
 * progress spinner while loading. Any other path is loaded as a local file. Both kinds of load
 * deliver into a custom target, which sets the drawable and then refreshes the zoom attacher. A
 * tap on the image is passed to the host activity to toggle its bars, and the lifecycle overrides
 * report visibility changes to VdsAgent.
 */
package com.daldafen.image.browse.plana;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.image.R;
import com.daldafen.image.util.ViewFactory;
import com.daldafen.image.zoom.ImageZoomAttacher;

import java.io.File;

/**
 * 图片预览页面
 */
@Instrumented
public class ImageBrowseFragment extends Fragment {
	/**
	 * Placeholder and error image are the same resource, and DiskCacheStrategy.ALL caches both the
	 * source and the decoded data.
	 */
	RequestOptions requestOptions = new RequestOptions()
			.placeholder(R.mipmap.image_ic_placeholder).error(R.mipmap.image_ic_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL);
	/**
	 * Only "big_path" is put in the arguments, so the small-preview keys read in onCreateView fall
	 * back to null and 0.
	 */
	public static ImageBrowseFragment newInstance(String path) {
		ImageBrowseFragment frag = new ImageBrowseFragment();
		Bundle b = new Bundle();
		b.putString("big_path", path);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.image_fragment_browse, container, false);
		// Captured as final so the load callbacks below can start the small-preview request with
		// it.
		final Context context = container.getContext();
		ImageView imageView = (ImageView) rootView.findViewById(R.id.preview_image);
		final ImageZoomAttacher attacher = new ImageZoomAttacher(imageView);
		String path = getArguments().getString("big_path");
		// Bundle lookups of missing keys give null for strings and 0 for ints.
		String smallPath = getArguments().getString("small_path");
		int small_img_width = getArguments().getInt("small_img_width");
		int small_img_height = getArguments().getInt("small_img_height");
		// Matches both http and https URLs, since the check is only on the "http" prefix.
		if (!TextUtils.isEmpty(path) && path.startsWith("http")) { //有网络url
			final ImageView smallView = ViewFactory.addImageView(container.getContext(), (FrameLayout) rootView, small_img_width, small_img_height);
			final ProgressBar progress = ViewFactory.addProgressBar(container.getContext(), (FrameLayout) rootView);
			RequestBuilder<Drawable> requestBuilder = Glide.with(container.getContext()).load(path);
			requestBuilder.apply(requestOptions);
			// Glide first shows a version at 0.1 of full size, then replaces it with the full
			// image when that is ready.
			requestBuilder.thumbnail(.1f);
			// A target is used instead of loading straight into imageView so the overlays can be
			// hidden and the attacher refreshed at the moment the image arrives.
			requestBuilder.into(new SimpleTarget<Drawable>() {
				@Override
				public void onResourceReady(Drawable resource, Transition<? super Drawable> b) {
					smallView.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					imageView.setImageDrawable(resource);
					// Runs after setImageDrawable so the attacher works from the new drawable
					// rather than the placeholder.
					attacher.update();
				}

				@Override
				public void onLoadStarted(Drawable placeholder) {
					super.onLoadStarted(placeholder);
					// The small preview is shown only when a small path exists; otherwise it stays
					// hidden and only the spinner shows.
					if (!TextUtils.isEmpty(smallPath)) {
						smallView.setVisibility(View.VISIBLE);
						Glide.with(context)
								.load(smallPath)
								.into(smallView);
					} else {
						smallView.setVisibility(View.GONE);
					}
					progress.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadFailed(Drawable errorDrawable) {
					super.onLoadFailed(errorDrawable);
					// On failure both overlays are hidden, leaving the error drawable from
					// requestOptions.
					smallView.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
				}
			});
		} else {
			// Every path that is not an http URL, including empty ones, is treated as a local file
			// path.
			RequestBuilder<Drawable> requestBuilder = Glide.with(container.getContext()).load(new File(path));
			requestBuilder.apply(requestOptions);
			requestBuilder.into(new SimpleTarget<Drawable>() {
				@Override
				public void onResourceReady(Drawable resource, Transition<? super Drawable> b) {
					imageView.setImageDrawable(resource);
					attacher.update();
				}
			});

		}
		// The host activity must implement ImageBarListener; otherwise the cast throws
		// ClassCastException on the first tap.
		attacher.setOnViewTapListener(new ImageZoomAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				((ImageBarListener) getActivity()).toggleBar();
			}
		});
		return rootView;
	}

	/**
	 * Each of these overrides calls super first, then passes the same event to VdsAgent.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		VdsAgent.onFragmentResume(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}

}
