/*
 * Serializable image entry that holds only a path, so image lists can be passed in intent extras.
 */
package com.daldafen.image.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageItem implements Serializable {
	private String path;

	public ImageItem(String path) {
		this.path = path;
	}

	public ImageItem(String path, long inAddTime, long size) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/**
	 * A null list gives an empty list; each path, null included, becomes one item in the same
	 * order.
	 */
	public static List<ImageItem> fromPaths(List<String> paths) {
		List<ImageItem> items = new ArrayList<>();
		if (paths == null)
			return items;
		for (String path : paths) {
			items.add(new ImageItem(path));
		}
		return items;
	}
}
