package com.peldaro.android.util;

/**
 * How Utils.makeThumb fits an image into the size it is given.
 */
public enum ImageScaleType {
	/** Keeps the image's proportions and fits it inside the given width and height. */
	SCALE_FIT_PROPER
}
