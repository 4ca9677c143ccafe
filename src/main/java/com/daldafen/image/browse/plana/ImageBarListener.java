/*
 * Lets a preview page ask its host activity to toggle its bars.
 */
package com.daldafen.image.browse.plana;

public interface ImageBarListener {
	void toggleBar();
}
