/*
 * Process-wide singleton that holds one shared image list; getImages returns null until setImages
 * is called.
 */
package com.daldafen.image.model;

import java.util.List;

public class ImageStore {

	private static final ImageStore instance = new ImageStore();

	public static ImageStore getInstance() {
		return instance;
	}

	private List<ImageItem> images;

	public List<ImageItem> getImages() {
		return images;
	}

	public void setImages(List<ImageItem> images) {
		this.images = images;
	}

}
