/*
 * Serializable holder for an image group: its path, name, image count and image items.
 */
package com.daldafen.image.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageInfo implements Serializable {
	private String path;
	private String name;
	private int count;
	/**
	 * Starts as an empty list, so getItems does not return null unless setItems is given null.
	 */
	private List<ImageItem> items = new ArrayList<>();

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setDescription(String description) {

	}

	public List<ImageItem> getItems() {
		return items;
	}

	public void setItems(List<ImageItem> items) {
		this.items = items;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
